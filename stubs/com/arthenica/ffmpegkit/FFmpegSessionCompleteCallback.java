package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's FFmpegSessionCompleteCallback (see FFmpegKit).
 */
@FunctionalInterface
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession fFmpegSession);
}
