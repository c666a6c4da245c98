package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's Statistics (4.5 API): how far ffmpeg has got, as the output time in
 * milliseconds.
 */
public class Statistics {

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
