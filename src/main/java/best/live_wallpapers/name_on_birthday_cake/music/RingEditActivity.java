/*
 * Lets the user mark a time range of an audio file, play it, and save it as a new clip. onCreate
 * reads the intent extras, builds the views and starts two threads: one prepares a MediaPlayer,
 * the other decodes a SoundFile and then posts onSoundFileLoaded. The selection lives in the pixel
 * fields startPosition and endPosition, which marker and waveform callbacks change and updateUi
 * draws. Saving runs from AnimationEndListener through showSavedResult to saveAudioClip, which
 * writes the segment on a worker thread. It then muxes the clip into the video with FFmpeg or
 * stores it for the slideshow, chosen by two static mode flags.
 */
package best.live_wallpapers.name_on_birthday_cake.music;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.ringtone.MusicInfo;
import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.NameVideoActivity;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;
import best.live_wallpapers.name_on_birthday_cake.video.mp3cutter.MarkerView;
import best.live_wallpapers.name_on_birthday_cake.video.mp3cutter.WaveformView;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;

import audio.SettingsReader;
import audio.TrackMetadata;

import soundfile.SoundFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;

/**
 * Implements both the MarkerView and WaveformView listener interfaces, so the two markers and the
 * waveform report touches, drags, key moves and layout into the shared selection and scroll fields
 * below.
 */
public class RingEditActivity extends AppCompatActivity implements MarkerView.MarkerListener, WaveformView.WaveformListener {
    /**
     * Posted first in onCreate and removed in onDestroy; its body only reposts itself on handler
     * every 100 ms.
     */
    private final Runnable progressTicker;
    /**
     * Set by saveAudioClip from findUniqueOutputPath and read again after the save thread ends, to
     * fill clipInfo and the result intent.
     */
    String outputPath;
    /**
     * Selection start, selection end and the last valid position, all in waveform pixels at the
     * current zoom; a zoom change rereads all three from the waveform.
     */
    int startPosition;
    int endPosition;
    int maxPosition;
    String musicPath;
    /**
     * Set when a marker takes focus and cleared by nudges, deltas and scroll stop; while it is
     * set, onWaveformLayout does not redraw just because scrollGoal differs from scrollOffset.
     */
    boolean dragging;
    /**
     * scrollOffset is the pixel at the left edge of the visible waveform, scrollGoal is where
     * updateUi eases it toward, and scrollVelocity is the remaining fling speed, which replaces
     * easing while nonzero.
     */
    int scrollOffset;
    int scrollGoal;
    int scrollVelocity;
    /**
     * True from a touch start until its end or fling; while true, setOffsetGoal ignores new goals
     * and updateUi leaves scrollOffset alone.
     */
    boolean touching;
    /**
     * touchX is where the touch began; touchStartOffset, dragStartPosition and dragEndPosition
     * hold the scroll and selection at that moment, so drags apply their travel to fixed origins.
     */
    float touchX;
    int touchStartOffset;
    int dragStartPosition;
    int dragEndPosition;
    /**
     * Time of the last waveform touch start; a release within 300 ms of it counts as a tap in
     * onWaveformTouchEnd.
     */
    long lastTouchTime;

    MediaPlayer player;
    boolean playing;
    /**
     * Playback window in ms of the whole file; playStartOffset is the file time at the player's
     * own position 0, nonzero only when only a byte range of the file is loaded.
     */
    int playStartMs;
    int playStartOffset;
    int playEndMs;
    /**
     * Read from SettingsReader on the player thread; when true, playback loads only the selected
     * byte range instead of seeking in the whole file.
     */
    boolean useSubsetPlayback;
    TextView progressText;

    WaveformView waveform;
    MarkerView startMarker;
    MarkerView endMarker;
    ImageView playButton;
    ImageView zoomInButton;
    ImageView zoomOutButton;
    TextView applyingText;
    Handler handler;
    /**
     * Whether each marker is opaque; updateUi makes a marker transparent once it scrolls wholly
     * past the left edge and makes it opaque again through the handler.
     */
    boolean startMarkerVisible;
    boolean endMarkerVisible;
    /**
     * Measured waveform width set in onWaveformLayout; half of it is used to center a pixel
     * position on screen.
     */
    int viewWidth;
    float density;
    /**
     * Marker offsets in pixels, computed in initViews from fixed dp values times the display
     * density.
     */
    int startMarkerMargin;
    int endMarkerMargin;
    /**
     * Length in seconds from the vLength extra; initRegionFromLength turns it into the initial end
     * position.
     */
    private int clipLength;
    int bottomMargin;
    CharSequence caption;
    String videoPath;
    MyApplication app;
    /**
     * Gets the saved clip's path and duration in convertAndFinish and is passed to app.setAdState
     * after a successful FFmpeg run.
     */
    MusicInfo clipInfo;

    /**
     * True while decoding should go on; onLoadProgress returns it to the SoundFile listener, and
     * if it is false when decoding ends the decode thread finishes the activity.
     */
    boolean running;
    long lastUpdateTime;
    Animation spinAnim;
    Dialog loadingDialog;
    ImageView loadImage;
    /**
     * The source file and its extension with the dot; the saved segment reuses that extension.
     */
    File inputFile;
    String fileExtension;
    String outputName;
    SoundFile soundFile;
    /**
     * Weak reference whose target serves as the context of the save progress dialog.
     */
    WeakReference<RingEditActivity> activityRef = new WeakReference<>(this);
    /**
     * Folder under the app's files dir where saved clips go; created here in initViews and again
     * in findUniqueOutputPath when missing.
     */
    File tempDir;

