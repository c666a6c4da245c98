package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's Statistics (4.5 API): how far ffmpeg has got, as the output time in
 * milliseconds.
 */
public class Statistics {

    private final long sessionId;
    private final int time;

    public Statistics(long sessionId, int time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getTime() {
        return time;
    }
}
