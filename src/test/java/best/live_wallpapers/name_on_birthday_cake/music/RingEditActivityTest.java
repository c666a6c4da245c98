/*
 * Robolectric tests of RingEditActivity, the song cutter: it draws a waveform for an ffmpeg-made
 * tone, saves the selected seconds as a new sound file, and scrolls the waveform after a start
 * marker is dragged. song registers each file's length with ShadowMediaPlayer so the shadow player
 * reports it, and tearDown clears the exportMode the first test sets.
 */
package best.live_wallpapers.name_on_birthday_cake.music;

import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ringtone.MusicInfo;
import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;
import best.live_wallpapers.name_on_birthday_cake.video.mp3cutter.WaveformView;
import soundfile.SoundFile;

@RunWith(RobolectricTestRunner.class)
public class RingEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SlideShowVideoPreView.exportMode = 0;
    }

    /** Makes a song of the given length with FFmpeg, known to the media player. */
    private File song(int seconds) throws Exception {
        // Writes a mono 22050 Hz, 440 Hz tone of the given seconds to song.mp3, replacing any
        // earlier one; the .mp3 name sets the format.
        File song = new File(app.getFilesDir(), "song.mp3");
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + seconds, "-ac", "1", "-ar", "22050", song.getPath())
                .inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // Registers the length in milliseconds, 5 seconds as 5000, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return song;
    }

    @Test
    public void aSongIsShownAsAWaveformAndTheSelectedSecondsAreSaved() throws Exception {
        File song = song(5);

        // The slideshow asks for a 2 second clip.
        SlideShowVideoPreView.exportMode = 2;
        Intent intent = new Intent().putExtra("music", song.getAbsolutePath()).putExtra("vLength", 2);
        RingEditActivity editor = Robolectric.buildActivity(RingEditActivity.class, intent).setup().get();
        WaveformView waveform = editor.findViewById(R.id.waveform);
        until(() -> waveform.isInitialized());
        // The waveform's last pixel position converts back to the song's 5 seconds, within 0.1.
        assertEquals(5.0, waveform.pixelsToSeconds(waveform.getMaxPosition()), 0.1);

        // Saving cuts the selection and finishes; the clip's path is then read from
        // MyApplication's getAdState.
        editor.findViewById(R.id.save_select2).performClick();
        until(editor::isFinishing);
        MusicInfo clip = MyApplication.getInstance().getAdState();
        // Decodes the clip; a progress listener that returns true lets decoding run to the end.
        SoundFile cut = SoundFile.create(clip.path, fraction -> true);
        // Length is frames times samples per frame over sample rate; for example 77 frames of 576
        // samples at 22050 Hz is about 2.01 seconds, inside the 0.15 tolerance.
        double seconds = (double) cut.getNumFrames() * cut.getSamplesPerFrame() / cut.getSampleRate();
        assertEquals(2.0, seconds, 0.15);
    }

    @Test
    public void aMarkerLetGoAfterADragScrollsTheWaveformToIt() throws Exception {
        // A 30 second song with a 2 second clip length, this time without exportMode set.
        Intent intent = new Intent().putExtra("music", song(30).getAbsolutePath()).putExtra("vLength", 2);
        RingEditActivity editor = Robolectric.buildActivity(RingEditActivity.class, intent).setup().get();
        WaveformView waveform = editor.findViewById(R.id.waveform);
        until(() -> waveform.isInitialized());
        View marker = editor.findViewById(R.id.start_marker);
        // A down at x 10, a move to 410 and an up there drag the start marker 400 pixels, which
        // becomes the waveform's start.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 410, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 410, 10, 0));
        assertEquals(400, waveform.getStart());
        // After the release the waveform scrolls toward the marker, so its offset rises above 0.
        until(() -> waveform.getOffset() > 0);
    }
}
