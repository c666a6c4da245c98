package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's Log: one line that ffmpeg wrote to its log.
 */
public class Log {

    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
