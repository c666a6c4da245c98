package com.google.android.ump;

/**
 * Stand-in for UMP's FormError: why a consent step failed. The stand-in consent steps never fail.
 */
public class FormError {
}
