package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

/**
 * Stand-in for Huawei ML Kit's MLFrame: the picture handed to an analyzer.
 */
public class MLFrame {

    private final Bitmap bitmap;

    private MLFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getPreviewBitmap() {
        return bitmap;
    }

    /**
     * Builds an MLFrame from a bitmap.
     */
    public static class Creator {

        private Bitmap bitmap;

        public Creator setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public MLFrame create() {
            return new MLFrame(bitmap);
        }
    }
}
