package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour slider: a bar running from black through the hues to white, with a thumb. Dragging the
 * thumb reports the colour under it; a touch starting and ending is reported as a state change.
 */
public class ColorSeekBar extends View {

    /** Told about the picked colour while the thumb moves, and when a drag starts and ends. */
    public interface ColorChangeListener {
        /**
         * The thumb moved. colorBarPosition runs from 0 to 100 along the bar; this bar has no
         * alpha bar, so alphaBarPosition is always 0 and the colour is opaque.
         */
        void onColorChanged(int colorBarPosition, int alphaBarPosition, int color);

        /** A drag started (true) or ended (false). */
        default void onStateChanged(boolean started) {
        }
    }

    private static final int MAX_POSITION = 100;
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float thumbRadius;
    private int position;
    private ColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /** Returns the colour under the thumb. */
    public int getColor() {
        return colorAt(position);
    }

    /** Returns the colour at a position from 0 to 100, blending the two nearest stops. */
    static int colorAt(int position) {
        float unit = position / (float) MAX_POSITION * (COLORS.length - 1);
        int i = Math.min((int) unit, COLORS.length - 2);
        float p = unit - i;
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(c0) + p * (Color.red(c1) - Color.red(c0))),
                Math.round(Color.green(c0) + p * (Color.green(c1) - Color.green(c0))),
                Math.round(Color.blue(c0) + p * (Color.blue(c1) - Color.blue(c0))));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float barHeight = thumbRadius / 2;
        float centerY = h / 2f;
        barRect.set(getPaddingLeft() + thumbRadius, centerY - barHeight / 2,
                w - getPaddingRight() - thumbRadius, centerY + barHeight / 2);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(barRect, barRect.height() / 2, barRect.height() / 2, barPaint);
        float x = barRect.left + barRect.width() * position / MAX_POSITION;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, barRect.centerY(), thumbRadius, thumbPaint);
        canvas.drawCircle(x, barRect.centerY(), thumbRadius, thumbBorderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStateChanged(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStateChanged(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float fraction = barRect.width() > 0 ? (x - barRect.left) / barRect.width() : 0;
        position = Math.round(Math.max(0f, Math.min(1f, fraction)) * MAX_POSITION);
        invalidate();
        if (listener != null) {
            listener.onColorChanged(position, 0, getColor());
        }
    }
}
