package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoOptions (native video settings), which no ad uses here.
 */
public class VideoOptions {

    /**
     * Builds VideoOptions.
     */
    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
