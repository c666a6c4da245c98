package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's StatisticsCallback (see FFmpegKit).
 */
@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
