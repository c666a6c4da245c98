package com.huawei.hms.mlsdk.imgseg;

/**
 * Stand-in for Huawei ML Kit's MLImageSegmentationSetting: the analyzer's settings, which the
 * stand-in analyzer does not need.
 */
public class MLImageSegmentationSetting {

    /**
     * Builds an MLImageSegmentationSetting.
     */
    public static class Factory {

        public Factory setAnalyzerType(int analyzerType) {
            return this;
        }

        public Factory setScene(int scene) {
            return this;
        }

        public Factory setExact(boolean exact) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
