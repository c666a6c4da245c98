package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of colour cells. Each cell is a LinearLayout holding a square of its colour; a tap is
 * passed on with the cell and its position.
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorHolder> {
    private final OnColorClickListener listener;
    private final int[] colors;

    public ColorListAdapter(OnColorClickListener listener, int[] colors) {
        this.listener = listener;
        this.colors = colors;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(createCell(parent));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.itemView.setBackgroundColor(0);
        holder.swatch.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(v -> listener.onColorItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * A 44 dp cell with a 36 dp colour square in its middle.
     */
    static LinearLayout createCell(ViewGroup parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(parent.getContext());
        int pad = (int) (4 * density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams((int) (44 * density), (int) (44 * density)));
        View swatch = new View(parent.getContext());
        cell.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return cell;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final View swatch;

        ColorHolder(LinearLayout cell) {
            super(cell);
            swatch = cell.getChildAt(0);
        }
    }
}
