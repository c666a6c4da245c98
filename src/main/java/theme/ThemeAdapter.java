/*
 * Shows one thumbnail for each EffectType value in enum order and highlights the row whose type
 * equals the shared static MyApplication.currentType. Tapping a row writes that type into
 * currentType, rebinds every row so the highlight moves, and then calls the activity's
 * onThemeSelected with the index and thumbnail id. Because currentType is set before the callback,
 * the activity can read the new theme from it. The row position is the only link between a row,
 * its enum value and its thumbnail.
 */
package theme;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.video.EffectType;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;

/**
 * The slideshow's theme strip: one thumbnail an EffectType. A tap makes that theme current and
 * tells the slideshow.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    /**
     * Thumbnails in the order of EffectType.values().
     */
    static final int[] THUMBNAILS = {R.drawable.theme_shine, R.drawable.theme_slide, R.drawable.theme_cube};

    /**
     * Receives the selection callback after the shared type and the highlight have been updated.
     */
    private final SlideShowVideoPreView activity;
    private final LayoutInflater inflater;

    public ThemeAdapter(SlideShowVideoPreView activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The position serves both as the enum ordinal and as the index into THUMBNAILS, so
        // THUMBNAILS needs at least as many entries as EffectType has values, or this bind throws.
        EffectType type = EffectType.values()[position];
        holder.thumbImage.setImageResource(THUMBNAILS[position]);
        // Resource 0 clears a highlight that a recycled holder may still carry from another row.
        holder.backgroundImage.setBackgroundResource(type == MyApplication.currentType ? R.drawable.bg_selected : 0);
        holder.itemView.setOnClickListener(view -> onThemeClick(position));
    }

    /**
     * Every row is rebound because the previously selected row must lose its highlight, and its
     * position is not tracked.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void onThemeClick(int position) {
        MyApplication.currentType = EffectType.values()[position];
        notifyDataSetChanged();
        activity.onThemeSelected(position, THUMBNAILS[position]);
    }

    @Override
    public int getItemCount() {
        // The count follows the enum, so a new EffectType needs a thumbnail added at the same
        // index.
        return EffectType.values().length;
    }

    /**
     * Told which theme was picked and its thumbnail; MyApplication.currentType already holds it.
     */
    public interface OnThemeSelectListener {
        void onThemeSelected(int index, int resId);
    }

    /**
     * Looks up the thumbnail and the highlight view once, so each bind only sets resources.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbImage;
        final ImageView backgroundImage;

        ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.ivThumb);
            backgroundImage = itemView.findViewById(R.id.ivbg);
        }
    }
}
