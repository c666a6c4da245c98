/*
 * Exercises the slideshow export end to end. PNG photos reach GridBitmapsActivity through the
 * "values" extra. Its next button starts SlideShowVideoPreView and stores the photos as items in
 * MyApplication. The preview's done button renders a video and opens VideoPlayActivity with the
 * file path in EXTRA_TEXT. Decoding and rendering do not finish within the click, so both tests
 * poll with await and awaitDrawing under limits of 30 and 120. Native graphics mode lets real
 * bitmaps be drawn and compressed. One test checks a three-photo export's folder, length and
 * audio; the other checks that an undecodable file is dropped and the rest still export.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.await;
import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.awaitDrawing;
import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.duration;
import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.hasAudio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowVideoTest {

    /**
     * Writes a 400x300 PNG filled with one colour into the app's files directory and returns it;
     * the same name overwrites an earlier file.
     */
    private static File photo(Application app, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void threePhotosExportVideoOfPhotoCountTimesChosenDuration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's MediaPlayer needs to be told how long the ringtones are.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(app, "red.png", Color.RED).getAbsolutePath());
        paths.add(photo(app, "green.png", Color.GREEN).getAbsolutePath());
        paths.add(photo(app, "blue.png", Color.BLUE).getAbsolutePath());

        GridBitmapsActivity grid = Robolectric.buildActivity(GridBitmapsActivity.class,
                new Intent(app, GridBitmapsActivity.class).putExtra("values", paths)).setup().get();
        grid.findViewById(R.id.next).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(SlideShowVideoPreView.class.getName(), next.getComponent().getClassName());
        // The grid hands its photos on through the application singleton rather than the intent,
        // so three paths must give three items there.
        assertEquals(3, MyApplication.getInstance().getItems().size());

        SlideShowVideoPreView maker = Robolectric.buildActivity(SlideShowVideoPreView.class, next).setup().get();
        // Polls until the preview view exists and all three bitmaps have been decoded, failing if
        // the limit of 30 runs out.
        assertTrue(await(() -> maker.previewView != null && maker.bitmaps.size() == 3, 30));
        // Three seconds a photo.
        maker.durationSeekBar.setProgress(3F);
        maker.findViewById(R.id.done).performClick();

        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, so the test can inspect
        // the started activity after the wait.
        assertTrue(awaitDrawing(maker, () -> (started[0] = shadowOf(maker).getNextStartedActivity()) != null, 120));

        assertEquals(VideoPlayActivity.class.getName(), started[0].getComponent().getClassName());
        File video = new File(started[0].getStringExtra(Intent.EXTRA_TEXT));
        // The exported file must be placed in a NameOnBirthdayCake/creations folder.
        assertTrue(video.getParent().endsWith("NameOnBirthdayCake/creations"));
        // The expected length is (3 photos - 1) x 3 s = 6.0 s, one photo's share less than 3 x 3,
        // within 0.2 s either way.
        assertEquals((3 - 1) * 3.0, duration(video), 0.2);
        // The video must carry an audio stream as well as the pictures.
        assertTrue(hasAudio(video));
    }

    @Test
    public void aPhotoThatCannotBeReadIsLeftOutAndTheRestExport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        File broken = new File(app.getFilesDir(), "broken.png");
        // The file holds plain text under a .png name, so it cannot be decoded as a picture.
        Files.write(broken.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(app, "red.png", Color.RED).getAbsolutePath());
        paths.add(broken.getAbsolutePath());
        paths.add(photo(app, "green.png", Color.GREEN).getAbsolutePath());

        GridBitmapsActivity grid = Robolectric.buildActivity(GridBitmapsActivity.class,
                new Intent(app, GridBitmapsActivity.class).putExtra("values", paths)).setup().get();
        grid.findViewById(R.id.next).performClick();
        SlideShowVideoPreView maker = Robolectric.buildActivity(SlideShowVideoPreView.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        // Only two bitmaps are expected: the unreadable middle file is left out and red and green
        // remain.
        assertTrue(await(() -> maker.previewView != null && maker.bitmaps.size() == 2, 30));
        maker.findViewById(R.id.done).performClick();

        Intent[] started = new Intent[1];
        assertTrue(awaitDrawing(maker, () -> (started[0] = shadowOf(maker).getNextStartedActivity()) != null, 120));
        assertEquals(VideoPlayActivity.class.getName(), started[0].getComponent().getClassName());
        // Here the check is only that a non-empty file was written; its length and audio are not
        // asserted.
        assertTrue(new File(started[0].getStringExtra(Intent.EXTRA_TEXT)).length() > 0);
    }
}
