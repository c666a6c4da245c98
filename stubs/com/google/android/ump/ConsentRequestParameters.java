/*
 * Holds no settings, unlike UMP's class, which carries the under-age-of-consent tag.
 */
package com.google.android.ump;

/**
 * Stand-in for UMP's ConsentRequestParameters.
 */
public class ConsentRequestParameters {

    /**
     * Builds ConsentRequestParameters.
     */
    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
