package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's LogCallback (see FFmpegKit).
 */
@FunctionalInterface
public interface LogCallback {
    void apply(Log log);
}
