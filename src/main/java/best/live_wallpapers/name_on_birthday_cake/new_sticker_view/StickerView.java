/*
 * Keeps an ordered list of stickers, each positioned by its own Matrix, and draws them after the
 * child views, the last in the list on top. addSticker sizes a sticker to half the view and
 * positions it by its position flags; if the view has no size yet, that waits for onSizeChanged. A
 * touch goes through onTouchDown, which tests the selected sticker's handles first and then the
 * stickers from top to bottom, and sets a mode. onTouchMove rebuilds the selected sticker's matrix
 * from downMatrix according to that mode, and onTouchUp turns the mode into a click, drag-finished
 * or zoom-finished callback.
 */
package best.live_wallpapers.name_on_birthday_cake.new_sticker_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import sticker.Sticker;

/**
 * Holds stickers over a picture. A touch selects the topmost sticker under the finger; one finger
 * drags it, two fingers scale and rotate it. The selected sticker shows a border and three
 * handles: delete (top left), flip (top right) and zoom/rotate (bottom right). A touch that hits
 * no sticker clears the selection and goes on to the views below.
 */
public class StickerView extends FrameLayout {

    /** Told what happens to the stickers; every method does nothing unless overridden. */
    public interface StickerListener {
        default void onStickerAdded(Sticker sticker) {
        }

        default void onStickerClicked(Sticker sticker) {
        }

        default void onStickerDeleted(Sticker sticker) {
        }

        default void onStickerDragFinished(Sticker sticker) {
        }

        default void onStickerTouchedDown(Sticker sticker) {
        }

        default void onStickerZoomFinished(Sticker sticker) {
        }

        default void onStickerFlipped(Sticker sticker) {
        }
    }

