package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A picture sticker, from a bitmap or a drawable, shown at its own pixel size before scaling.
 */
public class DrawableSticker extends Sticker {

    /** Side used for a drawable that has no size of its own, such as a colour. */
    private static final int DEFAULT_SIZE = 200;

    private final Bitmap bitmap;
    private final Drawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DrawableSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.drawable = null;
    }

    public DrawableSticker(Drawable drawable) {
        this.bitmap = null;
        this.drawable = drawable;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }

    @Override
    public int getWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        return width > 0 ? width : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        return height > 0 ? height : DEFAULT_SIZE;
    }
}
