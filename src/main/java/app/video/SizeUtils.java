/*
 * Computes output dimensions for an image against a target box w by h and returns them as a Point.
 * It branches on how each image side compares with the matching target side: one larger and one
 * smaller, both smaller, both equal, both larger, or exactly one side equal. In most branches one
 * target side is kept and the other is recomputed from the image's aspect ratio, truncated to int.
 */
package app.video;

import android.graphics.Point;

public final class SizeUtils {

    public static Point fitSize(float imageWidth, float imageHeight, int w, int h) {
        // One side overflows and the other underflows. Image 2000x500 in a 1000x1000 box is wider
        // than tall, so h = 1000 * 0.25 = 250, giving (1000, 250); image 500x2000 falls to the
        // final else, so w = 1000 * 0.25 = 250, giving (250, 1000).
        if ((imageWidth > w && imageHeight < h) || (imageWidth < w && imageHeight > h)) {
            final float fixRatio = imageWidth / imageHeight;
            if (imageWidth > imageHeight) {
                final float fixRatioS = imageHeight / imageWidth;
                h = (int) (w * fixRatioS);
            } else {
                if (imageWidth > w) {
                    if (imageHeight > imageWidth) {
                        final float fixRatioS = imageHeight / imageWidth;
                        h = (int) (w * fixRatioS);
                    } else {
                        final float fixRatioS = fixRatio;
                        h = (int) (w * fixRatioS);
                    }
                } else {
                    w = (int) (h * fixRatio);
                }
            }
            return new Point(w, h);
        }
        // Both sides are smaller, so the image is scaled up: the side that already fills more of
        // its target keeps the target length. Image 400x300 in 1000x1000 gives fill 0.4 against
        // 0.3, so h = 1000 * 0.75 = 750 and the result is (1000, 750).
        if ((imageWidth < w && imageHeight < h)) {
            final float fixRatioW = imageWidth / w;
            final float fixRatioH = imageHeight / h;
            if (fixRatioW > fixRatioH) {
                final float fixRatioS = imageHeight / imageWidth;
                h = (int) (w * fixRatioS);
            } else if (fixRatioH > fixRatioW) {
                final float fixRatioS = imageWidth / imageHeight;
                w = (int) (h * fixRatioS);
            } else {
                // Equal ratios already match the target shape, so w and h are kept.
            }
            return new Point(w, h);
        }
        if ((imageWidth == w && imageHeight == h)) {
            return new Point(w, h);
        }
        if ((imageWidth != w && imageHeight != h)) {
            // Both sides are larger, so the image is scaled down: the side needing the stronger
            // shrink keeps the target length. Image 3000x2000 in 1000x1000 gives 0.333 against
            // 0.5, so h = (int)(1000 * 0.667) = 666 and the result is (1000, 666).
            if ((imageWidth > w && imageHeight > h)) {
                final float fixRatioW = w / imageWidth;
                final float fixRatioH = h / imageHeight;
                if (fixRatioW < fixRatioH) {
                    final float fixRatioS = imageHeight / imageWidth;
                    h = (int) (w * fixRatioS);
                } else if (fixRatioH < fixRatioW) {
                    final float fixRatioS = imageWidth / imageHeight;
                    w = (int) (h * fixRatioS);
                } else {
                    // Equal ratios already match the target shape, so w and h are kept.
                }
                return new Point(w, h);
            }
            if (imageWidth < imageHeight) {
                final float fixRatio = imageHeight / imageWidth;
                if (w < h) {
                    h = (int) (w * fixRatio);
                } else {
                    w = (int) (h * fixRatio);
                }
                return new Point(w, h);
            }

            if (imageWidth > imageHeight) {
                final float fixRatio = imageHeight / imageWidth;
                if (w < h) {
                    h = (int) (w * fixRatio);
                } else {
                    w = (int) (h * fixRatio);
                }
                return new Point(w, h);
            }
            if (w >= h)
                return new Point(h, h);
            else
                return new Point(w, w);
        }

        // exactly one side already matches the target size
        final float fixRatio = imageHeight / imageWidth;
        // Width matches: a shorter image keeps its own height, for example 1000x600 in 1000x1000
        // gives (1000, 600); a taller one keeps h and narrows w, for example 1000x2000 gives w =
        // 1000 * 0.5 = 500, so (500, 1000).
        if (imageWidth == w) {
            if (imageHeight < h) {
                h = (int) imageHeight;
            } else {
                if (imageHeight > imageWidth) {
                    final float fixRatioS = imageWidth / imageHeight;
                    w = (int) (h * fixRatioS);
                } else {
                    final float fixRatioS = imageWidth / imageHeight;
                    w = (int) (h * fixRatioS);
                }
            }
        } else if (imageWidth < w) {
            // Height matches but the image is narrower, so the image's own width is used and h
            // stays.
            w = (int) (imageWidth);
        } else {
            // Height matches but the image is wider, so h is recomputed from w: 2000x1000 in
            // 1000x1000 gives h = 1000 * 0.5 = 500.
            h = (int) (w * fixRatio);
        }
        return new Point(w, h);
    }
}
