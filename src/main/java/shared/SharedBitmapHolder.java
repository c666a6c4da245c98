package shared;

import android.graphics.Bitmap;

/**
 * Hands the chosen cake picture from the template grid to the name-on-cake editor.
 */
public class SharedBitmapHolder {

    public static Bitmap sharedBitmap;

    private SharedBitmapHolder() {
    }
}
