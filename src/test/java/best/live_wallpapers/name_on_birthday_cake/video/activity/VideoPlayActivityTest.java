/*
 * Checks VideoPlayActivity's delete path. A copy of a sample MP4 in the files directory is opened
 * through EXTRA_TEXT. The delete button raises a confirmation dialog. Confirming must remove the
 * file, set the static GalleryFragment.needsReload flag, and finish the activity with RESULT_OK.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.awaitDrawing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import app.fragment.GalleryFragment;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void confirmedDeleteRemovesVideoAndAsksGalleryToReload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "video_test.mp4");
        // The sample is copied so that the delete removes the copy, not the sample; the relative
        // source path resolves against the working directory.
        Files.copy(new File("stubs/content/birthday/1.mp4").toPath(), video.toPath());
        // The static flag outlives a single test, so it is cleared first; the later assertion then
        // shows the delete set it.
        GalleryFragment.needsReload = false;
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class).putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath())).setup().get();

        player.findViewById(R.id.delete).performClick();
        // Waits, with a limit of 10, until the latest dialog exists and has its yes button.
        assertTrue(awaitDrawing(player, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null, 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();

        assertFalse(video.exists());
        assertTrue(GalleryFragment.needsReload);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }
}
