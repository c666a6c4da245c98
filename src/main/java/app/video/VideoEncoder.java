package app.video;

import android.content.Context;
import android.graphics.Bitmap;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Encodes the slideshow into an MP4. The frames given to addFrame are written as numbered JPEG
 * files on a worker thread; finish() hands them, at the asked frame rate, with the music cut to
 * the duration, to FFmpegKit, which writes an MP4 with the codec its build prefers (H.264 where
 * it has it) and AAC audio.
 */
public class VideoEncoder {

    private final Context context;
    private File outputFile;
    private int width;
    private int height;
    private int bitRate = 4000000;
    private float frameRate = 30F;
    private int iFrameInterval = 1;
    private String audioPath;
    private int durationSec;
    private File frameDir;
    private int frameCount;
    private ExecutorService writer;
    private volatile boolean writeFailed;
    /**
     * Frames queued and not yet written; addFrame waits while all are taken, so that no more than
     * a few frames are held in memory.
     */
    private final Semaphore pending = new Semaphore(4);

    public VideoEncoder(Context context) {
        this.context = context;
    }

    public VideoEncoder(Context context, File outputFile, int width, int height, float frameRate) {
        this.context = context;
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    /**
     * Sets the size, bit rate, frame rate, key frame interval (seconds) and output path of the
     * next video.
     */
    public void configure(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.outputFile = new File(outputPath);
    }

    /**
     * Starts a video of durationSec seconds whose sound is the file at audioPath, or none when
     * it is null.
     */
    public void start(String audioPath, int durationSec) {
        this.audioPath = audioPath;
        this.durationSec = durationSec;
        frameDir = new File(context.getCacheDir(), "encoder_frames");
        AppUtils.deleteRecursive(frameDir);
        frameDir.mkdirs();
        frameCount = 0;
        writeFailed = false;
        writer = Executors.newSingleThreadExecutor();
    }

    /**
     * Queues the frame; frames are shown in the order they are added, each 1 / frameRate long.
     */
    public void addFrame(Bitmap frame) {
        final File file = new File(frameDir, String.format(Locale.US, "frame_%05d.jpg", frameCount++));
        pending.acquireUninterruptibly();
        writer.execute(() -> {
            try (OutputStream out = new FileOutputStream(file)) {
                if (!frame.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    writeFailed = true;
                }
            } catch (IOException e) {
                writeFailed = true;
                e.printStackTrace();
            } finally {
                pending.release();
            }
        });
    }

    /**
     * Waits for the queued frames, encodes them into the output file and removes them. Returns
     * whether the video was written.
     */
    public boolean finish() {
        writer.shutdown();
        try {
            writer.awaitTermination(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        if (frameCount == 0 || writeFailed) {
            return false;
        }
        File parent = outputFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String rate = String.valueOf(frameRate);
        List<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-framerate");
        args.add(rate);
        args.add("-i");
        args.add(new File(frameDir, "frame_%05d.jpg").getAbsolutePath());
        boolean withAudio = audioPath != null && new File(audioPath).exists();
        if (withAudio) {
            args.add("-i");
            args.add(audioPath);
            args.add("-map");
            args.add("0:v:0");
            args.add("-map");
            args.add("1:a:0");
            args.add("-c:a");
            args.add("aac");
        }
        if (durationSec > 0) {
            args.add("-t");
            args.add(String.valueOf(durationSec));
        }
        args.add("-vf");
        args.add("scale=" + (width / 2 * 2) + ":" + (height / 2 * 2));
        args.add("-r");
        args.add(rate);
        args.add("-b:v");
        args.add(String.valueOf(bitRate));
        args.add("-g");
        args.add(String.valueOf(Math.max(1, Math.round(frameRate * iFrameInterval))));
        args.add("-pix_fmt");
        args.add("yuv420p");
        args.add(outputFile.getAbsolutePath());
        FFmpegSession session = FFmpegKit.executeWithArguments(args.toArray(new String[0]));
        AppUtils.deleteRecursive(frameDir);
        return ReturnCode.isSuccess(session.getReturnCode()) && outputFile.exists();
    }
}
