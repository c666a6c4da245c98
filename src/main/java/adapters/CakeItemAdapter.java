/*
 * Binds a list of CakeItem drawables into a strip of cells, using one layout in square mode and
 * another otherwise; the mode is fixed at construction. selectedPosition is the only mutable
 * state. Binding compares each row against it to draw the highlight, and a tap on the image stores
 * the new position and hands the item and position to the StickerListener. The adapter makes no
 * notify call after a tap, so the highlight moves only when rows are rebound.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;

import listeners.StickerListener;
import models.CakeItem;

/**
 * The cake strip of the name-on-cake editor. It shows each cake's drawable, highlights the
 * selected one and tells the listener which cake was tapped.
 */
public class CakeItemAdapter extends RecyclerView.Adapter<CakeItemAdapter.CakeHolder> {
    private final Context context;
    private final List<CakeItem> items;
    private final StickerListener listener;
    /**
     * Index of the highlighted cake, first given by the caller; a value outside 0..size-1
     * highlights no row.
     */
    private int selectedPosition;
    private final boolean square;

    public CakeItemAdapter(Context context, List<CakeItem> items, StickerListener listener, int selectedPosition, boolean square) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.square = square;
    }

    @Override
    public CakeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(square ? R.layout.square_frame_item2 : R.layout.list_cake_adapter, parent, false);
        return new CakeHolder(v);
    }

    @Override
    public void onBindViewHolder(CakeHolder holder, @SuppressLint("RecyclerView") int position) {
        // Glide first shows a half-size thumbnail request, then swaps in the full image when it
        // has loaded.
        Glide.with(context).load(items.get(position).getResource()).thumbnail(0.5f).into(holder.image);
        // The likes view of the shared layouts is hidden on every bind in this strip.
        holder.likes.setVisibility(View.GONE);
        if (selectedPosition == position)
            holder.selImage.setBackgroundResource(R.drawable.bg_selected);
        else
            holder.selImage.setBackgroundColor(Color.TRANSPARENT);
        holder.image.setOnClickListener(v -> {
            // Read when the image is tapped rather than taken from the bind argument, so the value
            // matches the item's current place after a move.
            selectedPosition = holder.getAdapterPosition();
            listener.onCakeSelected(items.get(selectedPosition), selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CakeHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView selImage;
        final View likes;

        CakeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            selImage = itemView.findViewById(R.id.sel_image);
            likes = itemView.findViewById(R.id.likes);
        }
    }
}
