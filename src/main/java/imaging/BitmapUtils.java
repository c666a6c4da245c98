package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap sizing helpers: sample sizes for decoding, fitting, filling and laying a photo over a
 * background.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Returns the largest power of two that keeps both sides of a width x height image at or above
     * reqSize once divided by it. A size of 0 or less gives 1.
     */
    public static int calculateInSampleSize(int width, int height, int reqSize) {
        int sampleSize = 1;
        if (width <= 0 || height <= 0 || reqSize <= 0) {
            return sampleSize;
        }
        while (width / (sampleSize * 2) >= reqSize && height / (sampleSize * 2) >= reqSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio. Returns null
     * for a null or empty bitmap or a size of 0 or less.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Returns a width x height bitmap filled by the source: scaled to cover it and centre-cropped.
     */
    public static Bitmap resize(Bitmap source, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float drawnWidth = source.getWidth() * scale;
        float drawnHeight = source.getHeight() * scale;
        float left = (width - drawnWidth) / 2f;
        float top = (height - drawnHeight) / 2f;
        new Canvas(result).drawBitmap(source, null,
                new RectF(left, top, left + drawnWidth, top + drawnHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Returns a width x height slide: the background stretched over it, with the source fitted
     * and centred on top at the given alpha (1 is opaque). With a blur above 0 the background is
     * softened by drawing it small and scaling it up.
     */
    public static Bitmap blend(Bitmap source, Bitmap background, int width, int height, float alpha, float blur) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap back = background;
        if (blur > 0f) {
            int factor = Math.max(2, Math.round(blur * 8));
            back = Bitmap.createScaledBitmap(background, Math.max(1, width / factor), Math.max(1, height / factor), true);
        }
        canvas.drawBitmap(back, null, new Rect(0, 0, width, height), paint);
        if (back != background) {
            back.recycle();
        }
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        float drawnWidth = source.getWidth() * scale;
        float drawnHeight = source.getHeight() * scale;
        float left = (width - drawnWidth) / 2f;
        float top = (height - drawnHeight) / 2f;
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        canvas.drawBitmap(source, null, new RectF(left, top, left + drawnWidth, top + drawnHeight), paint);
        return result;
    }
}
