/*
 * Shows a grid of image resources loaded by Glide from an Integer list and marks one as selected
 * by showing its selectedImage overlay. A tap records the holder's current position, reports it
 * through NeonSelectListener and rebinds every row so only the new selection shows the overlay.
 * setListener must be called before the first tap.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NeonAdapter extends RecyclerView.Adapter<NeonAdapter.NeonViewHolder> {
    Context context;
    ArrayList<Integer> items;
    NeonSelectListener listener;
    /**
     * Starts at 0, so the first item shows as selected before any tap.
     */
    int selectedPosition = 0;

    public NeonAdapter(Context context,ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(NeonViewHolder holder, int position) {
        Glide.with(context)
                .load(items.get(holder.getBindingAdapterPosition()))
                .fitCenter()
                .thumbnail(0.5f)
                .into(holder.image);

        holder.image.setOnClickListener(view -> onItemClick(holder,view));

        // Both states are set because recycled holders keep the previous row's visibility;
        // INVISIBLE keeps the overlay's space in the layout.
        holder.selectedImage.setVisibility(selectedPosition == holder.getBindingAdapterPosition() ? View.VISIBLE : View.INVISIBLE);
    }

    private void onItemClick(NeonViewHolder holder, View view){
        // The position is read at tap time, so it accounts for any moves since the bind.
        selectedPosition = holder.getBindingAdapterPosition();

        listener.onSelect(holder.getBindingAdapterPosition());
        
        notifyDataSetChanged();
    }
    
    @Override
    public NeonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.neon_item, parent, false);
        return new NeonViewHolder(view);
    }


    public void setListener(NeonSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface NeonSelectListener {
        void onSelect(int pos);
    }

    public static class NeonViewHolder extends RecyclerView.ViewHolder {
        ImageView image,selectedImage;

        public NeonViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            selectedImage = itemView.findViewById(R.id.img_sel);
        }
    }
}
