/*
 * Draws one line of a cake template as a box that can be moved, scaled and turned. setTextInfo
 * sets the text, the paints and the base box, and setScale sets the cake's scale; both end in
 * applyGeometry, which turns these into the layout size and the x/y position. onDraw then fits the
 * text to whatever box results. Touch handling keeps its state in the last, down and start fields
 * from one event to the next: a down on the corner handle removes the view, one finger moves it
 * with setX/setY, and a second finger switches to scaling and rotating from the values held when
 * that finger came down.
 */
package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * One text layer of a cake template. It draws a CakeTextStyle's text in its box, at its position
 * and rotation times the cake's scale, with its font, colour, opacity, shadow, outline and letter
 * spacing. One finger drags it, two fingers scale and rotate it, a tap asks for editing, and the
 * corner handle deletes it; each step is reported to the TouchCallbackListener.
 */
public class CakeTextView extends View {

    /**
     * Receives the gestures of a text layer.
     */
    public interface TouchCallbackListener {
        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTouchMove(View view);

        void onScaleDown(View view);

        void onScaleUp(View view);

        void onScaleMove(View view);

        void onRotateDown(View view);

        void onRotateUp(View view);

        void onRotateMove(View view);

        void onDelete(View view);

        void onEdit(View view);
    }

    /**
     * textPaint and outlinePaint get the same size, typeface, letter spacing and centre alignment,
     * so the outline lies exactly under the fill; borderPaint and handlePaint are used only while
     * the border is shown.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * handleSize is the side, 24 dp in pixels, of the top-left square in which a down deletes the
     * layer while its border shows; touchSlop is how far a finger may travel from its down point
     * and still count as a tap.
     */
    private final float handleSize;
    private final int touchSlop;
    private String text = "";
    /**
     * The box as the template gives it, before the cake's scale; applyGeometry multiplies each
     * value by cakeScaleX or cakeScaleY, so baseX 100 at cakeScaleX 0.5 puts the view at x 50.
     */
    private float baseX, baseY, baseWidth, baseHeight;
    private float cakeScaleX = 1f, cakeScaleY = 1f;
    private int outlineColor;
    private boolean borderVisible;
    private boolean touchable = true;
    private TouchCallbackListener listener;
    /**
     * lastX/lastY hold the previous finger point, for the step of each move; downX/downY hold the
     * first point, against which touchSlop is measured.
     */
    private float lastX, lastY, downX, downY;
    /**
     * Taken when the second finger comes down; each move works out scale and rotation from these
     * start values, not from the previous move, so rounding does not add up over a gesture.
     */
    private float startSpacing, startAngle, startScale, startRotation;
    /**
     * moved keeps onEdit from firing on up; twoFingers keeps one-finger dragging off once a second
     * finger has come down.
     */
    private boolean moved, twoFingers;

    public CakeTextView(Context context) {
        super(context);
        handleSize = 24 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
        // Dashes of 10 pixels with gaps of 6.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
        handlePaint.setColor(Color.RED);
    }

    /**
     * Takes the text and look of one template line. Its fields hold, as the templates fill them:
     * scaleX/scaleY the position, height/lineSpacing the box size, skew the rotation angle.
     */
    public void setTextInfo(CakeTextStyle info) {
        text = info.getText() == null ? "" : info.getText();
        textPaint.setColor(info.getColor());
        // setAlpha takes 0..255, so the opacity is clamped first: 300 becomes 255 and -5 becomes
        // 0.
        textPaint.setAlpha(Math.max(0, Math.min(255, info.getOpacity())));
        // The letter spacing is taken in hundredths of an em: 25 becomes 0.25.
        textPaint.setLetterSpacing(info.getLetterSpacing() / 100f);
        outlinePaint.setLetterSpacing(info.getLetterSpacing() / 100f);
        setTextFont1(info.getFont());
        // A shadow value that does not parse as a number leaves the radius at 0, so no shadow is
        // drawn; a shadow is offset 2 pixels right and down.
        float shadowRadius = 0;
        try {
            shadowRadius = Float.parseFloat(info.getShadow());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info.getShadowColor() != 0 && shadowRadius > 0)
            textPaint.setShadowLayer(shadowRadius, 2, 2, info.getShadowColor());
        outlineColor = info.getOutlineColor();
        outlinePaint.setColor(outlineColor);
        baseX = info.getScaleX();
        baseY = info.getScaleY();
        baseWidth = info.getHeight();
        baseHeight = info.getLineSpacing();
        // Rotation is a View property, so it turns the whole box, text and border together about
        // the view's pivot.
        setRotation(info.getSkew());
        applyGeometry();
    }

    /**
     * The ratio of the shown cake to the cake the template positions were made for.
     */
    public void setScale(float scaleX, float scaleY) {
        cakeScaleX = scaleX;
        cakeScaleY = scaleY;
        applyGeometry();
    }

