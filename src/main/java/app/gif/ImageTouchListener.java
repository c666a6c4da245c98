/*
 * Turns touch gestures on an ImageView into its image matrix. One finger pans the image, and two
 * fingers pinch-scale it about their midpoint and rotate it about the view's centre. When a
 * gesture starts, the current matrix is copied to savedMatrix along with the starting point,
 * spacing and angle. Each move rebuilds the matrix from that snapshot plus the total change since
 * the start, so per-event errors do not pile up. The matrix is pushed to the view after every
 * event, and the event is always consumed.
 */
package app.gif;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageTouchListener implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
    private final int touchMode = NONE;
    /**
     * Selects what ACTION_MOVE does: DRAG pans, ZOOM scales and rotates, and NONE leaves the
     * snapshot unchanged.
     */
    private int mode = NONE;
    private float oldRotation = 0f;
    private final PointF startPoint = new PointF();
    private final PointF midPoint = new PointF();
    /**
     * The finger spacing at the second pointer's down event; the scale is the current spacing
     * divided by this value.
     */
    private float oldDist = 1f;
    /**
     * Non-null only while a two-finger gesture is active, and it gates the rotation step in
     * ACTION_MOVE.
     */
    private float[] touchPoints = null;

    public ImageTouchListener() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Any view that is not an ImageView causes a ClassCastException here.
        final ImageView imageView = (ImageView) v;
        logEvent(event);
        // Masking drops the pointer-index bits, so a second or later finger still matches
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot taken so that drag offsets are measured from the state at touch-down.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG;
                touchPoints = null;
                break;
            // Set two point touch mode
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline spacing, midpoint and angle are all taken from pointers 0 and 1 at
                // the moment the second finger lands.
                oldDist = computeSpacing(event);
                savedMatrix.set(matrix);
                computeMidPoint(midPoint, event);
                mode = ZOOM;
                touchPoints = new float[4];
                touchPoints[0] = event.getX(0);
                touchPoints[1] = event.getX(1);
                touchPoints[2] = event.getY(0);
                touchPoints[3] = event.getY(1);
                oldRotation = computeRotation(event);
                break;
            case MotionEvent.ACTION_UP:
            // End first point touch mode
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. Until a new ACTION_DOWN, moves of the
                // remaining finger change nothing.
                mode = NONE;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The total offset since touch-down is applied to the snapshot: a start at
                    // (100,100) and a current point at (130,90) translate by (30,-10).
                    matrix.set(savedMatrix);
                    // drag
                    matrix.postTranslate(event.getX() - startPoint.x,
                            event.getY() - startPoint.y);
                } else if (mode == ZOOM && event.getPointerCount() == 2) {
                    float newDistance = computeSpacing(event);
                    matrix.set(savedMatrix);
                    // Scaling is skipped while the fingers are 50 px apart or closer. Otherwise
                    // oldDist 100 and newDistance 150 give a scale of 1.5 about the saved
                    // midpoint.
                    if (newDistance > 50f) {
                        final float scale = (newDistance / oldDist);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (touchPoints != null) {
                        final float newRotation = computeRotation(event);
                        // The angle change in degrees since the second finger landed: a baseline
                        // of 10 and a current 40 rotate by 30 about the view centre.
                        final float rotation = newRotation - oldRotation;
                        matrix.postRotate(rotation, imageView.getMeasuredWidth() / 2f,
                                imageView.getMeasuredHeight() / 2f);
                    }
                }
                break;
        }

        // Applied even for events that changed nothing, such as ACTION_DOWN, which re-sets the
        // unchanged matrix.
        imageView.setImageMatrix(matrix);
        return true;
    }

    /** Reads the action name and pointer data of an event without any output. */
    private void logEvent(final MotionEvent event) {
        final String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        final int action = event.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        final String name = names[actionCode];

        for (int i = 0; i < event.getPointerCount(); i++) {
            event.getPointerId(i);
            event.getX(i);
            event.getY(i);
        }
    }

    /** Compute the mid point of the two first pointers. */
    private void computeMidPoint(final PointF point, final MotionEvent event) {
        // Sums are halved below, so pointers at x 100 and 300 give a midpoint x of 200.
        final float x = event.getX(0) + event.getX(1);
        final float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /** Compute the rotation indicated by an event. */
    private float computeRotation(final MotionEvent event) {
        final double deltaX = (event.getX(0) - event.getX(1));
        final double deltaY = (event.getY(0) - event.getY(1));
        // atan2 returns the direction from pointer 1 to pointer 0 in radians, within -π to π,
        // which becomes -180 to 180 degrees.
        final double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /** Determine the space between the first two pointers */
    @SuppressLint("FloatMath")
    private float computeSpacing(final MotionEvent event) {
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        // Euclidean distance: dx 30 and dy 40 give 50, which is still too small to trigger
        // scaling.
        return (float) Math.sqrt(x * x + y * y);
    }

}
