package screen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size and the conversion from the 1080 x 1800 design canvas of the cake templates to
 * screen pixels. The canvas is mapped onto the 3:5 frame that fits the screen, the way the cake
 * picture is shown, and then multiplied by scaleX and scaleY.
 */
public class ScreenConfig {

    /** Width of the design canvas the template positions are given in. */
    public static final float DESIGN_WIDTH = 1080f;
    /** Height of the design canvas (3:5, like the cake pictures). */
    public static final float DESIGN_HEIGHT = 1800f;

    public static int screenWidth;
    public static int screenHeight;
    public static float scaleX = 1f;
    public static float scaleY = 1f;

    private ScreenConfig() {
    }

    /** Returns screen pixels per design pixel: the 3:5 frame that fits the screen, over 1080. */
    private static float factor() {
        int width = screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
        float frameWidth = Math.min(width, height * DESIGN_WIDTH / DESIGN_HEIGHT);
        return frameWidth / DESIGN_WIDTH;
    }

    /** Converts a design x position to screen pixels. */
    public static float scaledX(float x) {
        return x * factor() * scaleX;
    }

    /** Converts a design y position to screen pixels. */
    public static float scaledY(float y) {
        return y * factor() * scaleY;
    }

    /** Converts a design width to whole screen pixels. */
    public static int scaledWidth(float width) {
        return Math.round(width * factor() * scaleX);
    }

    /** Converts a design height to whole screen pixels. */
    public static int scaledHeight(float height) {
        return Math.round(height * factor() * scaleY);
    }

    /**
     * Sizes the layout to the bitmap's aspect ratio, as large as fits the screen. Once the layout's
     * parent has been laid out, the size is fitted again inside the parent. A null bitmap leaves
     * the layout as it is.
     */
    public static void fitLayoutToBitmap(Bitmap bitmap, View layout) {
        if (bitmap == null || layout == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        int maxWidth = screenWidth > 0 ? screenWidth : layout.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = screenHeight > 0 ? screenHeight : layout.getResources().getDisplayMetrics().heightPixels;
        applySize(layout, ratio, maxWidth, maxHeight);
        layout.post(() -> {
            if (layout.getParent() instanceof View) {
                View parent = (View) layout.getParent();
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                if (width > 0 && height > 0) {
                    applySize(layout, ratio, Math.min(width, maxWidth), Math.min(height, maxHeight));
                }
            }
        });
    }

    /** Gives the layout the largest size of the given height/width ratio inside the bounds. */
    private static void applySize(View layout, float ratio, int maxWidth, int maxHeight) {
        int width = maxWidth;
        int height = Math.round(width * ratio);
        if (height > maxHeight) {
            height = maxHeight;
            width = Math.round(height / ratio);
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else if (params.width == width && params.height == height) {
            return;
        } else {
            params.width = width;
            params.height = height;
        }
        layout.setLayoutParams(params);
    }
}
