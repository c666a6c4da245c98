/*
 * Robolectric tests that walk the name-video screens end to end: choosing a downloaded template
 * and a name in NameVideoSelectionActivity, saving from NameVideoActivity into a playable video,
 * and swapping the template's music through MusicActivity and RingEditActivity. Files are made or
 * inspected with the ffmpeg command-line tool and the VideoFiles helpers, so each test can check
 * real durations, audio tracks and pixels. setUp runs before every test and gives each one the
 * same start: the content server running, media read permissions held and a Birthday folder under
 * the app's files directory. Native graphics mode lets views and bitmaps draw for real.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.await;
import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.awaitDrawing;
import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.duration;
import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.hasAudio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.VideoPlayActivity2;
import best.live_wallpapers.name_on_birthday_cake.music.MusicActivity;
import best.live_wallpapers.name_on_birthday_cake.music.RingEditActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import audio.MusicLoader;
import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameVideoTest {

    /**
     * The Robolectric application, set anew in setUp and used by editorIntent and by the file
     * paths in each test.
     */
    private Application app;

    @Before
    public void setUp() {
        // Started before any activity is built, so every screen the tests open finds it running.
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // Grants image and audio read permissions on the shadow application up front, so the
        // screens start as if the user had already allowed media access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // StartActivity makes this folder before it opens the name video screens.
        new File(app.getFilesDir(), "Birthday").mkdirs();
    }

    /**
     * Measures and lays out a view at a fixed 320 by 600 pixels; a RecyclerView makes and binds
     * view holders only during layout, so without this findViewHolderForAdapterPosition would
     * return null.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 600);
    }

    /**
     * Builds the intent the editor starts with, using the same three extras the selection screen
     * sends: the template path, the name ANNA and glyph-set position 0.
     */
    private Intent editorIntent(File template) {
        return new Intent(app, NameVideoActivity.class)
                .putExtra("selected_path", template.getAbsolutePath())
                .putExtra("name", "ANNA")
                .putExtra("position", 0);
    }

    @Test
    public void downloadedTemplateOpensInEditorWithName() throws Exception {
        // setup() runs create, start and resume, so the grid is filled before it is laid out
        // below.
        NameVideoSelectionActivity screen = Robolectric.buildActivity(NameVideoSelectionActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.videosRecycler);
        layOut(grid);
        // Grid position 5 is template 3.
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.theme_img).performClick();
        // The dialog can appear later than the click, so the test polls until the latest dialog
        // has a name field, with a limit of 30 passed to await.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_txt) != null, 30));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Lays out the dialog's glyph-set list and picks position 2; that index travels on as the
        // position extra and ends as the editor's fontIndex of 2.
        RecyclerView glyphSets = dialog.findViewById(R.id.recycler_view);
        layOut(glyphSets);
        glyphSets.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img).performClick();
        // A name typed and then blanked out is refused.
        ((EditText) dialog.findViewById(R.id.edt_txt)).setText("ANNA");
        ((EditText) dialog.findViewById(R.id.edt_txt)).setText("   ");
        // With only spaces left in the field, OK starts nothing, so spaces alone do not count as a
        // name.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.edt_txt)).setText("ANNA");
        dialog.findViewById(R.id.btn_ok).performClick();

        // The second OK, with a real name, starts the editor; its intent carries the name, the
        // glyph-set position and the path of the downloaded template.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NameVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ANNA", next.getStringExtra("name"));
        assertEquals(2, next.getIntExtra("position", -1));
        File template = new File(next.getStringExtra("selected_path"));
        // The download lands as Birthday/3.mp4 with the stub file's exact byte length, so no part
        // of it was lost.
        assertEquals(new File(app.getFilesDir(), "Birthday/3.mp4"), template);
        assertEquals(new File("stubs/content/birthday/3.mp4").length(), template.length());
        // The thumbnail shown at that position is the template that was downloaded.
        String thumb = screen.videos.get(5).getThumbUrl();
        // Reads the thumbnail file named by the last path segment of the thumb URL, so a URL
        // ending in /t3.jpg reads stubs/content/namevideo/t3.jpg, and samples its pixel at (60,
        // 100).
        int shown = ImageIO.read(new File("stubs/content/namevideo", thumb.substring(thumb.lastIndexOf('/') + 1))).getRGB(60, 100);
        File frame = new File(app.getCacheDir(), "frame.png");
        // ffmpeg writes the template's first video frame to a PNG; a non-zero exit code means it
        // could not decode the file.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-i", template.getAbsolutePath(), "-frames:v", "1",
                frame.getAbsolutePath()).inheritIO().start().waitFor());
        // Samples the frame at (120, 200), twice the thumbnail's coordinates.
        int played = ImageIO.read(frame).getRGB(120, 200);
        // Shifts of 0, 8 and 16 compare the blue, green and red bytes, each within 8, and leave
        // alpha out; a red of 200 against 206 passes, against 210 it fails.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(shown >> shift & 0xFF, played >> shift & 0xFF, 8);
        }

        // The editor built from that same intent holds exactly one sticker, the one tagged
        // Custom-Sticker, and keeps glyph set 2.
        NameVideoActivity editor = Robolectric.buildActivity(NameVideoActivity.class, next).setup().get();
        assertEquals(1, editor.stickerView.getStickerCount());
        assertEquals("Custom-Sticker", editor.customSticker.getTag());
        assertEquals(2, editor.fontIndex);
    }

    @Test
    public void saveBurnsOverlayIntoVideoAndOpensPlayer() throws Exception {
        // Copies stub template 1 into the Birthday folder, replacing any earlier copy, so the
        // editor opens a known video.
        File template = new File(app.getFilesDir(), "Birthday/1.mp4");
        Files.copy(new File("stubs/content/birthday/1.mp4").toPath(), template.toPath(), StandardCopyOption.REPLACE_EXISTING);
        NameVideoActivity editor = Robolectric.buildActivity(NameVideoActivity.class, editorIntent(template)).setup().get();

        // Saving finishes while the activity keeps drawing; the one-slot array lets the lambda
        // store the started intent, since a lambda can only capture effectively final locals.
        editor.findViewById(R.id.save).performClick();
        Intent[] started = new Intent[1];
        assertTrue(awaitDrawing(editor, () -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null, 60));

        assertEquals(VideoPlayActivity2.class.getName(), started[0].getComponent().getClassName());
        // The saved file's path comes back in EXTRA_TEXT and must lie in a
        // NameOnBirthdayCake/creations folder.
        File video = new File(started[0].getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(video.getParent().endsWith("NameOnBirthdayCake/creations"));
        // Burning in the overlay keeps the template's length within 0.2 seconds and keeps an audio
        // track.
        assertEquals(duration(template), duration(video), 0.2);
        assertTrue(hasAudio(video));

        // Starting the player with that intent must not make it finish at once, so the path it
        // receives is one it accepts.
        Activity player = Robolectric.buildActivity(VideoPlayActivity2.class, started[0]).setup().get();
        assertFalse(player.isFinishing());
    }

    @Test
    public void musicSwapCutsVideoAtFifteenSeconds() throws Exception {
        File template = new File(app.getFilesDir(), "Birthday/2.mp4");
        // Makes a 20 second template with ffmpeg: a 240 by 400 test pattern at 10 frames per
        // second, a 440 Hz tone as AAC audio, yuv420p pixels and no B-frames.
        Process make = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=240x400:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "20", "-pix_fmt", "yuv420p", "-bf", "0", "-c:a", "aac",
                template.getAbsolutePath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        // The music list copies a ringtone here when the user plays it.
        File tempAudio = new File(app.getFilesDir(), "NameOnBirthdayCake/temp_audio");
        tempAudio.mkdirs();
        // Uses the first bundled ringtone from MusicLoader, copied from assets/ringtones under its
        // own file name.
        String ringtone = MusicLoader.load(app).get(0).getFileName();
        try (InputStream in = app.getAssets().open("ringtones/" + ringtone)) {
            Files.copy(in, new File(tempAudio, ringtone).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        NameVideoActivity editor = Robolectric.buildActivity(NameVideoActivity.class, editorIntent(template)).setup().get();

        // The music button opens MusicActivity for a result; the test answers it itself instead of
        // running that screen.
        editor.findViewById(R.id.music).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), picker.getComponent().getClassName());
        // A song from storage opens the cutter with the template's length in seconds.
        assertTrue(await(() -> editor.getVideoDuration() > 0, 30));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("music_type", "storage").putExtra("music", ringtone));
        Intent cutter = shadowOf(editor).getNextStartedActivity();
        assertEquals(RingEditActivity.class.getName(), cutter.getComponent().getClassName());
        // vLength is the template's 20 seconds as a whole number.
        assertEquals(20, cutter.getIntExtra("vLength", 0));

        // A second pick, this time online song 0, swaps the audio in the background; the test
        // waits, with a limit of 60, for currentPath to point into temp_audio.
        editor.findViewById(R.id.music).performClick();
        picker = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("music_type", "online").putExtra("position", 0));
        assertTrue(await(() -> editor.currentPath.startsWith(tempAudio.getAbsolutePath()), 60));

        File swapped = new File(editor.currentPath);
        // The swapped video ends at 15 seconds although the template runs 20, and it still has
        // sound and a media source to play.
        assertEquals(15.0, duration(swapped), 0.2);
        assertTrue(hasAudio(swapped));
        assertNotNull(editor.mediaSource);
    }
}
