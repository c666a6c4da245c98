package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's SessionState: where a session stands.
 */
public enum SessionState {
    CREATED,
    RUNNING,
    FAILED,
    COMPLETED
}
