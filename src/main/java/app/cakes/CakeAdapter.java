/*
 * Shows a grid of image items from a list, inflating one of two row layouts depending on the
 * special flag and loading each item's URL with Glide into the row's ImageView. Taps on an image
 * are passed to an OnCakeClickListener as the row's current adapter position.
 */
package app.cakes;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import model.GifItem;

public class CakeAdapter extends RecyclerView.Adapter<CakeAdapter.CakeViewHolder> {
    ArrayList<GifItem> cakes;

    /**
     * Applies to every row, because onCreateViewHolder ignores viewType.
     */
    boolean special;
    /**
     * Must be set through setOnCakeClickListener before any image is tapped, because onClick calls
     * it directly.
     */
    OnCakeClickListener listener;

    DatabaseReference database;


    public CakeAdapter(ArrayList<GifItem> cakes, boolean special) {
        this.cakes = cakes;
        this.special = special;
        database = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }

    @Override
    public CakeAdapter.CakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (special)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_item2,parent,false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_frame,parent,false);

        return new CakeViewHolder(view);
    }

    public void setOnCakeClickListener(OnCakeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cakes.size();
    }

    @Override
    public void onBindViewHolder(CakeAdapter.CakeViewHolder holder, int position) {

        // Reads the item at the holder's current adapter position.
        GifItem cake = cakes.get(holder.getAdapterPosition());
        RequestBuilder<Drawable> j;

        // thumbnail(0.5f) first shows a copy at half the resolution, and placeholder shows
        // sp2_load until an image arrives.
        j = Glide
                .with(holder.itemView.getContext())
                .load(cake.getUrl())
                .thumbnail(0.5f)
                .placeholder(R.drawable.sp2_load);

        j.into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it reflects any moves made after
                // binding.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }


    public interface OnCakeClickListener {
        public void onItemClick(int pos);
    }

    public class CakeViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public CakeViewHolder(View itemView) {
            super(itemView);
            // Both row layouts need a view with id imageView for this lookup.
            image = itemView.findViewById(R.id.imageView);
        }
    }
}
