package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.graphics.Bitmap;

/**
 * Scales pictures to a given width.
 */
public class BitmapScaler {

    /**
     * Returns the bitmap scaled to the given width with its aspect ratio kept, or null when there
     * is no bitmap (a photo file that is gone decodes to null).
     */
    public static Bitmap scale(Bitmap src, int width) {
        if (src == null) {
            return null;
        }
        int height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
