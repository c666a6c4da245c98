package adapter;

import android.view.View;

/**
 * Told which base colour of the colour row was tapped.
 */
public interface OnColorClickListener {
    void onColorItemClick(View view, int position);
}
