package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

/**
 * Stand-in for Huawei ML Kit's MLImageSegmentation: the foreground of the analyzed picture.
 */
public class MLImageSegmentation {

    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
