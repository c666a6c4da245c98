/*
 * Plays a video chosen by path in an ExoPlayer view and lets the user lay stickers over it: plain
 * text stickers with font, colour, gradient and shadow panels, names built from per-letter images,
 * and images returned from the picker, mask and sticker screens. onCreate builds the player and
 * wires every button. Child screens hand bitmaps back through static holders, which the result
 * callbacks read and then clear. The tool panels are plain views shown and hidden by hand, and the
 * tag of the touched sticker decides which set appears. Template videos load from the app's files
 * folder, or are first downloaded on a worker thread that posts back to the main thread.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.music.MusicActivity;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import audio.MusicItem;
import crop.CropHolder;
import app.frames.AdManager;
import model.VideoItem;

import sticker.DrawableSticker;
import sticker.Sticker;
import sticker.TextSticker;

public class NameVideoActivity extends AppCompatActivity implements StickerView.StickerListener, StickerView.EditInterface {

    /**
     * Static, so one value is shared by every instance. openMusicPicker sets it to 1 just before
     * the music screen starts, and nothing in this class sets it back.
     */
    public static int audioPickerMode = 0;
    // Activity微弱引用
    WeakReference<NameVideoActivity> activityRef = new WeakReference<>(this);
    /**
     * Fetched when the activity object is built, before onCreate. Its showing flag is set true
     * while the gallery picker is open and back to false in onGalleryResult.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    LinearLayout videosLayout;
    SimpleExoPlayer player;
    /**
     * The path received on start, or the template that was loaded last. It is kept in step with
     * videoUri and currentPath when a template plays.
     */
    String videoPath;
    /**
     * Read by createMediaSource, so every caller assigns it before building a new source.
     */
    Uri videoUri;
    /**
     * Set from the edited-video result. When true, onResume only pauses and does not rebuild the
     * source from videoUri.
     */
    boolean fromEditor;
    PlayerView playerView;
    StickerView stickerView;
    /**
     * The last sticker made by the plain text dialog. The radius and offset seek bars apply their
     * shadow to this one, not to the selected sticker.
     */
    TextSticker textSticker;
    List<String> fontNames;
    LinearLayout bottomLayout;
    RelativeLayout stickerLayout;
    /**
     * The overlay laid over the player (R.id.export_layout), snapshotted when the video is saved.
     */
    RelativeLayout stickerContainer;
    ImageView applyButton;
    LinearLayout bottomMenu;
    ColorSeekBar colorSeekBar;
    RecyclerView fontRecycler;
    String currentPath;
    /**
     * Shadow settings shared by the colour, radius and offset listeners, so each change redraws
     * with all four current values.
     */
    int shadowColor = Color.BLACK;
    int shadowRadius;
    int shadowX;
    int shadowY;
    DrawableSticker customSticker;
    /**
     * Written as "playing" or "pause" by the player listeners, and read by onPlayClick to decide
     * whether to rebuild the source. It is null until the first playing change.
     */
    String playState;
    /**
     * The listener added by onResume. It is kept so the next onResume can remove it before adding
     * a fresh one, which leaves at most one of these attached.
     */
    Player.Listener resumeListener;
    Animation rotateAnimation;
    HttpURLConnection connection;
    /**
     * Written by the worker thread in downloadFile. bytesDownloaded is reset to 0 by
     * downloadWithProgress and read by updateDownloadProgress on the main thread.
     */
    boolean downloadSucceeded;
    long bytesDownloaded;
    RecyclerView videosRecycler;
    ArrayList<VideoItem> videoItems = new ArrayList<>();
    TextView playButton, pauseButton;
    TextView infoText;
    /**
     * True after pause or save is pressed, and while true onResume leaves the player alone.
     * onPlayClick sets it false again.
     */
    boolean isPaused = false;
    Bitmap overlayBitmap;
    EditText textInput;
    /**
     * Set by the gradient list to the chosen colour pair and by FontAdapter to the chosen font
     * row. FontAdapter highlights the row equal to it, so both lists share this one value.
     */
    int gradientIndex = 0;
    MediaSource mediaSource;
    RecyclerView gradientRecycler;
    /**
     * Chosen by renderTextBitmap from fontIndex: one of the five 26-entry letter tables below.
     */
    int[] fontResIds;
    /**
     * One preview per letter table, in the same order as the cases in renderTextBitmap, so the
     * preview at position n selects fontIndex n.
     */
    Integer[] fontPreviewIds = {R.drawable.font2_1, R.drawable.font3_1, R.drawable.font5_1, R.drawable.font6_1, R.drawable.font10_1};
    /**
     * The name being turned into letter images. After the text watcher filters it, it holds only
     * upper-case letters and spaces, and it is null when there is nothing valid to render.
     */
    String typedText;
    /**
     * Index 0..4 into the letter tables. It is reset to 0 whenever the name dialog is closed
     * through its buttons.
     */
    int fontIndex = 0;
    /**
     * True when typedText holds at least one non-space character. confirmTextSticker refuses to
     * add a sticker without one.
     */
    boolean hasLetters = false;

    /**
     * Reused by every renderTextBitmap call and cleared at its start, so it only holds the pieces
     * of the latest render.
     */
    ArrayList<Bitmap> charBitmaps = new ArrayList<>();
    Paint paint = new Paint();
    List<MusicItem> pendingItems;

    /**
     * All launchers are registered as field initializers. These run before onCreate, which meets
     * the rule that registration must happen before the activity starts.
     */
    ActivityResultLauncher<Intent> maskLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMaskResult);

    ActivityResultLauncher<Intent> galleryLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGalleryResult);

    ActivityResultLauncher<Intent> stickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onImageResult);

    ActivityResultLauncher<Intent> videoLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVideoResult);

    /**
     * The result is handled in MusicPickResultListener, which is handed this activity.
     */
    ActivityResultLauncher<Intent> musicLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MusicPickResultListener(this));

    /**
     * Requests one permission at a time: READ_MEDIA_AUDIO on API 33 and above,
     * WRITE_EXTERNAL_STORAGE below that.
     */
    ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onAudioPermissionResult);



    /**
     * The result code is not checked. A bitmap left in MaskFrame.resultBitmap becomes an image
     * sticker, and the holder is then cleared so a later return with no new bitmap adds nothing.
     */
    private void onMaskResult(ActivityResult result) {
        if (MaskFrame.resultBitmap != null) {
            Bitmap bitmap = MaskFrame.resultBitmap;
            addBitmapSticker(bitmap);
            MaskFrame.resultBitmap = null;
        }
    }

    private void onGalleryResult(ActivityResult result) {
        // Reset before any early return, so the flag set in onAddImageClick is also cleared when
        // the pick is cancelled.
        adsUtils.setAdShowing(false);
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        if (data == null) {
            return;
        }
        try {
            Uri uri = data.getData();
            // Playback stays paused while the mask screen is open. The picked image is passed to
            // that screen as a URI string.
            player.setPlayWhenReady(false);
            Intent maskIntent = new Intent(getApplicationContext(), MaskFrame.class);
            maskIntent.putExtra("sel_pic", uri.toString());
            maskLauncher.launch(maskIntent);
        } catch (Exception e) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(getApplicationContext(), e.toString(), 1).show();
            e.printStackTrace();
        }
    }

    /**
     * Same holder pattern as onMaskResult: it reads CropHolder.croppedBitmap and clears it after
     * use.
     */
    private void onImageResult(ActivityResult result) {
        Bitmap bitmap = CropHolder.croppedBitmap;
        if (bitmap != null) {
            addBitmapSticker(bitmap);
            CropHolder.croppedBitmap = null;
        }
    }

    private void onVideoResult(ActivityResult result) {
        Intent data = result.getData();
        // A failed or abandoned edit comes back cancelled with an empty Intent.
        if (data != null && result.getResultCode() == RESULT_OK) {
            System.out.println("NNN Data " + data);
            data.getStringExtra("audio_path");
            // The returned path replaces the player source. A missing "videoPath" extra makes new
            // File throw a NullPointerException.
            String videoPath = data.getStringExtra("videoPath");
            fromEditor = data.getBooleanExtra("boolean", false);
            videoUri = Uri.fromFile(new File(videoPath));
            // videoUri must be updated first, because createMediaSource reads it.
            mediaSource = createMediaSource();
            player.setMediaSource(mediaSource);
            player.prepare();
            currentPath = videoPath;
            player.setPlayWhenReady(true);
            player.addListener(new PlayerStateListener(this));
        }
    }

    /**
     * After a denial, a false rationale answer means the user chose not to be asked again, so only
     * the settings dialog can help. A true answer goes back through checkAudioPermission, which
     * then shows the rationale dialog.
     */
    private void onAudioPermissionResult(Boolean isGranted) {
        if (isGranted) {
            openMusicPicker();
        } else if (Build.VERSION.SDK_INT >= 33) {
            // 如果用户选择“不再询问”，则显示去设置页对话框
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO)) {
                showPermissionDeniedDialog();
            } else {
                checkAudioPermission();
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDeniedDialog();
            } else {
                checkAudioPermission();
            }

        }
    }

    private void onMusicClick(View v) {
        player.setPlayWhenReady(false);
        clearStickerSelection();
        // Below API 23 there are no runtime permissions, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            checkAudioPermission();
        } else {
            openMusicPicker();
        }
    }

    /**
     * The font list, colour bar, shadow layout and gradient list share one area. Each of the four
     * panel handlers shows its own panel and hides the other three. Visibility 0 is VISIBLE and 8
     * is GONE, so these checks leave a panel that is INVISIBLE unchanged.
     */
    private void onGradientClick(View v) {
        if (fontRecycler.getVisibility() == 0) {
            fontRecycler.setVisibility(View.GONE);
        }

        if (colorSeekBar.getVisibility() == 0) {
            colorSeekBar.setVisibility(View.GONE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == 0) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }

        if (gradientRecycler.getVisibility() == 8) {
            gradientRecycler.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Ends text editing. It hides the apply button, the text panels and every sub-panel, shows the
     * main menu again and drops the sticker selection.
     */
    private void onApplyClick(View v) {
        if (applyButton.getVisibility() == 0) {
            applyButton.setVisibility(View.GONE);
        }

        if (bottomLayout.getVisibility() == 0) {
            bottomLayout.setVisibility(View.GONE);
        }

        if (bottomMenu.getVisibility() == 8) {
            bottomMenu.setVisibility(View.VISIBLE);
        }

        if (findViewById(R.id.text_layout).getVisibility() == 0) {
            findViewById(R.id.text_layout).setVisibility(View.GONE);
        }

        if (fontRecycler.getVisibility() == 0) {
            fontRecycler.setVisibility(View.GONE);
        }

        if (colorSeekBar.getVisibility() == 0) {
            colorSeekBar.setVisibility(View.GONE);
        }

        if (gradientRecycler.getVisibility() == 0) {
            gradientRecycler.setVisibility(View.GONE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == 0) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }

        clearStickerSelection();
    }

    private void onSaveClick(Animation rotateAnimation, View v) {
        // Set before the animation, so coming back to this screen after saving does not restart
        // playback in onResume.
        isPaused = true;
        Animation saveBounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        // The rest of the save happens in VideoSaveAnimationListener, which receives this activity
        // and the rotate animation.
        saveBounceAnim.setAnimationListener(new VideoSaveAnimationListener(this, rotateAnimation));
        v.startAnimation(saveBounceAnim);
    }

    private void onFontClick(View v) {
        if (fontRecycler.getVisibility() == 8) {
            fontRecycler.setVisibility(View.VISIBLE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == 0) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }

        if (colorSeekBar.getVisibility() == 0) {
            colorSeekBar.setVisibility(View.GONE);
        }

        if (gradientRecycler.getVisibility() == 0) {
            gradientRecycler.setVisibility(View.GONE);
        }

    }

    private void onColorClick(View v) {
        if (colorSeekBar.getVisibility() == 8) {
            colorSeekBar.setVisibility(View.VISIBLE);
        }

        if (gradientRecycler.getVisibility() == 0) {
            gradientRecycler.setVisibility(View.GONE);
        }

        if (fontRecycler.getVisibility() == 0) {
            fontRecycler.setVisibility(View.GONE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == 0) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }

    }

    private void onShadowClick(View v) {
        if (colorSeekBar.getVisibility() == 0) {
            colorSeekBar.setVisibility(View.GONE);
        }

        if (gradientRecycler.getVisibility() == 0) {
            gradientRecycler.setVisibility(View.GONE);
        }

        if (fontRecycler.getVisibility() == 0) {
            fontRecycler.setVisibility(View.GONE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == 8) {
            findViewById(R.id.shadow_layout).setVisibility(View.VISIBLE);
        }

    }

    /**
     * A tap on the overlay background resets the screen to the main menu, closes the text panels
     * and the video list, and deselects any sticker.
     */
    private void onToolsLayoutClick(View v) {
        if (findViewById(R.id.text_layout).getVisibility() == 0) {
            findViewById(R.id.text_layout).setVisibility(View.GONE);
        }

        if (bottomMenu.getVisibility() == 8) {
            bottomMenu.setVisibility(View.VISIBLE);
        }

        if (bottomLayout.getVisibility() == 0) {
            bottomLayout.setVisibility(View.GONE);
        }

        if (applyButton.getVisibility() == 0) {
            applyButton.setVisibility(View.GONE);
        }

        if (fontRecycler.getVisibility() == 0) {
            fontRecycler.setVisibility(View.GONE);
        }

        if (colorSeekBar.getVisibility() == 0) {
            colorSeekBar.setVisibility(View.GONE);
        }

        if (gradientRecycler.getVisibility() == 0) {
            gradientRecycler.setVisibility(View.GONE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == 0) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }

        if (videosLayout.getVisibility() == 0) {
            videosLayout.setVisibility(View.GONE);
        }

        clearStickerSelection();
    }

    private void onStickersClick(View v) {
        clearStickerSelection();
        player.setPlayWhenReady(false);
        Intent intent = new Intent(getApplicationContext(), StickerActivity.class);
        // The extra "neon" = "yes" is passed to StickerActivity. Its result comes back through
        // CropHolder in onImageResult.
        intent.putExtra("neon", "yes");
        stickerLauncher.launch(intent);
    }

    private void onCloseVideosClick(View v) {
        videosLayout.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        clearStickerSelection();
        if (applyButton.getVisibility() == 0) {
            applyButton.setVisibility(View.GONE);
        }

        if (colorSeekBar.getVisibility() == 0) {
            colorSeekBar.setVisibility(View.GONE);
        }

        if (fontRecycler.getVisibility() == 0) {
            fontRecycler.setVisibility(View.GONE);
        }

        if (gradientRecycler.getVisibility() == 0) {
            gradientRecycler.setVisibility(View.GONE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == 0) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }

        // Back first leaves a sub-screen by showing the main menu again. Only when the main menu
        // is already shown does it stop playback, release the player and close the activity.
        if (bottomMenu.getVisibility() == 8) {
            bottomMenu.setVisibility(View.VISIBLE);
            if (bottomLayout.getVisibility() == 0) {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            player.setPlayWhenReady(false);
            player.release();
            finish();
        }

    }

    private void onPlayClick(View v) {
        // Clearing isPaused lets the next onResume reload and play the source again.
        isPaused = false;
        player.setPlayWhenReady(true);
        player.play();
        // When playState reads "pause" at this point, the source is replaced with a new one built
        // from videoUri, prepared again and played.
        if (playState != null)
            if (playState.equals("pause")) {

                mediaSource = createMediaSource();
                player.setMediaSource(mediaSource);
                player.prepare();
                player.setPlayWhenReady(true);
                player.play();
            }
    }

    private void onPauseClick(View v) {
        // Setting isPaused makes onResume keep the paused player as it is.
        isPaused = true;
        player.setPlayWhenReady(false);
    }

    private void loadTemplateVideo(int position) {

        // Adapter positions run opposite to file numbers: position 0 loads 8.mp4 and position 7
        // loads 1.mp4.
        int fileNumber = 8 - position;
        // Downloads are saved to this same path, so a finished download is found by the exists()
        // check on the next tap.
        File offlineFile = new File(getFilesDir() + "/Birthday/" + fileNumber + ".mp4");
        if (offlineFile.exists()) {
            videoPath = offlineFile.getAbsolutePath();
            videoUri = Uri.fromFile(new File(videoPath));
            currentPath = videoPath;
            player.stop();
            mediaSource = createMediaSource();
            player.setMediaSource(mediaSource);
            player.prepare();

            // Repeat mode 1 is Player.REPEAT_MODE_ONE, so the template loops.
            player.setRepeatMode(1);
            player.setPlayWhenReady(true);
        } else {
            if (AdManager.isNetworkAvailable(getApplicationContext())) {
                // The remote file uses the same fileNumber as the local one, so position and file
                // stay matched.
                String url = "https://media.example/name_video/download_videos/birthday/" + fileNumber + ".mp4";
                // The download runs on a worker thread, and when it finishes, onDownloadFinished
                // plays the file.
                downloadWithProgress(url, offlineFile);
            } else {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(), "Check Internet Connection", 0).show();
            }
        }

    }

    private void onVideosClick(View v) {
        // Each opening builds a new adapter over the same eight items. A second tap while the list
        // is shown only hides it.
        if (videosLayout.getVisibility() == 8) {
            videosLayout.setVisibility(View.VISIBLE);
            VideoAdapter orderBackgroundAdapter = new VideoAdapter(videoItems, true);
            videosRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            videosRecycler.setAdapter(orderBackgroundAdapter);
            orderBackgroundAdapter.setListener(NameVideoActivity.this::loadTemplateVideo);
        } else {
            videosLayout.setVisibility(View.GONE);
        }
    }

    private void onNeonTextClick(View v) {
        player.setPlayWhenReady(false);
        clearStickerSelection();
        showTextDialog();
    }

    private void onAddImageClick(View v) {
        clearStickerSelection();
        player.setPlayWhenReady(false);
        // Marked as showing while the picker is open. onGalleryResult clears it.
        adsUtils.setAdShowing(true);
        Intent pickIntent;
        try {
            pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryLauncher.launch(pickIntent);
        } catch (ActivityNotFoundException e) {
            pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction("android.intent.action.GET_CONTENT");
            pickIntent = Intent.createChooser(pickIntent, "Select Picture");
            galleryLauncher.launch(pickIntent);
        }

    }

    private void onTextClick(View v) {
        player.setPlayWhenReady(false);
        showAddTextDialog();
    }

    /**
     * Small adapters with the DialogInterface and View listener shapes, used as button handlers.
     * The two request methods launch the permission request again, and the others just close the
     * dialog.
     */
    private void requestAudioPermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_AUDIO);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void requestStoragePermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void dismissRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens this app's system details page, where the user can grant the permission by hand. The
     * dialog is dismissed first.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivity(intent);
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void dismissDialogFromView(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Shows the text-editing set with the font list as the open sub-panel and hides the main menu.
     * This is the same layout onStickerClicked shows for a "text" sticker.
     */
    private void showEditorControls() {
        // 确保UI控件正确显示
        if (applyButton.getVisibility() == View.GONE) {
            applyButton.setVisibility(View.VISIBLE);
        }

        if (findViewById(R.id.text_layout).getVisibility() == View.GONE) {
            findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
        }

        if (fontRecycler.getVisibility() == View.GONE) {
            fontRecycler.setVisibility(View.VISIBLE);
        }

        if (bottomLayout.getVisibility() == 8) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        if (bottomMenu.getVisibility() == View.VISIBLE) {
            bottomMenu.setVisibility(View.GONE);
        }

    }

    private void applyTextSticker(Dialog mDialog, View v) {
        // Empty input only raises a toast and leaves the dialog open. Text made only of spaces is
        // not empty here, so it is added.
        if (textInput.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Text..", 1).show();
        } else {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            // Stored in the textSticker field, so from now on the radius and offset seek bars act
            // on this newest sticker.
            textSticker = new TextSticker(getApplicationContext());
            textSticker.setText(textInput.getText());
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/action.ttf");
            textSticker.setTypeface(typeface);
            // The tag "text" sends later taps on this sticker to the text panels in
            // onStickerClicked and onEdit.
            textSticker.setTag("text");
            // -65536 is 0xFFFF0000, which is opaque red.
            textSticker.setTextColor(-65536);
            // The input field's alpha is applied to the whole sticker view, not only to this
            // sticker.
            stickerView.setAlpha(textInput.getAlpha());
            textSticker.resizeText();
            stickerView.setConstrained(true);
            stickerView.addSticker(textSticker, "text");
            stickerView.setLocked(false);
            mDialog.dismiss();
            // The controls are shown 100 ms later from the main looper, after the dismiss call has
            // been made.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                showEditorControls();
            }, 100);
        }

    }

    /**
     * Name dialog. The typed name is previewed live as a row of letter images, the style strip
     * picks one of the five letter tables, and OK adds the row as one image sticker.
     */
    private void showTextDialog() {
        // 创建全屏Dialog
        Dialog dialog = new Dialog(activityRef.get(), R.style.FullDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_text);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);


        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        ImageView imgTxt = dialog.findViewById(R.id.img_txt);

        // 初始化 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // The five preview drawables become the items of the style strip. A tap on item n calls
        // onTextStyleSelected with n.
        ArrayList<Integer> neonList = new ArrayList<>(Arrays.asList(fontPreviewIds));

        NeonAdapter neonAdapter = new NeonAdapter(getApplicationContext(), neonList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(neonAdapter);

        neonAdapter.setListener(position -> {
            // 应用选中的样式
            onTextStyleSelected(imgTxt, position);
        });

        EditText editText = (EditText) dialog.findViewById(R.id.edt_txt);
        editText.requestFocus();

        // 直接在主线程显示 Dialog
        dialog.show();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Accepts letters, underscore, dot and space, then strips everything except
                // letters and spaces. For "a.b c", the upper-cased "A.B C" passes and typedText
                // becomes "AB C".
                if (s.toString().toUpperCase().matches("[a-zA-Z_. ]+")) {
                    typedText = s.toString().toUpperCase();
                    typedText = typedText.replaceAll("[^a-zA-Z ]", "");
                    hasLetters = false;
                    for (int i = 0; i < typedText.length(); i++) {
                        // hasLetters is recomputed here on each change. It is also reset by
                        // cancelTextDialog and confirmTextSticker.
                        if (typedText.charAt(i) != ' ') {
                            hasLetters = true;
                        }
                    }
                    // Input made only of spaces passes the pattern but leaves hasLetters false, so
                    // the preview is not redrawn.
                    if (hasLetters) {
                        if (imgTxt.getVisibility() == View.GONE) {
                            imgTxt.setVisibility(View.VISIBLE);
                        }

                        imgTxt.setImageBitmap(renderTextBitmap());
                    }
                } else {
                    // An empty field fails the pattern, because the pattern needs at least one
                    // character, and ends up here to clear the name and the preview.
                    if (editText.getText().toString().trim().isEmpty()) {
                        typedText = null;
                        if (imgTxt.getVisibility() == View.VISIBLE) {
                            imgTxt.setVisibility(View.GONE);
                        }

                        imgTxt.setImageBitmap(null);
                    }

                    // Any other character, such as a digit, clears typedText, so OK is refused
                    // until the text is corrected. The old preview stays visible.
                    if (editText.getText().toString().length() > 0 && !editText.getText().toString().matches("[a-zA-Z_. ]+")) {
                        typedText = null;
                        Toast.makeText(getApplicationContext(), "Please Enter Alphabets", 0).show();
                    }
                }

            }
        });
        TextView cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.btn_ok);

        // Cancel and OK reset the shared name state. The dialog is cancelable with no cancel
        // listener, so a back press or an outside tap closes it and keeps typedText and fontIndex.
        cancel.setOnClickListener(v -> {
            cancelTextDialog(dialog, v);
        });

        ok.setOnClickListener(v -> {
            confirmTextSticker(dialog, v);
        });

    }

    private void onTextStyleSelected(ImageView txtImage, int fontIndex) {
        // The parameter shadows the field. It is stored before rendering because renderTextBitmap
        // reads this.fontIndex.
        this.fontIndex = fontIndex;
        if (typedText != null) {
            txtImage.setImageBitmap(renderTextBitmap());
        }

    }

    private void openMusicPicker() {
        audioPickerMode = 1;
        Intent intent = new Intent(this.getApplicationContext(), MusicActivity.class);
        // The duration is sent in whole seconds: a 15500 ms video gives 15.
        intent.putExtra("duration", getVideoDuration() / 1000);
        musicLauncher.launch(intent);
    }

    /**
     * Each letter table holds 26 drawables in A..Z order, because renderTextBitmap indexes it with
     * the character minus 'A'.
     */
    public static final int[] fontSet2Ids = {
            R.drawable.font2_1, R.drawable.font2_2, R.drawable.font2_3, R.drawable.font2_4,
            R.drawable.font2_5, R.drawable.font2_6, R.drawable.font2_7, R.drawable.font2_8,
            R.drawable.font2_9, R.drawable.font2_10, R.drawable.font2_11, R.drawable.font2_12,
            R.drawable.font2_13, R.drawable.font2_14, R.drawable.font2_15, R.drawable.font2_16,
            R.drawable.font2_17, R.drawable.font2_18, R.drawable.font2_19, R.drawable.font2_20,
            R.drawable.font2_21, R.drawable.font2_22, R.drawable.font2_23, R.drawable.font2_24, R.drawable.font2_25, R.drawable.font2_26
    };

    public static final int[] fontSet3Ids = {
            R.drawable.font3_1, R.drawable.font3_2, R.drawable.font3_3, R.drawable.font3_4,
            R.drawable.font3_5, R.drawable.font3_6, R.drawable.font3_7, R.drawable.font3_8,
            R.drawable.font3_9, R.drawable.font3_10, R.drawable.font3_11, R.drawable.font3_12,
            R.drawable.font3_13, R.drawable.font3_14, R.drawable.font3_15, R.drawable.font3_16,
            R.drawable.font3_17, R.drawable.font3_18, R.drawable.font3_19, R.drawable.font3_20,
            R.drawable.font3_21, R.drawable.font3_22, R.drawable.font3_23, R.drawable.font3_24, R.drawable.font3_25, R.drawable.font3_26
    };

    public static final int[] fontSet5Ids = {
            R.drawable.font5_1, R.drawable.font5_2, R.drawable.font5_3, R.drawable.font5_4,
            R.drawable.font5_5, R.drawable.font5_6, R.drawable.font5_7, R.drawable.font5_8,
            R.drawable.font5_9, R.drawable.font5_10, R.drawable.font5_11, R.drawable.font5_12,
            R.drawable.font5_13, R.drawable.font5_14, R.drawable.font5_15, R.drawable.font5_16,
            R.drawable.font5_17, R.drawable.font5_18, R.drawable.font5_19, R.drawable.font5_20,
            R.drawable.font5_21, R.drawable.font5_22, R.drawable.font5_23, R.drawable.font5_24, R.drawable.font5_25, R.drawable.font5_26
    };

    public static final int[] fontSet6Ids = {
            R.drawable.font6_1, R.drawable.font6_2, R.drawable.font6_3, R.drawable.font6_4,
            R.drawable.font6_5, R.drawable.font6_6, R.drawable.font6_7, R.drawable.font6_8,
            R.drawable.font6_9, R.drawable.font6_10, R.drawable.font6_11, R.drawable.font6_12,
            R.drawable.font6_13, R.drawable.font6_14, R.drawable.font6_15, R.drawable.font6_16,
            R.drawable.font6_17, R.drawable.font6_18, R.drawable.font6_19, R.drawable.font6_20,
            R.drawable.font6_21, R.drawable.font6_22, R.drawable.font6_23, R.drawable.font6_24, R.drawable.font6_25, R.drawable.font6_26
    };

    public static final int[] fontSet10Ids = {
            R.drawable.font10_1, R.drawable.font10_2, R.drawable.font10_3, R.drawable.font10_4,
            R.drawable.font10_5, R.drawable.font10_6, R.drawable.font10_7, R.drawable.font10_8,
            R.drawable.font10_9, R.drawable.font10_10, R.drawable.font10_11, R.drawable.font10_12,
            R.drawable.font10_13, R.drawable.font10_14, R.drawable.font10_15, R.drawable.font10_16,
            R.drawable.font10_17, R.drawable.font10_18, R.drawable.font10_19, R.drawable.font10_20,
            R.drawable.font10_21, R.drawable.font10_22, R.drawable.font10_23, R.drawable.font10_24, R.drawable.font10_25, R.drawable.font10_26
    };

    /**
     * Builds one bitmap from the letter images of typedText, laid side by side. The width is the
     * sum of the pieces, and the height is that of the last letter, or 40 when only leading spaces
     * set it. typedText must be non-null and hold only A-Z and spaces, because any other character
     * gives an index outside the table.
     */
    private Bitmap renderTextBitmap() {
        // A fontIndex outside 0..4 matches no case and leaves fontResIds as it was after the last
        // call.
        switch (fontIndex) {
            case 0:
                fontResIds = fontSet2Ids;
                break;
            case 1:
                fontResIds = fontSet3Ids;
                break;
            case 2:
                fontResIds = fontSet5Ids;
                break;
            case 3:
                fontResIds = fontSet6Ids;
                break;
            case 4:
                fontResIds = fontSet10Ids;
                break;
        }
        charBitmaps.clear();
        int width = 0;
        int height = 0;

        // 加载字符图片
        for (int i = 0; i < typedText.length(); i++) {
            if (typedText.charAt(i) != ' ') {
                // 映射文本到资源ID（0-25 对应 A-Z）
                int index = typedText.charAt(i) - 'A';

                System.out.println("NNN  333333333333333333333  " + typedText.length() + "   " + fontResIds[index]);
                Bitmap charBitmap = BitmapFactory.decodeResource(getResources(), fontResIds[index]);
                charBitmaps.add(charBitmap);
                width += charBitmap.getWidth();
                height = charBitmap.getHeight();
            } else if (charBitmaps.size() > 0) {
                width += charBitmaps.get(0).getWidth() / 2;
                Bitmap emptyBitmap = Bitmap.createBitmap(
                        charBitmaps.get(0).getWidth() / 2,
                        charBitmaps.get(0).getHeight(),
                        Bitmap.Config.ARGB_8888
                );
                charBitmaps.add(emptyBitmap);
            } else {
                // Only a space before any letter comes here. It adds a 40 x 40 blank, because
                // width is 40 at that point. A second leading space already finds a piece in the
                // list and takes the branch above, giving half of 40.
                width += 40;
                Bitmap emptyBitmap2 = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
                charBitmaps.add(emptyBitmap2);
                height = 40;
            }
        }


        // 创建最终位图
        Bitmap textBitmap;
        try {
            // createBitmap throws on a zero width or height, as with an empty typedText. A blank
            // 300 x 300 bitmap is used in that case.
            textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            textBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(textBitmap);
        int currentX = 0;
        // The pieces are drawn left to right along the top edge, each starting where the previous
        // one ended.
        for (int i = 0; i < charBitmaps.size(); i++) {
            canvas.drawBitmap(charBitmaps.get(i), currentX, 0f, paint);
            currentX += charBitmaps.get(i).getWidth();
        }

        return textBitmap;
    }

    /**
     * Builds a progressive source for the file at videoUri. Each call makes a new source, and
     * callers pass it to setMediaSource and then prepare.
     */
    final MediaSource createMediaSource() {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "sample");
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
    }

    private void updateDownloadProgress(TextView textView, int totalLength) {
        try {
            // Long arithmetic keeps the product from overflowing: 512000 bytes of 2048000 gives
            // 25%. Any exception is only printed.
            int progress = (int) (bytesDownloaded * 100 / totalLength);
            textView.setText(String.valueOf(progress).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    private void onDownloadFinished(Dialog dialog, TextView textView, File offlineFile) {
        // Runs on the main thread after the worker ends. The label is reset so a reused layout
        // starts at 0%.
        if (dialog.isShowing()) {
            textView.setText("0%");
            dialog.dismiss();
        }
        // downloadFile deletes a partial file on failure, so an existing file here means the
        // download finished.
        if (offlineFile.exists()) {
            // Download was successful
            videoPath = offlineFile.getAbsolutePath();
            currentPath = videoPath;
            videoUri = Uri.fromFile(new File(videoPath));
            player.stop();
            mediaSource = createMediaSource();
            player.setMediaSource(mediaSource);
            player.prepare();
            player.setRepeatMode(1);
            player.setPlayWhenReady(true);
        } else {
            Toast.makeText(getApplicationContext(), "Download Error Please Try Again", 0).show();
        }
    }

    private void downloadFile(String url, File offlineFile, TextView textView, Handler handler, Dialog dialog) {
        // Runs on the executor thread. UI updates therefore go through runOnUiThread, and the
        // final step goes through the main-thread handler.
        try {
            URL newUrl = new URL(url);
            connection = (HttpURLConnection) newUrl.openConnection();
            connection.connect();

            // This is -1 when the server sends no length. Progress is then not shown, but the copy
            // still runs.
            int totalLength = connection.getContentLength();


            // getInputStream throws for an HTTP error status, which is caught below and counts as
            // a failure.
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(offlineFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    // bytesDownloaded is increased before the progress post, and each chunk of up
                    // to 1 KB queues one UI update.
                    bytesDownloaded += bytesRead;
                    if (totalLength > 0) {
                        runOnUiThread(() -> updateDownloadProgress(textView, totalLength));
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }

                downloadSucceeded = true;
            } catch (IOException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            }
        } catch (Exception e) {
            downloadSucceeded = false;
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // A failed copy can leave a partial file. Deleting it keeps loadTemplateVideo and
        // onDownloadFinished from treating it as a finished video.
        if (!downloadSucceeded && offlineFile.exists()) {
            boolean isDeleted = offlineFile.delete();
            System.out.println(isDeleted);
        }

        // The handler is bound to the main looper, so the dialog closes and playback starts on the
        // UI thread.
        handler.post(() -> onDownloadFinished(dialog, textView, offlineFile));
    }

    private void cancelTextDialog(Dialog dialog, View view) {
        // Clears the name state so the next dialog starts with no text and the first letter table.
        typedText = null;
        hasLetters = false;
        fontIndex = 0;
        dialog.dismiss();
    }

    private void confirmTextSticker(Dialog dialog, View view) {
        // Three cases. No valid name gives a toast. A name with at least one letter becomes a
        // "Custom-Sticker" and closes the dialog. A name of spaces only gives a different toast.
        if (typedText == null || typedText.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please Enter Alphabets", 0).show();
        } else if (hasLetters) {
            Bitmap textBitmap = renderTextBitmap();
            customSticker = new DrawableSticker(textBitmap);
            customSticker.setTag("Custom-Sticker");
            stickerView.addSticker(customSticker, "Custom-Sticker");
            typedText = null;
            hasLetters = false;
            fontIndex = 0;
            dialog.dismiss();
        } else {
            Toast.makeText(getApplicationContext(), "Please Enter The Text", 0).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_video);
        // Eight entries, numbered 1..8 in list order, feed the video list built in onVideosClick.
        for (int i = 1; i <= 8; i++) {
            String thumbUrl = "https://media.example/name_on_birthday_cake/namevideo/ic" + i + ".jpg";
            String videoUrl = "https://media.example/name_video/download_videos/birthday/" + i + ".mp4";
            VideoItem videoItem = new VideoItem(thumbUrl, videoUrl, "birthday" + i);
            videoItems.add(videoItem);
        }
        videosLayout = findViewById(R.id.videosLinear);
        videosRecycler = findViewById(R.id.videosRecycler);
        playerView = findViewById(R.id.idExoPlayerVIew);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        RelativeLayout stickerLayout = findViewById(R.id.export_layout);
        stickerContainer = stickerLayout;
        // The "selected_path" extra is required. If it is missing, new File throws a
        // NullPointerException.
        videoPath = getIntent().getStringExtra("selected_path");
        videoUri = Uri.fromFile(new File(videoPath));
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        // The player is built and prepared here. On the first start, onResume rebuilds the source
        // again, because isPaused and fromEditor both start false.
        this.player = (new SimpleExoPlayer.Builder(this)).build();
        playerView.setPlayer(player);
        mediaSource = createMediaSource();
        player.setMediaSource(mediaSource);
        player.prepare();
        this.player.setRepeatMode(1);
        this.player.setPlayWhenReady(true);
        AspectRatioFrameLayout aspectRatioFrameLayout = (AspectRatioFrameLayout) findViewById(R.id.aspectLayout);
        // Posting delays the call until the frame view is attached. From then on, every layout
        // pass resizes the overlay to match the frame.
        aspectRatioFrameLayout.post(() -> {
            observeLayoutForCentering(aspectRatioFrameLayout, stickerLayout);
        });

        applyButton = findViewById(R.id.apply);
        TextView saveTextView = findViewById(R.id.save);
        bottomLayout = findViewById(R.id.bottom_layout);
        // The field stickerLayout is R.id.stickerLayout. In the rest of onCreate, the bare name
        // stickerLayout still means the local export layout declared above.
        this.stickerLayout = findViewById(R.id.stickerLayout);
        bottomMenu = findViewById(R.id.bottom);
        colorSeekBar = findViewById(R.id.color_sc);
        fontRecycler = findViewById(R.id.font_recycler);
        gradientRecycler = (RecyclerView) this.findViewById(R.id.gradient_recycler);
        gradientRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        GradientColorAdapter gradientColorAdapter = new GradientColorAdapter(this);
        gradientRecycler.setAdapter(gradientColorAdapter);
        playButton = findViewById(R.id.play);
        pauseButton = findViewById(R.id.pause);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        // Keeps the play and pause buttons and playState in step with the player.
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    playState = "playing";
                    System.out.println("ddd rrr ");
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                } else {
                    playState = "pause";
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });

        playButton.setOnClickListener(this::onPlayClick);
        pauseButton.setOnClickListener(this::onPauseClick);
        findViewById(R.id.video).setOnClickListener(this::onVideosClick);
        findViewById(R.id.neon_text).setOnClickListener(this::onNeonTextClick);
        (findViewById(R.id.add_image)).setOnClickListener(this::onAddImageClick);
        findViewById(R.id.text).setOnClickListener(this::onTextClick);
        findViewById(R.id.music).setOnClickListener(this::onMusicClick);
        // The shadow controls: one colour bar and three seek bars that feed the shared shadow
        // fields.
        ColorSeekBar shadowSeekBar = findViewById(R.id.sc);
        SeekBar radiusSeekBar = findViewById(R.id.radius);
        SeekBar xSeekBar = findViewById(R.id.x);
        SeekBar ySeekBar = findViewById(R.id.y);
        findViewById(R.id.gradient).setOnClickListener(this::onGradientClick);

        this.applyButton.setOnClickListener(NameVideoActivity.this::onApplyClick);
        currentPath = videoPath;
        // A local animation handed to the save flow. It shadows the field loaded above.
        Animation rotateAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotation);
        saveTextView.setOnClickListener(v -> onSaveClick(rotateAnimation, v));
        // An alias used inside the anonymous listeners below.
        NameVideoActivity activity = this;
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
                // Acts only when a TextSticker is selected. Image and name stickers ignore the
                // colour bar.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    TextSticker currentText = (TextSticker) stickerView.getCurrentSticker();
                    // The shader is removed first because a paint shader overrides the plain
                    // colour, so a gradient would hide the new colour.
                    currentText.setShader(null);
                    currentText.setTextColor(color);
                    currentText.setTag("text");
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStateChanged(boolean isTracking) {
            }
        });
        gradientColorAdapter.setListener(new GradientColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int index, ArrayList<String> firstColor, ArrayList<String> secondColor) {
                // A null or non-text current sticker is ignored. index must be valid in both
                // colour lists, and Color.parseColor throws on an unparsable string.
                if (!(activity.stickerView.getCurrentSticker() instanceof TextSticker)) {
                    return;
                }
                TextSticker currentText = (TextSticker) activity.stickerView.getCurrentSticker();
                activity.gradientIndex = index;
                // A vertical gradient from the top down to the sticker height, mirrored beyond it.
                // For example, index 2 puts firstColor.get(2) at the top and secondColor.get(2) at
                // the bottom.
                LinearGradient newLinearGradient = new LinearGradient(0.0F, 0.0F, 0.0F, currentText.getHeight(), Color.parseColor(firstColor.get(index)), Color.parseColor(secondColor.get(index)), Shader.TileMode.MIRROR);
                currentText.setShader(newLinearGradient);
                activity.stickerView.invalidate();
            }
        });
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        try {
            fontNames = new ArrayList<>();
            // Names come from the assets "fonts" folder. If listing fails, the list stays empty
            // and the font strip shows nothing.
            fontNames.addAll(Arrays.asList(getAssets().list("fonts")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        findViewById(R.id.font).setOnClickListener(this::onFontClick);
        findViewById(R.id.color).setOnClickListener(this::onColorClick);
        findViewById(R.id.shadow).setOnClickListener(this::onShadowClick);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Acts on textSticker, the last sticker from the text dialog, even when another
                // sticker is selected. Nothing happens until one exists.
                if (textSticker != null) {
                    shadowRadius = progress;
                    textSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        shadowSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
                // Acts on the selected sticker only when it is text. Any exception is printed and
                // logged to Crashlytics instead of being thrown.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    try {
                        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                        // The picked colour is always taken. While radius and both offsets are still
                        // 0, this event also seeds radius 1 and offset (2, 2).
                        if (shadowX != 0 || shadowY != 0 || shadowRadius != 0) {
                            if (textInput != null) {
                                textInput.getPaint().setShader(null);
                            }

                            shadowColor = color;
                        } else {
                            shadowRadius = 1;
                            shadowColor = color;
                            shadowX = 2;
                            shadowY = 2;
                        }

                        currentTextSticker.setShader(null);
                        currentTextSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log("Sticker Error " + e.getMessage());
                    }
                }

            }

            @Override
            public void onStateChanged(boolean isTracking) {
            }
        });
        xSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textInput != null) {
                    textInput.getPaint().setShader(null);
                }

                // Progress 0..20 maps to offsets -10..10, with 10 giving 0, for example 15 gives
                // 5. Progress above 20 keeps its raw value.
                shadowX = progress;
                switch (progress) {
                    case 0:
                        shadowX = -10;
                        break;
                    case 1:
                        shadowX = -9;
                        break;
                    case 2:
                        shadowX = -8;
                        break;
                    case 3:
                        shadowX = -7;
                        break;
                    case 4:
                        shadowX = -6;
                        break;
                    case 5:
                        shadowX = -5;
                        break;
                    case 6:
                        shadowX = -4;
                        break;
                    case 7:
                        shadowX = -3;
                        break;
                    case 8:
                        shadowX = -2;
                        break;
                    case 9:
                        shadowX = -1;
                        break;
                    case 10:
                        shadowX = 0;
                        break;
                    case 11:
                        shadowX = 1;
                        break;
                    case 12:
                        shadowX = 2;
                        break;
                    case 13:
                        shadowX = 3;
                        break;
                    case 14:
                        shadowX = 4;
                        break;
                    case 15:
                        shadowX = 5;
                        break;
                    case 16:
                        shadowX = 6;
                        break;
                    case 17:
                        shadowX = 7;
                        break;
                    case 18:
                        shadowX = 8;
                        break;
                    case 19:
                        shadowX = 9;
                        break;
                    case 20:
                        shadowX = 10;
                }

                // The offset is stored even when there is no text-dialog sticker yet. Only
                // redrawing needs one.
                if (textSticker != null) {
                    textSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textInput != null) {
                    textInput.getPaint().setShader(null);
                }

                // Same table as the x offset: progress 0..20 maps to -10..10, and progress above
                // 20 stays raw.
                shadowY = progress;
                switch (progress) {
                    case 0:
                        shadowY = -10;
                        break;
                    case 1:
                        shadowY = -9;
                        break;
                    case 2:
                        shadowY = -8;
                        break;
                    case 3:
                        shadowY = -7;
                        break;
                    case 4:
                        shadowY = -6;
                        break;
                    case 5:
                        shadowY = -5;
                        break;
                    case 6:
                        shadowY = -4;
                        break;
                    case 7:
                        shadowY = -3;
                        break;
                    case 8:
                        shadowY = -2;
                        break;
                    case 9:
                        shadowY = -1;
                        break;
                    case 10:
                        shadowY = 0;
                        break;
                    case 11:
                        shadowY = 1;
                        break;
                    case 12:
                        shadowY = 2;
                        break;
                    case 13:
                        shadowY = 3;
                        break;
                    case 14:
                        shadowY = 4;
                        break;
                    case 15:
                        shadowY = 5;
                        break;
                    case 16:
                        shadowY = 6;
                        break;
                    case 17:
                        shadowY = 7;
                        break;
                    case 18:
                        shadowY = 8;
                        break;
                    case 19:
                        shadowY = 9;
                        break;
                    case 20:
                        shadowY = 10;
                }

                // As with x, the stored offset is kept even when there is no sticker to redraw.
                if (textSticker != null) {
                    textSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // stickerLayout here is the local export layout, so a tap on the overlay background resets
        // the screen to the main menu.
        stickerLayout.setOnClickListener(this::onToolsLayoutClick);
        stickerView.setEditInterface(this);
        stickerView.setStickerListener(this);
        // The adapter gets the font list read above, which may be empty.
        fontRecycler.setAdapter(new FontAdapter(this, fontNames));
        findViewById(R.id.stickers).setOnClickListener(this::onStickersClick);
        this.findViewById(R.id.vClose).setOnClickListener(this::onCloseVideosClick);

        String name = this.getIntent().getStringExtra("name");
        // The "name" extra is required. When it is non-empty, it is rendered at once using the
        // "position" extra as the letter table. It is not upper-cased or filtered, so it must
        // already hold only A-Z and spaces.
        if (!name.isEmpty()) {
            typedText = name;
            this.fontIndex = this.getIntent().getIntExtra("position", 0);
            Bitmap textBitmap = renderTextBitmap();
            this.customSticker = new DrawableSticker(textBitmap);
            this.customSticker.setTag("Custom-Sticker");
            this.stickerView.addSticker(this.customSticker, "Custom-Sticker");
        }

    }

    // Sizes the sticker layout to match the player frame
    private static void centerPlayerLayout(AspectRatioFrameLayout layout, RelativeLayout stickerLayout) {
        // Reads the frame's current size. This runs on every global layout, so the overlay follows
        // the video frame whenever the frame changes.
        int layoutWidth = layout.getWidth();
        int layoutHeight = layout.getHeight();
        // Setting the size it already has would ask for one more layout pass, without end.
        if (stickerLayout.getWidth() == layoutWidth && stickerLayout.getHeight() == layoutHeight) {
            return;
        }

        // These are RelativeLayout params, so the overlay's parent must be a RelativeLayout for
        // the centring rule to apply.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        stickerLayout.setLayoutParams(params);
    }

    private static void observeLayoutForCentering(AspectRatioFrameLayout layout, RelativeLayout stickerLayout) {
        // The listener is never removed, so it runs for as long as the view tree exists.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> centerPlayerLayout(layout, stickerLayout)
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses. The player is kept for onResume.
        this.player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.player.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("ddf  " + !isPaused);
        // While isPaused is true the player is left as it is. Otherwise the current source is
        // reloaded and played, unless fromEditor is set, in which case the player is only paused.
        if (!isPaused) {
            if (fromEditor) {
                this.player.setPlayWhenReady(false);
            } else {
                mediaSource = createMediaSource();
                this.player.setMediaSource(mediaSource);
                player.prepare();
                this.player.setPlayWhenReady(true);
                player.play();

                // Removing the previous resume listener keeps a single copy attached. The listener
                // added in onCreate stays, so both update the same buttons.
                if (resumeListener != null) {
                    player.removeListener(resumeListener);
                }
                resumeListener = new Player.Listener() {
                    @Override
                    public void onIsPlayingChanged(boolean isPlaying) {
                        if (isPlaying) {
                            playState = "playing";
                            System.out.println("isPlay ");
                            playButton.setVisibility(View.GONE);
                            pauseButton.setVisibility(View.VISIBLE);
                        } else {
                            playState = "pause";
                            pauseButton.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                };
                player.addListener(resumeListener);
            }
        }
    }

    /**
     * When the permission is already granted, the music picker opens straight away. Otherwise the
     * code shows either a rationale dialog, whose Yes launches the request again, or a direct
     * request whose answer arrives in onAudioPermissionResult. A checkSelfPermission result of 0
     * is PERMISSION_GRANTED.
     */
    public void checkAudioPermission() {
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = Manifest.permission.READ_MEDIA_AUDIO;
            if (ContextCompat.checkSelfPermission(activityRef.get(), permission) == 0) {
                openMusicPicker();
            } else if (shouldShowRequestPermissionRationale(permission)) {
                (new AlertDialog.Builder(activityRef.get())).setTitle("Permission").setMessage("Permissions is Required to Read Audios").setPositiveButton("Yes", (dialog, whichButton) -> requestAudioPermission(dialog, whichButton)).setNegativeButton("No", (dialog, whichButton) -> dismissDialog(dialog, whichButton)).show();
            } else {
                permissionLauncher.launch(permission);
            }
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(activityRef.get(), permission) == 0) {
                openMusicPicker();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), permission)) {
                (new AlertDialog.Builder(activityRef.get())).setTitle("Permission").setMessage("Permissions is Required to Use Audios").setPositiveButton("Yes", (dialog, whichButton) -> requestStoragePermission(dialog, whichButton)).setNegativeButton("No", (dialog, whichButton) -> dismissRationale(dialog, whichButton)).show();
            } else {
                permissionLauncher.launch(permission);
            }
        }

    }

    /**
     * Shown once the system will no longer ask. Grant opens the app's settings page, and Cancel
     * closes the dialog.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityRef.get());
        dialogBuilder.setTitle("Need Audio Permission");
        dialogBuilder.setMessage("This app needs Audio permission.\nGrant Audio Permission in Settings");
        dialogBuilder.setPositiveButton("Grant", (dialog, which) -> openAppSettings(dialog, which));
        dialogBuilder.setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which)).show();
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        // Adding any sticker closes the template video list.
        if (this.videosLayout.getVisibility() == 0) {
            this.videosLayout.setVisibility(View.GONE);
        }

    }

    public void showAddTextDialog() {
        // The plain text dialog. textInput is assigned here, which is why the shadow listeners
        // check it for null.
        Dialog mDialog = new Dialog(activityRef.get(), R.style.FullDialogTheme);
        // Feature 1 is Window.FEATURE_NO_TITLE. It is requested before setContentView, because
        // window features cannot be requested after the content is set.
        mDialog.getWindow().requestFeature(1);
        mDialog.setCancelable(true);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setContentView(R.layout.add_text1);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        textInput = mDialog.findViewById(R.id.edit);
        textInput.requestFocus();
        mDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissDialogFromView(mDialog, v));
        mDialog.findViewById(R.id.btn_ok).setOnClickListener(v -> applyTextSticker(mDialog, v));
        mDialog.show();
    }

    /**
     * Branches on sticker.getTag(): "text" opens the text-editing panels, while "Custom-Sticker",
     * "stickerSymbol" and any other value return to the main menu.
     */
    @Override
    public void onStickerClicked(Sticker sticker) {
        // getTag() must not be null here. Every sticker this activity adds gets one of the three
        // tags.
        if (sticker.getTag().equals("text")) {
            if (this.bottomLayout.getVisibility() == 8) {
                this.bottomLayout.setVisibility(View.VISIBLE);
            }

            if (this.bottomMenu.getVisibility() == 0) {
                this.bottomMenu.setVisibility(View.GONE);
            }

            if (this.applyButton.getVisibility() == 8) {
                this.applyButton.setVisibility(View.VISIBLE);
            }

            if (this.findViewById(R.id.text_layout).getVisibility() == 8) {
                this.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
            }

            if (fontRecycler.getVisibility() == 8) {
                fontRecycler.setVisibility(View.VISIBLE);
            }

            if (this.colorSeekBar.getVisibility() == 0) {
                this.colorSeekBar.setVisibility(View.GONE);
            }

            if (this.gradientRecycler.getVisibility() == 0) {
                this.gradientRecycler.setVisibility(View.GONE);
            }

            if (this.findViewById(R.id.shadow_layout).getVisibility() == 0) {
                this.findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            }
        } else if (sticker.getTag().equals("Custom-Sticker")) {
            if (this.applyButton.getVisibility() == 0) {
                this.applyButton.setVisibility(View.GONE);
            }

            if (this.bottomLayout.getVisibility() == 0) {
                this.bottomLayout.setVisibility(View.GONE);
            }

            if (this.bottomMenu.getVisibility() == 8) {
                this.bottomMenu.setVisibility(View.VISIBLE);
            }

            if (this.findViewById(R.id.text_layout).getVisibility() == 0) {
                this.findViewById(R.id.text_layout).setVisibility(View.GONE);
            }

            if (this.fontRecycler.getVisibility() == 0) {
                this.fontRecycler.setVisibility(View.GONE);
            }

            if (this.colorSeekBar.getVisibility() == 0) {
                this.colorSeekBar.setVisibility(View.GONE);
            }

            if (this.gradientRecycler.getVisibility() == 0) {
                this.gradientRecycler.setVisibility(View.GONE);
            }

            if (this.findViewById(R.id.shadow_layout).getVisibility() == 0) {
                this.findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            }
        } else {
            if (this.applyButton.getVisibility() == 0) {
                this.applyButton.setVisibility(View.GONE);
            }

            if (this.bottomLayout.getVisibility() == 0) {
                this.bottomLayout.setVisibility(View.GONE);
            }

            if (this.bottomMenu.getVisibility() == 8) {
                this.bottomMenu.setVisibility(View.VISIBLE);
            }

            if (this.findViewById(R.id.text_layout).getVisibility() == 0) {
                this.findViewById(R.id.text_layout).setVisibility(View.GONE);
            }

            if (this.fontRecycler.getVisibility() == 0) {
                this.fontRecycler.setVisibility(View.GONE);
            }

            if (this.colorSeekBar.getVisibility() == 0) {
                this.colorSeekBar.setVisibility(View.GONE);
            }

            if (this.gradientRecycler.getVisibility() == 0) {
                this.gradientRecycler.setVisibility(View.GONE);
            }

            if (this.findViewById(R.id.shadow_layout).getVisibility() == 0) {
                this.findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            }
        }

        // Any sticker tap also closes the template video list.
        if (this.videosLayout.getVisibility() == 0) {
            this.videosLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A null sticker changes nothing. Otherwise the panels follow the tag as in onStickerClicked,
     * but the video list is not touched. The early returns mean the last step runs only when
     * shadow_layout is visible.
     */
    @Override
    public void onEdit(boolean state, Sticker sticker) {
        if (sticker != null) {
            if (sticker.getTag().equals("text")) {
                if (this.bottomLayout.getVisibility() == 8) {
                    this.bottomLayout.setVisibility(View.VISIBLE);
                }

                if (this.bottomMenu.getVisibility() == 0) {
                    this.bottomMenu.setVisibility(View.GONE);
                }

                if (this.applyButton.getVisibility() == 8) {
                    this.applyButton.setVisibility(View.VISIBLE);
                }

                if (this.findViewById(R.id.text_layout).getVisibility() == 8) {
                    this.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
                }

                if (this.fontRecycler.getVisibility() == 8) {
                    this.fontRecycler.setVisibility(View.VISIBLE);
                }

                if (this.colorSeekBar.getVisibility() == 0) {
                    this.colorSeekBar.setVisibility(View.GONE);
                }

                if (this.gradientRecycler.getVisibility() == 0) {
                    this.gradientRecycler.setVisibility(View.GONE);
                }

                if (this.findViewById(R.id.shadow_layout).getVisibility() != 0) {
                    return;
                }
            } else if (sticker.getTag().equals("Custom-Sticker")) {
                if (this.applyButton.getVisibility() == 0) {
                    this.applyButton.setVisibility(View.GONE);
                }

                if (this.bottomLayout.getVisibility() == 0) {
                    this.bottomLayout.setVisibility(View.GONE);
                }

                if (this.bottomMenu.getVisibility() == 8) {
                    this.bottomMenu.setVisibility(View.VISIBLE);
                }

                if (this.findViewById(R.id.text_layout).getVisibility() == 0) {
                    this.findViewById(R.id.text_layout).setVisibility(View.GONE);
                }

                if (this.fontRecycler.getVisibility() == 0) {
                    this.fontRecycler.setVisibility(View.GONE);
                }

                if (this.colorSeekBar.getVisibility() == 0) {
                    this.colorSeekBar.setVisibility(View.GONE);
                }

                if (this.gradientRecycler.getVisibility() == 0) {
                    this.gradientRecycler.setVisibility(View.GONE);
                }

                if (this.findViewById(R.id.shadow_layout).getVisibility() != 0) {
                    return;
                }
            } else {
                if (this.applyButton.getVisibility() == 0) {
                    this.applyButton.setVisibility(View.GONE);
                }

                if (this.bottomLayout.getVisibility() == 0) {
                    this.bottomLayout.setVisibility(View.GONE);
                }

                if (this.bottomMenu.getVisibility() == 8) {
                    this.bottomMenu.setVisibility(View.VISIBLE);
                }

                if (this.findViewById(R.id.text_layout).getVisibility() == 0) {
                    this.findViewById(R.id.text_layout).setVisibility(View.GONE);
                }

                if (this.fontRecycler.getVisibility() == 0) {
                    this.fontRecycler.setVisibility(View.GONE);
                }

                if (this.colorSeekBar.getVisibility() == 0) {
                    this.colorSeekBar.setVisibility(View.GONE);
                }

                if (this.gradientRecycler.getVisibility() == 0) {
                    this.gradientRecycler.setVisibility(View.GONE);
                }

                if (this.findViewById(R.id.shadow_layout).getVisibility() != 0) {
                    return;
                }
            }

            // Reached only when shadow_layout was visible in whichever branch ran.
            this.findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {
    }

    @Override
    public void onStickerTouchedDown(Sticker sticker) {
    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        // Deleting a sticker returns to the main menu, with all editing panels and the video list
        // closed.
        if (this.bottomLayout.getVisibility() == 0) {
            this.bottomLayout.setVisibility(View.GONE);
        }

        if (this.bottomMenu.getVisibility() == 8) {
            this.bottomMenu.setVisibility(View.VISIBLE);
        }

        if (this.applyButton.getVisibility() == 0) {
            this.applyButton.setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.text_layout).getVisibility() == 0) {
            this.findViewById(R.id.text_layout).setVisibility(View.GONE);
        }

        if (this.fontRecycler.getVisibility() == 0) {
            this.fontRecycler.setVisibility(View.GONE);
        }

        if (this.colorSeekBar.getVisibility() == 0) {
            this.colorSeekBar.setVisibility(View.GONE);
        }

        if (this.gradientRecycler.getVisibility() == 0) {
            this.gradientRecycler.setVisibility(View.GONE);
        }

        if (this.findViewById(R.id.shadow_layout).getVisibility() == 0) {
            this.findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }

        if (this.videosLayout.getVisibility() == 0) {
            this.videosLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
    }

    public void clearStickerSelection() {
        // Does nothing when stickerView is not assigned yet. Otherwise it unlocks the view and
        // clears the selection, so no sticker stays selected.
        if (this.stickerView != null) {
            this.stickerView.setLocked(false);
            this.stickerView.clearSelection();
        }

    }

    public void downloadWithProgress(String url, File offlineFile) {
        // The counter is reset here, before the worker starts, so the percentage counts only this
        // download.
        bytesDownloaded = 0L;
        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        Dialog progressDialog = new Dialog(activityRef.get());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        progressDialog.setContentView(R.layout.save_loading);
        TextView downloadProgressTextView = progressDialog.findViewById(R.id.applyingEffect2);
        downloadProgressTextView.setVisibility(View.VISIBLE);
        TextView title = progressDialog.findViewById(R.id.applyingEffect);
        ImageView imageView = progressDialog.findViewById(R.id.imageLoad);
        // Not cancelable, so the dialog stays until onDownloadFinished dismisses it.
        progressDialog.setCancelable(false);

        // A new single-thread executor for each download. Calling shutdown right after execute
        // lets the queued task run to the end and then lets the thread finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        imageView.startAnimation(rotateAnimation);
        title.setText(getString(R.string.downloading));

        progressDialog.show();
        executor.execute(() -> {
            downloadFile(url, offlineFile, downloadProgressTextView, handler, progressDialog);
        });
        executor.shutdown();

    }

    public int getVideoDuration() {
        int duration;
        try {
            // getDuration gives milliseconds, which are cast to int. An exception gives 0.
            duration = (int) this.player.getDuration();
        } catch (Exception e) {
            System.out.println("ex" + e.getMessage());
            duration = 0;
        }

        return duration;
    }

    /**
     * The tag "stickerSymbol" makes selection of this sticker fall to the main-menu branch in
     * onStickerClicked and onEdit.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        // The view is unlocked before and after adding, so the new image sticker can be moved at
        // once.
        this.stickerView.setLocked(false);
        Sticker sticker = new DrawableSticker(bitmap);
        sticker.setTag("stickerSymbol");
        this.stickerView.addSticker(sticker, "stickerSymbol");
        this.stickerView.setLocked(false);
    }

    @Override
    public void onBackPressed() {
        View view;
        // The checks run in order. A colour, font or shadow sub-panel that is open in text-editing
        // mode (apply and bottom_layout shown, main menu hidden) is closed together with text
        // editing.
        if (this.colorSeekBar.getVisibility() == 0 && this.applyButton.getVisibility() == 0 && this.bottomLayout.getVisibility() == 0 && this.bottomMenu.getVisibility() == 8) {
            view = this.colorSeekBar;
        } else if (this.fontRecycler.getVisibility() == 0 && this.applyButton.getVisibility() == 0 && this.bottomLayout.getVisibility() == 0 && this.bottomMenu.getVisibility() == 8) {
            view = this.fontRecycler;
        } else if (this.findViewById(R.id.shadow_layout).getVisibility() == 0 && this.applyButton.getVisibility() == 0 && this.bottomLayout.getVisibility() == 0 && this.bottomMenu.getVisibility() == 8) {
            view = this.findViewById(R.id.shadow_layout);
        } else {
            // The gradient case is reached only when the gradient list is open in text-editing
            // mode. Otherwise back shows the hidden main menu, or else closes an open video list,
            // or else releases the player and leaves.
            if (this.gradientRecycler.getVisibility() != 0 || this.applyButton.getVisibility() != 0 || this.bottomLayout.getVisibility() != 0 || this.bottomMenu.getVisibility() != 8) {
                if (this.bottomMenu.getVisibility() == 8) {
                    this.bottomMenu.setVisibility(View.VISIBLE);
                    if (this.bottomLayout.getVisibility() != 0) {
                        return;
                    }

                    this.bottomLayout.setVisibility(View.GONE);
                    return;
                } else if (this.videosLayout.getVisibility() != 0) {
                    this.player.setPlayWhenReady(false);
                    this.player.release();
                    super.onBackPressed();
                    return;
                } else {
                    this.videosLayout.setVisibility(View.GONE);
                    return;
                }
            }
            view = this.gradientRecycler;
        }

        // The common exit for the four sub-panel cases: hide that panel and the editing row, show
        // the main menu and deselect.
        view.setVisibility(View.GONE);
        this.applyButton.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.bottomMenu.setVisibility(View.VISIBLE);
        this.clearStickerSelection();
    }

    /**
     * An inner class, so it can reach the activity's stickerView and gradientIndex. The row equal
     * to gradientIndex is highlighted as selected.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        Context context;
        List<String> fontNames;

        public FontAdapter(NameVideoActivity context, List<String> fontNames) {
            this.context = context;
            this.fontNames = fontNames;
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontText;

            public FontViewHolder(View itemView) {
                super(itemView);
                fontText = itemView.findViewById(R.id.text_font);
            }
        }

        @NonNull
        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.font_list_layout, parent, false);
            return new FontViewHolder(view);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // A Typeface is created from assets on every bind.
            AssetManager assetManager = context.getAssets();
            String fontPath = "fonts/" + fontNames.get(position);
            Typeface typeface = Typeface.createFromAsset(assetManager, fontPath);
            holder.fontText.setTypeface(typeface);

            if (gradientIndex == position) {
                holder.fontText.setBackgroundResource(R.drawable.bg_selected);
            } else {
                holder.fontText.setBackgroundColor(Color.TRANSPARENT);
            }

            holder.fontText.setOnClickListener(view -> applyFontToSticker(position, view));
        }

        private void applyFontToSticker(int position, View view) {
            AssetManager assetManager = context.getAssets();
            StringBuilder fontPathBuilder = new StringBuilder();
            fontPathBuilder.append("fonts/");
            // The row is stored as selected before the sticker check, so the highlight moves even
            // when no text sticker is selected.
            gradientIndex = position;
            String selectedFontPath = fontPathBuilder.append(fontNames.get(position)).toString();

            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                try {
                    TextSticker currentText = (TextSticker) stickerView.getCurrentSticker();
                    Typeface newFont = Typeface.createFromAsset(assetManager, selectedFontPath);
                    // Only a selected TextSticker gets the font. Other sticker types are left
                    // unchanged.
                    currentText.setTypeface(newFont);
                    currentText.setTag("text");
                    stickerView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    String message = e.getMessage();
                    Objects.requireNonNull(message);
                    crashlytics.log(message);
                }
            }
            // Rebinds every row, so the old highlight is cleared and the new one appears.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return fontNames.size();
        }
    }

}
