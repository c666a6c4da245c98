package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

/**
 * Stand-in for Huawei ML Kit's MLImageSegmentation: the analyzed picture and its foreground.
 */
public class MLImageSegmentation {

    private final Bitmap original;
    private final Bitmap foreground;

    public MLImageSegmentation(Bitmap original, Bitmap foreground) {
        this.original = original;
        this.foreground = foreground;
    }

    public Bitmap getOriginal() {
        return original;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
