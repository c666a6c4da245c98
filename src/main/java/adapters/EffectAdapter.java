/*
 * Binds a caller-owned list of preview bitmaps. Items the caller appends appear only after refresh
 * rebinds every row. The click listener is optional and set after construction; until it is set,
 * taps do nothing.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.util.ArrayList;

/**
 * Horizontal strip of effect previews. The list is shared with the caller, which adds the
 * previews as they are made and calls refresh; position 0 is effect 1.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {

    /**
     * Told which preview was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<Bitmap> thumbnails;
    /**
     * Not final and may stay null; the click handler checks it on every tap.
     */
    private OnItemClickListener listener;

    public EffectAdapter(Context context, ArrayList<Bitmap> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("NotifyDataSetChanged")
    public void refresh() {
        // Rebinds every row and makes the RecyclerView read the list size again. For example,
        // after two previews are appended to three, five rows are shown.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.thumb.setImageBitmap(thumbnails.get(position));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // Drops the tap when no listener is set, or when the holder has no position, as while
            // it is being removed.
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    /**
     * One preview.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.effectThumb);
        }
    }
}
