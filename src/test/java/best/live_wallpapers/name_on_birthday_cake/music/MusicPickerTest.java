/*
 * Robolectric tests of MusicActivity picking for the name video: NameVideoActivity.audioPickerMode
 * set to 1 marks the pick as the name video's, and both picking a bundled ringtone and leaving
 * with back must reset it to 0. tearDown restores both static modes so later tests start from the
 * defaults.
 */
package best.live_wallpapers.name_on_birthday_cake.music;

import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import audio.MusicLoader;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.NameVideoActivity;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;

@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        NameVideoActivity.audioPickerMode = 0;
        SlideShowVideoPreView.exportMode = 0;
    }

    @Test
    public void aBundledRingtonePickedInTheDefaultTabReturnsToTheNameVideo() throws Exception {
        // The first bundled ringtone is copied to temp_audio when played; the shadow player is
        // told that this copy lasts 4000 ms with no preparation delay, so it can open it.
        String first = MusicLoader.load(app).get(0).getFileName();
        File copy = new File(app.getFilesDir(), "NameOnBirthdayCake/temp_audio/" + first);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        // A device's player refuses a second prepare(), which the row's playback relies on.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The duration extra of 4 seconds matches the 4000 ms registered above.
        NameVideoActivity.audioPickerMode = 1;
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class,
                new Intent().putExtra("duration", 4)).setup().get();
        // Waits until the bundled list exists and shows at least one row.
        until(() -> music.findViewById(R.id.rexistmusic) != null
                && ((RecyclerView) music.findViewById(R.id.rexistmusic)).getChildCount() > 0);
        RecyclerView list = music.findViewById(R.id.rexistmusic);

        // Playing the first row copies it to temp_audio and then shows its selection button.
        list.getChildAt(0).findViewById(R.id.r_play_button).performClick();
        until(() -> list.getChildAt(0).findViewById(R.id.ringtone_selection).isShown());
        assertTrue(copy.length() > 0);
        // Selecting finishes with RESULT_OK, position 0 and boolean true, and sets audioPickerMode
        // back to 0.
        list.getChildAt(0).findViewById(R.id.ringtone_selection).performClick();

        assertTrue(music.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        Intent result = shadowOf(music).getResultIntent();
        assertEquals(0, result.getIntExtra("position", -1));
        assertTrue(result.getBooleanExtra("boolean", false));
        assertEquals(0, NameVideoActivity.audioPickerMode);
    }

    @Test
    public void leavingWithoutAPickEndsTheNameVideosPickerMode() {
        NameVideoActivity.audioPickerMode = 1;
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Back without a pick also finishes and resets the mode.
        music.findViewById(R.id.back).performClick();
        assertTrue(music.isFinishing());
        assertEquals(0, NameVideoActivity.audioPickerMode);
    }
}