    /** Told when a touch selects a sticker (true) or the selection is cleared (false, null). */
    public interface EditInterface {
        void onEdit(boolean editing, Sticker sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_TWO_FINGERS = 2;
    private static final int MODE_ZOOM_HANDLE = 3;

    /**
     * stickers is the drawing order, so the last one is drawn on top and is hit first; unplaced
     * holds the stickers added while the view had no size, which still wait for place.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downMatrix is the selected sticker's matrix when the gesture began, and every move starts
     * again from it, so each frame is the whole change since the down. downPoint is the first
     * finger's down, and midPoint is the sticker's centre, the pivot for scaling and rotating.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF downPoint = new PointF();
    private final PointF midPoint = new PointF();
    /**
     * handleRadius is 12 dp in pixels.
     */
    private final float handleRadius;
    private final int touchSlop;

    private Sticker currentSticker;
    private boolean locked;
    private boolean constrained;
    private boolean handlesVisible = true;
    /**
     * Set on down and read on move and up: MODE_DRAG is one finger on a sticker, MODE_TWO_FINGERS
     * a pinch, MODE_ZOOM_HANDLE one finger on the bottom-right handle, and MODE_NONE makes moves
     * do nothing.
     */
    private int mode = MODE_NONE;
    /**
     * The distance and angle when a gesture starts: between the two fingers for a pinch, or from
     * the sticker's centre to the finger for a handle drag.
     */
    private float oldDistance;
    private float oldRotation;
    /**
     * moved tells a click from a drag when the finger lifts.
     */
    private boolean moved;
    private StickerListener stickerListener;
    private EditInterface editInterface;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setShadowLayer(2 * density, 0, 0, Color.GRAY);
        handlePaint.setColor(Color.parseColor("#E91E63"));
        glyphPaint.setColor(Color.WHITE);
        glyphPaint.setStrokeWidth(2 * density);
        glyphPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Adds the sticker, placed by its position and scaled to half the view, and selects it. A
     * sticker added before the view has a size is placed once it gets one.
     */
    public void addSticker(Sticker sticker) {
        // With no size the scale in place would come out as zero, so the sticker is queued
        // instead.
        if (getWidth() == 0 || getHeight() == 0) {
            unplaced.add(sticker);
        } else {
            place(sticker);
        }
        // Either way the sticker goes on top and is selected with handles shown; EditInterface is
        // not told.
        stickers.add(sticker);
        currentSticker = sticker;
        handlesVisible = true;
        if (stickerListener != null) {
            stickerListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placement waits for a positive size; each queued sticker is placed once and the queue is
        // emptied, so later size changes do not move stickers already placed.
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    /** Sets the sticker's tag, then adds it. */
    public void addSticker(Sticker sticker, String tag) {
        sticker.setTag(tag);
        addSticker(sticker);
    }

    private void place(Sticker sticker) {
        Matrix matrix = sticker.getMatrix();
        // The reset drops any earlier transform, so place sets the sticker up from scratch.
        matrix.reset();
        // Fits the sticker to the view, then halves it: a 400×200 sticker in a 1000×600 view gets
        // min(2.5, 3) / 2 = 1.25, so it becomes 500×250 and is centred at left 250, top 175.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2f;
        float width = sticker.getWidth() * scale;
        float height = sticker.getHeight() * scale;
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        int position = sticker.getPosition();
        // A position of 0 or less keeps the sticker centred. The flags scale the gaps: in the
        // example, top halves the top gap to 87.5 and bottom raises it to 262.5; when both top and
        // bottom are set, top wins, and likewise left wins over right.
        if (position > 0) {
            if ((position & Sticker.POSITION_TOP) != 0) {
                top /= 2f;
            } else if ((position & Sticker.POSITION_BOTTOM) != 0) {
                top *= 1.5f;
            }
            if ((position & Sticker.POSITION_LEFT) != 0) {
                left /= 2f;
            } else if ((position & Sticker.POSITION_RIGHT) != 0) {
                left *= 1.5f;
            }
        }
        // Scaling comes before translating, so left and top are in view pixels and are not scaled.
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
    }

    /** A locked view ignores touches, so its stickers stay where they are. */
    public void setLocked(boolean locked) {
        // A locked view also hides the handles, because dispatchDraw checks !locked.
        this.locked = locked;
        invalidate();
    }

    /** A constrained view keeps the centre of every moved sticker inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Shows or hides the border and handles of the selected sticker until the next touch. */
    public void setHandlesVisible(boolean visible) {
        // onTouchDown sets this back to true when it selects a sticker; while it is false, handle
        // hits are not tested.
        handlesVisible = visible;
        invalidate();
    }

    /** Deselects the selected sticker, which hides its border and handles. */
    public void clearSelection() {
        // The sticker stays in the list; only the selection and the mode are reset.
        currentSticker = null;
        mode = MODE_NONE;
        if (editInterface != null) {
            editInterface.onEdit(false, null);
        }
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    public void setEditInterface(EditInterface editInterface) {
        this.editInterface = editInterface;
    }

    /** Draws the stickers, without border or handles, into a bitmap of the view's size. */
    public Bitmap createBitmap() {
        // The bitmap is at least 1×1 because Bitmap.createBitmap rejects a zero size; only the
        // stickers are drawn into it, not the child views or background.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the stickers sit over them, and the handles come last, over
        // every sticker.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && handlesVisible && !locked) {
            drawHandles(canvas, currentSticker.getMappedCorners());
        }
    }

    private void drawHandles(Canvas canvas, float[] corners) {
        // Corners come as x,y pairs; the border runs 0 → 2 → 6 → 4, so the pairs are the top-left,
        // top-right, bottom-left and bottom-right corners as the sticker's matrix maps them.
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
        canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
        canvas.drawLine(corners[6], corners[7], corners[4], corners[5], borderPaint);
        canvas.drawLine(corners[4], corners[5], corners[0], corners[1], borderPaint);
        float radius = handleRadius;
        // Each glyph reaches half the radius from the handle's centre in each direction.
        float glyphHalf = radius / 2f;
        // Delete: a cross.
        canvas.drawCircle(corners[0], corners[1], radius, handlePaint);
        canvas.drawLine(corners[0] - glyphHalf, corners[1] - glyphHalf, corners[0] + glyphHalf, corners[1] + glyphHalf, glyphPaint);
        canvas.drawLine(corners[0] - glyphHalf, corners[1] + glyphHalf, corners[0] + glyphHalf, corners[1] - glyphHalf, glyphPaint);
        // Flip: a double arrow across.
        canvas.drawCircle(corners[2], corners[3], radius, handlePaint);
        canvas.drawLine(corners[2] - glyphHalf, corners[3], corners[2] + glyphHalf, corners[3], glyphPaint);
        canvas.drawLine(corners[2], corners[3] - glyphHalf, corners[2], corners[3] + glyphHalf, glyphPaint);
        // Zoom and rotate: a diagonal arrow.
        canvas.drawCircle(corners[6], corners[7], radius, handlePaint);
        canvas.drawLine(corners[6] - glyphHalf, corners[7] - glyphHalf, corners[6] + glyphHalf, corners[7] + glyphHalf, glyphPaint);
        // These two short lines form the arrow head at the bottom-right end of the diagonal.
        canvas.drawLine(corners[6] + glyphHalf, corners[7] + glyphHalf, corners[6] + glyphHalf, corners[7], glyphPaint);
        canvas.drawLine(corners[6] + glyphHalf, corners[7] + glyphHalf, corners[6], corners[7] + glyphHalf, glyphPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, FrameLayout's own handling gets the touch and no sticker changes.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that hits nothing returns false, so the rest of that gesture goes to the
                // views below.
                return onTouchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the selected sticker's gesture into a pinch measured
                // between the first two pointers, with the sticker's centre as pivot; with nothing
                // selected it is ignored.
                if (currentSticker != null && event.getPointerCount() >= 2) {
                    downMatrix.set(currentSticker.getMatrix());
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint.set(currentSticker.getMappedCenter());
                    mode = MODE_TWO_FINGERS;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lift ends the pinch and sets MODE_NONE, so the finger still down does
                // not drag until the next down.
                if (mode == MODE_TWO_FINGERS && currentSticker != null && stickerListener != null) {
                    stickerListener.onStickerZoomFinished(currentSticker);
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    private boolean onTouchDown(float x, float y) {
        downPoint.set(x, y);
        moved = false;
        if (currentSticker != null && handlesVisible) {
            float[] corners = currentSticker.getMappedCorners();
            // Handles are tested before stickers, so a handle lying over another sticker wins;
            // where handles overlap on a tiny sticker, the order delete, flip, zoom decides which
            // one acts.
            if (near(x, y, corners[0], corners[1])) {
                Sticker removed = currentSticker;
                stickers.remove(removed);
                // The sticker is also taken out of unplaced, so a later size change does not place
                // a deleted sticker.
                unplaced.remove(removed);
                currentSticker = null;
                mode = MODE_NONE;
                if (stickerListener != null) {
                    stickerListener.onStickerDeleted(removed);
                }
                if (editInterface != null) {
                    editInterface.onEdit(false, null);
                }
                invalidate();
                return true;
            }
            if (near(x, y, corners[2], corners[3])) {
                // The flip sets no mode, so moving the finger afterwards does nothing.
                currentSticker.flip();
                mode = MODE_NONE;
                if (stickerListener != null) {
                    stickerListener.onStickerFlipped(currentSticker);
                }
                invalidate();
                return true;
            }
            if (near(x, y, corners[6], corners[7])) {
                downMatrix.set(currentSticker.getMatrix());
                midPoint.set(currentSticker.getMappedCenter());
                // Measured from the centre to the finger: pulling the handle away from the centre
                // enlarges the sticker, and moving it around the centre turns it.
                oldDistance = distance(midPoint.x, midPoint.y, x, y);
                oldRotation = rotation(midPoint.x, midPoint.y, x, y);
                mode = MODE_ZOOM_HANDLE;
                return true;
            }
        }
        Sticker touched = null;
        // Goes from the end of the list, so the topmost sticker under the finger is the one hit.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                touched = stickers.get(i);
                break;
            }
        }
        if (touched == null) {
            if (currentSticker != null) {
                clearSelection();
            }
            return false;
        }
        // The touched sticker comes to the front and is selected with its handles shown.
        stickers.remove(touched);
        stickers.add(touched);
        currentSticker = touched;
        handlesVisible = true;
        // This downMatrix is the starting point of the drag.
        downMatrix.set(touched.getMatrix());
        mode = MODE_DRAG;
        if (stickerListener != null) {
            stickerListener.onStickerTouchedDown(touched);
        }
        if (editInterface != null) {
            editInterface.onEdit(true, touched);
        }
        invalidate();
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        Matrix matrix = currentSticker.getMatrix();
        if (mode == MODE_DRAG) {
            float dx = event.getX() - downPoint.x;
            float dy = event.getY() - downPoint.y;
            // Within the slop nothing moves; past it, moved stays true and the offset is taken
            // from the down point, so the first pixels are not lost. With a slop of 8, a finger 5
            // pixels out moves nothing, and at 12 pixels the sticker jumps the full 12.
            if (!moved && Math.hypot(dx, dy) < touchSlop) {
                return;
            }
            moved = true;
            // The matrix is rebuilt as downMatrix plus the whole offset since the down.
            matrix.set(downMatrix);
            matrix.postTranslate(dx, dy);
            constrain(currentSticker);
        } else if (mode == MODE_TWO_FINGERS && event.getPointerCount() >= 2) {
            float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            float newRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            transform(matrix, newDistance, newRotation);
        } else if (mode == MODE_ZOOM_HANDLE) {
            float newDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
            float newRotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
            transform(matrix, newDistance, newRotation);
        }
        invalidate();
    }

    /** Scales by the change of distance and rotates by the change of angle, around the centre. */
    private void transform(Matrix matrix, float newDistance, float newRotation) {
        moved = true;
        matrix.set(downMatrix);
        // Skips scaling when either distance is zero, which would divide by zero or collapse the
        // sticker; the rotation is still applied.
        if (oldDistance > 0 && newDistance > 0) {
            // Fingers 100 apart at the down and 150 now give a scale of 1.5 on downMatrix about
            // the centre, and a line turning from 10° to 40° adds 30°; a jump of 360 as the angle
            // crosses ±180 gives the same turn.
            float scale = newDistance / oldDistance;
            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        }
        matrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
    }

    private void onTouchUp(float x, float y) {
        if (currentSticker != null && stickerListener != null) {
            // After a pinch the mode is already MODE_NONE, reset at the finger lift, so no
            // callback fires here; zoom-finished was sent at that lift.
            if (mode == MODE_DRAG && !moved) {
                stickerListener.onStickerClicked(currentSticker);
            } else if (mode == MODE_DRAG) {
                stickerListener.onStickerDragFinished(currentSticker);
            } else if (mode == MODE_ZOOM_HANDLE) {
                stickerListener.onStickerZoomFinished(currentSticker);
            }
        }
        mode = MODE_NONE;
        invalidate();
    }

    /** Moves the sticker back so that its centre stays inside the view. */
    private void constrain(Sticker sticker) {
        if (!constrained) {
            return;
        }
        // A centre at (-30, 50) in a 400-pixel-wide view gives dx 30, which puts it on the left
        // edge.
        PointF center = sticker.getMappedCenter();
        float dx = 0;
        float dy = 0;
        if (center.x < 0) {
            dx = -center.x;
        } else if (center.x > getWidth()) {
            dx = getWidth() - center.x;
        }
        if (center.y < 0) {
            dy = -center.y;
        } else if (center.y > getHeight()) {
            dy = getHeight() - center.y;
        }
        // Added on top of the drag's matrix; pinches and handle drags do not call this.
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private boolean near(float x, float y, float hx, float hy) {
        // A touch within 1.5 radii counts, so the hit area is larger than the drawn circle: 18 dp
        // against a 12 dp radius.
        return distance(x, y, hx, hy) <= handleRadius * 1.5f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Degrees from -180 to 180 of the line from the first point to the second; screen y points
        // down, so a larger angle turns clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
