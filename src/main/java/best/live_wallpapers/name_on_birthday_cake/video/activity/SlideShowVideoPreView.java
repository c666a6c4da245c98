/*
 * Shows a slideshow of the user's photos with background music, lets the user add text and image
 * stickers, a frame overlay and a per-image duration, and then encodes the result to an MP4 in the
 * public Movies directory. onCreate decodes every selected image into a video-sized bitmap on an
 * io thread. It polls every 100 ms until enough bitmaps are ready, then shows the preview view.
 * PlaybackController then reposts itself on the main handler, and each tick advances frameCursor,
 * the seek bar and the time labels. Export runs from the done card: it waits for the bitmap build
 * to end, repeats the audio track when it is shorter than the slideshow, and starts recording on
 * the active view. onVideoEncoded then adds the file to the media store and opens the player
 * screen.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.SplashActivity;
import best.live_wallpapers.name_on_birthday_cake.music.MusicActivity;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import com.xw.repo.BubbleSeekBar;

import audio.MusicItem;
import sticker.DrawableSticker;
import sticker.Sticker;
import sticker.TextSticker;
import audio.MusicLoader;
import crop.CropHolder;
import imaging.BitmapUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import listener.VideoSaveListener;
import model.ImageItem;
import app.ringtone.MusicInfo;
import theme.ThemeAdapter;
import app.video.AppUtils;
import app.video.EffectType;
import app.video.VideoEncoder;
import app.video.VideoPreviewView;
import app.video.VideoRecordView;

public class SlideShowVideoPreView extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BubbleSeekBar.OnProgressChangedListener, ThemeAdapter.OnThemeSelectListener, VideoSaveListener {
    /**
     * Holds the most recently created activity. onCreate sets it before setupViews,
     * registerDefaultRingtone and registerAudio run, and those methods use it as their Context.
     */
    @SuppressLint("StaticFieldLeak")
    public static SlideShowVideoPreView instance;

    /**
     * Set to 2 when the music tab is tapped, just before the picker or the permission check.
     */
    public static int exportMode;
    /**
     * Frame thumbnails for ThemeFrameAdapter. The order matches frameResources, so a list position
     * names the same drawable in both. Position 0 is frame_none, which setFrame treats as no
     * overlay.
     */
    public static int[] frameResIds = new int[]{R.drawable.frame_none, R.drawable.f1, R.drawable.f2, R.drawable.f3,
            R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10};
    public RecyclerView framesList;
    public LinearLayout timeSeekLayout;
    public BubbleSeekBar durationSeekBar;
    public RelativeLayout viewPagerLayout;
    public ImageView loaderImage;
    public TextView progressText;
    public MyApplication app;
    public boolean videoSaved;
    public String audioPath;
    public ArrayList<ImageItem> images;
    public BottomSheetBehavior<View> bottomSheet;
    int frameIndex;
    public LinearLayout loaderLayout;
    public RequestManager glide;
    LayoutInflater inflater;
    List<MusicItem> ringtones;
    public ImageView frameIcon;
    public ImageView playPauseIcon;
    public ImageView previewImage;
    public MediaPlayer audioPlayer;
    public SeekBar playSeekBar;
    public TextView endTimeText;
    public TextView currentTimeText;
    public CardView doneCard;
    public RelativeLayout captureLayout;
    public StickerView stickerView;
    public RelativeLayout centerLayout;
    public VideoPreviewView previewView;
    public File outputFile;
    public VideoRecordView recordView;
    /**
     * Written on the io thread by buildBitmaps once enough images are decoded, and polled from the
     * main thread by the runnable in onCreate. That runnable clears it again after showing the
     * preview, so the preview is built only once.
     */
    public boolean imagesReady;
    /** Set once buildBitmaps has gone through every item, including ones that gave no bitmap. */
    boolean bitmapsBuilt;
    public VideoEncoder videoEncoder;
    public LinearLayout progressLayout;
    public TextView loadingText;
    public RelativeLayout loadingLayout;
    /**
     * The export poll started by the done card. It is kept in this field so confirmExit can remove
     * it from playHandler before closing.
     */
    public Runnable progressRunnable;
    /**
     * Picks what openEditor launches after the interstitial ad: 2 opens the text editor and 3
     * opens the sticker picker. It must be set before showInterstitialAd is called.
     */
    public int pendingAction;
    public File videoFile;
    public RecyclerView themesList;
    public int[] frameResources = new int[]{R.drawable.frame_none, R.drawable.f1, R.drawable.f2, R.drawable.f3,
            R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10};
    ImageView loadingAvi;
    /**
     * Filled on the io thread by buildBitmaps and handed to VideoPreviewView and VideoRecordView.
     * releaseBitmaps recycles the bitmaps but does not clear the list. Only images that decoded
     * and blended are added, so the list can end up shorter than the item list.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Tick counter for playback. tickPlayback wraps it over recentFiles to choose the next path to
     * preload and writes it to the seek bar. onProgressChanged overwrites it with the seek bar's
     * progress on every change.
     */
    int frameCursor = 0;
    /**
     * Carries the PlaybackController ticks. playHandler below carries only the export poll, so
     * removing one never cancels the other.
     */
    public Handler handler = new Handler();
    public Handler playHandler = new Handler();
    /**
     * True while the user drags the seek bar. While it is true, tickPlayback leaves the progress
     * alone and onProgressChanged clamps the value and seeks the audio.
     */
    boolean seeking = false;
    /**
     * Used as the Context for permission checks and dialogs.
     */
    WeakReference<SlideShowVideoPreView> weakSelf = new WeakReference<>(this);
    public PlaybackController playback = new PlaybackController();
    /**
     * Seconds each image is shown. setupDoneCard reloads it from the app scale, and the duration
     * bar changes it. The tick delay is round(secondsPerFrame * 50) ms, so the default of 2 gives
     * a tick every 100 ms.
     */
    public float secondsPerFrame = 2F;
    public String themeName = "galaxy";
    /**
     * 1 selects VideoPreviewView and 2 selects VideoRecordView. onThemeSelected reloads it, and
     * startEncoding uses it to choose which view records.
     */
    public int currentType = 1;
    /**
     * Set once the done card starts an export. From then on, play and tickPlayback no longer start
     * the audio player.
     */
    public boolean exportRequested = false;
    /**
     * Holds the bitmap build subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Shared by both permission paths: READ_MEDIA_AUDIO on API 33 and above,
     * WRITE_EXTERNAL_STORAGE below. The result always goes to onPermissionResult.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (ActivityResultCallback<Boolean>) this::onPermissionResult);
    /**
     * On RESULT_OK with the "text" extra set, builds a TextSticker from the static
     * Text_Activity.mainText view. It copies the text, the shader or shadow, the typeface and the
     * alpha, then adds the sticker unlocked.
     */
    ActivityResultLauncher<Intent> textLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            if (activityResult.getResultCode() == RESULT_OK) {
                Intent data = activityResult.getData();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    boolean isDone = extras.getBoolean("text", false);
                    if (isDone) {
                        TextSticker textSticker = new TextSticker(SlideShowVideoPreView.this.getApplicationContext());
                        textSticker.setText(Text_Activity.mainText.getText());
                        // A shader takes precedence over a shadow: the shadow is copied only when
                        // there is no shader and its radius is non-zero.
                        if (Text_Activity.mainText.getPaint().getShader() != null) {
                            textSticker.setShader(Text_Activity.mainText.getPaint().getShader());
                        } else if (Text_Activity.mainText.getShadowRadius() != 0.0F) {
                            textSticker.setShadowLayer(Text_Activity.mainText.getShadowRadius(), Text_Activity.mainText.getShadowDx(), Text_Activity.mainText.getShadowDy(),
                                    Text_Activity.mainText.getShadowColor());
                        }
                        textSticker.setTypeface(Text_Activity.mainText.getTypeface());
                        stickerView.setConstrained(true);
                        textSticker.setAlpha(Text_Activity.mainText.getAlpha());
                        textSticker.resizeText();
                        stickerView.addSticker(textSticker, "text");
                        stickerView.setLocked(false);
                    }
                }
            }
        }
    });
    /**
     * Results go to onStickerResult, which reads the cropped bitmap from CropHolder.
     */
    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback<ActivityResult>) this::onStickerResult);
    /**
     * Runs for every result code, including a cancelled picker. It rewinds to the first frame,
     * rebuilds the player from whatever track app.getAdState() now holds, and plays.
     */
    ActivityResultLauncher<Intent> musicLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            app.adShown = true;

                frameCursor = 0;
                preparePlayer();
                playback.play();

        }
    });
    /**
     * The slideshow length in seconds, parsed from the end time label in onMusicClick and passed
     * to the music picker as the "duration" extra.
     */
    private int durationSeconds;
    /**
     * Scratch fields for buildBitmaps. Both are reset to null for each image.
     */
    private Bitmap mergedBitmap;
    private Bitmap scaledBitmap;

    /**
     * Under one second returns 00:00. Otherwise returns mm:ss, or hh:mm:ss once there is a whole
     * hour. Minutes are counted after the hours are removed, so 3 725 000 ms gives 3725 s, which
     * is 1 h, 2 min and 5 s, and returns "01:02:05". 90 000 ms returns "01:30".
     */
    @SuppressLint("DefaultLocale")
    public static String formatTime(long time) {
        if (time < 1000L) {
            return String.format("%02d:%02d", 0, 0);
        }

        long seconds = time / 1000L;
        long hours = seconds / 3600L;
        long minutes = (seconds - (hours * 3600L)) / 60L;
        seconds = seconds % 60L;

        if (hours == 0)
            return String.format("%02d:%02d", minutes, seconds);

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Returns a duration in ms by preparing a throwaway MediaPlayer. The source may be a raw
     * resource id (Integer), a path (String) or a File. Any other type leaves the player without a
     * data source, so prepare fails. A null source fails on getClass. Every failure returns 0, and
     * the finally block releases the player on all paths.
     */
    public static long getMediaDuration(Context context, Object source) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            Class<?> sourceClass = source.getClass();
            if (sourceClass == Integer.class) {
                // The descriptor is closed once its file descriptor, offset and length are passed
                // to the player.
                AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd((int) source);
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
            } else if (sourceClass == String.class) {
                mediaPlayer.setDataSource((String) source);
            }
            else if (sourceClass == File.class) {
                mediaPlayer.setDataSource(((File) source).getAbsolutePath());
            }
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            mediaPlayer.release();
        }

    }

    /**
     * Sets the secondary progress to the playable length in ms, (bitmaps - 1) × scale × 1000. For
     * example, 4 bitmaps at scale 2 give 6000. tickPlayback stops advancing once the progress
     * reaches this mark, so playback never runs past the bitmaps decoded so far.
     */
    private void updateSecondaryProgress() {
        final int secondaryProgress = (int) ((bitmaps.size() - 1) * MyApplication.getInstance().getScale() * 1000);
        playSeekBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Runs on the io thread. For each item it decodes a bitmap of about 250 000 pixels, resizes it
     * to screenWidth × fullWidth, blends the decoded image with the resized copy, and keeps only
     * the blend. It never calls onNext. onComplete is what buildBitmapsAsync watches to set
     * bitmapsBuilt.
     */
    private void buildBitmaps(ObservableEmitter<Bitmap> emitter) {

        for (int i = 0; i < images.size(); i++) {
            Bitmap bitmap = loadBitmap(images.get(i).getPath());
            // An image that gives no bitmap must not reuse the previous image's results.
            scaledBitmap = null;
            mergedBitmap = null;
            try {
                scaledBitmap = BitmapUtils.resize(bitmap, MyApplication.screenWidth, MyApplication.fullWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scaledBitmap != null) {
                mergedBitmap = BitmapUtils.blend(bitmap, scaledBitmap, MyApplication.screenWidth, MyApplication.fullWidth, 1.0F, 0.0F);
            }
            if (mergedBitmap != null)
                bitmaps.add(mergedBitmap);

            // Both intermediate bitmaps are recycled here, so only mergedBitmap survives. This
            // relies on blend returning a bitmap of its own.
            if (scaledBitmap != null)
                scaledBitmap.recycle();
            if (bitmap != null)
                bitmap.recycle();
            // Posted to the UI thread because it changes the seek bar. It runs after every item,
            // so the playable range grows as bitmaps arrive.
            runOnUiThread(this::updateSecondaryProgress);
            // With up to five images, the preview waits for all of them. With more, it opens after
            // the fourth item (i == 3). For example, with 8 images the flag is set after 4 have
            // been processed, and the rest decode while playback runs.
            if (images.size() <= 5) {
                if (i == images.size() - 1) {
                    imagesReady = true;
                }
            } else {
                if (i == 3) {
                    imagesReady = true;
                }
            }

        }
        emitter.onComplete();
    }

    /**
     * Runs on the main thread after the audio concatenation and continues the export by starting
     * the encoder.
     */
    private void hideLoader() {
        loaderLayout.setVisibility(View.INVISIBLE);
        startEncoding();
    }

    /**
     * Runs on the executor thread. It appends the bytes of each existing source to file in array
     * order and skips sources that do not exist. A failure while copying one source is swallowed,
     * and the copy moves on to the next source. It then registers file as the current track.
     * hideLoader is posted whether or not an IOException occurred.
     */
    private void concatAudio(File file, File[] sources, Handler handler) {
        FileOutputStream output = null;
        FileInputStream sourcesInput = null;
        try {
            output = new FileOutputStream(file);
            sourcesInput = new FileInputStream(file);
            for (File source : sources) {
                if (source.exists()) {
                    FileInputStream sourceInput = new FileInputStream(source);
                    SequenceInputStream sequenceInputStream = new SequenceInputStream(sourcesInput, sourceInput);
                    byte[] buffer = new byte[1024];
                    try {
                        int length;
                        while ((length = sourceInput.read(buffer)) != -1) {
                            output.write(buffer, 0, length);

                        }
                    } catch (Exception ignored) {
                    } finally {
                        sourceInput.close();
                        sequenceInputStream.close();
                    }


                }
            }
            // Registering the merged file makes it the track that the encoder's audio and later
            // preparePlayer calls read from app state.
            registerAudio(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (sourcesInput != null) {
                    sourcesInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Posted to the main looper because hideLoader changes views and starts the encoder.
        handler.post(this::hideLoader);
    }

    private void showLoadingToast(View view) {
        Toast.makeText(app, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Passes the path in EXTRA_TEXT and resets the selected position. It then recycles the bitmaps
     * and finishes, so the preview does not stay behind the player.
     */
    private void openVideo(File videoFile) {
        this.videoFile = videoFile;
        Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, this.videoFile.getAbsolutePath());
        startActivity(intent);
        MyApplication.selectedPosition = 0;
        releaseBitmaps();
        finish();
    }

    /**
     * Granted opens the picker. If denied and shouldShowRequestPermissionRationale returns false,
     * meaning the system will no longer show the prompt, the settings dialog is shown instead. API
     * 33 and above check READ_MEDIA_AUDIO; older versions check WRITE_EXTERNAL_STORAGE.
     */
    private void onPermissionResult(Boolean status) {
        if (status) {
            openMusicPicker();
        } else if (Build.VERSION.SDK_INT >= 33) {
            if (!shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_AUDIO")) {
                showPermissionDialog();
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(weakSelf.get(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showPermissionDialog();
        }
    }

    /**
     * CropHolder.croppedBitmap is a static handoff and is cleared once used, so the same bitmap is
     * not added twice.
     */
    private void onStickerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if (CropHolder.croppedBitmap != null) {
                addBitmapSticker(CropHolder.croppedBitmap);
                CropHolder.croppedBitmap = null;
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Only prints the sticker, and only when editing starts on a text sticker while the view holds
     * at least one sticker.
     */
    private void onStickerEdit(boolean editing, Sticker sticker) {
        if (editing) {
            if (stickerView.getStickerCount() != 0 && sticker instanceof TextSticker) {
                System.out.println(sticker);
            }
        }
    }

    private void requestReadMediaAudio(DialogInterface dialogInterface, int which) {
        permissionLauncher.launch("android.permission.READ_MEDIA_AUDIO");
    }

    private static void dismissMediaDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void requestWriteStorage(DialogInterface dialogInterface, int which) {
        permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private static void dismissStorageDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void clearPreviewViews() {
        centerLayout.removeAllViews();
    }

    /**
     * Opens this app's details page in system settings, where a permission that can no longer be
     * requested can be granted by hand.
     */
    private void openAppSettings(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private static void cancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    /**
     * pendingAction is set before the ad because openEditor reads it from the ad callback.
     */
    private void onStickerClick(View view) {
        pendingAction = 3;
        adsUtils.showInterstitialAd(this::openEditor);
    }

    /**
     * The themes, frames and time panels work as tabs: this shows themes and hides the other two.
     * Only VISIBLE and INVISIBLE are toggled, so a panel set to GONE is left as it is.
     */
    private void showThemes(View view) {
        System.out.println("Themes  " + themesList.getVisibility());
        if (themesList.getVisibility() == View.INVISIBLE) {
            themesList.setVisibility(View.VISIBLE);
        }
        if (framesList.getVisibility() == View.VISIBLE) {
            framesList.setVisibility(View.INVISIBLE);
        }
        if (timeSeekLayout.getVisibility() == View.VISIBLE) {
            timeSeekLayout.setVisibility(View.INVISIBLE);
        }

    }

    private void showFrames(View view) {
        if (themesList.getVisibility() == View.VISIBLE) {
            themesList.setVisibility(View.INVISIBLE);
        }
        if (framesList.getVisibility() == View.INVISIBLE) {
            framesList.setVisibility(View.VISIBLE);
        }
        if (timeSeekLayout.getVisibility() == View.VISIBLE) {
            timeSeekLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets both views and playback to frame 0 before leaving. The end time label is read as
     * mm:ss to get the length in seconds for the picker, so "01:30" gives 90. On API 33 and above
     * the audio permission is checked first; below that the picker opens directly.
     */
    private void onMusicClick(View view) {
        System.out.println("MUSIC CCC CCC");

        stopStickerEdit();
        if (previewView != null)
            previewView.setCount(0);
        if (recordView != null)
            recordView.setCount(0);
        if (playback != null)
            playback.reset();
        String duration = endTimeText.getText().toString();
        String durationSplit[] = duration.split(":");
        durationSeconds = Integer.parseInt(durationSplit[0]) * 60 + Integer.parseInt(durationSplit[1]);
        exportMode = 2;
        if (Build.VERSION.SDK_INT >= 33) {
            checkAudioPermission();
        } else {
            openMusicPicker();
        }
    }

    private void showTime(View view) {
        if (themesList.getVisibility() == View.VISIBLE) {
            themesList.setVisibility(View.INVISIBLE);
        }
        if (framesList.getVisibility() == View.VISIBLE) {
            framesList.setVisibility(View.INVISIBLE);
        }
        if (timeSeekLayout.getVisibility() == View.INVISIBLE) {
            timeSeekLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the sticker selection, then picks the text editor for openEditor to launch after the
     * ad.
     */
    private void onTextClick(View view) {
        stopStickerEdit();
        pendingAction = 2;
        adsUtils.showInterstitialAd(this::openEditor);
    }

    /**
     * Recycles the bitmaps before finishing and slides the screen out to the right.
     */
    private void closeActivity() {
        releaseBitmaps();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * While an export's progress panel is visible, exiting is refused with a toast. Otherwise it
     * cancels notification 1001 and the export poll, then closes after 250 ms.
     */
    private void confirmExit(Dialog dialog, View view) {
        dialog.dismiss();

        if (progressLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(instance, "please wait your video is creating", Toast.LENGTH_SHORT).show();
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1001);
            }
            if (playHandler != null && progressRunnable != null) {
                playHandler.removeCallbacks(progressRunnable);
            }
            new Handler().postDelayed(this::closeActivity, 250);
        }


    }

    private static void cancelExit(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Called from the main thread, so runOnUiThread removes the preview views right away, before
     * any bitmap they draw is recycled. The list keeps the recycled bitmaps, so it must not be
     * handed to a new view afterwards.
     */
    private void releaseBitmaps() {
        runOnUiThread(this::clearPreviewViews);
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i) != null) {
                bitmaps.get(i).recycle();
            }
        }
    }

    /**
     * Shows the loader and runs concatAudio on a single-thread executor. Calling shutdown right
     * after execute lets the queued task finish and the thread end. The handler is bound to the
     * main looper so concatAudio can hand back to hideLoader.
     */
    public void concatAudioAsync(File file, File... sources) {
        loaderLayout.setVisibility(View.VISIBLE);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> concatAudio(file, sources, handler));
        executor.shutdown();
    }

    /**
     * Rebuilds the player from the current track and resumes ticking. Any exception is only
     * printed.
     */
    public void restartPlayback() {
        try {
            preparePlayer();
            playback.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes filePath the current track in app state, titled "temp", with its duration in ms (0 if
     * unreadable). preparePlayer and createVideo read it back from there.
     */
    public void registerAudio(String filePath) {
        MusicInfo lastInfo = new MusicInfo();
        lastInfo.path = filePath;
        lastInfo.duration = getMediaDuration(instance, new File(filePath));
        lastInfo.title = "temp";
        MyApplication.getInstance().setAdState(lastInfo);
    }

    public void setupTabs() {
        findViewById(R.id.Themes).setOnClickListener(this::showThemes);
        findViewById(R.id.frames).setOnClickListener(this::showFrames);
        findViewById(R.id.muisc).setOnClickListener(this::onMusicClick);
        findViewById(R.id.time).setOnClickListener(this::showTime);
        findViewById(R.id.text).setOnClickListener(this::onTextClick);
        findViewById(R.id.sticker).setOnClickListener(this::onStickerClick);
    }

    public void onCleanup() {
        releaseBitmaps();
    }

    /**
     * The message is only printed. The dialog's text comes from the dialog_exit layout. The
     * listeners are attached after show, once findViewById can reach the inflated buttons.
     */
    public void showExitDialog(Activity context, String msg) {
        System.out.println(context + " " + msg);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_exit);

        dialog.show();
        dialog.findViewById(R.id.btn_yes).setOnClickListener(view -> confirmExit(dialog, view));
        dialog.findViewById(R.id.btn_no).setOnClickListener(view -> cancelExit(dialog, view));
    }


    /**
     * Unlocks the sticker view and clears the selection. It is called before exporting and before
     * opening the editors, so no sticker stays selected.
     */
    public void stopStickerEdit() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }

    }

    /**
     * Writes to Movies/NameOnBirthdayCake/PhotoToVideoMakerWithMusic with a timestamped name. The
     * bitrate is 4 Mbps, or 8 Mbps above 1.5 million pixels. For example, 1080 × 1920 is 2 073 600
     * pixels and gets 8 000 000, while 720 × 1280 is 921 600 and gets 4 000 000. Recording starts
     * on the view that matches currentType; if that view was never created, nothing records.
     */
    public void startEncoding() {
        File videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/NameOnBirthdayCake/PhotoToVideoMakerWithMusic/", buildVideoName());
        int bitrate = 4000000;
        int pixelCount = MyApplication.screenWidth * MyApplication.fullWidth;
        if (pixelCount > 1500000) {
            bitrate = 8000000;
        }
        videoEncoder.configure(MyApplication.screenWidth, MyApplication.fullWidth, bitrate, 30, 1, videoFile.getAbsolutePath());
        if (currentType == 1) {
            if (previewView != null)
                previewView.startRecording();
        } else if (currentType == 2) {
            if (recordView != null)
                recordView.startRecording();
        }
        playPauseIcon.setImageResource(R.drawable.ic_round_pause);
    }

    /**
     * Synchronized because it runs both from the playback ticks and from seek bar drags. It
     * preloads the next photo path, then derives the labels from frameCursor. For example, cursor
     * 45 with 2 s per image is 45 / 30 × 2 = 3 s, shown as "00:03". With 6 images the end time is
     * 5 × 2 = 10 s, shown as "00:10". An empty recentFiles makes the modulo throw
     * ArithmeticException, which the catch absorbs.
     */
    @SuppressLint("DefaultLocale")
    public synchronized void tickPlayback() {
        try {
            // Audio starts here only after the first tick while the loader is still showing, and
            // never once an export has been requested.
            if (frameCursor > 0) {
                if (loaderLayout.getVisibility() == View.VISIBLE) {
                    if (audioPlayer != null && !audioPlayer.isPlaying() && !exportRequested) {
                        audioPlayer.start();
                    }
                }
            }
            // Progress at or past the decoded range means the tick does nothing, which holds
            // playback at the last ready bitmap.
            if (playSeekBar.getProgress() >= playSeekBar.getSecondaryProgress()) {
                return;
            }
            // Wraps the cursor over recentFiles, the paths of the photos.
            frameCursor %= app.recentFiles.size();
            // The bitmap is discarded by BitmapPreviewTarget. The time-based signature and
            // DiskCacheStrategy.NONE make every request a fresh decode instead of a cache hit.
            glide.asBitmap().load(app.recentFiles.get(frameCursor)).signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0)).diskCacheStrategy(DiskCacheStrategy.NONE).into(new BitmapPreviewTarget());
            frameCursor++;
            if (!seeking) {
                playSeekBar.setProgress(frameCursor);
            }
            float consumed = ((float) frameCursor / 30F) * secondsPerFrame;
            int sec = (int) consumed;
            int min = sec / 60;
            sec = sec % 60;
            currentTimeText.setText(String.format("%02d:%02d", min, sec));
            int total = (int) ((((float) images.size() - 1) * secondsPerFrame));
            min = total / 60;
            sec = total % 60;
            String time = String.format("%02d:%02d", min, sec);
            endTimeText.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopTicker() {
        playback.reset();
    }

    /**
     * Captures the sticker layer at video size into MyApplication.previewBitmap, then compares the
     * track length with the slideshow length, both in whole seconds. For example, 10 images at
     * scale 2 give 18 s. A 5 s track gives tempCount 3, so 4 copies (20 s) are joined before
     * encoding. A track at least as long as the slideshow encodes at once.
     */
    public void createVideo() {
        progressText.setVisibility(View.VISIBLE);
        loadingText.setText("Creating Video");
        playback.reset();
        loaderLayout.setVisibility(View.INVISIBLE);
        MyApplication.previewBitmap = Bitmap.createScaledBitmap(captureView(captureLayout), MyApplication.screenWidth, MyApplication.fullWidth, true);
        int audioLoopingCount;
        int audioDuration;
        audioLoopingCount = (int) ((MyApplication.getInstance().getItems().size() - 1) * MyApplication.getInstance().getScale());
        if (MyApplication.getInstance().getAdState() != null) {
            audioPath = MyApplication.getInstance().getAdState().path;
        }
        File oldAudioFile = new File(getFilesDir() + "/NameOnBirthdayCake/", "merged_audio.mp3");
        if (oldAudioFile.exists()) {
            boolean deleted = oldAudioFile.delete();
            System.out.println(deleted);
        }

        // A missing track path or a duration under one second (audioDuration 0, so the division
        // throws) lands in the catch, which encodes with the current track unchanged.
        try {
            audioDuration = (int) (getMediaDuration(this, new File(audioPath)) / 1000F);
            int tempCount = (audioLoopingCount / audioDuration);
            if (audioDuration < audioLoopingCount) {
                File[] audioFileList;
                if (tempCount == 0) {
                    audioFileList = new File[tempCount];
                } else {
                    audioFileList = new File[tempCount + 1];
                }

                int i = 0;
                while (true) {
                    if (i < audioFileList.length) {
                        audioFileList[i] = new File(audioPath);
                        i++;
                    } else {
                        File mAudioOutputFile = new File(getFilesDir() + "/NameOnBirthdayCake/", "merged_audio.mp3");
                        if (mAudioOutputFile.exists()) {
                            boolean deleted = mAudioOutputFile.delete();
                            System.out.println(deleted);
                        }
                        // The export continues asynchronously: concatAudio ends by posting
                        // hideLoader, which calls startEncoding.
                        concatAudioAsync(mAudioOutputFile, audioFileList);
                        break;
                    }
                }
            } else {
                startEncoding();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startEncoding();
        }
    }

    /**
     * Converts a frame count to ms as frame × scale / 30 × 1000, so frame 45 at scale 2 gives 3000
     * ms and "00:03". It sets both the seek bar and the current time label.
     */
    public void seekToFrame(int frame) {
        float consumed = ((float) frame * app.getScale() / 30F) * 1000;
        long millisSeconds = (long) consumed;
        String time = formatTime(millisSeconds);
        playSeekBar.setProgress((int) consumed);
        currentTimeText.setText(time);
    }

    /**
     * Decodes in two passes to limit memory. The first pass reads only the bounds. The second uses
     * inSampleSize one step below the smallest scale s where width × height / s² ≤ 250 000, then
     * scales to about 250 000 pixels at the same aspect ratio. For example, 4000 × 3000 gives s =
     * 7 and inSampleSize 6, which the decoder may round down to 4, giving 1000 × 750; that is then
     * scaled to 577 × 433. An IOException falls back to MediaStore, and null is returned if that
     * fails too.
     */
    public Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        Uri uri = Uri.fromFile(new File(path));
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            if (input != null) {
                input.close();
            }
            int originalWidth = onlyBoundsOptions.outWidth;
            int originalHeight = onlyBoundsOptions.outHeight;
            int resizeScale = 1;
            int bounds = 250000;
            double pixels = originalWidth * originalHeight;
            while (pixels * (1.0 / Math.pow(resizeScale, 2.0)) > bounds) {
                resizeScale++;
            }
            input = getContentResolver().openInputStream(uri);
            if (resizeScale > 1) {
                resizeScale--;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = resizeScale;
                Bitmap sampledBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
                // From here, pixels holds the sampled height rather than a pixel count.
                pixels = (double) (sampledBitmap != null ? sampledBitmap.getHeight() : 0);
                double width = (double) (sampledBitmap != null ? sampledBitmap.getWidth() : 0);
                // k is the height that gives 250 000 pixels at the sampled aspect ratio (width /
                // height). The width is then scaled by the same factor.
                double k = Math.sqrt(250000.0 / (width / pixels));
                double height = k;
                double targetWidth = (height / pixels) * width;
                if (sampledBitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(sampledBitmap, (int) targetWidth, (int) height, true);
                }
                if (sampledBitmap != null) {
                    sampledBitmap.recycle();
                }
                System.gc();
            } else {
                bitmap = BitmapFactory.decodeStream(input);
            }
            if (input != null) {
                input.close();
            }
            if (bitmap != null) {
                Log.d(themeName, "bitmap size - width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());
            }
            return bitmap;
        } catch (IOException ignored) {
            try {
                return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Same conversion as seekToFrame: frame × scale / 30 × 1000 ms, written to the seek bar and
     * the current time label.
     */
    public void seekToPosition(int frame) {
        float consumed = ((float) frame * app.getScale() / 30F) * 1000;
        long millisSeconds = (long) consumed;
        String time = formatTime(millisSeconds);
        playSeekBar.setProgress((int) consumed);
        currentTimeText.setText(time);
    }

    /**
     * Replaces the center content with a new view of the type that MyApplication.currentType now
     * holds, built over the shared bitmaps list. index and resId are not read. An unknown type
     * leaves the center empty.
     */
    @Override
    public void onThemeSelected(int index, int resId) {

        centerLayout.removeAllViews();
        currentType = MyApplication.currentType.getValue();
        View view = null;
        if (currentType == 1) {
            view = previewView = new VideoPreviewView(this, bitmaps, MyApplication.screenWidth, MyApplication.fullWidth);
            centerLayout.addView(view);
        } else if (currentType == 2) {
            view = recordView = new VideoRecordView(this, bitmaps, MyApplication.screenWidth, MyApplication.fullWidth);
            centerLayout.addView(view);
        }
        loaderLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Wraps the bitmap in a DrawableSticker tagged "stickerSymbol", leaving the sticker view
     * unlocked so it can be moved at once.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        stickerView.setLocked(false);
        DrawableSticker bitmapSticker = new DrawableSticker(bitmap);
        stickerView.addSticker(bitmapSticker, "stickerSymbol");
        stickerView.setLocked(false);
    }

    /**
     * The English locale keeps month abbreviations the same on any device language. Names are
     * unique only to the second.
     */
    public String buildVideoName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }


    /**
     * The first preview after loading always uses VideoPreviewView, whatever currentType holds.
     * Playback starts at once.
     */
    public void showShineView() {
        previewView = new VideoPreviewView(this, bitmaps, MyApplication.screenWidth, MyApplication.fullWidth);
        centerLayout.addView(previewView);
        loaderLayout.setVisibility(View.INVISIBLE);
        playback.play();
    }


    /**
     * Waits one second on the main thread before handing the file to the player screen.
     */
    public void scheduleOpenVideo(File videoFile) {
        new Handler().postDelayed(() -> {
            openVideo(videoFile);
        }, 1000);
    }

    /**
     * videoSaved keeps a repeated callback from adding the same file to MediaStore twice. Before
     * Android 10 the DATA column points the entry at the absolute path of the encoded file.
     */
    @Override
    public void onVideoEncoded(File outputFile) {
        this.outputFile = outputFile;
        if (!videoSaved) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 MediaStore refuses a file path (DATA); the scanner adds the file.
                MediaScannerConnection.scanFile(this, new String[]{outputFile.getAbsolutePath()}, new String[]{"video/mp4"}, null);
            } else {
                ContentValues contentValues = new ContentValues(3);
                contentValues.put(MediaStore.Video.Media.TITLE, "qqqqqqqqqq");
                contentValues.put("mime_type", "video/mp4");
                contentValues.put(MediaStore.Video.Media.DATA, outputFile.getAbsolutePath());
                ContentResolver contentResolver = getContentResolver();
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            videoSaved = true;
            centerLayout.removeAllViews();
            // The preview views are removed before the delayed handoff, so nothing draws the
            // bitmaps that openVideo recycles.
            scheduleOpenVideo(outputFile);
        }
    }

    public void dummy(View view) {
    }


    /**
     * Shows or hides the small loader. setLoaderVisibleAgain below does the same.
     */
    public void setLoaderVisible(boolean visible) {
        loaderLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLoaderVisibleAgain(boolean visible) {
        loaderLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Back is refused while the initial load or an export is showing. Otherwise playback pauses
     * behind the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(app, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else if (progressLayout.getVisibility() == View.VISIBLE) {
            Toast.makeText(app, "Video is creating please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else {
            playback.pause();
            showExitDialog(this, "Are you sure,do you want to exit ?");
        }
    }

    /**
     * Tapping the video toggles play and pause, but only once the loader is hidden.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_clicker) {
            if (loaderLayout.getVisibility() != View.VISIBLE) {
                if (playback.isPaused()) {
                    playback.play();
                } else {
                    playback.pause();
                }
            }
        }
    }


    /**
     * Order matters here. The statics and instance are reset before super.onCreate. setupViews
     * must run before setupDoneCard and setupClicks, which use its seek bar and labels.
     * registerDefaultRingtone must run before preparePlayer so a track exists. setupDoneCard must
     * run before doneCard gets its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = MyApplication.getInstance();
        // Cleared so setupDoneCard refills it with only this session's items.
        app.recentFiles.clear();
        AppUtils.sequence = 0;
        AppUtils.label = null;
        MyApplication.adsEnabled = false;
        MyApplication.backgroundBitmap = null;
        MyApplication.selectedPosition = 0;
        MyApplication.currentType = EffectType.Shine;
        MyApplication.isRunning = false;
        app.setAdState(null);
        // A scale of 2 makes setupDoneCard load 2 s per image, which matches the duration bar's
        // starting value below.
        app.setScale(2.0f);
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomaker_activity_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        AppUtils.enabled = true;
        progressLayout = findViewById(R.id.progress_layout);
        loadingAvi = findViewById(R.id.avi);
        progressText = findViewById(R.id.textview);
        loadingText = findViewById(R.id.textview2);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        stickerView.setEditInterface(this::onStickerEdit);
        // Must be loaded before registerDefaultRingtone(0) indexes it.
        ringtones = MusicLoader.load(this);
        MyApplication.previewBitmap = null;
        setupViews();
        // Copies the first bundled ringtone to app storage and makes it the current track, so
        // preparePlayer has audio to build from.
        boolean registered = registerDefaultRingtone(0);
        System.out.println(registered);

        preparePlayer();
        setupDoneCard();
        setupClicks();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        themesList = findViewById(R.id.rvThemes_frag);
        GridLayoutManager typeFilterLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        themesList.setLayoutManager(typeFilterLayoutManager);
        themesList.setAdapter(new ThemeAdapter(instance));


        framesList = findViewById(R.id.rvframes_frag);
        GridLayoutManager framesLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        framesList.setLayoutManager(framesLayoutManager);
        ThemeFrameAdapter framesAdapter = new ThemeFrameAdapter(this, frameResIds);
        framesList.setAdapter(framesAdapter);
        timeSeekLayout = findViewById(R.id.time_seekbar_layout);
        durationSeekBar = findViewById(R.id.seekbarDuration);
        durationSeekBar.setProgress(2F);
        durationSeekBar.setOnProgressChangedListener(this);
        captureLayout = findViewById(R.id.captureRelativeLayout);
        RelativeLayout scaleLayout = findViewById(R.id.scaleRelLayout);
        centerLayout = findViewById(R.id.center_layout);
        RelativeLayout.LayoutParams scaleLayoutParams = new RelativeLayout.LayoutParams(MyApplication.screenWidth, MyApplication.fullWidth);
        scaleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        scaleLayout.setLayoutParams(scaleLayoutParams);

        videoEncoder = new VideoEncoder(getApplicationContext());

        try {
            // bottomSheet is assigned in setupDoneCard, so by now it holds the sheet behind
            // R.id.bottom_sheet.
            if (bottomSheet != null) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<ImageItem> imageItems = MyApplication.getInstance().getItems();
        // The first image fills the preview area while the bitmaps are built.
        if (imageItems != null && imageItems.size() > 0) {
            Glide.with(getApplicationContext()).load(imageItems.get(0).getPath()).centerCrop().into(previewImage);
        }
        // The export starts only when the bounce animation ends. At that point it stops the audio,
        // sets exportRequested, shows the progress panel and the loader, and clears the sticker
        // selection before the layer is captured.
        doneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation animBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                doneCard.startAnimation(animBounce);
                animBounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (audioPlayer != null)
                            audioPlayer.stop();
                        exportRequested = true;
                        loadingText.setText("Loading");

                        if (progressLayout.getVisibility() == View.INVISIBLE) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        loadingAvi.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
                        loaderLayout.setVisibility(View.VISIBLE);
                        stopStickerEdit();
                        // Polls every 100 ms until every item has a bitmap, or the build has ended
                        // with fewer. It then encodes, or, if onDestroy has cleared
                        // AppUtils.enabled, releases the bitmaps and finishes.
                        progressRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (bitmapsBuilt || bitmaps.size() == MyApplication.getInstance().getItems().size()) {
                                    if (audioPlayer != null) {
                                        if (audioPlayer.isPlaying())
                                            audioPlayer.stop();
                                    }
                                    // onDestroy clears AppUtils.enabled, so an export poll that
                                    // outlives the activity only recycles and finishes instead of
                                    // encoding.
                                    if (AppUtils.enabled) {
                                        if (audioPlayer != null)
                                            audioPlayer.stop();
                                        createVideo();
                                    } else {
                                        releaseBitmaps();
                                        finish();
                                    }
                                    playHandler.removeCallbacks(this);
                                } else {
                                    if (audioPlayer != null) {
                                        if (audioPlayer.isPlaying())
                                            audioPlayer.stop();
                                    }
                                    playHandler.postDelayed(this, 100);
                                }

                            }
                        };
                        playHandler.postDelayed(progressRunnable, 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // The decode starts before the poll below, which waits for imagesReady and then swaps the
        // loading screen for the first preview.
        startBitmapTask();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imagesReady) {
                    loaderLayout.setVisibility(View.INVISIBLE);
                    imagesReady = false;
                    showShineView();
                    loadingLayout.setVisibility(View.GONE);
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Disposing drops the bitmap build's callbacks. AppUtils.enabled is cleared last, which makes
     * a pending export poll release the bitmaps and finish instead of encoding.
     */
    @Override
    protected void onDestroy() {
        disposables.dispose();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onDestroy();
        AppUtils.enabled = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playback.pause();
    }

    /**
     * Every change, including programmatic ones, copies the progress into frameCursor. During a
     * drag the value is clamped to the decoded range, one tick runs, and the audio seeks. The ms
     * progress is then turned into a frame count for the views: 3000 ms at scale 2 gives 3000 /
     * 1000 / 2 × 30 = 45.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        frameCursor = progress;
        if (seeking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            tickPlayback();
            seekPlayerToCurrent();
            if (playSeekBar.getProgress() >= playSeekBar.getSecondaryProgress()) {
                return;
            }
            int current = (int) (((float) playSeekBar.getProgress() / 1000F / MyApplication.getInstance().getScale()) * 30F);
            if (previewView != null)
                previewView.setCount(current);
            if (recordView != null)
                recordView.setCount(current);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }


    /**
     * Runs as the interstitial ad callback. pendingAction 2 opens the text editor and 3 opens the
     * sticker picker. Any other value launches nothing, but the transition is still applied.
     */
    public void openEditor() {
        Intent intent;
        switch (pendingAction) {
            case 2:
                intent = new Intent(getApplicationContext(), Text_Activity.class);
                textLauncher.launch(intent);
                break;
            case 3:
                intent = new Intent(getApplicationContext(), StickerActivity.class);
                intent.putExtra("neon", "no");
                stickerLauncher.launch(intent);
                break;
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Sends the slideshow length computed in onMusicClick. The result comes back to musicLauncher.
     */
    public void openMusicPicker() {
        Intent intent = new Intent(getApplicationContext(), MusicActivity.class);
        intent.putExtra("duration", durationSeconds);
        System.out.println("dhj  3333  " + durationSeconds);
        musicLauncher.launch(intent);
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    public void pausePlayer() {

        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    /**
     * buildBitmaps runs on the io thread, and the callbacks run on the main thread. onSubscribe
     * shows the loader and registers the disposable. onComplete marks the build finished even if
     * some items gave no bitmap. An error only shows a toast, so bitmapsBuilt stays false.
     */
    public void buildBitmapsAsync() {
        Observable.create(this::buildBitmaps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onComplete() {
                bitmapsBuilt = true;
                loaderLayout.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
                loaderLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(Bitmap bitmap) {

            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(getApplicationContext(), "Bitmaps Adding Failed", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * If the permission is already granted, the picker opens. If a rationale is due, a Yes/No
     * dialog asks first. Otherwise the system prompt is launched, and its result goes to
     * onPermissionResult.
     */
    public void checkAudioPermission() {
        final String[] permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = new String[]{"android.permission.READ_MEDIA_AUDIO"};
            if (ContextCompat.checkSelfPermission(weakSelf.get(), "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                openMusicPicker();
            } else if (shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_AUDIO")) {
                new AlertDialog.Builder(weakSelf.get()).setTitle("Permission").setMessage("Permission is Required to Access Music & Audio Files").setPositiveButton("Yes", (dialog, which) -> requestReadMediaAudio(dialog, which)).setNegativeButton("No", (dialog, which) -> dismissMediaDialog(dialog, which)).show();
            } else {
                permissionLauncher.launch(permission[0]);
            }
        } else {
            permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(weakSelf.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openMusicPicker();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(weakSelf.get(), permission[0])) {
                new AlertDialog.Builder(weakSelf.get()).setTitle("Permission").setMessage("Permission is Required to Access Music & Audio Files").setPositiveButton("Yes", (dialog, which) -> requestWriteStorage(dialog, which)).setNegativeButton("No", (dialog, which) -> dismissStorageDialog(dialog, which)).show();
            } else {
                permissionLauncher.launch(permission[0]);
            }
        }
    }

    /**
     * Starts the audio only if a player exists and is not already playing.
     */
    public void startPlayer() {

        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            audioPlayer.start();
        }

    }

    public void startBitmapTask() {
        buildBitmapsAsync();
    }

    /**
     * Needs setupViews first, because playSeekBar is assigned there.
     */
    public void setupClicks() {

        findViewById(R.id.video_clicker).setOnClickListener(this);
        playSeekBar.setOnSeekBarChangeListener(this);

    }

    /**
     * Builds a new player from the current track on each call, releasing the old one; with no
     * current track the old player is kept. Looping keeps audio going across a slideshow longer
     * than the track.
     */
    public void preparePlayer() {

        MusicInfo lastInfo = app.getAdState();
        if (lastInfo != null) {
            if (audioPlayer != null)
                audioPlayer.release();
            // create returns null when the track can't be opened, leaving audioPlayer null. Every
            // caller checks for null before use.
            audioPlayer = MediaPlayer.create(SlideShowVideoPreView.this, Uri.parse(lastInfo.path));
            if (audioPlayer != null)
                audioPlayer.setLooping(true);
            try {
                if (audioPlayer != null)
                    audioPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Loads the items and copies their paths into recentFiles for the tick preload. The seek bar
     * maximum is the length in ms, (n - 1) × secondsPerFrame × 1000, so 6 images at 2 s give 10
     * 000 and "00:10". It also wires the bottom sheet and the tabs. Must run after setupViews.
     */
    public void setupDoneCard() {
        doneCard = (CardView) findViewById(R.id.done);
        doneCard.setVisibility(View.VISIBLE);
        secondsPerFrame = app.getScale();
        inflater = LayoutInflater.from(this);
        glide = Glide.with(this);
        images = app.getItems();
        // The playback tick preloads and wraps over these paths.
        for (ImageItem item : images) {
            app.recentFiles.add(item.getPath());
        }
        playSeekBar.setProgress(0);
        currentTimeText.setText(formatTime(0));
        int duration = (int) ((images.size() - 1) * secondsPerFrame * 1000);
        playSeekBar.setMax(duration);
        String durationText = formatTime(duration);
        endTimeText.setText(durationText);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingLayout.setOnClickListener(this::showLoadingToast);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheet.addBottomSheetCallback(new SheetStateCallback());
        setupTabs();
    }

    /**
     * Starts the loader spin. The bottom bar takes its height from SplashActivity.density, used as
     * pixels.
     */
    public void setupViews() {
        loaderLayout = findViewById(R.id.flLoader);
        loaderImage = findViewById(R.id.imageview);
        Animation animation = AnimationUtils.loadAnimation(instance, R.anim.rotation);
        loaderImage.startAnimation(animation);
        previewImage = findViewById(R.id.previewImageView1);
        playSeekBar = findViewById(R.id.sbPlayTime);
        endTimeText = findViewById(R.id.tvEndTime);
        currentTimeText = findViewById(R.id.tvTime);
        playPauseIcon = findViewById(R.id.ivPlayPause);
        frameIcon = findViewById(R.id.ivFrame);
        viewPagerLayout = findViewById(R.id.view_pager_rel_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) SplashActivity.density);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        viewPagerLayout.setLayoutParams(params);
    }

    /**
     * Stops ticks, clears Glide's memory cache on this thread and its disk cache on a worker
     * thread, then shows the loader and restarts playback with a new request manager.
     */
    public void resetPreview() {
        MyApplication.adsEnabled = false;
        app.recentFiles.clear();
        handler.removeCallbacks(playback);
        playback.reset();
        Glide.get(this).clearMemory();
        new DiskCacheClearThread().start();
        glide = Glide.with(this);
        loaderLayout.setVisibility(View.VISIBLE);
        restartPlayback();
    }

    /**
     * Encoder progress in percent. The first update also reveals the progress panel.
     */
    @Override
    public void onProgressUpdate(int progress) {
        if (progressLayout.getVisibility() == View.INVISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        String progressString = progress + " %";
        progressText.setText(progressString);
    }

    /**
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     */
    public Bitmap captureView(View v) {
        // Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The player loops, so the position wraps modulo the track length. For example, cursor 450 at
     * 2 s per image is 30 000 ms, which on a 12 000 ms track seeks to 6 000. A player that is not
     * ready throws IllegalStateException, which is only printed.
     */
    public void seekPlayerToCurrent() {
        if (audioPlayer != null) {
            try {
                if (audioPlayer.getDuration() > 0) {
                    float consumed = ((float) frameCursor / 30F) * secondsPerFrame;
                    int position = (int) ((consumed * 1000)) % audioPlayer.getDuration();
                    audioPlayer.seekTo(position);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts the scale to int, so a scale of 2.5 gives 2 s per image. For 6 images that is a 10 s
     * total and a maximum of 10 000.
     */
    public void updateDuration() {

        secondsPerFrame = (int) app.getScale();
        final int totalSeconds = (int) ((images.size() - 1) * secondsPerFrame);
        final long duration = (long) totalSeconds * 1000;
        String durationText = formatTime(duration);
        playSeekBar.setMax((int) duration);
        endTimeText.setText(durationText);

    }


    /**
     * Offered once the system will no longer show the prompt. Grant opens the app settings page.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(weakSelf.get());
        builder.setTitle("Need Music & Audio Permission");
        builder.setMessage("This app needs Music & Audio permission.\nGrant Music & Audio Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> openAppSettings(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which));
        builder.show();
    }

    /**
     * Runs when the duration bar is released. A changed value updates the scale and duration,
     * rebuilds the player, resumes playback, recomputes the playable range and passes the new rate
     * to whichever view exists.
     */
    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (secondsPerFrame != progressFloat) {
            secondsPerFrame = progressFloat;
            app.setScale(progressFloat);
            updateDuration();
            preparePlayer();
            playback.play();
            int secondaryProgress = (int) ((bitmaps.size() - 1) * MyApplication.getInstance().getScale() * 1000);
            playSeekBar.setSecondaryProgress(secondaryProgress);
            if (previewView != null)
                previewView.setFrameRate(progressFloat);
            if (recordView != null)
                recordView.setFrameRate(progressFloat);
        }

    }

    /**
     * Copies assets/ringtones/<fileName> into files/NameOnBirthdayCake/temp_audio and makes the
     * copy the current track. The duration comes from getMediaDuration, or from the prepared
     * player if that gives 0. Any exception inside the try returns false. The ringtones lookup is
     * outside the try, so position must be a valid index.
     */
    public boolean registerDefaultRingtone(int position) {


        File file = new File(instance.getFilesDir(), "/NameOnBirthdayCake/temp_audio");
        if (!file.exists()) {
            boolean created = file.mkdirs();
            System.out.println(created);
        }
        String ringtoneName = "ringtones/" + ringtones.get(position).getFileName();
        String parts[] = ringtoneName.split("/");
        File ringToneFile = new File(file, parts[parts.length - 1]);
        try {
            InputStream inputStream = getAssets().open(ringtoneName);
            FileOutputStream outputStream = new FileOutputStream(ringToneFile);
            byte[] bytes = new byte[1024];
            int count;
            while ((count = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, count);
            }
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(ringToneFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            final MusicInfo musicInfo = new MusicInfo();
            musicInfo.path = ringToneFile.getAbsolutePath();
            long duration = getMediaDuration(getApplicationContext(), ringToneFile);
            if (duration != 0) {
                musicInfo.duration = duration;
            } else {
                duration = player.getDuration();
                if (duration != 0) {
                    musicInfo.duration = duration;
                }
            }
            musicInfo.title = "temp";
            app.setAdState(musicInfo);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 0 clears the overlay. Any other value indexes frameResources, so it must be below its
     * length.
     */
    public void setFrame(int frame) {
        this.frameIndex = frame;
        if (frame == 0) {
            frameIcon.setImageResource(0);
        } else {
            frameIcon.setImageResource(frameResources[frame]);
        }

    }

    /**
     * One cell per frame drawable. It highlights the selected position and, on a tap, tells the
     * activity and rebinds every cell.
     */
    public static class ThemeFrameAdapter extends RecyclerView.Adapter<ThemeFrameAdapter.ThemeFrameViewHolder> {


        public LayoutInflater inflater;
        public int selectedIndex;
        public MyApplication app;
        SlideShowVideoPreView activity;
        int[] frameIds;

        public ThemeFrameAdapter(SlideShowVideoPreView activity, int[] frameIds) {
            this.activity = activity;
            this.app = MyApplication.getInstance();
            this.inflater = LayoutInflater.from(activity);
            this.frameIds = frameIds;
        }

        @SuppressLint("NotifyDataSetChanged")
        private void onCategoryClick(int position, View view) {
            selectedIndex = position;
            activity.setFrame(position);
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull ThemeFrameViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.thumbImage.setImageResource(frameIds[position]);
            // Unselected cells clear their background, since recycled holders may still carry the
            // highlight.
            holder.backgroundImage.setBackgroundResource(position == selectedIndex ? R.drawable.bg_selected : 0);
            holder.backgroundImage.setOnClickListener(view -> onCategoryClick(position, view));
        }


        @NonNull
        @Override
        public ThemeFrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeFrameViewHolder(inflater.inflate(R.layout.movie_theme_items, parent,
                    false));
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        /**
         * Looks up the cell's image views by id. onBindViewHolder uses only thumbImage and
         * backgroundImage.
         */
        public static class ThemeFrameViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnailIcon, thumbImage;
            ImageView backgroundImage;
            public View clickableView, itemView;

            public ThemeFrameViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnailIcon = itemView.findViewById(R.id.right);
                thumbImage = itemView.findViewById(R.id.ivThumb);
                clickableView = itemView.findViewById(R.id.clickableView);
                backgroundImage = itemView.findViewById(R.id.ivbg);
                this.itemView = itemView;
            }
        }
    }

    /**
     * A Runnable that reposts itself on handler every round(secondsPerFrame × 50) ms. pause only
     * sets the flag, so one pending tick may still run, and run then stops the chain.
     */
    class PlaybackController implements Runnable {

        boolean paused = false;

        public boolean isPaused() {
            return paused;
        }

        /**
         * Pauses the audio and both views, then fades the play icon in.
         */
        public void pause() {
            paused = true;
            pausePlayer();
            playPauseIcon.setImageResource(R.drawable.ic_play_button);
            if (previewView != null)
                previewView.setPaused(true);

            if (recordView != null)
                recordView.setPaused(true);

            playPauseIcon.setImageResource(R.drawable.ic_play_button);
            Animation showAnim = new AlphaAnimation(0f, 1f);
            showAnim.setDuration(500);
            showAnim.setFillAfter(true);
            playPauseIcon.startAnimation(showAnim);
            showAnim.setAnimationListener(new ShowOnStartListener());


        }

        /**
         * Resumes the views, starts audio unless an export is under way, schedules the next tick
         * and fades the pause icon out. Needs bottomSheet from setupDoneCard, because an expanded
         * sheet is hidden here.
         */
        public void play() {
            if (previewView != null)
                previewView.setPaused(false);
            if (recordView != null)
                recordView.setPaused(false);
            playPauseIcon.setImageResource(R.drawable.ic_round_pause);
            paused = false;
            if (!exportRequested)
                startPlayer();
            handler.postDelayed(playback, Math.round(secondsPerFrame * 50));
            Animation hideAnim = new AlphaAnimation(1f, 0f);
            hideAnim.setDuration(500);
            hideAnim.setFillAfter(true);
            hideAnim.setAnimationListener(new HideOnStartListener());
            playPauseIcon.startAnimation(hideAnim);
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

        /**
         * Rewinds to frame 0 and pauses. A stopped MediaPlayer can't start again without being
         * prepared, so preparePlayer builds a fresh one from the current track.
         */
        @SuppressLint("DefaultLocale")
        public void reset() {
            currentTimeText.setText(String.format("%02d:%02d", 0, 0));
            pause();
            frameCursor = 0;
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            preparePlayer();
            playSeekBar.setProgress(frameCursor);
        }

        @Override
        public void run() {
            tickPlayback();
            if (!paused) {
                handler.postDelayed(playback, Math.round(secondsPerFrame * 50));
            }
        }

        /**
         * Shows the icon for the fade-out and hides it when the fade ends.
         */
        class HideOnStartListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                playPauseIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playPauseIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Makes the icon visible as the fade-in starts. The fill-after alpha keeps it shown.
         */
        class ShowOnStartListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                playPauseIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Expanding the sheet pauses playback, while play hides an expanded sheet, so the two never
     * run together.
     */
    class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onSlide(View bottomSheetView, float slideOffset) {
        }

        @Override
        public void onStateChanged(View bottomSheetView, int state) {
            if (state == BottomSheetBehavior.STATE_EXPANDED) {

                if (!playback.isPaused()) {
                    playback.pause();
                }
            }
        }
    }

    /**
     * Drops the loaded bitmap. The Glide request in tickPlayback only decodes.
     */
    static class BitmapPreviewTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        }
    }

    /**
     * Glide's clearDiskCache must run off the main thread, so resetPreview starts it here.
     */
    class DiskCacheClearThread extends Thread {

        @Override
        public void run() {
            Glide.get(SlideShowVideoPreView.this).clearDiskCache();
        }
    }
}
