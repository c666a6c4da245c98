package com.huawei.hms.mlsdk.imgseg;

/**
 * Stand-in for Huawei ML Kit's MLImageSegmentationSetting: the analyzer's settings, kept as given.
 */
public class MLImageSegmentationSetting {

    public static final int BODY_SEG = 0;
    public static final int IMAGE_SEG = 1;

    private final int analyzerType;
    private final int scene;
    private final boolean exact;

    private MLImageSegmentationSetting(int analyzerType, int scene, boolean exact) {
        this.analyzerType = analyzerType;
        this.scene = scene;
        this.exact = exact;
    }

    public int getAnalyzerType() {
        return analyzerType;
    }

    public int getScene() {
        return scene;
    }

    public boolean isExact() {
        return exact;
    }

    /**
     * Builds an MLImageSegmentationSetting.
     */
    public static class Factory {

        private int analyzerType = BODY_SEG;
        private int scene;
        private boolean exact = true;

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public Factory setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType, scene, exact);
        }
    }
}
