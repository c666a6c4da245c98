package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for Google Mobile Ads' RequestConfiguration, which the stand-in MobileAds ignores.
 */
public class RequestConfiguration {

    /**
     * Builds a RequestConfiguration.
     */
    public static class Builder {

        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
