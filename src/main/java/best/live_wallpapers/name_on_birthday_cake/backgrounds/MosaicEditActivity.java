/*
 * Shows a photo as the base image and lets the user put a segmented cut-out of a picked photo, a
 * downloadable background/foreground frame pair, and image and text stickers on top, then saves
 * the composed layout as a JPEG. Startup decodes the intent's source photo and opens a gallery
 * grid. A pick from that grid, or from the system picker, is decoded to a screen-width square and
 * passed to runSegmentation, whose listeners show the cut-out and close the shared loadingDialog.
 * Frame files live under Mosaic_Frames and are downloaded on a worker thread when missing. The
 * font, colour, gradient and shadow panels share bottomLayout and applyButton, and most handlers
 * read these visibilities to tell which panel is open.
 */
package best.live_wallpapers.name_on_birthday_cake.backgrounds;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.AdManager;
import app.cakes.CakeAdapter;
import app.video.AppUtils;
import bitmaps.BitmapLoader;
import model.GifItem;
import crop.CropHolder;
import sticker.DrawableSticker;
import sticker.Sticker;
import sticker.TextSticker;
import app.gif.ImageTouchListener;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.ColorSeekBar;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.GradientColorAdapter;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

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
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class MosaicEditActivity extends AppCompatActivity {
    /**
     * Shared wait dialog. The picker result, runSegmentation and onCreate show it; the
     * segmentation listeners, PhotoTarget and the gallery dialog's cancel close it. It is
     * package-private so PhotoTarget can reach it.
     */
    Dialog loadingDialog;
    Animation rotationAnimation;
    List<String> fontNames;
    RecyclerView bgRecycler, fontRecycler, gradientRecycler;
    /**
     * Holds the text sticker that onTextAddConfirm created last. The styling handlers instead act
     * on whatever stickerView.getCurrentSticker returns.
     */
    TextSticker currentTextSticker;
    int shadowColor = Color.BLACK;
    /**
     * Used as the context for the dialogs and for BitmapLoader.
     */
    WeakReference<MosaicEditActivity> activityRef = new WeakReference<>(this);
    GalaxyAdsUtils adsUtils;
    FrameLayout bgFrameLayout;
    /**
     * Set to true when a save completes. From then on, back on the main screen finishes at once
     * instead of showing the exit dialog.
     */
    boolean adShown;

    TextView photoButton, saveButton, stickersButton, textButton, framesButton;
    ImageView bgPhoto, bgPhoto2, foregroundImage;
    /**
     * Text field of the most recent add-text dialog. It stays null until showAddTextDialog first
     * runs, which is why the shadow handlers test it for null.
     */
    EditText textEditor;
    ImageView segmentedImage;
    /**
     * Foreground bitmap from the latest successful segmentation, shown in segmentedImage.
     */
    Bitmap foregroundBitmap;
    /**
     * Set on the download worker thread and disconnected there once both copies end or connecting
     * fails.
     */
    HttpURLConnection imageConnection, frameConnection;
    ImageGridAdapter backgroundAdapter;
    ImageView applyButton;
    StickerView stickerView;
    /**
     * Set to true only by a completed background copy, and to false by any connect or copy
     * failure. downloadImages reads it to decide whether to delete both files.
     */
    boolean downloadSuccess;
    /**
     * Destination files for the background and foreground downloads. Both stay null until some
     * download has opened both connections, and onDownloadFinished tests them to choose between
     * showing the images and showing a toast.
     */
    private File imageFile;
    private File frameFile;
    /**
     * Folder under the app's private files directory that holds the bgN.png and fgN.png frame
     * files for loadFrame and loadSourceImage.
     */
    File framesDir;
    ActivityResultLauncher<Intent> stickerLauncher;
    ActivityResultLauncher<Intent> pickImageLauncher;
    Bitmap originalBitmap;

    CakeAdapter frameAdapter;
    /**
     * Filled in onCreate with ten entries. The frames list reads it, and an entry's zero-based
     * position p stands for the files bg(p+1).png and fg(p+1).png.
     */
    ArrayList<GifItem> frameItems = new ArrayList<>();
    LinearLayout bottomLayout;
    ColorSeekBar colorSeekBar;
    LinearLayout mainLayout;
    /**
     * Row that FontAdapter highlights. Each bound position is compared with this value.
     */
    int selectedFontIndex = 0;
    /**
     * Running count of foreground bytes used for the percent label. downloadFrame resets it to 0
     * at the start of each download.
     */
    int downloadedBytes;

    /**
     * Shadow offsets and radius are shared by the x, y, radius and colour controls. While all three
     * are still 0, the next colour pick also seeds default shadow values.
     */
    int shadowDx;
    int shadowDy;
    int shadowRadius;

    /**
     * Both launchers are registered here in the constructor, before the activity is started,
     * because the activity result API needs registration before the STARTED state. adsUtils is
     * also taken from the application singleton at this point.
     */
    public MosaicEditActivity() {
        adsUtils = MyApplication.getInstance().getAdsUtils();

        // StickerActivity returns its bitmap through the static CropHolder.croppedBitmap, not
        // through the result intent. After the bitmap is added as a DrawableSticker it is set to
        // null, so a later OK result that brings no new bitmap adds nothing.
        stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

            if (result.getResultCode() == RESULT_OK) {

                if (CropHolder.croppedBitmap != null) {
                    stickerView.setLocked(false);

                    DrawableSticker sticker = new DrawableSticker(CropHolder.croppedBitmap);

                    stickerView.addSticker(sticker);

                    stickerView.setLocked(false);

                    CropHolder.croppedBitmap = null;

                }
            }
        });
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

            // Runs for every result, cancels included. It undoes the setAdShowing(true) that
            // pickImageFromGallery set before launching.
            adsUtils.setAdShowing(false);

            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Uri selectedImageUri = result.getData().getData();
                loadingDialog.show();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // The decode targets a square whose sides equal the screen width, e.g. 1080 x 1080
                // on a screen 1080 pixels wide.
                int targetSize = displayMetrics.widthPixels;

                try {
                    Bitmap bitmap = BitmapLoader.loadBitmap(activityRef.get(), selectedImageUri, targetSize, targetSize);
                    // On this path the segmentation listeners dismiss the dialog shown above,
                    // whether the analysis succeeds or fails.
                    runSegmentation(bitmap);
                } catch (Exception e) {
                    // Fall back to Glide when the direct decode fails
                    loadingDialog.show();
                    // Both caches are skipped, so every pick is decoded fresh at the same
                    // screen-width square. PhotoTarget receives the result and starts segmentation
                    // itself.
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(selectedImageUri)
                            .override(displayMetrics.widthPixels, displayMetrics.widthPixels)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(new PhotoTarget(this));

                }
            }
        });

    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_frames);

        // Plays on the save button each time onSaveClick runs.
        Animation bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        rotationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);

        foregroundImage = findViewById(R.id.foreground_image);
        saveButton = findViewById(R.id.save);
        bgPhoto = findViewById(R.id.bg_photo);
        colorSeekBar = findViewById(R.id.color_sc);
        gradientRecycler = findViewById(R.id.gradient_recycler);
        stickersButton = findViewById(R.id.stickers);
        photoButton = findViewById(R.id.photo);
        textButton = findViewById(R.id.bg_text);
        stickerView = findViewById(R.id.stickerView);
        framesButton = findViewById(R.id.bg_Frames);
        bgRecycler = findViewById(R.id.bg_RecyclerView);
        fontRecycler = findViewById(R.id.fontRecycler);
        bottomLayout = findViewById(R.id.bottom_layout);
        segmentedImage = findViewById(R.id.photoIv);
        bgPhoto2 = findViewById(R.id.bg_photo2);
        applyButton = findViewById(R.id.apply);
        mainLayout = findViewById(R.id.bot_Layout);
        bgFrameLayout = findViewById(R.id.bgFrame);

        // Non-cancelable wait dialog. It is shown right away and is dismissed by the segmentation
        // callbacks, by PhotoTarget or by cancelling the gallery dialog.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.effect_rocketloading1);

        TextView progressText = loadingDialog.findViewById(R.id.percentage);
        // The percentage field is hidden because this wait dialog reports no progress.
        progressText.setVisibility(View.GONE);
        ImageView loadingImage = loadingDialog.findViewById(R.id.imageload);
        TextView loadingText = loadingDialog.findViewById(R.id.load);
        loadingText.setText(getResources().getString(R.string.please_wait));
        loadingImage.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        // The mkdirs result is ignored. It is false when the folder already exists, so frames
        // downloaded in earlier runs are reused.
        framesDir = new File(getFilesDir() + "/Mosaic_Frames");
        framesDir.mkdirs();

        // Builds the ten list entries with ids 1 to 10. The frames list passes zero-based
        // positions, and loadFrame adds 1 to each.
        for (int i = 1; i <= 10; i++) {
            GifItem item = new GifItem("mosaic" + i, "https://frames.example/mosaic/ic" + i + ".jpg", i);
            frameItems.add(item);

        }

        // The source photo is read on the main thread before the gallery grid opens. The wait
        // dialog shown above stays up behind the grid.
        loadSourceImage();
        showGalleryDialog();

        findViewById(R.id.back_bt).setOnClickListener(v -> onBackButtonClick(v));
        saveButton.setOnClickListener(v -> onSaveClick(bounceAnim, v));

        photoButton.setOnClickListener(v -> pickImageFromGallery(v));

        segmentedImage.setOnTouchListener(new ImageTouchListener());
        framesButton.setOnClickListener(v -> showFramesList(v));
        stickersButton.setOnClickListener(v -> onStickersClick(v));
        textButton.setOnClickListener(v -> showFontList(v));

        applyButton.setOnClickListener(this::onApplyClick);

        findViewById(R.id.font).setOnClickListener(v -> onFontClick(v));


        findViewById(R.id.color).setOnClickListener(v -> onColorClick(v));

        findViewById(R.id.gradient).setOnClickListener(v -> onGradientClick(v));
        findViewById(R.id.shadow).setOnClickListener(v -> onShadowClick(v));

        // Picking a solid colour first removes any gradient set by applyGradient, so the plain
        // colour is what gets drawn. Stickers that are not text are ignored.
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {

                    TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();

                    textSticker.setShader(null);
                    textSticker.setTextColor(color);

                    stickerView.invalidate();
                }
            }

            @Override
            public void onStateChanged(boolean tracking) {

            }
        });
        gradientRecycler = findViewById(R.id.gradient_recycler);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the gradient swatches scroll
        // sideways.
        gradientRecycler.setLayoutManager(new LinearLayoutManager(MosaicEditActivity.this, 0, false));
        gradientRecycler.setHasFixedSize(true);

        GradientColorAdapter gradientAdapter = new GradientColorAdapter(MosaicEditActivity.this);
        gradientRecycler.setAdapter(gradientAdapter);
        // Each swatch tap passes its position together with the two colour lists to applyGradient.
        gradientAdapter.setListener((position, startColors, endColors) -> applyGradient(position, startColors, endColors));
        ColorSeekBar shadowColorSeekBar = findViewById(R.id.sc);


        SeekBar radius = findViewById(R.id.radius);
        SeekBar xSeekBar = findViewById(R.id.x);
        SeekBar ySeekBar = findViewById(R.id.y);

        // Progress becomes the shadow radius with no mapping. The value is kept in shadowRadius,
        // and the next shadow-colour pick applies it to the current text sticker along with both
        // offsets and the colour.
        radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickersButton != null) {
                    shadowRadius = progress;

                    stickersButton.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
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

        shadowColorSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {

                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    try {
                        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();

                        // While radius and both offsets are still 0, the pick also seeds radius 1
                        // and offset (2, 2). The picked colour always becomes the shadow colour.
                        if (shadowDx == 0 && shadowDy == 0 && shadowRadius == 0) {
                            shadowRadius = 1;
                            shadowColor = color;
                            shadowDx = 2;
                            shadowDy = 2;
                        } else {
                            if (textEditor != null) {
                                textEditor.getPaint().setShader(null);


                            }
                            shadowColor = color;
                        }

                        // Removing the shader here means a shadow pick also drops any gradient on
                        // the sticker.
                        textSticker.setShader(null);

                        textSticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log("Sticker Error " + e.getMessage());
                    }


                }

            }

            @Override
            public void onStateChanged(boolean tracking) {

            }
        });


        xSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Once the add-text dialog has been opened, moving the offset also clears the
                // shader on that field's paint.
                if (textEditor != null) {
                    textEditor.getPaint().setShader(null);

                }
                // The raw progress is stored first and the switch then overwrites it. Only a
                // progress outside 0 to 20 reaches the default branch and keeps the raw value.
                shadowDx = progress;

                // Progress 0–20 maps to horizontal offsets from -10 to 10. Each step changes the
                // offset by 1. For example, 0 gives -10, 10 gives 0 and 12 gives 2.
                switch (progress) {


                    case 0: {
                        shadowDx = -10;
                        break;

                    }
                    case 1: {
                        shadowDx = -9;
                        break;

                    }
                    case 2: {
                        shadowDx = -8;
                        break;

                    }
                    case 3: {
                        shadowDx = -7;
                        break;

                    }

                    case 4: {
                        shadowDx = -6;
                        break;

                    }
                    case 5: {
                        shadowDx = -5;
                        break;

                    }

                    case 6: {
                        shadowDx = -4;
                        break;

                    }

                    case 7: {
                        shadowDx = -3;
                        break;

                    }
                    case 8: {
                        shadowDx = -2;
                        break;

                    }
                    case 9: {
                        shadowDx = -1;
                        break;

                    }
                    case 10: {
                        shadowDx = 0;
                        break;

                    }
                    case 11: {
                        shadowDx = 1;
                        break;

                    }
                    case 12: {
                        shadowDx = 2;
                        break;

                    }
                    case 13: {
                        shadowDx = 3;
                        break;

                    }
                    case 14: {
                        shadowDx = 4;
                        break;

                    }
                    case 15: {
                        shadowDx = 5;
                        break;

                    }
                    case 16: {
                        shadowDx = 6;
                        break;

                    }
                    case 17: {
                        shadowDx = 7;
                        break;

                    }
                    case 18: {
                        shadowDx = 8;
                        break;

                    }
                    case 19: {
                        shadowDx = 9;
                        break;

                    }
                    case 20: {
                        shadowDx = 10;
                        break;

                    }
                    default:
                        break;
                }

                // The stored offset takes effect on the text sticker at the next shadow-colour
                // pick, which passes shadowDx to setShadowLayer.
                if (stickersButton != null) {


                    stickersButton.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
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
                if (textEditor != null) {
                    textEditor.getPaint().setShader(null);

                }
                // The raw value is overwritten by the switch below for every progress from 0 to
                // 20.
                shadowDy = progress;
                // Same mapping as the x bar, applied to the vertical offset. For example, 0 gives
                // -10, 10 gives 0 and 20 gives 10.
                switch (progress) {


                    case 0: {
                        shadowDy = -10;
                        break;

                    }
                    case 1: {
                        shadowDy = -9;
                        break;

                    }
                    case 2: {
                        shadowDy = -8;
                        break;

                    }
                    case 3: {
                        shadowDy = -7;
                        break;

                    }

                    case 4: {
                        shadowDy = -6;
                        break;

                    }
                    case 5: {
                        shadowDy = -5;
                        break;

                    }

                    case 6: {
                        shadowDy = -4;
                        break;

                    }

                    case 7: {
                        shadowDy = -3;
                        break;

                    }
                    case 8: {
                        shadowDy = -2;
                        break;

                    }
                    case 9: {
                        shadowDy = -1;
                        break;

                    }
                    case 10: {
                        shadowDy = 0;
                        break;

                    }
                    case 11: {
                        shadowDy = 1;
                        break;

                    }
                    case 12: {
                        shadowDy = 2;
                        break;

                    }
                    case 13: {
                        shadowDy = 3;
                        break;

                    }
                    case 14: {
                        shadowDy = 4;
                        break;

                    }
                    case 15: {
                        shadowDy = 5;
                        break;

                    }
                    case 16: {
                        shadowDy = 6;
                        break;

                    }
                    case 17: {
                        shadowDy = 7;
                        break;

                    }
                    case 18: {
                        shadowDy = 8;
                        break;

                    }
                    case 19: {
                        shadowDy = 9;
                        break;

                    }
                    case 20: {
                        shadowDy = 10;
                        break;

                    }
                    default:
                        break;
                }

                if (stickersButton != null) {


                    stickersButton.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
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
        // Tapping the photo area closes the frames list or the open text panel, one layer per tap.
        bgFrameLayout.setOnClickListener(v -> onPhotoAreaClick(v));
        // Sticker taps drive the panel layout. A text sticker opens the font panel, and any other
        // sticker closes an open text panel.
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    // The font panel opens only from the plain layout: main bar visible, bottom
                    // bar and apply button hidden, font list gone. When some other panel is
                    // already open, the layout is left as it is.
                    if (bottomLayout.getVisibility() == View.INVISIBLE && fontRecycler.getVisibility() == View.GONE && applyButton.getVisibility() == View.INVISIBLE && mainLayout.getVisibility() == View.VISIBLE) {
                        mainLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        fontRecycler.setVisibility(View.VISIBLE);
                        bgRecycler.setVisibility(View.INVISIBLE);
                        applyButton.setVisibility(View.VISIBLE);

                    } else if (bgRecycler.getVisibility() == View.VISIBLE) {
                        mainLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        fontRecycler.setVisibility(View.VISIBLE);
                        bgRecycler.setVisibility(View.INVISIBLE);
                        applyButton.setVisibility(View.VISIBLE);

                    }
                } else {

                    // The open panel is found by checking font, colour, gradient and shadow in
                    // that order. Only the first match is closed and the main bar restored.
                    if (bottomLayout.getVisibility() == View.VISIBLE && fontRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        fontRecycler.setVisibility(View.GONE);
                        applyButton.setVisibility(View.INVISIBLE);
                    } else if (bottomLayout.getVisibility() == View.VISIBLE && colorSeekBar.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        colorSeekBar.setVisibility(View.GONE);
                        applyButton.setVisibility(View.INVISIBLE);
                    } else if (bottomLayout.getVisibility() == View.VISIBLE && gradientRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        gradientRecycler.setVisibility(View.GONE);
                        applyButton.setVisibility(View.INVISIBLE);

                    } else if (bottomLayout.getVisibility() == View.VISIBLE && findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        findViewById(R.id.shadow_layout).setVisibility(View.GONE);
                        applyButton.setVisibility(View.INVISIBLE);

                    }
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting a text sticker closes its open panel the same way a non-text
                // selection does.
                if (sticker instanceof TextSticker) {

                    if (bottomLayout.getVisibility() == View.VISIBLE && fontRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        fontRecycler.setVisibility(View.GONE);
                        applyButton.setVisibility(View.INVISIBLE);
                    } else if (bottomLayout.getVisibility() == View.VISIBLE && colorSeekBar.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        colorSeekBar.setVisibility(View.GONE);
                        applyButton.setVisibility(View.INVISIBLE);
                    } else if (bottomLayout.getVisibility() == View.VISIBLE && gradientRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        gradientRecycler.setVisibility(View.GONE);
                        applyButton.setVisibility(View.INVISIBLE);

                    } else if (bottomLayout.getVisibility() == View.VISIBLE && findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        findViewById(R.id.shadow_layout).setVisibility(View.GONE);
                        applyButton.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: first the frames list, then an open text panel, then a
        // hidden main bar. Only on the plain main screen does it lead to leaving.
        // super.onBackPressed is never called.
        if (bgRecycler.getVisibility() == View.VISIBLE) {
            bgRecycler.setVisibility(View.INVISIBLE);
            return;
        }

        // Close whichever text-editing panel is open
        View openPanel;
        if (colorSeekBar.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
            openPanel = colorSeekBar;
        } else if (fontRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
            openPanel = fontRecycler;
        } else if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
            openPanel = findViewById(R.id.shadow_layout);
        } else if (gradientRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
            openPanel = gradientRecycler;
        } else {
            // No panel matched. A hidden main bar is brought back without leaving the screen.
            if (mainLayout.getVisibility() == View.INVISIBLE) {
                mainLayout.setVisibility(View.VISIBLE);
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
                return;
            }
            // Until a save has finished, back shows an exit dialog instead of finishing. adShown
            // becomes true in onSaveFinished.
            if (!adShown) {
                Dialog dialog = new Dialog(this, R.style.FullDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.setContentView(R.layout.dialog_exit_ad);
                dialog.show();
                TextView noButton = dialog.findViewById(R.id.btn_no);
                TextView yesButton = dialog.findViewById(R.id.btn_yes);
                CardView adCard = dialog.findViewById(R.id.half_ad);
                // The native ad loads into the dialog only when a network is present and adsUtils
                // allows ads. Otherwise the ad card is removed and only the two buttons remain.
                if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
                    AdManager adLoader = AdManager.getInstance();
                    FrameLayout adFrame = dialog.findViewById(R.id.frameLayout);
                    TextView adLoadingText = dialog.findViewById(R.id.adload);
                    adLoader.loadNativeAd(getApplicationContext(), adFrame, adLoadingText);
                } else {
                    adCard.setVisibility(View.GONE);
                }
                // No only closes the dialog and leaves the editor as it was. Yes finishes the
                // activity.
                noButton.setOnClickListener(view -> dismissExitDialog(dialog, view));
                yesButton.setOnClickListener(view -> onExitConfirmed(view));
                return;
            }
            finish();
            return;
        }
        // Closes the panel chosen above, restores the main bar, and clears the sticker selection
        // so no sticker stays current.
        openPanel.setVisibility(View.GONE);
        applyButton.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        clearStickerSelection();
    }

    /**
     * Closes the exit dialog and keeps the activity open.
     */
    private static void dismissExitDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onExitConfirmed(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after clearing so this activity cannot clear the helper's callback a
        // second time.
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

    /**
     * The font, colour, gradient and shadow panels are exclusive. This handler hides the other
     * three, then shows the shadow panel and applyButton if either was hidden; bottomLayout and
     * mainLayout are left as they are.
     */
    private void onShadowClick(View v) {

        if (colorSeekBar.getVisibility() == View.VISIBLE) {

            colorSeekBar.setVisibility(View.GONE);

        }

        if (this.gradientRecycler.getVisibility() == View.VISIBLE) {

            this.gradientRecycler.setVisibility(View.GONE);

        }

        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.GONE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == View.GONE || applyButton.getVisibility() == View.INVISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * A null or non-text current sticker is ignored. The gradient runs from the top of the sticker
     * to its height and mirrors beyond that.
     * Color.parseColor throws IllegalArgumentException on a malformed colour string.
     */
    private void applyGradient(int position, ArrayList<String> startColors, ArrayList<String> endColors) {
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) {
            return;
        }
        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
        selectedFontIndex = position;
        // The same position indexes both lists, so it must be valid in each of them; an index out
        // of range throws before the shader is set.
        textSticker.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, textSticker.getHeight(),
                Color.parseColor(startColors.get(position)), Color.parseColor(endColors.get(position)),
                Shader.TileMode.MIRROR));
        stickerView.invalidate();
    }

    /**
     * Hides the font, colour and shadow panels, then shows the gradient list with applyButton. The
     * two extra braces only wrap the body.
     */
    private void onGradientClick(View v) {
        {
            if (fontRecycler.getVisibility() == View.VISIBLE) {
                fontRecycler.setVisibility(View.GONE);
            }
            if (colorSeekBar.getVisibility() == View.VISIBLE) {
                colorSeekBar.setVisibility(View.GONE);
            }
            if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
                findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            }
            if (gradientRecycler.getVisibility() == View.GONE || applyButton.getVisibility() == View.INVISIBLE) {
                applyButton.setVisibility(View.VISIBLE);
                gradientRecycler.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Shows the colour bar with applyButton first, then hides the other three panels.
     */
    private void onColorClick(View v) {

        if (colorSeekBar.getVisibility() == View.GONE || applyButton.getVisibility() == View.INVISIBLE) {
            applyButton.setVisibility(View.VISIBLE);
            colorSeekBar.setVisibility(View.VISIBLE);
        }

        if (gradientRecycler.getVisibility() == View.VISIBLE) {
            gradientRecycler.setVisibility(View.GONE);

        }

        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.GONE);
        }
        if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);

        }
    }

    /**
     * Shows the font list with applyButton and hides the shadow, colour and gradient panels.
     */
    private void onFontClick(View v) {
        if (fontRecycler.getVisibility() == View.GONE || applyButton.getVisibility() == View.INVISIBLE) {
            applyButton.setVisibility(View.VISIBLE);

            fontRecycler.setVisibility(View.VISIBLE);

        }
        if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }
        if (colorSeekBar.getVisibility() == View.VISIBLE) {
            colorSeekBar.setVisibility(View.GONE);

        }
        if (gradientRecycler.getVisibility() == View.VISIBLE) {
            gradientRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Edits are applied live as each control changes, so Apply saves nothing. It only closes every
     * text panel and restores the main bar, and only when one of those panels is open.
     */
    private void onApplyClick(View v) {

        stickerView.setLocked(false);

        if (fontRecycler.getVisibility() == View.VISIBLE || colorSeekBar.getVisibility() == View.VISIBLE || gradientRecycler.getVisibility() == View.VISIBLE || findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.INVISIBLE);
            fontRecycler.setVisibility(View.GONE);
            applyButton.setVisibility(View.INVISIBLE);
            colorSeekBar.setVisibility(View.GONE);
            gradientRecycler.setVisibility(View.GONE);
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Opens the add-text dialog and rebuilds the font list from the assets fonts folder on each
     * tap. On an IOException fontNames remains the fresh empty list, so the adapter shows no rows.
     */
    private void showFontList(View view) {
        if (bgRecycler.getVisibility() == View.VISIBLE) {
            bgRecycler.setVisibility(View.INVISIBLE);
        }
        showAddTextDialog();
        // The list is prepared now but becomes visible later, through onTextAddConfirm or a tap on
        // a text sticker.
        fontRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        fontRecycler.setHasFixedSize(true);

        try {
            fontNames = new ArrayList<>();
            fontNames.addAll(Arrays.asList(getAssets().list("fonts")));

        } catch (IOException e) {
            e.printStackTrace();
        }

        FontAdapter fontAdapter = new FontAdapter(getApplicationContext(), fontNames);
        fontRecycler.setAdapter(fontAdapter);

    }

    private void onStickersClick(View v) {
        if (bgRecycler.getVisibility() == View.VISIBLE) {
            bgRecycler.setVisibility(View.INVISIBLE);
        }
        stickerView.setLocked(false);

        // The sticker picker is started from the callback handed to showInterstitialAd, not
        // directly from this tap.
        adsUtils.showInterstitialAd(() -> openStickerActivity());
    }

    private void openStickerActivity() {
        Intent stickerIntent = new Intent(getApplication(), StickerActivity.class);
        stickerIntent.putExtra("neon", "no");
        stickerLauncher.launch(stickerIntent);
    }

    /**
     * Each tap builds a new CakeAdapter over the same ten entries. Its click listener is set after
     * setAdapter, and a click passes the zero-based position to loadFrame.
     */
    private void showFramesList(View v) {
        stickerView.setLocked(false);

        if (bgRecycler.getVisibility() == View.INVISIBLE) {
            bgRecycler.setVisibility(View.VISIBLE);
        }

        bgRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        frameAdapter = new CakeAdapter(frameItems, false);
        bgRecycler.setAdapter(frameAdapter);

        frameAdapter.setOnCakeClickListener(position -> {

            loadFrame(position);

        });
    }

    private void pickImageFromGallery(View v) {

        stickerView.setLocked(false);
        // Set before launch so adsUtils knows an external screen is open. pickImageLauncher's
        // callback resets it on every result.
        adsUtils.setAdShowing(true);

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));
        }
    }

    /**
     * Dismisses one layer per tap: the frames list if it is shown, otherwise the first open text
     * panel in the order font, colour, gradient, shadow.
     */
    private void onPhotoAreaClick(View v) {

        stickerView.setLocked(false);

        if (bgRecycler.getVisibility() == View.VISIBLE) {
            bgRecycler.setVisibility(View.INVISIBLE);
        } else if (fontRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
            fontRecycler.setVisibility(View.GONE);
            applyButton.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
        } else if (colorSeekBar.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
            colorSeekBar.setVisibility(View.GONE);
            applyButton.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
        } else if (gradientRecycler.getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
            gradientRecycler.setVisibility(View.GONE);
            applyButton.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
        } else if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE && applyButton.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE && mainLayout.getVisibility() == View.INVISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
            applyButton.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Hides the frames list so it is not left open, then hands the capture and file write to
     * saveInBackground.
     */
    private void onSaveClick(Animation anim, View v) {
        saveButton.startAnimation(anim);
        if (bgRecycler.getVisibility() == View.VISIBLE) {
            bgRecycler.setVisibility(View.INVISIBLE);
        }
        stickerView.setLocked(false);
        saveInBackground();
    }

    /**
     * Unlike the system back key, this button hides every text panel at once and never hides the
     * frames list. It finishes with no exit dialog when the main bar is already visible.
     */
    private void onBackButtonClick(View v) {
        clearStickerSelection();

        if (applyButton.getVisibility() == View.VISIBLE) {
            applyButton.setVisibility(View.INVISIBLE);
        }

        if (colorSeekBar.getVisibility() == View.VISIBLE) {
            colorSeekBar.setVisibility(View.GONE);
        }

        if (fontRecycler.getVisibility() == View.VISIBLE) {
            fontRecycler.setVisibility(View.GONE);
        }

        if (gradientRecycler.getVisibility() == View.VISIBLE) {
            gradientRecycler.setVisibility(View.GONE);
        }

        if (findViewById(R.id.shadow_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.shadow_layout).setVisibility(View.GONE);
        }
        if (mainLayout.getVisibility() == View.INVISIBLE) {
            mainLayout.setVisibility(View.VISIBLE);
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            finish();
        }

    }

    /**
     * Requires an imageUri extra. An IOException on reading is rethrown as a RuntimeException,
     * which propagates out of onCreate. The photo is decoded at full size, unlike picked photos,
     * which are scaled to screen width.
     */
    public void loadSourceImage() {
        Uri uri = getIntent().getParcelableExtra("imageUri");


        try {
            originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        bgPhoto.setImageBitmap(originalBitmap);


        // The pos extra, default 0, picks frame files that are already on disk. For example, pos 4
        // looks for fg5.png and bg5.png, and when either is missing the frame views stay as they
        // are.
        int position = getIntent().getIntExtra("pos", 0);

        File foregroundFile = new File(getFilesDir() + ("/" + "Mosaic_Frames" + "/fg") + (position + 1) + ".png");
        String bgFileName = "bg" + (position + 1) + ".png";
        File backgroundFile = new File(getFilesDir() + "/" + "Mosaic_Frames", bgFileName);
        if (foregroundFile.exists() && backgroundFile.exists()) {
            bgPhoto2.setImageBitmap(BitmapFactory.decodeFile(backgroundFile.getAbsolutePath()));
            foregroundImage.setImageBitmap(BitmapFactory.decodeFile(foregroundFile.getAbsolutePath()));
        }

    }

    /**
     * Shows the wait dialog and starts asynchronous segmentation with a new analyzer. The views
     * change only in the success and failure listeners, and both of them dismiss the dialog.
     */
    public void runSegmentation(Bitmap bitmap) {
        loadingDialog.show();

        Task<MLImageSegmentation> task;

        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory().setAnalyzerType(0)
                .setScene(200)
                .setExact(true) // Set whether to enable exact segmentation.
                .create();

        MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        MLFrame frame = new MLFrame.Creator().setBitmap(bitmap).create();
        task = analyzer.asyncAnalyseFrame(frame);
        task.addOnSuccessListener(mlImageSegmentation -> onSegmentationSuccess(mlImageSegmentation)).addOnFailureListener(e -> onSegmentationFailed(e));
    }

    /**
     * A non-null result replaces any earlier cut-out and makes segmentedImage visible. A null
     * result gets the same toast as a failure.
     */
    private void onSegmentationSuccess(MLImageSegmentation mlImageSegmentation) {
        if (mlImageSegmentation != null) {
            foregroundBitmap = null;
            foregroundBitmap = mlImageSegmentation.getForeground();
            segmentedImage.setVisibility(View.VISIBLE);
            segmentedImage.setImageBitmap(foregroundBitmap);

            System.out.println("NNN FOreGround" + foregroundBitmap);
        } else {
            Toast.makeText(getApplicationContext(), "Process Failed", Toast.LENGTH_SHORT).show();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void onSegmentationFailed(Exception e) {
        Toast.makeText(getApplicationContext(), "Process Failed", Toast.LENGTH_SHORT).show();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and replaces textEditor, which onTextAddConfirm and the shadow
     * handlers read afterwards.
     */
    public void showAddTextDialog() {

        Dialog dialog = new Dialog(activityRef.get(), R.style.FullDialogTheme);
        // Window.requestFeature has to run before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.add_text1);
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));

        textEditor = dialog.findViewById(R.id.edit);

        textEditor.requestFocus();

        // Cancel closes the dialog without adding a sticker.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dismissDialogOnCancel(dialog, view));

        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> onTextAddConfirm(dialog, view));

        dialog.show();

    }

    private static void onDialogDismissed(DialogInterface dialogInterface) {
    }

    private static void dismissDialogOnCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Empty text shows a toast and keeps the dialog open. Any other text hides the keyboard and
     * becomes a new red TextSticker in the bundled action.ttf font.
     */
    private void onTextAddConfirm(Dialog dialog, View view) {
        if (textEditor.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Text..", Toast.LENGTH_LONG).show();
        } else {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
            currentTextSticker = new TextSticker(getApplicationContext());

            currentTextSticker.setText(textEditor.getText());

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/action.ttf");
            currentTextSticker.setTypeface(typeface);
            currentTextSticker.setTextColor(Color.RED);
            stickerView.setAlpha(textEditor.getAlpha());

            currentTextSticker.resizeText();
            stickerView.setHandlesVisible(true);
            stickerView.addSticker(currentTextSticker);
            stickerView.setLocked(false);
            dialog.dismiss();

            // When the plain layout is showing, the font panel opens right away so the new sticker
            // can be styled. When another panel is already open, the layout is not changed.
            if (fontRecycler.getVisibility() == View.GONE && bottomLayout.getVisibility() == View.INVISIBLE && applyButton.getVisibility() == View.INVISIBLE && mainLayout.getVisibility() == View.VISIBLE) {
                fontRecycler.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Called on a worker thread from saveInBackground, but the capture is drawn on the main
     * thread. The selection is cleared so sticker controls are not drawn into the image. The
     * bitmap matches bgFrameLayout's current size.
     */
    private void saveCollage(Handler handler) {
        // The capture runs as a FutureTask posted to the main handler, and this worker blocks in
        // get() until it has run. If the capture throws, get() wraps the error and the save stops
        // with no toast.
        FutureTask<Bitmap> captureTask = new FutureTask<>(() -> {
            stickerView.clearSelection();

            System.out.printf("NNN layout height    "+bgFrameLayout.getWidth()+"             "+bgPhoto2.getWidth()+"   " +
                    ""+bgPhoto2.getHeight()+"                    "+bgFrameLayout.getHeight());
            // Uses the layout's size at that moment. A width or height of 0 makes createBitmap
            // throw, which ends the save through the catch below.
            Bitmap bitmap = Bitmap.createBitmap(bgFrameLayout.getWidth(), bgFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Drawable layoutDrawable = bgFrameLayout.getBackground();
            if (layoutDrawable != null) {
                layoutDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            bgFrameLayout.draw(canvas);
            return bitmap;
        });
        handler.post(captureTask);
        Bitmap collageBitmap;
        try {
            collageBitmap = captureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        // Files go to a fixed subfolder of the shared Pictures directory. The mkdirs result is
        // only printed, and it is false when the folder already exists.
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + "NameOnBirthdayCake" + "/" + "Cakes" + "/");
        boolean dir = saveDir.mkdirs();
        System.out.println(dir);

        // The file name uses a random number from 0 to 9999, for example "Happy Birthday-427.jpg".
        // Numbers whose file already exists are drawn again.
        int randomNumber = new Random().nextInt(10000);
        String name = "Happy Birthday-" + randomNumber + ".jpg";
        while (new File(saveDir, name).exists())
            name = "Happy Birthday-" + new Random().nextInt(10000) + ".jpg";
        File savedFile = new File(saveDir, name);
        if (savedFile.exists()) {
            boolean delete = savedFile.delete();
            System.out.println(delete);
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
            // Quality 90 JPEG. The stream is flushed and closed only on the success path.
            collageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            handler.post(() -> Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show());
            return;
        }


        // Scanning registers the new file with the media store so gallery apps can list it. The
        // scan callback only logs the path and URI.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, (path, uri) -> onMediaScanned(path, uri));
        // Posted to the main thread, where the ad and the share screen can be started.
        handler.post(() -> onSaveFinished(savedFile));
    }

    private static void onMediaScanned(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    private void onSaveFinished(File savedFile) {
        // adsUtils is null after onDestroy, so a save that completes after the activity is
        // destroyed stops here.
        if (adsUtils == null) return;
        adShown = true;
        adsUtils.showInterstitialAd(() -> openGalleryShare(savedFile));

    }

    private void openGalleryShare(File savedFile) {

        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        // The authority is the package name plus .fileprovider. getUriForFile throws
        // IllegalArgumentException when the file lies outside the paths configured for that
        // provider.
        intent.putExtra("uriPath", FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", savedFile).toString());
        startActivity(intent);

    }

    /**
     * Each save gets its own single-thread executor. shutdown still lets the queued save run, and
     * then the thread ends.
     */
    private void saveInBackground() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> saveCollage(handler));
        executor.shutdown();

    }

    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Resets the byte counter, shows a non-cancelable progress dialog and runs downloadImages on a
     * new worker. Only onDownloadFinished dismisses the dialog.
     */
    public void downloadFrame(String bgUrl, String fgUrl) {
        downloadedBytes=0;
        Dialog dialog = new Dialog(activityRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        dialog.setContentView(R.layout.save_loading);

        TextView progressText = (TextView) dialog.findViewById(R.id.applyingEffect2);
        progressText.setVisibility(View.VISIBLE);

        TextView titleText = (TextView) dialog.findViewById(R.id.applyingEffect);
        ImageView loadingImage = (ImageView) dialog.findViewById(R.id.imageLoad);
        dialog.setCancelable(false);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());


        loadingImage.startAnimation(rotationAnimation);
        titleText.setText(getString(R.string.downloading));
        dialog.show();

        executor.execute(() -> downloadImages(bgUrl, fgUrl, progressText, handler, dialog));
        executor.shutdown();

    }

    /**
     * Connects to both URLs, then copies the background and next the foreground into framesDir.
     * Each file is named after the last path segment of its URL, so a URL ending in /bg3.png is
     * stored as bg3.png, the name loadFrame checks for position 2.
     */
    private void downloadImages(String bgUrl, String fgUrl, TextView progressText, Handler handler, Dialog dialog) {
        try {
            URL bgUrlObj = new URL(bgUrl);
            imageConnection = (HttpURLConnection) bgUrlObj.openConnection();
            imageConnection.connect();
            String bgFileName = bgUrl.substring(bgUrl.lastIndexOf("/") + 1);
            imageFile = new File(framesDir, bgFileName);

            URL fgUrlObj = new URL(fgUrl);
            frameConnection = (HttpURLConnection) fgUrlObj.openConnection();
            frameConnection.connect();
            String fgFileName = fgUrl.substring(fgUrl.lastIndexOf("/") + 1);
            frameFile = new File(framesDir, fgFileName);
        } catch (Exception e) {
            e.printStackTrace();
            downloadSuccess = false;
            if (imageConnection != null) {
                imageConnection.disconnect();
            }
            if (frameConnection != null) {
                frameConnection.disconnect();
            }
            // Nothing can be downloaded without both connections, so the dialog is closed.
            handler.post(() -> onDownloadFinished(dialog, progressText));
            return;
        }

        // The background copy reports no progress. Reaching the end of its stream is the only step
        // that sets downloadSuccess to true.
        try (FileOutputStream fos = new FileOutputStream(imageFile);
             InputStream bInput = imageConnection.getInputStream()) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = bInput.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, len);
            }
            downloadSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            downloadSuccess = false;
        }

        try (FileOutputStream fos = new FileOutputStream(frameFile);
             InputStream bInput = frameConnection.getInputStream()) {
            byte[] buf = new byte[1024];
            int len;
            int totalLength;
            // getContentLength is -1 when the server sends no length. In that case the totalLength
            // > 0 check skips every progress update.
            totalLength = frameConnection.getContentLength();
            while ((len = bInput.read(buf, 0, buf.length)) != -1) {
                downloadedBytes += len;
                if (totalLength > 0) {
                    // Percent is downloadedBytes * 100 / totalLength in integer math, so 51200 of
                    // 204800 bytes shows 25%.
                    runOnUiThread(() -> updateProgress(progressText, totalLength));


                }
                fos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed foreground copy clears the flag even after the background succeeded, so
            // both files are deleted below.
            downloadSuccess = false;
        }

        // After any failure both partial files are removed. loadFrame then finds them missing and
        // downloads again, instead of decoding a partial file.
        if (!downloadSuccess || !imageFile.exists()) {
            if (imageFile.exists()) {
                boolean delete = imageFile.delete();
                System.out.println(delete);
            }
        }

        if (!downloadSuccess || !frameFile.exists()) {
            if (frameFile.exists()) {
                boolean delete = frameFile.delete();
                System.out.println(delete);
            }
        }

        imageConnection.disconnect();
        frameConnection.disconnect();

        // The dialog is closed and the result shown on the main thread.
        handler.post(() -> onDownloadFinished(dialog, progressText));
    }

    private void updateProgress(TextView progressText, int totalLength) {
        try {
            progressText.setText(String.valueOf((downloadedBytes * 100 / totalLength)).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * Decodes the stored files into the frame views. When a failed copy deleted them, decodeFile
     * returns null and each view is cleared.
     */
    private void onDownloadFinished(Dialog dialog, TextView progressText) {
        if (dialog.isShowing()) {
            progressText.setText("0%");
            dialog.dismiss();
        }

        if (imageFile != null && frameFile != null) {

            bgPhoto2.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
            foregroundImage.setImageBitmap(BitmapFactory.decodeFile(frameFile.getAbsolutePath()));


        } else {

            // This already runs on the main thread, so runOnUiThread shows the toast at once.
            runOnUiThread(() -> showNoInternetToast());
        }
    }

    private void showNoInternetToast() {
        Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a three-column grid of the image paths passed in the bitmapList extra. Picking one
     * decodes it, closes this dialog and starts segmentation.
     */
    public void showGalleryDialog() {

        Dialog dialog = new Dialog(activityRef.get(), R.style.FullDialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Closing the list without a pick also closes the wait dialog shown behind it.
        dialog.setOnCancelListener(d -> loadingDialog.dismiss());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.gallery_view_dialog);
        RecyclerView galleryList = dialog.findViewById(R.id.galleryViewRecyclerview);


        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadBitmapList(galleryList, handler, dialog));
        executor.shutdown();

    }

    /**
     * The worker only reads the extra. Setting up the adapter and attaching its listener are both
     * queued on the main looper in that order, so backgroundAdapter exists before the listener is
     * set.
     */
    private void loadBitmapList(RecyclerView galleryList, Handler handler, Dialog dialog) {

        ArrayList<String> bitmapList = getIntent().getStringArrayListExtra("bitmapList");
        runOnUiThread(() -> setupBackgroundList(bitmapList, galleryList));
        handler.post(() -> setupFrameClickListener(bitmapList, dialog));

    }

    private void setupBackgroundList(ArrayList<String> bitmapList, RecyclerView galleryList) {
        backgroundAdapter = new ImageGridAdapter(bitmapList, getApplicationContext());
        galleryList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        galleryList.setHasFixedSize(true);
        galleryList.setAdapter(backgroundAdapter);
    }

    private void setupFrameClickListener(ArrayList<String> bitmapList, Dialog dialog) {
        backgroundAdapter.setClickListener(position -> loadPickedFrame(position, bitmapList, dialog));
    }

    /**
     * The chosen path is decoded on the main thread to a square as wide as the screen. The wait
     * dialog behind stays up until segmentation ends.
     */
    private void loadPickedFrame(int position, ArrayList<String> bitmapList, Dialog dialog) {
        Uri selectedImageUri = Uri.parse(bitmapList.get(position));
        System.out.println("NNN uri   " + selectedImageUri);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int targetSize = displayMetrics.widthPixels;
        Bitmap bitmap;
        bitmap = BitmapLoader.loadBitmap(bitmapList.get(position), targetSize, targetSize);

        dialog.dismiss();

        runSegmentation(bitmap);
    }

    /**
     * When both files for position p are on disk, e.g. bg1.png and fg1.png for p = 0, they are
     * shown directly. Otherwise both are downloaded when a network is available, or a toast is
     * shown.
     */
    private void loadFrame(int position) {
        File foregroundFile = new File(getFilesDir() + ("/" + "Mosaic_Frames" + "/fg") + (position + 1) + ".png");
        String bgFileName = "bg" + (position + 1) + ".png";
        File backgroundFile = new File(getFilesDir() + "/" + "Mosaic_Frames", bgFileName);
        if (backgroundFile.exists() && foregroundFile.exists()) {
            bgPhoto2.setImageBitmap(BitmapFactory.decodeFile(backgroundFile.getAbsolutePath()));
            foregroundImage.setImageBitmap(BitmapFactory.decodeFile(foregroundFile.getAbsolutePath()));
        } else {
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                downloadFrame("https://frames.example/mosaic/" + "bg" + (position + 1) + ".png", "https://frames.example/mosaic/" + "fg" + (position + 1) + ".png");
            } else {
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lists the font file names from the assets fonts folder, each row drawn in its own typeface.
     * A tap selects that row and applies the typeface to the current sticker when it is a
     * TextSticker.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        List<String> fonts;
        Context context;

        public FontAdapter(Context context, List<String> fonts) {
            this.context = context;
            this.fonts = fonts;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(@NonNull FontAdapter.FontViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            AssetManager assetManager = context.getAssets();
            String fontName = "fonts/" + fonts.get(position);
            // The typeface is created from assets on every bind, so each row shows its own font.
            holder.fontLabel.setTypeface(Typeface.createFromAsset(assetManager, fontName));

            if (selectedFontIndex == position) {
                holder.fontLabel.setBackgroundResource(R.drawable.bg_selected);
            } else {
                holder.fontLabel.setBackgroundColor(Color.TRANSPARENT);
            }

            // The click captures the position from bind time. notifyDataSetChanged then rebinds
            // every row so the highlight moves to the new selection.
            holder.fontLabel.setOnClickListener(view -> {
                selectedFontIndex = position;
                if (stickerView.getCurrentSticker() instanceof TextSticker) {

                    try {
                        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();

                        Typeface typeface = Typeface.createFromAsset(assetManager, fontName);

                        textSticker.setTypeface(typeface);


                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));

                    }


                }
                notifyDataSetChanged();
            });
        }

        @Override
        public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.font_list_layout, parent, false);

            return new FontAdapter.FontViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // fonts is never null here, because showFontList assigns a list before it builds the
            // adapter.
            return fonts.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontLabel;

            public FontViewHolder(View itemView) {
                super(itemView);

                fontLabel = itemView.findViewById(R.id.text_font);

            }
        }
    }
}