    private void applyGeometry() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // A view not yet in a parent has no layout params, so new ones are made to carry the
            // size.
            params = new ViewGroup.LayoutParams(0, 0);
        }
        // Rounded to whole pixels and kept at 1 or more: a base of 120 at scale 0.5 gives 60, and
        // a base of 1 at scale 0.3 still gives 1.
        params.width = Math.max(1, Math.round(baseWidth * cakeScaleX));
        params.height = Math.max(1, Math.round(baseHeight * cakeScaleY));
        setLayoutParams(params);
        setX(baseX * cakeScaleX);
        setY(baseY * cakeScaleY);
        invalidate();
    }

    public void setOnTouchCallbackListener(TouchCallbackListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /**
     * A layer shown with its border state fixed, as in the template previews, takes no touches
     * when false, so a tap reaches the view under it.
     */
    public void applyBorderState(boolean touchable) {
        this.touchable = touchable;
    }

    public void setTextColor(int color) {
        // The colour's own alpha would replace the opacity set by setTextInfo, so the old alpha is
        // put back: an opacity of 128 stays 128 after setTextColor(Color.RED).
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Sets the font from an asset path such as "fonts/comic.ttf"; a missing file keeps the
     * current font.
     */
    public void setTextFont1(String assetPath) {
        if (assetPath == null || assetPath.isEmpty()) return;
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
            textPaint.setTypeface(typeface);
            outlinePaint.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // The largest size at which the text fits the box.
        float size = h * 0.8f;
        // Starts at 80% of the box height and shrinks in proportion when the text is wider than
        // 95% of the box width: with h 100 and w 200 the size is 80, and text measuring 400 at
        // that size drops to 80 × 190 / 400 = 38.
        textPaint.setTextSize(size);
        float textWidth = textPaint.measureText(text);
        if (textWidth > w * 0.95f) {
            size = size * w * 0.95f / textWidth;
            textPaint.setTextSize(size);
        }
        outlinePaint.setTextSize(size);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this puts the middle of the glyphs at the middle of the box: h
        // 100, ascent -60 and descent 16 give a baseline of 50 + 22 = 72.
        float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
        // The outline is drawn first so the fill covers its inner half; an outline colour of 0
        // skips it.
        if (outlineColor != 0)
            canvas.drawText(text, w / 2f, baseline, outlinePaint);
        canvas.drawText(text, w / 2f, baseline, textPaint);
        if (borderVisible) {
            canvas.drawRect(1, 1, w - 1, h - 1, borderPaint);
            // The red circle fills the same top-left square that onTouchEvent tests for a delete.
            canvas.drawCircle(handleSize / 2, handleSize / 2, handleSize / 2, handlePaint);
        }
    }

    /**
     * A point of the event in the parent's coordinates, so that moves, distances and angles do
     * not depend on the layer's own rotation and scale.
     */
    private float[] parentPoint(MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        // getMatrix holds the view's translation, rotation and scale but not its layout left/top;
        // that offset is the same for every point and cancels in the differences and angles taken
        // from them.
        getMatrix().mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The handle test uses the view's own coordinates, so the handle area turns and
                // scales with the box.
                if (borderVisible && event.getX() < handleSize && event.getY() < handleSize) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // The view leaves its parent before the listener is told, so onDelete gets a
                    // view that is already detached.
                    if (parent != null) parent.removeView(this);
                    if (listener != null) listener.onDelete(this);
                    return true;
                }
                if (listener != null) listener.onTouchDown(this);
                // The listener's onTouchDown runs before this layer's border is turned on.
                setBorderVisibility(true);
                float[] p = parentPoint(event, 0);
                lastX = downX = p[0];
                lastY = downY = p[1];
                moved = false;
                twoFingers = false;
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a scale and rotate; a third changes nothing. moved
                // is set so that lifting the fingers does not count as a tap.
                if (event.getPointerCount() == 2) {
                    float[] a = parentPoint(event, 0), b = parentPoint(event, 1);
                    startSpacing = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
                    // Angle in degrees of the line from finger 0 to finger 1.
                    startAngle = (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
                    startScale = getScaleX();
                    startRotation = getRotation();
                    twoFingers = true;
                    moved = true;
                    if (listener != null) {
                        listener.onScaleDown(this);
                        listener.onRotateDown(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (twoFingers && event.getPointerCount() >= 2 && startSpacing > 0) {
                    float[] a = parentPoint(event, 0), b = parentPoint(event, 1);
                    float spacing = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
                    // The scale follows the ratio of finger spacing to its start value, with a
                    // floor of 0.2: from startScale 1, a spacing going from 100 to 150 gives 1.5,
                    // and one going down to 10 gives 0.1, which becomes 0.2.
                    float scale = Math.max(0.2f, startScale * spacing / startSpacing);
                    setScaleX(scale);
                    setScaleY(scale);
                    // Adds the turn of the finger line to the start rotation: from 30°, a line
                    // turning from 10° to 40° gives 60°.
                    setRotation(startRotation + angle - startAngle);
                    if (listener != null) {
                        listener.onScaleMove(this);
                        listener.onRotateMove(this);
                    }
                } else if (!twoFingers) {
                    float[] p = parentPoint(event, 0);
                    // Once the finger has gone past the slop, moved stays true even if it comes
                    // back.
                    if (Math.hypot(p[0] - downX, p[1] - downY) > touchSlop) moved = true;
                    // The step is in parent space, so the box follows the finger whatever its
                    // rotation.
                    setX(getX() + p[0] - lastX);
                    setY(getY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                    if (listener != null) listener.onTouchMove(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Every finger lift after the second reports scale up and rotate up, as twoFingers
                // stays true.
                if (twoFingers && listener != null) {
                    listener.onScaleUp(this);
                    listener.onRotateUp(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                    // An edit is a touch that never went past touchSlop and never used two
                    // fingers.
                    if (!moved) listener.onEdit(this);
                }
                return true;
            default:
                return true;
        }
    }
}
