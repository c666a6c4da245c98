package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for FFmpegKit's FFmpegSession: one run of the ffmpeg program (see FFmpegKit).
 */
public class FFmpegSession {

    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                  LogCallback logCallback, StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    /**
     * Runs ffmpeg with the arguments, its progress report on standard output and its log on
     * standard error, and waits for it to end.
     */
    void run() {
        state = SessionState.RUNNING;
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).start();
            Thread progressReader = new Thread(() -> readProgress(process), "ffmpegkit-progress");
            progressReader.start();
            try (BufferedReader log = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                String line;
                while ((line = log.readLine()) != null) {
                    if (logCallback != null) logCallback.apply(new Log(line + "\n"));
                }
            }
            int exitValue = process.waitFor();
            progressReader.join();
            returnCode = new ReturnCode(exitValue);
            state = SessionState.COMPLETED;
        } catch (IOException | InterruptedException e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failStackTrace = trace.toString();
            state = SessionState.FAILED;
        }
        if (completeCallback != null) completeCallback.apply(this);
    }

    /**
     * ffmpeg's progress report is a block of key=value lines ending with "progress=..."; each
     * block gives one Statistics with the output time reached.
     */
    private void readProgress(Process process) {
        try (BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            int timeMs = 0;
            while ((line = progress.readLine()) != null) {
                if (line.startsWith("out_time=")) {
                    timeMs = parseTime(line.substring("out_time=".length()));
                } else if (line.startsWith("progress=") && statisticsCallback != null) {
                    statisticsCallback.apply(new Statistics(timeMs));
                }
            }
        } catch (IOException ignored) {
            // The log reader reports how the run ended.
        }
    }

    /**
     * Reads "HH:MM:SS.micro" as milliseconds; ffmpeg writes "N/A" or a negative time before the
     * first frame.
     */
    static int parseTime(String time) {
        String[] parts = time.trim().split(":");
        if (parts.length != 3 || time.trim().startsWith("-")) return 0;
        try {
            double seconds = Integer.parseInt(parts[0]) * 3600
                    + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }
}
