package app.video;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The slideshow's transitions between two photos. A transition draws step number step of the
 * change from one photo to the next; at STEPS and beyond it shows the next photo whole.
 */
public class Transitions {

    /**
     * Steps a change takes; the preview stops at step 16, the recorder at step 20.
     */
    public static final int STEPS = 16;

    private static Bitmap buffer;

    /**
     * Drops the frame buffer the transitions draw into, so the next frame starts on a new one.
     */
    public static void reset() {
        buffer = null;
    }

    static Canvas startFrame(Bitmap from, Bitmap background) {
        if (buffer == null || buffer.getWidth() != from.getWidth() || buffer.getHeight() != from.getHeight()) {
            buffer = Bitmap.createBitmap(from.getWidth(), from.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(buffer);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, buffer.getWidth(), buffer.getHeight()), null);
        } else {
            canvas.drawColor(0xFF000000);
        }
        return canvas;
    }

    static float progress(int step) {
        return Math.max(0F, Math.min(1F, step / (float) STEPS));
    }

    /**
     * One kind of change from one photo to the next.
     */
    public abstract static class Transition {

        /**
         * Told the pair that comes next; getFrame is handed the same pair, so nothing is kept.
         */
        public void setImages(Bitmap from, Bitmap to) {
        }

        public Bitmap getFrame(Bitmap from, Bitmap to, int step, Bitmap background) {
            Canvas canvas = startFrame(from, background);
            draw(canvas, from, to, progress(step));
            // The caller draws the frame right away, so a copy keeps it apart from the next one.
            return buffer.copy(Bitmap.Config.ARGB_8888, false);
        }

        abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float progress);
    }

    /**
     * The next photo fades in over the current one.
     */
    public static class Fade extends Transition {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            Paint paint = new Paint();
            canvas.drawBitmap(from, 0, 0, paint);
            paint.setAlpha((int) (255 * progress));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    }

    /**
     * The next photo pushes the current one out to the left.
     */
    public static class Slide extends Transition {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            float offset = canvas.getWidth() * progress;
            canvas.drawBitmap(from, -offset, 0, null);
            canvas.drawBitmap(to, canvas.getWidth() - offset, 0, null);
        }
    }

    /**
     * The next photo grows from the centre over the current one.
     */
    public static class Zoom extends Transition {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            Matrix matrix = new Matrix();
            matrix.setScale(progress, progress, canvas.getWidth() / 2F, canvas.getHeight() / 2F);
            canvas.drawBitmap(to, matrix, null);
        }
    }

    /**
     * The two photos turn like the faces of a cube about its vertical axis.
     */
    public static class Cube extends Transition {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            face(canvas, from, -90F * progress, 0F);
            face(canvas, to, 90F * (1F - progress), canvas.getWidth());
        }

        private void face(Canvas canvas, Bitmap bitmap, float angle, float pivotX) {
            Camera camera = new Camera();
            Matrix matrix = new Matrix();
            camera.save();
            camera.rotateY(angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -canvas.getHeight() / 2F);
            matrix.postTranslate(pivotX, canvas.getHeight() / 2F);
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
