package bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import imaging.BitmapUtils;

/**
 * Decodes pictures from a content Uri or a file path at about the size they are shown: the image
 * is sampled down while decoding and then scaled to fit inside the given size, keeping its aspect
 * ratio. A source that can't be read or decoded gives null.
 */
public class BitmapLoader {

    private BitmapLoader() {
    }

    /** Loads the picture behind a content or file Uri, fitted inside maxWidth x maxHeight. */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds, maxWidth, maxHeight);
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return fit(bitmap, maxWidth, maxHeight);
    }

    /** Loads the picture in a file, fitted inside maxWidth x maxHeight. */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds, maxWidth, maxHeight);
        return fit(BitmapFactory.decodeFile(path, options), maxWidth, maxHeight);
    }

    /** Picks the sample size from the decoded bounds and the smaller wanted side. */
    private static int sampleSize(BitmapFactory.Options bounds, int maxWidth, int maxHeight) {
        return BitmapUtils.calculateInSampleSize(bounds.outWidth, bounds.outHeight, Math.min(maxWidth, maxHeight));
    }

    /** Scales a decoded bitmap down when it is still larger than the wanted size. */
    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, maxWidth, maxHeight);
        if (scaled != null && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
