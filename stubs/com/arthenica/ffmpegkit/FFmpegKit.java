package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit (its native library can't be had here): a working replacement that runs
 * the same arguments with the machine's ffmpeg program (Debian's ffmpeg package) and reports its
 * real return code, log lines and statistics through the same callbacks.
 */
public class FFmpegKit {

    /**
     * Starts ffmpeg on a background thread and returns at once; the callbacks are called from
     * that thread, as FFmpegKit calls them from its own threads.
     */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments,
                                                          FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback,
                                                          StatisticsCallback statisticsCallback) {
        final FFmpegSession session = new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
        new Thread(session::run, "ffmpegkit").start();
        return session;
    }

    /**
     * Runs ffmpeg and returns once it has ended.
     */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments, null, null, null);
        session.run();
        return session;
    }
}
