/*
 * Shows a fixed array of drawable ids as a strip of icons inflated from special_item. The array
 * and listener are given at construction and nothing replaces them later. Each bind sets the icon
 * and a click handler that reads the holder's position only when the tap happens.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import listener.OnItemSelectListener;

/**
 * The mask strip of masking_class: one icon per mask, and a tap reports its position.
 */
public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.IconHolder> {
    private final Context context;
    private final int[] iconResIds;
    private final OnItemSelectListener listener;

    public MaskAdapter(Context context, int[] iconResIds, OnItemSelectListener listener) {
        this.context = context;
        this.iconResIds = iconResIds;
        this.listener = listener;
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.special_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        // Positions run from 0 to iconResIds.length - 1, because getItemCount returns that length.
        holder.icon.setImageResource(iconResIds[position]);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, so an item that has
            // moved reports where it is now. NO_POSITION, which a holder has while it is being
            // removed, is skipped, so the listener never receives -1.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemSelected(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconResIds.length;
    }

    /**
     * One mask icon.
     */
    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView);
        }
    }
}
