package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * One item on a StickerView. It is drawn in its own width x height box, which its matrix moves,
 * scales and rotates onto the view.
 */
public abstract class Sticker {

    /** Placement flags for setPosition; they may be combined, such as TOP | LEFT. */
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_TOP = 1 << 1;
    public static final int POSITION_BOTTOM = 1 << 2;
    public static final int POSITION_LEFT = 1 << 3;
    public static final int POSITION_RIGHT = 1 << 4;

    private final Matrix matrix = new Matrix();
    private String tag;
    private int position = POSITION_CENTER;
    private boolean flipped;

    /** Draws the sticker in its own box; the canvas is already transformed by the matrix. */
    protected abstract void drawContent(Canvas canvas);

    /** Returns the width of the sticker's own box, before the matrix. */
    public abstract int getWidth();

    /** Returns the height of the sticker's own box, before the matrix. */
    public abstract int getHeight();

    /** Draws the sticker where its matrix puts it. */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Sets where the view places the sticker when it is added: POSITION_* flags. A value of 0 or
     * less, such as -1, centres it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** Mirrors the sticker left to right, or back. */
    public void flip() {
        flipped = !flipped;
    }

    /** Returns the four corners on the view: top-left, top-right, bottom-left, bottom-right. */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** Returns the centre of the sticker on the view. */
    public PointF getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Returns whether the point of the view lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
