/*
 * Shows a list of image path strings as grid cells, loading each into the cell's ImageView with
 * Glide, which first shows a thumbnail at half the full size. A tap on a cell is passed to the one
 * ImageClickListener as the holder's adapter position at click time. setClickListener must be
 * called before any cell can be tapped.
 */
package best.live_wallpapers.name_on_birthday_cake.backgrounds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {
    /**
     * Set only through setClickListener. handleClick calls it without a null check.
     */
    ImageClickListener listener;
    ArrayList<String> imagePaths;
    Context context;

    public ImageGridAdapter(ArrayList<String> imagePaths, Context context) {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Loads and reports clicks using holder.getBindingAdapterPosition() rather than the
        // position argument.
        Glide.with(context).load(imagePaths.get(holder.getBindingAdapterPosition())).thumbnail(0.5f).into(holder.imageView);
        // The lambda captures the holder, so a recycled holder reports its new position.
        holder.imageView.setOnClickListener(v -> handleClick(holder, v));
    }

    private void handleClick(ImageHolder holder, View v) {
        listener.onItemClick(holder.getBindingAdapterPosition());
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the cell to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_image_layout, parent, false);
        return new ImageHolder(view);
    }

    public void setClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    public interface ImageClickListener {
        void onItemClick(int position);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ImageHolder(View view) {
            super(view);
            // The cell layout must hold an ImageView with id imageView1.
            imageView = view.findViewById(R.id.imageView1);
        }
    }

}
