package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's ReturnCode: the exit value of the ffmpeg run (see FFmpegKit).
 */
public class ReturnCode {

    private static final int SUCCESS = 0;
    private static final int CANCEL = 255;

    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    public static boolean isCancel(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == CANCEL;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
