package adapter;

import android.view.View;

/**
 * Told which swatch of the palette row was tapped.
 */
public interface OnSwatchClickListener {
    void onSwatchClick(View view, int position);
}
