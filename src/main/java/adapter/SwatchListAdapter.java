/*
 * Reuses ColorListAdapter's cell and holder for a second row whose colour array can be swapped.
 * setColors only replaces the array, so the caller has to notify the adapter before the row
 * redraws with the new count and colours.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The palette row: the shades of the chosen base colour, replaced through setColors.
 */
public class SwatchListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorHolder> {
    private final OnSwatchClickListener listener;
    private int[] colors;

    public SwatchListAdapter(OnSwatchClickListener listener, int[] colors) {
        this.listener = listener;
        this.colors = colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public ColorListAdapter.ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorListAdapter.ColorHolder(ColorListAdapter.createCell(parent));
    }

    @Override
    public void onBindViewHolder(ColorListAdapter.ColorHolder holder, int position) {
        // Unlike ColorListAdapter, the cell's own background is not reset here; only the swatch
        // colour is set.
        holder.swatch.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(v -> listener.onSwatchClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