    public RingEditActivity() {
        // Reposts itself every 100 ms
        this.progressTicker = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(progressTicker, 100);
            }
        };
    }

    /**
     * Builds the whole screen and runs from onCreate and again after a configuration change, so
     * every view field is rebound each time. It creates the temp folder, the loading dialog with
     * its spinner, the button handlers and both markers. If a SoundFile is already decoded, it is
     * attached to the new waveform so maxPosition is right before the first updateUi.
     */
    @SuppressLint({"Range", "SetTextI18n"})
    private void initViews() {
        setContentView(R.layout.ring_edit);

        app = MyApplication.getInstance();
        clipInfo = new MusicInfo();
        tempDir = new File(getFilesDir() + "/NameOnBirthdayCake/PhotoToVideoMakerWithMusic/temp");
        if (!tempDir.exists()) {
            boolean isDir = tempDir.mkdirs();
            System.out.println("isDir " + isDir);
        }

        findViewById(R.id.back)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View sender) {
                                onBackClick(sender);
                            }
                        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Density scaling, e.g. at density 2.0 the start margin is 92 px, the end margin 96 px and
        // the bottom margin 20 px.
        startMarkerMargin = (int) (46 * density);
        endMarkerMargin = (int) (48 * density);
        bottomMargin = (int) (10 * density);

        spinAnim = AnimationUtils.loadAnimation(this, R.anim.rotation);
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(R.layout.applying_dialog);
        applyingText = loadingDialog.findViewById(R.id.applyingEffect);
        applyingText.setText("Loading...");
        loadImage = loadingDialog.findViewById(R.id.imageLoad);
        loadImage.startAnimation(spinAnim);
        // Not cancelable, so back presses and outside touches cannot close the loading dialog.
        loadingDialog.setCancelable(false);

        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View sender) {
                        onPlayClick(sender);
                    }
                });
        ((ImageView) findViewById(R.id.rew)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View sender) {
                        onRewindClick(sender);
                    }
                });
        ((ImageView) findViewById(R.id.ff_wd)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View sender) {
                        onFastForwardClick(sender);
                    }
                });
        zoomInButton = (ImageView) findViewById(R.id.zoom_in);
        zoomInButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View sender) {
                        onZoomInClick(sender);
                    }
                });
        zoomOutButton = (ImageView) findViewById(R.id.zoom_out);
        zoomOutButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View sender) {
                        onZoomOutClick(sender);
                    }
                });
        CardView saveSelect = findViewById(R.id.save_select2);
        // Save does not run here: the card starts a bounce animation and AnimationEndListener
        // calls showSavedResult when it ends.
        saveSelect.setOnClickListener(v -> onSaveClick(saveSelect, v));
        updatePlayButton();

        waveform = findViewById(R.id.waveform);
        waveform.setListener(this);

        // Stays 0 until a SoundFile exists; on first creation soundFile is still null, so
        // onSoundFileLoaded sets maxPosition later.
        maxPosition = 0;
        if (soundFile != null) {
            waveform.setSoundFile(soundFile);
            waveform.setDensity(density);
            maxPosition = waveform.getMaxPosition();
        }

        startMarker = findViewById(R.id.start_marker);
        startMarker.setListener(this);
        startMarker.setAlpha(255f);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        endMarker = findViewById(R.id.end_marker);
        endMarker.setListener(this);
        endMarker.setAlpha(255f);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        updateUi();
    }

    /**
     * Toggles: stops when playing, otherwise plays from the selection start.
     */
    private void onPlayClick(View sender) {
        togglePlaybackAt(startPosition);
    }

    private void onRewindClick(View sender) {
        if (playing) {
            // Seeks back 5 s in file time, not before playStartMs. Example: player at 8000 ms,
            // offset 0, window start 6000 gives 3000, raised to 6000. The player receives file
            // time minus playStartOffset because in subset mode its position 0 is playStartMs.
            int seekMs = player.getCurrentPosition() + playStartOffset - 5000;
            if (seekMs < playStartMs) {
                seekMs = playStartMs;
            }
            player.seekTo(seekMs - playStartOffset);
        } else {
            // When stopped, the button instead focuses the start marker, which scrolls the view to
            // center it.
            startMarker.requestFocus();
            onMarkerFocus(startMarker);
        }
    }

    private void onFastForwardClick(View sender) {
        if (playing) {
            // Seeks forward 5 s, capped at playEndMs, with the same file-time to player-time
            // conversion as rewind.
            int seekMs = player.getCurrentPosition() + playStartOffset + 5000;
            if (seekMs > playEndMs) {
                seekMs = playEndMs;
            }
            player.seekTo(seekMs - playStartOffset);
        } else {
            endMarker.requestFocus();
            onMarkerFocus(endMarker);
        }
    }

    private void onZoomInClick(View sender) {
        // Zooming rescales the selection and offset inside the waveform, so the pixel fields are
        // copied back from it; scrollGoal is set equal to the offset so updateUi does not animate
        // a scroll.
        waveform.zoomIn();
        startPosition = waveform.getStart();
        endPosition = waveform.getEnd();
        maxPosition = waveform.getMaxPosition();
        scrollOffset = waveform.getOffset();
        scrollGoal = scrollOffset;
        updateZoomButtons();
        updateUi();
    }

    private void onZoomOutClick(View sender) {
        // Same resync as zoom in, after zooming out.
        waveform.zoomOut();
        startPosition = waveform.getStart();
        endPosition = waveform.getEnd();
        maxPosition = waveform.getMaxPosition();
        scrollOffset = waveform.getOffset();
        scrollGoal = scrollOffset;
        updateZoomButtons();
        updateUi();
    }

    private void onSaveClick(CardView cardView1, View cardView) {
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        cardView1.startAnimation(animation1);
        animation1.setAnimationListener(new AnimationEndListener(this));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void updatePlayButton() {
        if (playing) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            playButton.setContentDescription(getResources().getText(R.string.stop));
        } else {
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    private void updateZoomButtons() {
        zoomInButton.setEnabled(waveform.canZoomIn());
        zoomOutButton.setEnabled(waveform.canZoomOut());
    }

    /**
     * Returns an empty string until the waveform has a sound file, so content descriptions set
     * before loading end without a time.
     */
    private String formatTimeAt(int pixels) {
        if (waveform != null && waveform.isInitialized()) {
            return formatSeconds(waveform.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Prints whole seconds and rounded hundredths. Example: 3.456 gives 3.46, 3.04 goes through
     * the ".0" branch to 3.04, and 2.996 rounds to 100 hundredths, carries into 3 s and prints
     * 3.00.
     */
    private String formatSeconds(double time) {
        int seconds = (int) time;
        int hundredths = (int) (100.0 * (time - seconds) + 0.5);
        if (hundredths >= 100) {
            seconds++;
            hundredths -= 100;
            if (hundredths < 10) {
                hundredths *= 10;
            }
        }
        if (hundredths < 10) {
            return seconds + ".0" + hundredths;
        } else {
            return seconds + "." + hundredths;
        }
    }

    /**
     * A non-null error picks the failure title and sets RESULT_CANCELED; either way the OK button
     * finishes the activity. Callers pass a new Exception only to choose the failure path.
     */
    private void showResultDialog(Exception err, String message) {
        CharSequence title;
        if (err != null) {
            title = getResources().getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getResources().getText(R.string.alert_title_success);
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.alert_ok_button,
                        (dialog, whichButton) -> finishOnOk(dialog, whichButton)).setCancelable(false)
                .show();
    }

    private void finishOnOk(DialogInterface dialog, int whichButton) {
        finish();
    }

    /**
     * Cancel listener of the loading dialog; clearing running makes onLoadProgress return false to
     * SoundFile and makes the decode thread finish the activity instead of showing the waveform.
     */
    private void onLoadCancelled(DialogInterface dialogInterface) {
        running = false;
    }

    /**
     * Decode progress callback: refreshes lastUpdateTime at most once per 100 ms and returns
     * running.
     */
    private boolean onLoadProgress(double fractionComplete) {
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime > 100) {
            lastUpdateTime = now;
        }
        return running;
    }

    /**
     * Starts loading on two parallel threads: one prepares a MediaPlayer on the whole file, the
     * other decodes the SoundFile for the waveform. Both report back only through handler posts,
     * so dialogs and views are touched on the UI thread. Playback does nothing until player is
     * set, and the waveform stays empty until onSoundFileLoaded runs.
     */
    private void loadAudioFile() {
        inputFile = new File(musicPath);
        fileExtension = getFileExtension(musicPath);

        TrackMetadata metaData = new TrackMetadata(this, musicPath);

        // The output name is fixed, so findUniqueOutputPath names saved clips temp, temp1, temp2
        // and so on.
        outputName = "temp";

        String title = metaData.title;
        // The window title becomes temp, or "temp - " plus the track title when the metadata has
        // one.
        String activityTitle = outputName;
        if (title != null && title.length() > 0) {
            activityTitle += " - " + title;
        }
        setTitle(activityTitle);

        lastUpdateTime = System.currentTimeMillis();
        running = true;
        loadImage.startAnimation(spinAnim);
        loadingDialog.setOnCancelListener(di -> onLoadCancelled(di));
        loadingDialog.show();

        SoundFile.ProgressListener listener =
                fractionComplete -> onLoadProgress(fractionComplete);

        // Cleared before the thread starts, so playback uses whole-file mode until the setting is
        // read.
        useSubsetPlayback = false;
        (new Thread() {
            public void run() {
                // getPreferences(0) reads this activity's private preferences.
                useSubsetPlayback = SettingsReader.isSubsetPlaybackEnabled(getPreferences(0));
                System.out.println("Seek test done, creating media player.");

                try {
                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(inputFile.getAbsolutePath());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                    // The field is set only after prepare succeeds, so the play methods see either
                    // null or a prepared player.
                    RingEditActivity.this.player = player;
                } catch (IOException e) {
                    Runnable runnable =
                            new Runnable() {
                                public void run() {
                                    showDecodeError();
                                }
                            };
                    handler.post(runnable);
                }
            }

            private void showDecodeError() {
                new AlertDialog.Builder(RingEditActivity.this)
                        .setTitle(R.string.alert_title_failure)
                        .setMessage("Error")
                        .setPositiveButton(
                                R.string.alert_ok_button,
                                (dialog, whichButton) -> finishActivity(dialog, whichButton)).setCancelable(false)
                        .show();
            }

            private void finishActivity(DialogInterface dialog, int whichButton) {
                finish();
            }
        }).start();

        (new Thread() {
            public void run() {
                try {
                    // Blocking decode of the whole file, reporting progress through listener.
                    soundFile = SoundFile.create(inputFile.getAbsolutePath(), listener);

                    // A null result is reported as a file problem: the no-extension message when
                    // the lower-cased name splits into fewer than two parts at dots, e.g. song,
                    // and the bad-extension message otherwise, e.g. song.xyz.
                    if (soundFile == null) {
                        loadingDialog.dismiss();
                        String leader =
                                (inputFile.getName().toLowerCase())
                                        .split("\\.").length < 2
                                        ? getResources().getString(R.string.no_extension_error)
                                        : getResources().getString(R.string.bad_extension_error);

                        final String finalLeader = leader;
                        Runnable runnable =
                                new Runnable() {
                                    public void run() {
                                        showErrorMessage(finalLeader);
                                    }
                                };
                        handler.post(runnable);
                        return;
                    }
                } catch (final Exception e) {
                    loadingDialog.dismiss();
                    e.printStackTrace();

                    Runnable runnable =
                            new Runnable() {
                                public void run() {
                                    showReadError();
                                }
                            };
                    handler.post(runnable);
                    return;
                }
                // On success the dialog closes; if running was cleared meanwhile, the activity
                // finishes instead of showing the waveform.
                loadingDialog.dismiss();
                if (running) {
                    Runnable runnable =
                            new Runnable() {
                                public void run() {
                                    onSoundFileLoaded();
                                }
                            };
                    handler.post(runnable);
                } else {
                    finish();
                }
            }

            private void showErrorMessage(String finalLeader) {
                new AlertDialog.Builder(RingEditActivity.this)
                        .setTitle(R.string.alert_title_failure)
                        .setMessage(finalLeader)
                        .setPositiveButton(
                                R.string.alert_ok_button,
                                (dialog, whichButton) -> finishFromError(dialog, whichButton)).setCancelable(false)
                        .show();
            }

            private void showReadError() {
                new AlertDialog.Builder(RingEditActivity.this)
                        .setTitle(R.string.alert_title_failure)
                        .setMessage("Read Error")
                        .setPositiveButton(
                                R.string.alert_ok_button,
                                (dialog, whichButton) -> finishFromReadError(dialog, whichButton)).setCancelable(false)
                        .show();
            }

            private void onSoundFileLoaded() {
                RingEditActivity.this.onSoundFileLoaded();
            }

            private void finishFromError(DialogInterface dialogInterface, int i) {
                finish();
            }

            private void finishFromReadError(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).start();
    }

    /**
     * Runs on the UI thread once decoding succeeds: binds the data to the waveform, resets
     * scrolling to the left edge, and sets the selection from 0 to clipLength seconds, capped at
     * the end of the audio. Example: vLength 10 with an 8 s file puts the end at maxPosition.
     */
    private void onSoundFileLoaded() {
        waveform.setSoundFile(soundFile);
        waveform.setDensity(density);
        maxPosition = waveform.getMaxPosition();

        touching = false;
        scrollOffset = 0;
        scrollGoal = 0;
        scrollVelocity = 0;

        initRegionFromLength();
        if (endPosition > maxPosition) {
            endPosition = maxPosition;
        }

        // This summary is only printed to the log.
        String details = soundFile.getCodecName() + ", " + soundFile.getSampleRate() + " Hz, "
                + soundFile.getBitrate() + " kbps, " + formatTimeAt(maxPosition) + " " + getResources().getString(R.string.time_seconds);

        System.out.println("mCaption " + details);

        updateUi();
    }

    /**
     * The start is always 0 s and the end is clipLength seconds converted to pixels at the current
     * zoom; a vLength of 0 gives an empty selection.
     */
    private void initRegionFromLength() {
        startPosition = waveform.secondsToPixels(0.0);
        System.out.println("jgt jgc  " + clipLength);

        int nMax = clipLength;

        double k = nMax * 1.0;
        System.out.println("vv  " + k);
        endPosition = waveform.secondsToPixels(k);

    }

    /**
     * Returns the text from the last dot in the path, dot included, e.g. .mp3 for /a/song.mp3, or
     * an empty string when the path has no dot.
     */
    private String getFileExtension(String filePath) {
        int i = filePath.lastIndexOf('.');
        if (i < 0) {
            return "";
        }
        return filePath.substring(i);
    }

    /**
     * Starts playback from a pixel position without toggling; the space key and marker drags use
     * it. The end depends on where the start falls: before the selection it plays up to the
     * selection start, after it to the end of the audio, inside it to the selection end. Example:
     * with selection 100..400 px, a start at 50 px plays to 100 px.
     */
    private synchronized void playFrom(int startPositionPixels) {
        if (player == null) {
            return;
        }

        try {
            playStartMs = waveform.pixelsToMs(startPositionPixels);
            if (startPositionPixels < startPosition) {
                playEndMs = waveform.pixelsToMs(startPosition);
            } else if (startPositionPixels > endPosition) {
                playEndMs = waveform.pixelsToMs(maxPosition);
            } else {
                playEndMs = waveform.pixelsToMs(endPosition);
            }
            playStartOffset = 0;

            // Times become frames and then byte offsets in the source file; subset mode is tried
            // only when both offsets are non-negative.
            int startFrame = waveform.secondsToFrames(playStartMs * 0.001);
            int endFrame = waveform.secondsToFrames(playEndMs * 0.001);
            int startByte = soundFile.frameToOffset(startFrame);
            int endByte = soundFile.frameToOffset(endFrame);

            if (useSubsetPlayback && startByte >= 0 && endByte >= 0) {
                try {
                    // In subset mode the player is reloaded with only the byte range, so its
                    // position 0 equals playStartMs, which is why playStartOffset takes that
                    // value.
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream subsetInputStream = new FileInputStream(inputFile.getAbsolutePath());
                    try {
                        player.setDataSource(subsetInputStream.getFD(), startByte, endByte - startByte);
                    } finally {
                        subsetInputStream.close();
                    }
                    player.prepare();
                    playStartOffset = playStartMs;
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(inputFile.getAbsolutePath());
                    player.prepare();
                    playStartOffset = 0;
                }
            }
            // When the player reaches the end of its data, playback stops and the button resets.
            player.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        public synchronized void onCompletion(MediaPlayer mediaPlayer) {
                            stopPlayback();
                        }
                    });
            playing = true;

            // Only whole-file mode needs a seek; in subset mode the data already begins at
            // playStartMs.
            if (playStartOffset == 0) {
                player.seekTo(playStartMs);
            }
            player.start();
            updateUi();
            updatePlayButton();
        } catch (Exception e) {
            showResultDialog(e, getString(R.string.play_error));
        }
    }

    /**
     * Pauses rather than stops, so the prepared player can be started again with seekTo and start;
     * the waveform's playback position is set to -1.
     */
    private synchronized void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        waveform.setPlayback(-1);
        playing = false;
        updatePlayButton();
    }

    /**
     * Stops if already playing; otherwise runs the same start sequence as playFrom, with the same
     * end choice, subset loading and fallback.
     */
    private synchronized void togglePlaybackAt(int startPositionPixels) {
        if (playing) {
            stopPlayback();
            return;
        }

        if (player == null) {
            return;
        }

        try {
            playStartMs = waveform.pixelsToMs(startPositionPixels);
            if (startPositionPixels < startPosition) {
                playEndMs = waveform.pixelsToMs(startPosition);
            } else if (startPositionPixels > endPosition) {
                playEndMs = waveform.pixelsToMs(maxPosition);
            } else {
                playEndMs = waveform.pixelsToMs(endPosition);
            }
            playStartOffset = 0;

            int startFrame = waveform.secondsToFrames(playStartMs * 0.001);
            int endFrame = waveform.secondsToFrames(playEndMs * 0.001);
            int startByte = soundFile.frameToOffset(startFrame);
            int endByte = soundFile.frameToOffset(endFrame);

            if (useSubsetPlayback && startByte >= 0 && endByte >= 0) {
                try {
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream subsetInputStream = new FileInputStream(inputFile.getAbsolutePath());
                    try {
                        player.setDataSource(subsetInputStream.getFD(), startByte, endByte - startByte);
                    } finally {
                        subsetInputStream.close();
                    }
                    player.prepare();
                    playStartOffset = playStartMs;
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(inputFile.getAbsolutePath());
                    player.prepare();
                    playStartOffset = 0;
                }
            }
            player.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        public synchronized void onCompletion(MediaPlayer mediaPlayer) {
                            stopPlayback();
                        }
                    });
            playing = true;

            if (playStartOffset == 0) {
                player.seekTo(playStartMs);
            }
            player.start();
            updateUi();
            updatePlayButton();
        } catch (Exception e) {
            showResultDialog(e, getString(R.string.play_error));
        }
    }

    /**
     * Returns the first free path of the form folder/title[n]extension, with n empty and then 1 to
     * 99, keeping only the letters and digits of title. Example: title temp and extension .mp3
     * with temp.mp3 present gives temp1.mp3. After 100 taken names it returns null.
     */
    @SuppressLint("SdCardPath")
    private String findUniqueOutputPath(CharSequence title, String extension) {
        if (!tempDir.exists()) {
            boolean isDir = tempDir.mkdirs();
            System.out.println("isDir  " + isDir);
        }

        String folderPath = tempDir.toString();
        File destDir = new File(folderPath);
        boolean success = destDir.mkdirs();
        System.out.println("isDir  " + success);

        // If the folder is still not a directory, clips go to /sdcard instead.
        if (!destDir.isDirectory()) {
            folderPath = "/sdcard";
        }

        String filteredTitle;

        filteredTitle = "";
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i))) {
                filteredTitle += title.charAt(i);
            }
        }

        // Append an increasing number until the name is not taken yet
        int currScan = 0;
        while (currScan < 100) {
            String filename;
            if (currScan > 0) {
                filename = folderPath + "/" + filteredTitle + currScan;
            } else {
                filename = folderPath + "/" + filteredTitle;
            }
            filename += extension;
            try {
                // Opening for reading succeeds only for an existing readable file; any exception,
                // including a missing file, ends the search with this name.
                RandomAccessFile testFile = new RandomAccessFile(new File(filename), "r");
                System.out.println("fff  " + testFile);
                testFile.close();
                currScan += 1;
            } catch (Exception e) {
                // File does not exist, so return this filename.
                return filename;
            }
        }

        // Return null if we can't find any unused file.
        return null;
    }

    /**
     * Entry point of saving, called when the save button's bounce ends. It stops playback, then
     * sends outputName in a Message to a new Handler, so saveAudioClip runs in a later message on
     * this thread's looper rather than inside the animation callback.
     */
    final void showSavedResult() {
        if (playing) {
            stopPlayback();
        }
        Message message = Message.obtain(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                caption = (CharSequence) msg.obj;
                saveAudioClip(caption);
            }
        });
        message.obj = outputName;
        message.arg1 = 3;

        message.sendToTarget();
    }

    @SuppressLint("SetTextI18n")
    private void saveAudioClip(CharSequence dialogResponse) {
        CharSequence title = dialogResponse;
        String uniquePath = findUniqueOutputPath(title, fileExtension);
        if (uniquePath == null) {
            showResultDialog(new Exception(), getString(R.string.no_unique_filename));
            return;
        }
        outputPath = uniquePath;

        if ((new File(outputPath)).exists())
        {
            boolean delete = new File(outputPath).delete();
            System.out.println(delete);
        }

        double startTime = waveform.pixelsToSeconds(startPosition);
        double endTime = waveform.pixelsToSeconds(endPosition);
        // saveSegment takes a start frame and a frame count, so the segment covers startFrame up
        // to endFrame.
        final int startFrame = waveform.secondsToFrames(startTime);
        final int endFrame = waveform.secondsToFrames(endTime);

        final String finalOutputPath = outputPath;
        Dialog saveProgress = new Dialog(activityRef.get());
        saveProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (saveProgress.getWindow() != null) {
            saveProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        saveProgress.setContentView(R.layout.save_loading);
        saveProgress.setCancelable(false);
        progressText = saveProgress.findViewById(R.id.applyingEffect2);
        ImageView loadImage3 = saveProgress.findViewById(R.id.imageLoad);
        ((TextView) saveProgress.findViewById(R.id.applyingEffect)).setText("Applying...");
        loadImage3.startAnimation(spinAnim);
        progressText.setVisibility(View.VISIBLE);
        saveProgress.show();

        final Dialog finalSaveProgress = saveProgress;
        (new Thread() {
            public void run() {
                File file = new File(finalOutputPath);
                try {
                    soundFile.saveSegment(file, startFrame, endFrame - startFrame);
                    SoundFile.ProgressListener listener = fractionComplete -> reportProgress(fractionComplete);
                    // The new file is decoded once more with a listener that always returns true;
                    // an exception from either call goes to the write-error path.
                    SoundFile.create(finalOutputPath, listener);
                } catch (Exception e) {
                    // On failure the progress dialog is closed and the error dialog is shown,
                    // both through handler.
                    Runnable runner =
                            new Runnable() {
                                public void run() {
                                    if (finalSaveProgress.isShowing()) {
                                        progressText.setText("0%");
                                        finalSaveProgress.dismiss();
                                    }
                                    showWriteError();
                                }
                            };
                    handler.post(runner);
                    return;
                }
                Runnable runner =
                        new Runnable() {
                            public void run() {
                                convertAndFinish(finalOutputPath, finalSaveProgress);
                            }
                        };
                handler.post(runner);
            }

            private boolean reportProgress(double v) {
                return true;
            }

            private void showWriteError() {
                new AlertDialog.Builder(RingEditActivity.this)
                        .setTitle(R.string.alert_title_failure)
                        .setMessage("WriteError")
                        .setPositiveButton(
                                R.string.alert_ok_button,
                                (dialog, whichButton) -> finishActivity(dialog, whichButton)).setCancelable(false)
                        .show();
            }

            private void finishActivity(DialogInterface dialog, int whichButton) {
                finish();
            }

            // Runs on the UI thread once the segment file exists. In picker mode 1 it starts
            // FFmpeg and returns at once, leaving the callbacks to report progress and completion.
            // In slideshow export mode 2 it stores the clip and its duration through setAdState
            // and finishes. In any other mode it only closes the dialog.
            private void convertAndFinish(String finalOutputPath, Dialog dialog) {
                clipInfo.path = outputPath;
                clipInfo.duration = getMediaDuration(RingEditActivity.this, outputPath);

                System.out.println("music data " + finalOutputPath);

                if (NameVideoActivity.audioPickerMode == 1) {
                    File file2 = new File(getFilesDir(), "/tempVideo/");
                    file2.mkdirs();
                    File file = new File(file2.getAbsolutePath(), System.currentTimeMillis() + ".mp4");
                    // Output goes to a timestamped mp4 under tempVideo; -y overwrites, -c:v copy
                    // keeps the video stream without re-encoding, and the two -map options take
                    // the first video stream of the video and the first audio stream of the new
                    // clip.
                    com.arthenica.ffmpegkit.FFmpegKit.executeWithArgumentsAsync(
                            new String[]{"-y", "-i", videoPath, "-i", finalOutputPath, "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", file.getAbsolutePath()
                            },
                            session ->
                                    postSessionComplete(dialog, finalOutputPath, file, session),
                            log -> logCommand(log),
                            stats -> postProgress(stats)
                    );
                } else {
                    dialog.dismiss();
                    if (SlideShowVideoPreView.exportMode == 2) {
                        MyApplication app = MyApplication.getInstance();
                        int length = (int) ((app.getItems().size() - 1) * app.getScale());
                        MusicInfo info = new MusicInfo();
                        info.path = outputPath;
                        long duration = getMediaDuration(RingEditActivity.this, outputPath);
                        System.out.println(length + " " + duration);

                        try {
                            int video_duration = (int) (duration / 1000);
                            System.out.println("video_duration   ddd " + video_duration);

                            // Integer math, e.g. a 10500 ms clip gives 10 s and 1000 / 223 = 4,
                            // shown as 4%.
                            int sfd = (video_duration * 100) / (223);
                            System.out.println("sfd 111  " + sfd);

                            progressText.setText(sfd + "%");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        info.duration = duration;
                        MyApplication.getInstance().setAdState(info);
                        // The mode is reset before finishing, so a later visit does not take this
                        // branch by default.
                        SlideShowVideoPreView.exportMode = 0;
                        finish();
                    }
                }
            }

            // Statistics updates are moved to the UI thread before progressText changes. getTime
            // is in ms and all math is integer, e.g. 7200 ms gives 7 s and 700 / 14 = 50%.
            private void postProgress(Statistics stats) {
                final Statistics mmm = stats;
                Runnable runner =
                        new Runnable() {
                            public void run() {
                                try {
                                    int video_duration = (int) (mmm.getTime() / 1000);
                                    System.out.println("video_duration   ddd " + video_duration);

                                    int sfd = (video_duration * 100) / (14);
                                    System.out.println("sfd 111  " + sfd);

                                    progressText.setText(sfd + "%");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                RingEditActivity.this.runOnUiThread(runner);

            }


            private void logCommand(Log log) {
                System.out.println("Command " + log.getMessage());
            }

            // The completion callback likewise moves to the UI thread before dialogs, the result
            // and finish are used.
            private void postSessionComplete(Dialog dialog, String finalTitle, File file, FFmpegSession session) {
                RingEditActivity.this.runOnUiThread(() -> onSessionComplete(session, dialog, finalTitle, file));
            }

            // Only when ReturnCode.isSuccess holds for the session does the dialog close, the result
            // get set with both paths, and the screen finish. Otherwise the dialog closes and a
            // write error is shown.
            private void onSessionComplete(FFmpegSession jp, Dialog finalDialog1, String audioPath, File outputFile) {
                if (ReturnCode.isSuccess(jp.getReturnCode())) {
                    if (finalDialog1.isShowing()) {
                        progressText.setText("0%");
                        finalDialog1.dismiss();
                    }
                    // app is the MyApplication instance bound in initViews; clipInfo carries the
                    // path and duration set in convertAndFinish.
                    app.setAdState(clipInfo);
                    Intent resultIntent2 = new Intent();
                    resultIntent2.putExtra("audio_path", audioPath);
                    resultIntent2.putExtra("videoPath", outputFile.getAbsolutePath());
                    resultIntent2.putExtra("boolean", false);
                    System.out.println("path,,,00   " + audioPath + "  " + outputFile.getAbsolutePath());
                    setResult(RESULT_OK, resultIntent2);
                    NameVideoActivity.audioPickerMode = 0;
                    finish();
                } else {
                    if (finalDialog1.isShowing()) {
                        finalDialog1.dismiss();
                    }
                    showWriteError();
                }
            }

        }).start();
    }

    /**
     * Measures duration in ms by preparing a temporary MediaPlayer on a raw resource id (Integer),
     * a path (String) or a File, e.g. 3500 for a 3.5 s file. Another type leaves no data source,
     * so prepare fails; any failure returns 0, and the finally block releases the player in every
     * case.
     */
    public static long getMediaDuration(Context context, Object fileSelection) {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            Class<?> selectionClassName = fileSelection.getClass();
            if (selectionClassName == Integer.class) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd((int) fileSelection);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (selectionClassName == String.class) {
                mMediaPlayer.setDataSource((String) fileSelection);
            } else if (selectionClassName == File.class) {
                mMediaPlayer.setDataSource(((File) fileSelection).getAbsolutePath());
            }

            mMediaPlayer.prepare();
            return mMediaPlayer.getDuration();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            mMediaPlayer.release();
        }
        return 0;
    }


    /**
     * Space plays from the selection start; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean handled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                playFrom(startPosition);
                break;

            default:
                handled = super.onKeyDown(keyCode, msg);
                break;
        }

        return handled;
    }

    /**
     * Posted from updateUi when a marker scrolls back into view, to make it opaque again.
     */
    private void enableStartMarker() {
        startMarkerVisible = true;
        startMarker.setAlpha(1f);
    }

    private void enableEndMarker() {
        endMarkerVisible = true;
        endMarker.setAlpha(1f);
    }

    /**
     * The centerOn methods set the scroll goal and redraw at once; the setOffsetTo methods only
     * set the goal and leave the easing to later updateUi calls.
     */
    private void centerOnStart() {
        setOffsetAndRefresh(startPosition - viewWidth / 2);
    }

    private void centerOnEnd() {
        setOffsetAndRefresh(endPosition - viewWidth / 2);
    }

    private void setOffsetToStart() {
        setOffsetGoal(startPosition - viewWidth / 2);
    }

    private void setOffsetToEnd() {
        setOffsetGoal(endPosition - viewWidth / 2);
    }

    private void setOffsetAndRefresh(int newOffset) {
        setOffsetGoal(newOffset);
        updateUi();
    }

    /**
     * Ignored while touching, so automatic scrolling never fights the finger. The goal is clamped
     * so the view's center stays within the audio: with maxPosition 1000 and viewWidth 400, a
     * request of 900 becomes 800, and a negative one becomes 0.
     */
    private void setOffsetGoal(int newOffset) {
        if (touching) {
            return;
        }

        scrollGoal = newOffset;
        if (scrollGoal + viewWidth / 2 > maxPosition) {
            scrollGoal = maxPosition - viewWidth / 2;
        }
        if (scrollGoal < 0) {
            scrollGoal = 0;
        }
    }

    /**
     * Keeps a position within 0..maxPosition.
     */
    private int clampPosition(int offset) {
        if (offset < 0) {
            return 0;
        } else if (offset > maxPosition) {
            return maxPosition;
        } else {
            return offset;
        }
    }

    /**
     * Records the measured width whenever the waveform reports layout, then redraws only when
     * updateUi still has something to move: a scroll goal not yet reached while no marker is
     * focused, ongoing playback, or a fling.
     */
    @Override
    public void onWaveformLayout() {
        viewWidth = waveform.getMeasuredWidth();
        if (scrollGoal != scrollOffset && !dragging) {
            updateUi();
        } else if (playing) {
            updateUi();
        } else if (scrollVelocity != 0) {
            updateUi();
        }
    }

    /**
     * Central redraw step, called after every state change. It moves the playback cursor and keeps
     * it centered, stopping at playEndMs; it advances a fling or eases scrollOffset toward
     * scrollGoal; then it passes selection and offset to the waveform and places both markers with
     * layout margins. It is synchronized like the play and stop methods, which share player and
     * playing.
     */
    private synchronized void updateUi() {
        if (playing) {
            // Player time plus playStartOffset gives file time, so the cursor is placed right in
            // both whole-file and subset modes.
            int now = player.getCurrentPosition() + playStartOffset;
            int px = waveform.msToPixels(now);
            waveform.setPlayback(px);
            setOffsetGoal(px - viewWidth / 2);
            if (now >= playEndMs) {
                stopPlayback();
            }
        }

        if (!touching) {
            if (scrollVelocity != 0) {
                // Fling step: each call moves by a thirtieth of the velocity and then brings the
                // velocity 80 nearer to zero. Example: velocity 300 moves 10 px and leaves 220; a
                // speed of 80 or less moves once and stops.
                int dx = (scrollVelocity / 30);
                if (scrollVelocity > 80) {
                    scrollVelocity -= 80;
                } else if (scrollVelocity < -80) {
                    scrollVelocity += 80;
                } else {
                    scrollVelocity = 0;
                }

                scrollOffset += dx;
                // Reaching either end stops the fling at once, and scrollGoal follows the offset
                // so easing does not pull it back afterward.
                if (scrollOffset + viewWidth / 2 > maxPosition) {
                    scrollOffset = maxPosition - viewWidth / 2;
                    scrollVelocity = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    scrollVelocity = 0;
                }
                scrollGoal = scrollOffset;
            } else {
                // Easing: a tenth of the remaining distance per call, at least 1 px. Example: a
                // gap of 250 moves 25, then 22, and so on; gaps of 10 or less close by 1 px per
                // call.
                int delta = scrollGoal - scrollOffset;

                if (delta > 10) {
                    scrollOffset += delta / 10;
                } else if (delta > 0) {
                    scrollOffset += 1;
                } else if (delta < -10) {
                    scrollOffset += delta / 10;
                } else if (delta < 0) {
                    scrollOffset -= 1;
                }
            }
        }
        System.out.println("hga  jfc  " + startPosition + "  " + endPosition + "  " + scrollOffset);

        waveform.setSelection(startPosition, endPosition, scrollOffset);
        waveform.invalidate();

        startMarker.setContentDescription(
                getResources().getText(R.string.start_marker)
                        + " " +
                        formatTimeAt(startPosition));
        endMarker.setContentDescription(
                getResources().getText(R.string.end_marker) +
                        " " +
                        formatTimeAt(endPosition));

        // Start marker x in view coordinates, shifted left by its margin; once it would lie wholly
        // left of 0, the marker is made transparent and pinned at x 0.
        int startX = startPosition - scrollOffset - startMarkerMargin;
        if (startX + startMarker.getWidth() >= 0) {
            if (!startMarkerVisible) {
                // Showing it again is posted to the handler, so the alpha change happens after
                // this pass.
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                enableStartMarker();
                            }
                        }, 0
                );
            }
        } else {
            if (startMarkerVisible) {
                startMarker.setAlpha(0f);
                startMarkerVisible = false;
            }
            startX = 0;
        }

        // Subtracting the marker width and adding its margin puts the end marker's right edge
        // endMarkerMargin px right of the selection end; it is hidden and pinned the same way as
        // the start marker.
        int endX = endPosition - scrollOffset - endMarker.getWidth() + endMarkerMargin;
        if (endX + endMarker.getWidth() >= 0) {
            if (!endMarkerVisible) {
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                enableEndMarker();
                            }
                        }, 0
                );
            }
        } else {
            if (endMarkerVisible) {
                endMarker.setAlpha(0f);
                endMarkerVisible = false;
            }
            endX = 0;
        }

        // Fresh RelativeLayout params are built on every call: the start marker sits 10 px from
        // the top, and the end marker at the waveform's height minus its own height and
        // bottomMargin.
        ViewGroup.MarginLayoutParams startMarkerLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        startMarkerLayoutParams.setMargins(
                startX - 10,
                10,
                -startMarker.getWidth(),
                -startMarker.getHeight());
        startMarker.setLayoutParams(startMarkerLayoutParams);

        ViewGroup.MarginLayoutParams endMarkerLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        endMarkerLayoutParams.setMargins(
                endX + 5,
                waveform.getMeasuredHeight() - endMarker.getHeight() - bottomMargin,
                -startMarker.getWidth(),
                -startMarker.getHeight());
        endMarker.setLayoutParams(endMarkerLayoutParams);

    }

    /**
     * Focusing a marker sets dragging and a scroll goal that centers it, then redraws after 100
     * ms. Rewind, fast-forward while stopped, and restoreZoom call it directly after requesting
     * focus.
     */
    @Override
    public void onMarkerFocus(MarkerView marker) {
        dragging = true;
        if (marker == startMarker) {
            setOffsetToStart();
        } else {
            setOffsetToEnd();
        }

        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        updateUi();
                    }
                }, 100);
    }

    /**
     * A marker drag stops automatic scrolling and records the touch x and the current selection as
     * the drag origin.
     */
    @Override
    public void onMarkerTouchStart(MarkerView marker, float pos) {
        touching = true;

        touchX = pos;
        dragStartPosition = startPosition;
        dragEndPosition = endPosition;
    }

    /**
     * Either marker moves the whole selection by the finger's travel, keeping its length. A move
     * applies only if clamping would not shorten the selection: origin 100..400, maxPosition 500
     * and 150 px of travel give 250..550, clamped to 250..500, length 250 not 300, so the
     * selection stays where the last accepted move put it. Each drag also restarts playback from
     * the start.
     */
    @Override
    public void onMarkerDrag(MarkerView marker, float pos) {
        float delta = pos - touchX;
        int newMin = (int) (dragStartPosition + delta);
        int newMax = (int) (dragEndPosition + delta);
        int a = clampPosition(newMax) - clampPosition(newMin);
        System.out.println("ddd dd  " + ((dragEndPosition - dragStartPosition) - a));

        if ((dragEndPosition - dragStartPosition) == a) {
            startPosition = clampPosition(newMin);
            endPosition = clampPosition(newMax);
        }

        updateUi();
        playFrom(startPosition);
    }

    /**
     * On release the view eases to center the marker that was dragged.
     */
    @Override
    public void onMarkerTouchEnd(MarkerView marker) {
        touching = false;
        if (marker == startMarker) {
            centerOnStart();
        } else {
            centerOnEnd();
        }
    }

    /**
     * Key nudges subtract delta from a position. On the start marker the end shifts by the same
     * clamped amount, so the length is kept unless the end hits a bound; e.g. start 200, end 500,
     * delta 10 gives 190 and 490. On the end marker only the end moves, except that when start and
     * end are equal both move together.
     */
    @Override
    public void onMarkerNudged(MarkerView markerView, int delta) {
        dragging = false;
        if (markerView == startMarker) {
            int oldStart = startPosition;
            int newStart = clampPosition(startPosition - delta);
            int newEnd = clampPosition(endPosition - (oldStart - newStart));

            startPosition = newStart;
            endPosition = newEnd;

            centerOnStart();
            System.out.println("HHH rrr  " + newStart + "  " + newEnd + "  " + delta);
        }
        if (markerView == endMarker) {
            int newPos;
            if (endPosition == startPosition) {
                int newPos1 = clampPosition(startPosition - delta);
                startPosition = newPos1;
                newPos = startPosition;
            } else {
                newPos = clampPosition(endPosition - delta);
            }
            endPosition = newPos;
            System.out.println("HHH ttt  " + startPosition + "  " + newPos + "  " + delta);

            centerOnEnd();
        }

        updateUi();
    }

    /**
     * Adds delta to a position, capped at maxPosition. The start marker carries the end by the
     * distance the start actually moved; the end marker moves alone. Example: start 450, end 490,
     * maxPosition 500, delta 80: start caps at 500 after moving 50, and the end becomes 540,
     * capped at 500.
     */
    @Override
    public void onMarkerDelta(MarkerView mm, int delta) {
        dragging = false;
        if (mm == startMarker) {
            int oldStart = startPosition;
            startPosition += delta;
            if (startPosition > maxPosition) {
                startPosition = maxPosition;
            }
            endPosition += (startPosition - oldStart);
            if (endPosition > maxPosition) {
                endPosition = maxPosition;
            }

            centerOnStart();
        }
        if (mm == endMarker) {
            endPosition += delta;
            if (endPosition > maxPosition) {
                endPosition = maxPosition;
            }

            centerOnEnd();
        }
        updateUi();
    }

    @Override
    public void onMarkerIdle(MarkerView markerView) {
    }

    /**
     * The end of a scroll clears dragging, so onWaveformLayout eases toward the goal again.
     */
    @Override
    public void onScrollStop() {
        dragging = false;
        updateUi();
    }

    @Override
    public void onWaveformIdle() {
    }

    /**
     * A waveform touch cancels any fling and records where and when the scroll began, for dragging
     * and tap detection.
     */
    @Override
    public void onWaveformTouchStart(float x) {
        touching = true;
        touchX = x;
        touchStartOffset = scrollOffset;
        scrollVelocity = 0;
        lastTouchTime = System.currentTimeMillis();
    }

    @Override
    public void onWaveformDrag(float pos) {
        // Scrolls opposite to the finger, e.g. moving 30 px left from offset 200 gives 230,
        // clamped to 0..maxPosition.
        scrollOffset = clampPosition((int) (touchStartOffset + (touchX - pos)));
        updateUi();
    }

    /**
     * A fling hands over to updateUi: the negated velocity becomes scrollVelocity, so a leftward
     * fling scrolls right, and the goal is pinned to the current offset.
     */
    @Override
    public void onWaveformFling(float vx) {
        touching = false;
        scrollGoal = scrollOffset;
        scrollVelocity = (int) -vx;
        updateUi();
    }

    /**
     * Releasing the waveform ends manual scrolling; a release within 300 ms of touch down counts
     * as a tap.
     */
    @Override
    public void onWaveformTouchEnd() {
        touching = false;
        scrollGoal = scrollOffset;

        long elapsedMsec = System.currentTimeMillis() - lastTouchTime;
        if (elapsedMsec < 300) {
            if (playing) {
                // While playing, a tap seeks to the tapped spot when it lies inside the playback
                // window and stops playback otherwise. The spot is touch x plus scroll offset in
                // pixels, and the seek subtracts playStartOffset to get player time.
                float touchedPos = (touchX + scrollOffset);
                System.out.println("def faw " + (int) touchedPos);
                int seekMs = waveform.pixelsToMs((int) touchedPos);
                if (seekMs >= playStartMs && seekMs < playEndMs) {
                    player.seekTo(seekMs - playStartOffset);
                } else {
                    stopPlayback();
                }
            }
        }
    }

    /**
     * Rebuilding the layout for the new configuration creates a new waveform, so the zoom level is
     * read first and reapplied by restoreZoom after a 500 ms delay.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        final int saveZoomLevel = waveform.getZoomLevel();
        super.onConfigurationChanged(newConfig);
        initViews();
        updateZoomButtons();
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        restoreZoom(saveZoomLevel);
                    }
                }, 500);
    }

    /**
     * Refocuses the start marker to recenter it, then reapplies the saved zoom and density and
     * redraws.
     */
    private void restoreZoom(int saveZoomLevel) {
        startMarker.requestFocus();
        onMarkerFocus(startMarker);
        waveform.setZoomLevel(saveZoomLevel);
        waveform.setDensity(density);
        updateUi();
    }

    /**
     * Reads the music path, the vLength seconds and the vPath video path from the intent. handler
     * must exist before initViews because updateUi may post to it.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        playing = false;
        new Dialog(this, R.style.DialogSlideAnim).requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        musicPath = intent.getStringExtra("music");
        clipLength = intent.getIntExtra("vLength", 0);
        videoPath = intent.getStringExtra("vPath");
        soundFile = null;
        dragging = false;

        handler = new Handler();
        initViews();
        handler.postDelayed(progressTicker, 100);

        // The literal record means there is no file to load; the screen still shows, with an empty
        // waveform.
        if (!musicPath.equals("record")) {
            loadAudioFile();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting ticker so it no longer runs on this handler after destroy.
        handler.removeCallbacks(progressTicker);
        // The player is stopped if it is playing at destroy time, then released and dropped.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        // Every way out ends the pick, so neither caller's mode is left set for a later pick.
        if (isFinishing()) {
            NameVideoActivity.audioPickerMode = 0;
            SlideShowVideoPreView.exportMode = 0;
        }
    }

}
