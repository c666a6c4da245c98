package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

/**
 * Stand-in for Huawei ML Kit's image segmentation analyzer. No served package segments images, so
 * it answers, through the same task callbacks, with the whole picture as the foreground.
 */
public class MLImageSegmentationAnalyzer {

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap original = frame.getPreviewBitmap();
        if (original == null) {
            return Task.fromException(new IllegalArgumentException("The frame has no bitmap"));
        }
        Bitmap foreground = original.copy(Bitmap.Config.ARGB_8888, true);
        return Task.fromResult(new MLImageSegmentation(foreground));
    }
}
