package best.live_wallpapers.name_on_birthday_cake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the video tests: waiting for work that runs off the main thread, and the length of
 * a video file as ffprobe reads it.
 */
public final class VideoFiles {

    private VideoFiles() {
    }

    /**
     * Runs the main looper in 100 ms steps until the condition holds or the seconds pass.
     */
    public static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Like await, and draws the activity's window each step, as the screen would, so that view
     * animations run to their end.
     */
    public static boolean awaitDrawing(Activity activity, BooleanSupplier condition, int seconds) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        return await(() -> {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            return condition.getAsBoolean();
        }, seconds);
    }

    /**
     * The duration in seconds of a media file, read by ffprobe.
     */
    public static double duration(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return Double.parseDouble(out);
    }

    /**
     * Whether the file holds an audio stream.
     */
    public static boolean hasAudio(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a",
                "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getAbsolutePath()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out.contains("audio");
    }
}
