/*
 * Runs the app's start path under Robolectric with native graphics, beginning from the launcher
 * intent that builds SplashActivity. Each screen's started Intent is taken from its shadow and
 * used to build the next activity, and a PNG of every window is written once its work has settled.
 * ContentServer.start() comes first, before any screen is built. settle moves real time and the
 * main looper's clock forward together, so background loads can post their results and have them
 * run.
 */
package best.live_wallpapers.name_on_birthday_cake;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from its launcher screen as the device would, with
 * the content server stand-in answering for the app's hosts, and writes a picture of each screen
 * it reaches to target/shots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartShots {

    /**
     * Lets posted work and background downloads (Glide, the house-ad loader) finish.
     */
    private static void settle(int seconds) throws InterruptedException {
        // Each of the seconds*10 steps sleeps 100 ms of wall time so other threads can work, then
        // moves the looper clock by the same 100 ms so whatever they posted runs. For example,
        // settle(3) is 30 steps, and zero seconds does nothing.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        ContentServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shot(splash, "splash");
        // Moves the looper clock 4 s, so anything the splash posts with a delay of up to 4 s runs
        // before the check. getNextStartedActivity returns null if nothing started, and the next
        // line then throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LaunchBirthday.class.getName(), next.getComponent().getClassName());

        LaunchBirthday launch = Robolectric.buildActivity(LaunchBirthday.class, next).setup().get();
        settle(3);
        shot(launch, "launch");
        launch.findViewById(R.id.startButton).performClick();
        next = shadowOf(launch).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        RecyclerView strip = home.findViewById(R.id.photoRecyclerView);
        // Polls for the strip's adapter in one-second settles and gives up after 100 of them; the
        // shot below is taken either way.
        for (int i = 0; i < 100 && strip.getAdapter() == null; i++) {
            settle(1);
        }
        settle(3);
        shot(home, "home");
    }
}
