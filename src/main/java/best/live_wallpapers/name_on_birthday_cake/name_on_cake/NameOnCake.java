/*
 * Lets the user put names on a cake picture, add text, photo and image stickers, and save and
 * share the result. onCreate reads the cake layer list from CakeEditor and waits for layout before
 * the first load. loadCakeItem then looks up the cake's id off the main thread, crops the shared
 * bitmap to 3:5 and shows it. setCakeBitmap measures the display scale and calls loadTextStickers,
 * which rebuilds that cake's stored text layers as CakeTextView children. Sticker, text and share
 * actions first pass through an interstitial ad, which calls launchPendingAction back with the
 * choice held in pendingAction. Saving draws captureLayout on the main thread while a worker
 * thread writes the JPEG.
 */
package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CakeItemAdapter;
import app.frames.AdManager;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_greetings.masking_class;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import listeners.StickerListener;

import sticker.DrawableSticker;
import sticker.TextSticker;

import models.CakeItem;

import crop.CropHolder;

import shared.SharedBitmapHolder;

import imaging.BitmapUtils;

import screen.ScreenConfig;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The CakeTextView, StickerItemView and cake adapter callbacks all come back to this activity, so
 * border hiding and panel switching stay in one place.
 */
public class NameOnCake extends AppCompatActivity
        implements CakeTextView.TouchCallbackListener, View.OnClickListener, StickerItemView.ItemListener, StickerListener {

    /**
     * Static, so it outlives the activity. It holds the last cake bitmap passed to setCakeBitmap.
     */
    public static Bitmap cakeBitmap;
    private StickerView stickerView;
    RelativeLayout centerLayout, captureLayout;
    public RelativeLayout textStickerLayout;
    ImageView mainImage;
    TextView saveButton, bgButton, stickerButton, addTextButton, addPhotoButton;
    DisplayMetrics displayMetrics;
    /**
     * Stored layer records. The adapter position of a picked cake is used as an index into this
     * list, so its order must match cakeImageIds.
     */
    private ArrayList<CakeTextLayer> cakeLayers = new ArrayList<>();
    private CakeTextView currentTextView;
    /**
     * These style fields are overwritten by every layer loadTextStickers builds, so after a load
     * they hold the values of the highest-index layer.
     */
    public String currentFont = "cake51.TTF";
    int currentColor = Color.parseColor("#000000");
    int currentStyle = 0;
    int currentOpacity = 100;
    String currentShadow = "0";
    int currentDepth = 0;
    float currentLetterSpacing = 0;
    int currentShadowColor = Color.BLACK;
    int currentOutlineColor = Color.BLACK;
    /**
     * Set from the real display metrics in onCreate. They bound the size of each cropped cake
     * bitmap.
     */
    private float screenWidth, screenHeight;
    /**
     * Cake index from the launching intent, 0 when absent. It picks both the highlighted adapter
     * row and the first layer record loaded.
     */
    public int position;
    /**
     * Layer index to CakeTextStyle, replaced on an IO thread by loadTextInfos and read on the main
     * thread in loadTextStickers.onComplete.
     */
    HashMap<Integer, Object> textInfos;
    RecyclerView cakeListView;
    /**
     * Counts text views built by loadTextStickers. It is compared with the layer count to decide
     * when the loading dialog closes.
     */
    int loadedCount = 0;
    /**
     * Id of the cake whose text styles load. It keeps its previous value, 0 at first, when
     * loadCakeId fails.
     */
    private int cakeId;
    boolean autoDismiss = true;
    private Dialog loadingDialog;

    /**
     * Ratio of the on-screen cake size to the bitmap size, computed in setCakeBitmap and handed to
     * every new CakeTextView.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private CakeItemAdapter cakeAdapter;
    /**
     * Asset paths shown by FontAdapter. A row position is an index into this array and into
     * selectedFontIndex.
     */
    String[] fontPaths = {
            "fonts/moon.otf",
            "fonts/Adler.ttf",
            "fonts/Windsong.ttf",
            "fonts/Sail.ttf",
            "fonts/Arizonia-Regular.ttf",
            "fonts/arabella.ttf",
            "fonts/SEASRN.ttf",
            "fonts/brushscriptstd.ttf",
            "fonts/earwigfactoryrg.ttf",
            "fonts/GoodDog.ttf",
            "fonts/If.ttf",
            "fonts/Sickness.ttf",
            "fonts/forte.ttf",
            "fonts/glazkrak.ttf",
            "fonts/gladifilthefte.ttf",
            "fonts/punk_kid.ttf",
            "fonts/immortal.ttf",
            "fonts/BRICK.TTF",
            "fonts/MetalMacabre.ttf",
            "fonts/chant.ttf",
            "fonts/lithos.ttf",
            "fonts/Sniglet-ExtraBold.ttf",
            "fonts/modeschrift.ttf",
            "fonts/lvnm.ttf",
            "fonts/rumburak.ttf",
            "fonts/trajanpro.ttf",
            "fonts/rundkursiv.ttf",
            "fonts/Quikhand.ttf",
            "fonts/still time.ttf",
            "fonts/njnaruto.ttf",
            "fonts/blacker.text-regular.ttf",
            "fonts/barbatrick.ttf"
    };
    /**
     * The highlighted font row, shared by FontAdapter's bind and click code.
     */
    private int selectedFontIndex = 0;
    private LinearLayout colorLayout, bottomLayout;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    /**
     * Screen to open once the interstitial closes: 1 sticker picker, 2 text editor, 3 share of the
     * saved file.
     */
    private int pendingAction;
    /**
     * Set by a successful save. Once true, back skips the exit dialog and finishes normally.
     */
    private boolean saved;
    /**
     * Read when the field initialises. onDestroy sets it to null, and onSaveDone checks for that.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Thumbnail resources for the cake list, in adapter order, so row i shows cakeImageIds[i].
     */
    public Integer[] cakeImageIds = {

            R.drawable.cak1, R.drawable.cak2,
            R.drawable.cak3, R.drawable.cak4, R.drawable.cak5,
            R.drawable.cak6, R.drawable.cak7, R.drawable.cak8,
            R.drawable.cak9, R.drawable.cak10, R.drawable.cak11,
            R.drawable.cak12, R.drawable.cak13, R.drawable.cak14,
            R.drawable.cak15, R.drawable.cak16, R.drawable.cak17,
            R.drawable.cak18, R.drawable.cak19, R.drawable.cak20,
            R.drawable.cak21, R.drawable.cak22, R.drawable.cak23,
            R.drawable.cak24, R.drawable.cak25, R.drawable.cak26,
            R.drawable.cak27, R.drawable.cak28, R.drawable.cak29,
            R.drawable.cak30};
    List<CakeItem> cakeItems = new ArrayList<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_on_cake);
        stickerView = findViewById(R.id.sticker_view);
        // Handles start hidden; stickers added later show handles only once the sticker view
        // itself turns them on.
        stickerView.setHandlesVisible(false);
        displayMetrics = getResources().getDisplayMetrics();
        mainImage = findViewById(R.id.main_img);
        centerLayout = findViewById(R.id.center_rel);
        captureLayout = findViewById(R.id.capture_cake_lyt);
        textStickerLayout = findViewById(R.id.text_sticker_layout);
        bgButton = findViewById(R.id.cake_bg_clk);
        stickerButton = findViewById(R.id.cake_sticker_clk);
        saveButton = findViewById(R.id.cake_save);
        addTextButton = findViewById(R.id.add_text_clk);
        addPhotoButton = findViewById(R.id.add_photo_clk);


        colorLayout = findViewById(R.id.textStickerColor);
        bottomLayout = findViewById(R.id.bottom_layout);
        showPhotoToast();
        // Real display size rather than resource metrics. It is kept as floats for the crop and
        // scale maths.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        printScale();
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        cakeListView = findViewById(R.id.recyclerView);
        // The items must be filled before the adapter is built from cakeItems.
        populateCakeItems();

        cakeListView.setHasFixedSize(true);
        cakeListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        cakeAdapter = new CakeItemAdapter(getApplicationContext(), cakeItems, this, position, false);
        cakeListView.setAdapter(cakeAdapter);

        // The layer list must be in memory before initialLoad runs, because loadCakeId indexes
        // into it.
        CakeEditor database = CakeEditor.getInstance(getApplicationContext());
        cakeLayers = database.getCakeLayers();
        database.close();


        centerLayout.setOnClickListener(this::onLayoutClick);
        captureLayout.setOnTouchListener(this::onCaptureTouch);
        // Posting defers the first load until centerLayout has been measured. setCakeBitmap scales
        // to centerLayout's width and height, which are 0 before layout.
        centerLayout.post(this::initialLoad);


        ColorSeekBar colorSeekBar = findViewById(R.id.textColorBar);
        RecyclerView fontView = findViewById(R.id.fontView);


        colorSeekBar.setOnColorChangeListener(this::onColorChanged);


        fontView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // At this point currentTextView has not been assigned. selectFont works on whichever text
        // views show borders instead.
        fontView.setAdapter(new FontAdapter(this, fontPaths, currentTextView));
        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.animation_up);
        slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.animation_down);
        textStickerLayout.setOnClickListener(this::onTextStickerLayoutClick);


        // Shows the shared bitmap at once as a preview and sizes captureLayout to it. initialLoad
        // later replaces the image with the cropped version.
        mainImage.setImageBitmap(SharedBitmapHolder.sharedBitmap);
        ScreenConfig.fitLayoutToBitmap(SharedBitmapHolder.sharedBitmap, captureLayout);

        bgButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);

    }

    /**
     * Takes the clicked view only so it fits a click-listener lambda.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void closeActivity(View v) {
        finish();
    }

    private void onLayoutClick(View v) {
        deselectSticker();
    }

    /**
     * Hides all selection borders and, if the color panel replaced the bottom bar, swaps them
     * back. Returning false leaves the touch unconsumed, so captureLayout's own handling still
     * gets it.
     */
    private boolean onCaptureTouch(View v, MotionEvent event) {
        hideAllBorders();
        hideTextBorders();
        if (colorLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.INVISIBLE) {
            colorLayout.setVisibility(View.INVISIBLE);
            colorLayout.startAnimation(slideDownAnim);

            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(slideUpAnim);

        }

        return false;
    }

    /**
     * First load passes true, so the observer crops SharedBitmapHolder's bitmap for the launching
     * position.
     */
    private void initialLoad() {
        loadCakeItem(position, true);

    }

    /**
     * Recolors only text views whose border is showing, which are the ones selected. With none
     * selected, moving the bar changes nothing.
     */
    private void onColorChanged(int color) {
        int childCount = textStickerLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = textStickerLayout.getChildAt(i);
            if (childAt instanceof CakeTextView) {
                CakeTextView cakeTextView = (CakeTextView) childAt;
                if (cakeTextView.getBorderVisibility()) {

                    cakeTextView.setTextColor(color);
                }
            }
        }
    }

    /**
     * Same reset as a touch on captureLayout: clear borders and restore the bottom bar if the
     * color panel is open.
     */
    private void onTextStickerLayoutClick(View v) {

        hideAllBorders();
        hideTextBorders();

        if (colorLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.INVISIBLE) {
            colorLayout.setVisibility(View.INVISIBLE);
            colorLayout.startAnimation(slideDownAnim);

            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(slideUpAnim);

        }
    }
    /**
     * Back closes one thing per press, in order: the color panel first, then the cake list, then
     * the exit dialog if nothing is saved, else finishes. For example, with both panel and list
     * open, two presses close them and a third asks to exit.
     */
    @Override
    public void onBackPressed() {


        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.INVISIBLE);
            colorLayout.startAnimation(slideDownAnim);

            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(slideUpAnim);

        } else if (cakeListView.getVisibility() == View.VISIBLE) {

            cakeListView.startAnimation(slideDownAnim);
            cakeListView.setVisibility(View.INVISIBLE);

        } else if (!saved) {
            final Dialog dialog = new Dialog(this, R.style.FullDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_exit_ad);
            dialog.show();

            TextView btnNo = dialog.findViewById(R.id.btn_no);
            TextView btnYes = dialog.findViewById(R.id.btn_yes);
            CardView half_ad = dialog.findViewById(R.id.half_ad);
            // The native ad loads only with a network and when the ads helper allows it. Otherwise
            // the ad card is removed and only the buttons show.
            if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
                AdManager adManager = AdManager.getInstance();
                FrameLayout frame = dialog.findViewById(R.id.frameLayout);
                TextView loadingText = dialog.findViewById(R.id.adload);

                adManager.loadNativeAd(getApplicationContext(), frame, loadingText);
            } else {
                half_ad.setVisibility(View.GONE);
            }
            btnNo.setOnClickListener(v -> dismissDialog(dialog, v));
            // Yes finishes the activity directly and does not call super.onBackPressed.
            btnYes.setOnClickListener(this::closeActivity);
        } else super.onBackPressed();
    }

    /**
     * Runs on the main thread after a save. If onDestroy already cleared adsUtils it returns at
     * once. Otherwise it records the share action and lets the interstitial callback open the
     * share screen.
     */
    private void onSaveDone(Dialog d) {
        if (adsUtils == null) return;
        d.dismiss();
        pendingAction = 3;
        adsUtils.showInterstitialAd(this::launchPendingAction);
    }
    /**
     * Every button first closes the cake list if it is open. Sticker and text actions store
     * pendingAction before requesting the interstitial, because launchPendingAction reads it when
     * the ad finishes.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cake_bg_clk:
                if (cakeListView.getVisibility() == View.VISIBLE) {
                    cakeListView.startAnimation(slideDownAnim);
                    cakeListView.setVisibility(View.INVISIBLE);
                } else {
                    cakeListView.setVisibility(View.VISIBLE);
                    cakeListView.startAnimation(slideUpAnim);
                }
                break;
            case R.id.cake_save:
                if (cakeListView.getVisibility() == View.VISIBLE) {
                    cakeListView.startAnimation(slideDownAnim);
                    cakeListView.setVisibility(View.INVISIBLE);
                }

                deselectSticker();

                showSaveDialog();


                break;

            case R.id.cake_sticker_clk:
                if (cakeListView.getVisibility() == View.VISIBLE) {
                    cakeListView.startAnimation(slideDownAnim);
                    cakeListView.setVisibility(View.INVISIBLE);
                }

                pendingAction = 1;
                deselectSticker();
                adsUtils.showInterstitialAd(this::launchPendingAction);

                break;
            case R.id.add_photo_clk:

                if (cakeListView.getVisibility() == View.VISIBLE) {
                    cakeListView.startAnimation(slideDownAnim);
                    cakeListView.setVisibility(View.INVISIBLE);
                }
                // Marks an ad as showing while the gallery is open. The pickImageLauncher callback
                // clears the flag whatever the result.
                adsUtils.setAdShowing(true);
                GalleryIntent();


                break;
            case R.id.add_text_clk:
                deselectSticker();


                if (cakeListView.getVisibility() == View.VISIBLE) {
                    cakeListView.startAnimation(slideDownAnim);
                    cakeListView.setVisibility(View.INVISIBLE);
                }
                pendingAction = 2;
                adsUtils.showInterstitialAd(this::launchPendingAction);

        }
    }


    /**
     * Launchers are registered as field initialisers, so registration happens during construction,
     * before the activity starts as the Activity Result API requires. A picked image URI goes on
     * to masking_class under "mask_path", and the masked result arrives in onMaskResult.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    adsUtils.setAdShowing(false);
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            Intent intent = new Intent(getApplicationContext(), masking_class.class);
                            intent.putExtra("mask_path", uri);
                            maskLauncher.launch(intent);
                        }
                    }
                }
            });

    /**
     * Result of the masking screen; the bitmap itself arrives through masking_class.savedBitmap,
     * not the intent.
     */
    ActivityResultLauncher<Intent> maskLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onMaskResult
    );

    /**
     * Result of the sticker screen; the bitmap arrives through CropHolder.croppedBitmap.
     */
    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onStickerResult
    );
    /**
     * bl picks the completion path: true crops SharedBitmapHolder's bitmap through
     * loadSharedBitmap, false goes through setCakeFromBitmap. Both end in setCakeBitmap and then
     * loadTextStickers.
     */
    private Observer<Object> createLoadingObserver(boolean bl) {
        return new Observer<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe runs on the thread that calls subscribe, which is the main thread
                // here, so the dialog is built and shown there before the IO work starts. It is
                // stored in loadingDialog so loadTextStickers can close it later.
                loadingDialog = new Dialog(NameOnCake.this);
                loadingDialog.setContentView(R.layout.effect_rocketloading1);
                TextView percentage = loadingDialog.findViewById(R.id.percentage);
                percentage.setVisibility(View.GONE);
                ImageView imageView = loadingDialog.findViewById(R.id.imageload);
                TextView textView = loadingDialog.findViewById(R.id.load);
                textView.setText(getResources().getString(R.string.please_wait));
                Animation anim = AnimationUtils.loadAnimation(NameOnCake.this, R.anim.rotation);
                imageView.setAnimation(anim);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                if (bl) {
                    loadSharedBitmap();
                } else {
                    // A cake switch: cakeId is now the new cake's, so its own layers load.
                    setCakeFromBitmap(SharedBitmapHolder.sharedBitmap);
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(NameOnCake.this, "Template Creation Failed", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Runs on an IO thread. position is the cake id from loadCakeId, not a list index. Styles are
     * keyed by their layer index, and a duplicate index keeps the last style read.
     */
    private void loadTextInfos(int position, Emitter<HashMap<Integer, Object>> emitter) {
        CakeEditor database = CakeEditor.getInstance(getApplicationContext());
        ArrayList<CakeTextStyle> infos = database.getStyles(position);
        database.close();
        textInfos = new HashMap<>();
        for (CakeTextStyle info : infos) {
            textInfos.put(info.getIndex(), info);
        }
        emitter.onNext(textInfos);
        emitter.onComplete();
    }
    /**
     * Runs on an IO thread. If position is outside cakeLayers the exception is logged to
     * Crashlytics and the earlier cakeId is emitted anyway, so the load still completes.
     */
    private void loadCakeId(int position, Emitter<Integer> emitter) {
        try {
            cakeId = cakeLayers.get(position).getExtra();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        emitter.onNext(cakeId);
        emitter.onComplete();
    }
    /**
     * Only an OK result adds the sticker. The holder is cleared afterwards so a later result
     * cannot add the same bitmap again.
     */
    private void onStickerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Bitmap finalBitmap = CropHolder.croppedBitmap;
            if (finalBitmap != null) {
                addBitmapSticker(finalBitmap);
                CropHolder.croppedBitmap = null;
            }
        }
    }

    /**
     * The static is cleared before adding, so the bitmap is taken only once. Running out of memory
     * while adding shows a toast rather than crashing.
     */
    private void onMaskResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            try {
                Bitmap bitmap = masking_class.savedBitmap;
                if (bitmap != null) {
                    masking_class.savedBitmap = null;
                    addBitmapSticker(bitmap);
                }
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(), "Low memory", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Rebuilds the edited text from Text_Activity's static mainText preview: its text, then either
     * its shader or its shadow, then typeface and alpha.
     */
    ActivityResultLauncher<Intent> textLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            boolean isText = data.getBooleanExtra("text", false);
                            if (isText) {
                                TextSticker textSticker = new TextSticker(NameOnCake.this);
                                textSticker.setText(Text_Activity.mainText.getText());

                                // A shader, such as a gradient fill, takes precedence, and in that
                                // case the shadow is not copied.
                                if (Text_Activity.mainText.getPaint().getShader() != null) {
                                    textSticker.setShader(Text_Activity.mainText.getPaint().getShader());
                                } else
                                    try {
                                        int styleColor = Text_Activity.mainText.getShadowColor();
                                        float dx = Text_Activity.mainText.getShadowDx();
                                        float dy = Text_Activity.mainText.getShadowDy();

                                        textSticker.setShadowLayer(
                                                Text_Activity.mainText.getShadowRadius(),
                                                dx,
                                                dy,
                                                styleColor);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                textSticker.setTypeface(Text_Activity.mainText.getTypeface());
                                stickerView.setLocked(true);
                                // The preview's alpha applies to this sticker only.
                                textSticker.setAlpha(Text_Activity.mainText.getAlpha());
                                textSticker.resizeText();
                                stickerView.addSticker(textSticker);
                                stickerView.setHandlesVisible(false);
                            }
                        }
                    }
                }
            });

    /**
     * Used only on the first load. It crops the shared bitmap to 3:5 and scales it to the screen.
     */
    private void loadSharedBitmap() {
        BitmapFactory.Options optionsoutside = new BitmapFactory.Options();
        optionsoutside.inJustDecodeBounds = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BitmapUtils.calculateInSampleSize(optionsoutside.outWidth, optionsoutside.outHeight, (int) Math.min(screenWidth, screenHeight));
        optionsoutside.inJustDecodeBounds = false;
        Bitmap bitmap = null;

        Bitmap sharedBitmap = SharedBitmapHolder.sharedBitmap;
        if (sharedBitmap == null) {
            Toast.makeText(this, "Please choose Connection", Toast.LENGTH_SHORT).show();
        } else {
            // Example: a 600x1200 bitmap is cropped to 600x1000 by cropToRatio.
            bitmap = cropToRatio(sharedBitmap, 3, 5);
        }
        // Scales into the screen bounds before setCakeBitmap measures it against centerLayout.
        Bitmap resized = BitmapUtils.scaleBitmap(bitmap, (int) screenWidth, (int) screenHeight);
        setCakeBitmap(resized);
    }

    /**
     * Tries the external image store first and falls back to the internal one when no app handles
     * the first. If neither does, only a toast appears.
     */
    private void GalleryIntent() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                pickImageLauncher.launch(intent);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Switch path from onCakeSelected. It crops the given bitmap to 3:5 and scales it to the
     * screen, like loadSharedBitmap.
     */
    private void setCakeFromBitmap(Bitmap bitmap) {
        BitmapFactory.Options optionsoutside = new BitmapFactory.Options();
        optionsoutside.inJustDecodeBounds = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BitmapUtils.calculateInSampleSize(optionsoutside.outWidth, optionsoutside.outHeight, (int) Math.min(screenWidth, screenHeight));

        optionsoutside.inJustDecodeBounds = false;
        bitmap = cropToRatio(bitmap, 3, 5);
        Bitmap resized = BitmapUtils.scaleBitmap(bitmap, (int) screenWidth, (int) screenHeight);
        setCakeBitmap(resized);
    }

    /**
     * Height that gives widthRatio:heightRatio for the given width. With 3:5 and width 600,
     * 600*5/3 = 1000.
     */
    private float heightFor(int widthRatio, int heightRatio, float width) {
        return (width * heightRatio / widthRatio);
    }

    /**
     * Width that gives the ratio for the given height. With 3:5 and height 1200, 1200*3/5 = 720.
     */
    private float widthFor(int widthRatio, int heightRatio, float height) {
        return (height * widthRatio / heightRatio);
    }

    /**
     * Shows the bitmap and derives scaleX and scaleY from how scaleBitmap fits it into
     * centerLayout. For example, if a 1080x1800 bitmap fits as 540x900, both scales are 0.5. Text
     * layers then load for the current cakeId.
     */
    private void setCakeBitmap(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
        cakeBitmap = bitmap;
        try {
            float originalWidth = bitmap.getWidth();
            float originalHeight = bitmap.getHeight();
            // The measurement needs centerLayout to have been laid out, which the post in onCreate
            // ensures for the first call.
            Bitmap resizedBitmap = BitmapUtils.scaleBitmap(bitmap, centerLayout.getWidth(), centerLayout.getHeight());

            float newWidth = 0f, newHeight = 0f;

            if (resizedBitmap != null) {
                newHeight = resizedBitmap.getHeight();
                newWidth = resizedBitmap.getWidth();
                scaleX = newWidth / originalWidth;

            }
            scaleY = newHeight / originalHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Layers load even if measuring threw, with the scales left as they were.
        loadTextStickers(cakeId);


    }

    private void showPhotoToast(){
           View view = null;
           Toast toast = null;

        LayoutInflater layoutInflater = getLayoutInflater();
        view = layoutInflater.inflate(R.layout.photo_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

        toast = new Toast(getApplicationContext());
        toast.setView(view);
    }

    // Center-crops the bitmap to the given width:height ratio
    public Bitmap cropToRatio(Bitmap bitmap, int widthRatio, int heightRatio) {
        // Checks both directions: a too-tall image is cropped top and bottom, a too-wide one left
        // and right. Example, 3:5: 900x1000 needs width 600 and height 1500, so only the
        // horizontal crop runs, from x = 150, giving 600x1000. 600x1200 needs height 1000, so it
        // is cropped from y = 100.
        float sourceWidth = bitmap.getWidth();
        float sourceHeight = bitmap.getHeight();
        float neededHeight = heightFor(widthRatio, heightRatio, sourceWidth);
        float neededWidth = widthFor(widthRatio, heightRatio, sourceHeight);

        Bitmap horizontallyCropped = null;
        if (neededWidth < sourceWidth) {
            int startX = (int) ((sourceWidth - neededWidth) / 2);
            horizontallyCropped = Bitmap.createBitmap(bitmap, startX, 0, (int) neededWidth, (int) sourceHeight);
        }

        Bitmap verticallyCropped = null;
        if (neededHeight < sourceHeight) {
            int startY = (int) ((sourceHeight - neededHeight) / 2);
            verticallyCropped = Bitmap.createBitmap(bitmap, 0, startY, (int) sourceWidth, (int) neededHeight);
        }

        // An image already at the exact ratio is returned as is, with no copy made.
        if (neededWidth == sourceWidth && neededHeight == sourceHeight)
            return bitmap;

        // When a vertical crop exists it wins over the horizontal one.
        return verticallyCropped != null ? verticallyCropped : horizontallyCropped;
    }

    /**
     * Null-safe so it can be called before onCreate has found the sticker view.
     */
    public void deselectSticker() {
        if (stickerView != null) {
            stickerView.setHandlesVisible(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Handles are turned off on both sides of addSticker, so the view ends with them hidden
     * whatever addSticker sets.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        stickerView.setHandlesVisible(false);

        DrawableSticker s = new DrawableSticker(bitmap);
        stickerView.addSticker(s);
        stickerView.setHandlesVisible(false);
    }

    /**
     * Adds one CakeItem per resource in array order, so adapter positions line up with
     * cakeImageIds.
     */
    public void populateCakeItems() {
        for (Integer imageId : cakeImageIds) {
            cakeItems.add(new CakeItem(1, imageId));
        }
    }

    /**
     * Touching any layer first clears every border; the touched view then manages its own
     * selection.
     */
    @Override
    public void onTouchDown(View view) {
        hideAllBorders();
        hideTextBorders();

    }

    @Override
    public void onTouchUp(View view) {

        if (view instanceof StickerItemView) {
            ((StickerItemView) view).setBorderVisibility(true);
        }
    }

    @Override
    public void onTouchMove(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onScaleMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onRotateDown(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    /**
     * Deleting a text layer also closes the color panel if it replaced the bottom bar, since
     * nothing selected is left for it to style.
     */
    @Override
    public void onDelete(View view) {

        if (view instanceof CakeTextView) {
            ((CakeTextView) view).setBorderVisibility(false);

            if (colorLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.INVISIBLE) {
                colorLayout.setVisibility(View.INVISIBLE);
                colorLayout.startAnimation(slideDownAnim);

                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUpAnim);

            }
        }
        if (view instanceof StickerItemView) {
            ((StickerItemView) view).setBorderVisibility(false);
        }
    }

    /**
     * Opens the color and font panel in place of the bottom bar and hides the cake list. Back, or
     * a touch on the canvas, reverses it.
     */
    @Override
    public void onEdit(View view) {
        cakeListView.setVisibility(View.INVISIBLE);
        colorLayout.setVisibility(View.VISIBLE);
        colorLayout.startAnimation(slideUpAnim);

        bottomLayout.setVisibility(View.INVISIBLE);
        bottomLayout.startAnimation(slideDownAnim);
    }

    /**
     * Clears borders on both text layers and sticker items among textStickerLayout's children.
     * Null-safe for calls before onCreate.
     */
    public void hideAllBorders() {
        if (textStickerLayout != null) {
            for (int i = 0; i < textStickerLayout.getChildCount(); i++) {
                View view = textStickerLayout.getChildAt(i);
                if (view instanceof CakeTextView) {
                    ((CakeTextView) view).setBorderVisibility(false);
                }
                if (view instanceof StickerItemView) {
                    ((StickerItemView) view).setBorderVisibility(false);
                }
            }
        }
    }

    public void hideTextBorders() {
        if (textStickerLayout != null) {
            for (int i = 0; i < textStickerLayout.getChildCount(); i++) {
                View view = textStickerLayout.getChildAt(i);
                if (view instanceof CakeTextView) {
                    ((CakeTextView) view).setBorderVisibility(false);

                }
            }
        }
    }

    /**
     * Prints a size one sixth of the screen height with a 480:800 aspect. For a screen height of
     * 1920 that is 320 high and 192 wide.
     */
    public void printScale() {
        int height = (int) (screenHeight / 6);
        // The float cast keeps 480/800 from being integer division, which would give 0.
        int width = (int) ((float) 480 / 800 * height);
        System.out.println(width + " " + height);
    }

    @Override
    public void onListEvent() {

    }

    public void onTouchDown_Word(View view) {

    }

    public void onTouchUp_Word(View view) {

    }

    public void onTouchMove_Word(View view) {

    }

    public void onRotateDown_Word(View view) {

    }

    public void onRotateUp_Word(View view) {

    }

    public void onRotateMove_Word(View view) {

    }

    public void onScaleDown_Word(View view) {

    }

    public void onScaleUp_Word(View view) {

    }

    public void onScaleMove_Word(View view) {

    }

    public void onDelete_Word(View view) {

    }

    /**
     * Decodes the chosen resource at full size into the shared holder, then reloads as a switch,
     * with bl false. itemPosition doubles as the index into cakeLayers for the cake id. Every row
     * is then rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onCakeSelected(CakeItem cakeItem, int itemPosition) {
        Integer imageId = (Integer) cakeItem.getResource();
        Bitmap loadedBitmap = BitmapFactory.decodeResource(getResources(), imageId);

        SharedBitmapHolder.sharedBitmap = loadedBitmap;
        loadCakeItem(itemPosition, false);
        cakeAdapter.notifyDataSetChanged();
    }


    /**
     * Font list for the editing panel. Picking a row restyles the selected text layers and moves
     * the highlight.
     */
    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        Context context;
        String[] fonts;
        CakeTextView textView;

        FontAdapter(NameOnCake textStylingActivity, String[] fonts, CakeTextView currentTextView) {
            this.context = textStylingActivity;
            this.fonts = fonts;
            this.textView = currentTextView;
        }

        /**
         * currentFont changes only when at least one text view has a visible border, because the
         * assignment sits inside that check. notifyDataSetChanged then rebinds the rows so the
         * highlight moves.
         */
        private void selectFont(int position, View v) {
            selectedFontIndex = position;

            int childCount = textStickerLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = textStickerLayout.getChildAt(i);
                if (childAt instanceof CakeTextView) {
                    CakeTextView cakeTextView = (CakeTextView) childAt;
                    if (cakeTextView.getBorderVisibility())
                        cakeTextView.setTextFont1(currentFont = fonts[position]);
                }
            }
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Builds a Typeface from assets on each bind, so each row previews its own font.
            holder.fontText.setTypeface(Typeface.createFromAsset(getAssets(), fonts[position]));

            if (selectedFontIndex == position) {
                holder.fontText.setBackgroundResource(R.drawable.bg_selected);
                holder.fontText.setTextColor(getResources().getColor(R.color.colorAccent));

            } else {
                holder.fontText.setBackgroundResource(R.drawable.font_bg);
                holder.fontText.setTextColor(getResources().getColor(R.color.black));

            }
            // The listener captures the position at bind time. Binding again after
            // notifyDataSetChanged keeps it current.
            holder.itemView.setOnClickListener(v -> selectFont(position, v));
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.font_layout, parent, false);
            return new FontViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return fonts.length;
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontText;

            FontViewHolder(View itemView) {
                super(itemView);
                fontText = itemView.findViewById(R.id.font_text);
            }
        }
    }

    /**
     * Runs on the executor thread started by showSaveDialog; the capture is drawn on the main
     * thread. Borders were hidden before this was queued, so selection frames stay out of the
     * image.
     */
    private void saveCakeImage(Handler handler, Dialog dialog) {
        // Views must be drawn on the main thread, so this task is posted there and the worker
        // blocks on get until it has run.
        FutureTask<Bitmap> captureTask = new FutureTask<>(() -> {
            Bitmap bitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable background = captureLayout.getBackground();
            // With no background, the canvas is filled white, because JPEG stores no alpha and
            // clear pixels would otherwise not come out white.
            if (background != null)
                background.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            captureLayout.draw(canvas);
            return bitmap;
        });
        handler.post(captureTask);
        Bitmap bitmap;
        try {
            // If the capture fails or is interrupted, the dialog is closed on the main thread and
            // nothing is written.
            bitmap = captureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(dialog::dismiss);
            return;
        }
        // Files go under the public Pictures directory in a NameOnBirthdayCake/Cakes subfolder.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameOnBirthdayCake/Cakes/");
        // mkdirs returns false when the folder already exists. The result is only printed, and the
        // save goes on either way.
        boolean success = folder.mkdirs();
        System.out.println(success);
        // The name ends in a random number from 0 to 9999. Numbers whose file already exists are
        // drawn again.
        String fileName = "Happy Birthday-" + new Random().nextInt(10000) + ".jpg";
        while (new File(folder, fileName).exists())
            fileName = "Happy Birthday-" + new Random().nextInt(10000) + ".jpg";
        outputFile = new File(folder, fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            // JPEG at quality 90. A write failure closes the dialog and shows a toast on the main
            // thread, and saved stays false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(() -> {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
            });
            return;
        }
        // saved and outputFile are both set before onSaveDone is posted, so the share step sees
        // the new file.
        saved = true;
        handler.post(() -> onSaveDone(dialog));
    }

    /**
     * position is the cake id. Clearing happens on the main thread as subscribe is called, then
     * styles load on IO and views are built on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadTextStickers(int position) {
        Observable<HashMap<Integer, Object>> hashMapObservable = Observable.create(emitter -> loadTextInfos(position, emitter));
        hashMapObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Removes the previous cake's layers before the new ones arrive.
                        textStickerLayout.removeAllViewsInLayout();
                    }

                    @Override
                    public void onComplete() {
                        // With no stored layers the loading dialog closes here, since the loop
                        // adds nothing.
                        if (textInfos.size() == 0) {

                            loadingDialog.dismiss();

                        }
                        List<Integer> keys = new ArrayList<>(textInfos.keySet());
                        // Keys are sorted so layers are added in ascending index order. Later
                        // children draw over earlier ones, so a higher index ends up on top.
                        Collections.sort(keys);
                        int size = keys.size();
                        for (int i = 0; i < size; i++) {
                            Object object = textInfos.get(keys.get(i));
                            currentTextView = new CakeTextView(NameOnCake.this);
                            textStickerLayout.addView(currentTextView);
                            if (object != null)
                                currentTextView.setTextInfo((CakeTextStyle) object);

                            currentTextView.setId(View.generateViewId());
                            // Each layer gets the scales from setCakeBitmap so its stored
                            // coordinates map onto the displayed cake size.
                            currentTextView.setScale(scaleX, scaleY);
                            currentTextView.setOnTouchCallbackListener(NameOnCake.this);
                            currentTextView.setBorderVisibility(false);
                            // A layer with no style object is still added, but it leaves the
                            // current style fields unchanged.
                            if (object != null) {
                                CakeTextStyle textInfo = (CakeTextStyle) object;
                                currentFont = textInfo.getFont();
                                currentColor = textInfo.getColor();
                                currentShadowColor = textInfo.getShadowColor();
                                currentStyle = textInfo.getStyle();
                                currentOpacity = textInfo.getOpacity();
                                currentShadow = textInfo.getShadow();
                                currentDepth = textInfo.getAlpha();

                                currentLetterSpacing = textInfo.getLetterSpacing();

                                currentOutlineColor = textInfo.getOutlineColor();

                            }
                            loadedCount++;
                        }
                        if (textInfos.size() == loadedCount && autoDismiss)
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(NameOnCake.this, "Sticker creation Failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Looks up the cake id on IoScheduler and delivers the result on MainScheduler. The observer
     * shows the loading dialog on subscribe. bl is true only for the first load, which then crops
     * the shared bitmap on completion. onCakeSelected passes false, and the new cake is cropped
     * on completion too.
     */
    private void loadCakeItem(int position, boolean bl) {
        Observable<Integer> cakeObservable = Observable.create(emitter1 -> loadCakeId(position, emitter1));
        // subscribe is called from the main thread here, so the observer's dialog setup in
        // onSubscribe runs there too.
        cakeObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createLoadingObserver(bl));
    }

    /**
     * Clears the ads helper's callback so a late ad cannot call launchPendingAction on this
     * destroyed activity. The null also makes onSaveDone return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

    // Opens the screen chosen before the interstitial ad: 1 sticker, 2 text, 3 share the saved image
    private void launchPendingAction() {
        Intent intent;
        switch (pendingAction) {
            case 1:
                intent = new Intent(getApplication(), StickerActivity.class);
                // The sticker screen is opened with "neon" set to "no".
                intent.putExtra("neon", "no");
                stickerLauncher.launch(intent);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), Text_Activity.class);
                textLauncher.launch(intent);
                break;
            case 3:
                intent = new Intent(getApplicationContext(), GalleryShare2.class);

                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws. The URI is passed on as a string extra.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", outputFile);
                intent.putExtra("uriPath", uri.toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * Written by saveCakeImage on the worker thread and read by launchPendingAction for sharing.
     */
    private File outputFile;

    /**
     * Shows a non-cancelable wait dialog, hides every selection border, then hands the capture and
     * write to a new single-thread executor.
     */
    private void showSaveDialog() {

        Dialog dialog = new Dialog(NameOnCake.this);
        dialog.setContentView(R.layout.effect_rocketloading1);
        TextView percentage = dialog.findViewById(R.id.percentage);
        percentage.setVisibility(View.GONE);
        ImageView imageView = dialog.findViewById(R.id.imageload);
        TextView textView = dialog.findViewById(R.id.load);
        textView.setText(getResources().getString(R.string.please_wait));
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        imageView.setAnimation(animation);
        dialog.setCancelable(false);
        dialog.show();

        hideAllBorders();
        hideTextBorders();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> saveCakeImage(handler, dialog));
        // shutdown still lets the queued save run, and the worker thread ends once it finishes.
        executor.shutdown();
    }
}
