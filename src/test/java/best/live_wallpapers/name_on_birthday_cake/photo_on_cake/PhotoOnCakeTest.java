/*
 * Covers the two ways into the photo-on-cake editor. A frame that is not on disk is fetched from
 * the content server before the photo pick starts, while a reminder's photo path leads to the
 * editor with no pick at all. Both tests tap the first grid item, which holds frame 40, through
 * tapFirstFrame. Only the first test starts the content server; the second copies the frame from
 * the stubs folder into the files directory so that it is already there.
 */
package best.live_wallpapers.name_on_birthday_cake.photo_on_cake;

import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import best.live_wallpapers.name_on_birthday_cake.R;
import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoOnCakeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** List position 0 holds frame 40. */
    private File frame40;

    @Before
    public void setUp() {
        // Granted so the selection screen can go on to the photo pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        frame40 = new File(app.getFilesDir(), "PhotoOnCake/photooncake40.png");
    }

    private void tapFirstFrame(PhotoOnCakeSelection selection) throws InterruptedException {
        RecyclerView grid = selection.findViewById(R.id.recyclerView);
        // The grid has no children right after setup, so the looper runs until one is attached.
        until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.theme_img).performClick();
    }

    @Test
    public void aFrameNotCachedIsDownloadedAndTheEditorOpensWithIt() throws Exception {
        ContentServer.start();
        // The frame must be absent at the start, otherwise the download path would not be
        // exercised.
        assertFalse(frame40.exists());
        PhotoOnCakeSelection selection = Robolectric.buildActivity(PhotoOnCakeSelection.class).setup().get();
        tapFirstFrame(selection);
        // The pick is started for a result, so this polls the for-result queue rather than the
        // plain started-activity queue.
        until(() -> shadowOf(selection).peekNextStartedActivityForResult() != null);
        assertTrue(frame40.length() > 0);
        Intent pick = shadowOf(selection).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The downloaded frame file also serves as the picked photo, so no second image is needed.
        Uri photo = Uri.fromFile(frame40);
        shadowOf(selection).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(selection).getNextStartedActivity();
        assertEquals(PhotoCake.class.getName(), editor.getComponent().getClassName());
        PhotoCake cake = Robolectric.buildActivity(PhotoCake.class, editor).setup().get();
        assertNotNull(((ImageView) cake.findViewById(R.id.frame)).getDrawable());
    }

    @Test
    public void aRemindersPhotoGoesUnderTheFrameWithoutThePicker() throws Exception {
        frame40.getParentFile().mkdirs();
        // The relative path is resolved against the working directory of the test run.
        Files.copy(new File("stubs/content/photooncake/photooncake40.png").toPath(), frame40.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File photo = new File(app.getFilesDir(), "friend.png");
        Files.copy(frame40.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The image_path and fromreminder extras supply the photo, so tapping a frame must start
        // PhotoCake without asking for a pick.
        Intent fromReminder = new Intent(app, PhotoOnCakeSelection.class).putExtra("image_path", photo.getAbsolutePath())
                .putExtra("fromreminder", true);
        PhotoOnCakeSelection selection = Robolectric.buildActivity(PhotoOnCakeSelection.class, fromReminder).setup().get();
        tapFirstFrame(selection);

        // Read straight after the tap, with no wait, so the editor has to be started without any
        // download step.
        Intent editor = shadowOf(selection).getNextStartedActivity();
        assertEquals(PhotoCake.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("fromreminder", false));
        PhotoCake cake = Robolectric.buildActivity(PhotoCake.class, editor).setup().get();
        // The reminder's photo must be on userPhoto, which shows the path extra reached the
        // editor.
        assertNotNull(((ImageView) cake.findViewById(R.id.userPhoto)).getDrawable());
    }
}
