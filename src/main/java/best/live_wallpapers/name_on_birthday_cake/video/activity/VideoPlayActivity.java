/*
 * Plays back a saved video whose path arrives as the intent's EXTRA_TEXT, with a seek bar, time
 * labels, a play/pause toggle, sharing to specific apps, a general share chooser, email and
 * deletion. onCreate binds views, loads the path, wires listeners and starts playback. The video
 * view's play and pause callbacks (onPlay, onPause2) start or stop a 100 ms Handler loop run by
 * ProgressUpdater, which copies the current position into the seek bar and labels. The
 * isComplected flag is set by CompletionListener and cleared when a tap restarts playback, and it
 * ends that loop after the clip finishes. Every share path builds a FileProvider content URI on
 * API 23 and above and a plain file URI below that.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.MyVideoView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.fragment.GalleryFragment;

import app.frames.AdManager;

import app.video.AppUtils;

public class VideoPlayActivity extends androidx.appcompat.app.AppCompatActivity implements MyVideoView.PlayPauseListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Built from the intent path in loadVideo; every share and mail path uses it as the stream
     * source.
     */
    private File file;
    /**
     * Last playback position in milliseconds, written on each ProgressUpdater tick and again when
     * the user releases the seek bar.
     */
    private int seekPosition;
    /**
     * True from the completion callback until a tap restarts playback; while it is true,
     * ProgressUpdater neither updates nor reposts itself, so the loop stops.
     */
    private boolean isComplected;

    /**
     * Created with no looper argument while the activity is being constructed on the main thread,
     * so the progress runnable runs on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    Runnable progressRunnable = new ProgressUpdater();
    /**
     * Grows by 100 on each ProgressUpdater tick.
     */
    private Long elapsedTime = 0L;
    /**
     * Read once at field initialisation from the application singleton; onCreate asks it whether
     * the native ad may be loaded.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Must run after bindViews because it dereferences videoView, playPauseButton and seekBar; all
     * taps go to onClick, and preparation and completion go to the inner listeners.
     */
    private void setListeners() {
        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new PreparedListener());
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        findViewById(R.id.imgFacebook).setOnClickListener(this);
        findViewById(R.id.imgWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgInstagram).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        findViewById(R.id.mail).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new CompletionListener());
    }


    private void bindViews() {
        videoView = (MyVideoView) findViewById(R.id.videoView);
        currentTimeText = (TextView) findViewById(R.id.tvDuration1);
        durationText = (TextView) findViewById(R.id.tvDuration);
        playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
        seekBar = (SeekBar) findViewById(R.id.sbVideo);
    }

    private MyVideoView videoView;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private String filePath;

    /**
     * The package manager throws NameNotFoundException for a package that is not installed, and
     * that exception becomes false here.
     */
    private boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Plays the bounce animation on the home icon and hands its events to a HomeStartListener
     * built with this activity.
     */
    private void bounceThenGoHome(ImageView imageView, View btn) {
        Animation loadAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_anim);
        imageView.startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new HomeStartListener(this));
    }

    /**
     * If the extra is missing, new File(null) throws NullPointerException, which is caught and
     * leads to finish().
     */
    private void loadVideo() {
        try {
            filePath = VideoPlayActivity.this.getIntent().getStringExtra("android.intent.extra.TEXT");
            file = new File(filePath);
            videoView.setVideoPath(filePath);
        } catch (Exception exception) {
            finish();
        }
    }

    /**
     * Called by the video view when playback starts: it restarts the progress loop, shows the
     * pause icon and fades it in over 500 ms, and fillAfter keeps the final opacity.
     */
    @Override
    public void onPlay() {
        scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.ic_round_pause);

        Animation animAlpha = new AlphaAnimation(0.0f, 1.0f);
        animAlpha.setDuration(500);
        animAlpha.setFillAfter(true);

        playPauseButton.startAnimation(animAlpha);
        animAlpha.setAnimationListener(new PauseIconListener());
    }

    /**
     * Only makes the button visible as the fade-in begins, so a hidden icon reappears while it
     * fades.
     */
    class PauseIconListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {


        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            playPauseButton.setVisibility(View.VISIBLE);
        }
    }


    class PlayIconListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            playPauseButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Bounces the tapped view, and only when the bounce ends does it pause the video and show a
     * confirmation dialog. Yes deletes the file, No only closes the dialog.
     */
    public void delete(View v) {
        final Animation loadAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_anim);
        v.startAnimation(loadAnimation);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VideoPlayActivity.this.videoView.pause();
                Dialog dialog = new Dialog(VideoPlayActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Colour 0 is fully transparent, so only the dialog layout's own background is
                // drawn.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.dialog_delete_video);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                dialog.findViewById(R.id.btn_yes).setOnClickListener(view -> {
                    // Deletes through filePath, the same string the video was loaded from.
                    AppUtils.deleteRecursive(new File(filePath));
                    // The flag tells GalleryFragment to reload its list; -1 is RESULT_OK.
                    GalleryFragment.needsReload = true;
                    Intent intent = new Intent();
                    VideoPlayActivity.this.setResult(-1);
                    VideoPlayActivity.this.finish();
                    dialog.dismiss();
                });
                dialog.findViewById(R.id.btn_no).setOnClickListener(view -> dialog.dismiss());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // Converts a percentage of the duration (ms) to a position in whole seconds, returned in ms.
    public int computeSeekPosition(int percent, int durationMs) {

        // Whole seconds are taken before scaling, for example 50 percent of 125500 ms gives
        // 125500/1000 = 125, then 0.5 * 125 = 62.5, cast to 62, and returned as 62000.
        return (int) ((((double) percent) / 100.0d) * ((double) (durationMs / 1000))) * 1000;
    }

    /**
     * Sends the file to one package only; if that package is absent, a toast names the title
     * instead, for example "Please Install Whatsapp" for com.whatsapp.
     */
    public void shareVideoTo(String packageName, String title) {
        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Above 22 means API 23 and later, where a content URI from FileProvider is used; the
        // authority string has to match the provider declared for the app.
        if (Build.VERSION.SDK_INT > 22) {
            uri = FileProvider.getUriForFile(this.getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/mp4");
        if (isAppInstalled(packageName, this)) {
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Video"));
            return;
        }
        Toast.makeText(this, "Please Install " + title, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes any pending tick before posting, so repeated calls such as a second onPlay keep only
     * one loop running.
     */
    public void scheduleProgressUpdate() {
        try {
            handler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Raises the application-wide backPressed flag before closing the screen.
     */
    @Override
    public void onBackPressed() {
        MyApplication.backPressed = true;
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFacebook:
                shareVideoTo("com.facebook.katana", "Facebook");
                return;
            case R.id.imgInstagram:
                shareVideoTo("com.instagram.android", "Instagram");
                return;
            // No package is set, so any app that accepts video/mp4 can be picked from the chooser.
            case R.id.imgShare:
                Uri uri = null;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                if (Build.VERSION.SDK_INT > 22) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Video"));

                return;
            case R.id.imgWhatsApp:
                shareVideoTo("com.whatsapp", "Whatsapp");
                return;
            // All three views toggle playback; restarting clears isComplected so the progress loop
            // can run again after the clip has ended.
            case R.id.ivPlayPause:
            case R.id.list_item_video_clicker:
            case R.id.videoView:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    return;
                }
                videoView.start();
                isComplected = false;
                return;

            case R.id.mail:

                try {
                    Uri mailUri = null;
                    if (Build.VERSION.SDK_INT > 22) {
                        mailUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", file);
                    } else {
                        mailUri = Uri.fromFile(file);
                    }

                    Intent mailIntent = new Intent(Intent.ACTION_SEND);
                    mailIntent.setType("video/mp4");
                    // The chooser target is not known in advance, so read and write access to the
                    // URI is granted to every activity that matches the send intent.
                    List<ResolveInfo> resInfoList =
                            getPackageManager().queryIntentActivities(mailIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, mailUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    if (mailUri != null) {
                        mailIntent.putExtra(android.content.Intent.EXTRA_STREAM, mailUri);
                    }
                    startActivity(Intent.createChooser(mailIntent, "Sending email..."));
                } catch (Throwable t) {
                    // Any failure while building or launching the mail chooser is shown to the
                    // user; 1 is Toast.LENGTH_LONG.
                    Toast.makeText(getApplicationContext(), "Request failed try again: " + t.toString(), 1).show();
                }
                return;
            case R.id.twitter:
                shareVideoTo("com.twitter.android", "Twitter");
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        AppUtils.enabled = false;
        CardView adContainer = findViewById(R.id.half_ad);
        // The native ad loads only when the network is up and adsUtils allows ads; otherwise the
        // half_ad card is removed from the layout.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {

            AdManager.getInstance().loadNativeAd(
                    getApplicationContext(),
                    findViewById(R.id.frameLayout),
                    findViewById(R.id.adload)
            );
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // bindViews must come first because loadVideo and setListeners use the bound fields, and
        // listeners are set before start so the play callback reaches onPlay.
        bindViews();
        loadVideo();
        setListeners();
        videoView.start();
        ImageView homeButton = (ImageView) findViewById(R.id.home_button);
        homeButton.setOnClickListener(v -> bounceThenGoHome(homeButton, v));

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancel the notification
        manager.cancel(1001);

    }

    /**
     * Stops playback and removes any pending tick, so the runnable does not run against views
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Pausing here leaves playback stopped while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the loop during a drag so the ticks do not move the thumb under the user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * onPrepared sets the seek bar's maximum to the duration in milliseconds, so progress is a
     * millisecond position passed straight to seekTo, for example a 60000 ms clip with the thumb
     * in the middle seeks to 30000. The loop resumes only if the video is still playing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);
        seekPosition = computeSeekPosition(seekBar.getProgress(), videoView.getDuration());
        videoView.seekTo(seekBar.getProgress());
        if (videoView.isPlaying()) {
            scheduleProgressUpdate();
        }
    }

    /**
     * On preparation it seeks to 100 ms, sizes the seek bar to the duration and fills both labels;
     * an IllegalStateException from the player is logged rather than thrown.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                mediaPlayer.seekTo(100);
                seekBar.setMax(mediaPlayer.getDuration());
                computeSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                currentTimeText.setText(AppUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                durationText.setText(AppUtils.formatDuration(mediaPlayer.getDuration()));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pause counterpart of onPlay: it stops the progress loop, shows the play icon and fades it in
     * the same way.
     */
    @Override
    public void onPause2() {
        if (this.handler != null && this.progressRunnable != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
        playPauseButton.setImageResource(R.drawable.ic_play_button);
        Animation animAlpha = new AlphaAnimation(0.0f, 1.0f);
        animAlpha.setDuration(500);
        animAlpha.setFillAfter(true);
        playPauseButton.startAnimation(animAlpha);
        animAlpha.setAnimationListener(new PlayIconListener());
    }

    /**
     * Each tick reads the position, updates both labels and the bar, and reposts itself 100 ms
     * later; the loop ends when isComplected is set or its callbacks are removed.
     */
    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (!isComplected) {
                seekPosition = videoView.getCurrentPosition();
                elapsedTime += 100;
                currentTimeText.setText(AppUtils.formatDuration(videoView.getCurrentPosition()));
                durationText.setText(AppUtils.formatDuration(videoView.getDuration()));
                seekBar.setProgress(seekPosition);
                handler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Marks the clip as finished, stops the loop and sets both labels to the full duration so the
     * current time reads as the end, then fades in the play icon.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            isComplected = true;
            handler.removeCallbacks(progressRunnable);
            if (mediaPlayer != null) {
                currentTimeText.setText(AppUtils.formatDuration(mediaPlayer.getDuration()));
                durationText.setText(AppUtils.formatDuration(mediaPlayer.getDuration()));
            }
            if (handler != null && progressRunnable != null) {
                handler.removeCallbacks(progressRunnable);
            }
            playPauseButton.setImageResource(R.drawable.ic_play_button);

            Animation animAlpha = new AlphaAnimation(0.0f, 1.0f);
            animAlpha.setDuration(500);
            animAlpha.setFillAfter(true);
            playPauseButton.startAnimation(animAlpha);
            animAlpha.setAnimationListener(new ReplayShowListener());
        }

        /**
         * Like the other icon listeners, it only makes the button visible as the fade starts.
         */
        class ReplayShowListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
