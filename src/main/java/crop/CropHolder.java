package crop;

import android.graphics.Bitmap;

/**
 * Hands the sticker picked in StickerActivity back to the screen that opened it. The sticker page
 * sets croppedBitmap before it finishes with RESULT_OK; the reader adds it and sets it to null.
 */
public class CropHolder {

    public static Bitmap croppedBitmap;

    private CropHolder() {
    }
}
