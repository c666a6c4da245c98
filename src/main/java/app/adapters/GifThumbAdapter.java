package app.adapters;

import android.content.Context;

import java.util.ArrayList;

import model.GifItem;

/**
 * The thumbnail grid of the selection screens: LikesAdapter's thumbnails and view counts, with the
 * two listener forms those screens set.
 */
public class GifThumbAdapter extends LikesAdapter {

    /**
     * Told the tapped position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Told the tapped position.
     */
    public interface ClickListener {
        void onClick(int position);
    }

    public GifThumbAdapter(Context context, ArrayList<GifItem> items, boolean thumbMode) {
        super(context, items, thumbMode);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setListener(listener::onItemClick);
    }

    public void setClickListener(ClickListener listener) {
        setListener(listener::onClick);
    }
}
