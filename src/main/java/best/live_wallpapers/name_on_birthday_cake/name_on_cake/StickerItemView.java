/*
 * An image view that, while setBorderVisibility(true) is in force, draws a 2-pixel white rectangle
 * over its picture along its bounds; ItemListener lists the down, up, move and delete callbacks of
 * a picture layer.
 */
package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture layer of the cake editor, which shows a border while it is selected.
 */
public class StickerItemView extends AppCompatImageView {

    /**
     * Receives the gestures of a picture layer.
     */
    public interface ItemListener {
        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTouchMove(View view);

        void onDelete(View view);
    }

    private final Paint borderPaint = new Paint();
    private boolean borderVisible;

    public StickerItemView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the picture and inset by 1 pixel, so the 2-pixel stroke is not cut off at
        // the view's edges.
        if (borderVisible)
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
