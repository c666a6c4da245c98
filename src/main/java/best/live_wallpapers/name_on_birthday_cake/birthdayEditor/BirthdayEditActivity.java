/*
 * Lets the user decorate a cropped photo with stickers, text and image effects, then saves the
 * composed square image and opens a share screen. onCreate takes the photo from the static
 * CropImageBg.croppedBitmap and starts loadEffects, which renders thirty effect thumbnails on an
 * IO thread into the list the adapter shows. Tapping a thumbnail runs applyEffect on the
 * unmodified base photo behind a modal loading dialog. The sticker and text screens open after an
 * interstitial ad callback and return through two result launchers, which read their output from
 * static fields. The done button bounces, and when the animation ends showSavingDialog captures
 * captureLayout, saveCapture writes a PNG on a worker thread, and shareSavedFile passes its
 * content URI on.
 */
package best.live_wallpapers.name_on_birthday_cake.birthdayEditor;

import adapters.EffectAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.CropImageBg;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import crop.CropHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sticker.DrawableSticker;
import sticker.TextSticker;

import imaging.EffectProcessor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Receives thumbnail taps from EffectAdapter through onItemClick.
 */
public class BirthdayEditActivity extends AppCompatActivity implements EffectAdapter.OnItemClickListener {
    private StickerView stickerView;
    private Dialog savingDialog;
    private Animation rotateAnimation;
    private ImageView photoView;
    private EffectAdapter effectAdapter;
    /**
     * Thumbnail bitmaps in effect order, so the entry at index p holds effect p+1. The same list
     * is given to effectAdapter, and only loadEffects' onNext adds to it, on the main thread.
     */
    ArrayList<Bitmap> effectBitmaps = new ArrayList<>();
    /**
     * Unmodified cropped photo. Every effect is applied to this bitmap, so effects replace each
     * other instead of stacking.
     */
    private Bitmap baseBitmap;
    private RelativeLayout captureLayout;
    /**
     * Taken from the application singleton when the activity is constructed; onDestroy clears its
     * callback and sets this to null.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Sample image that every thumbnail effect starts from.
     */
    private Bitmap defaultEffectBitmap;
    /**
     * Set on the main thread by showSavingDialog and read by saveCapture on the worker thread;
     * submitting the task with execute() orders the write before the read.
     */
    private Bitmap capturedBitmap;
    /**
     * Holds the subscriptions of loadEffects and applyEffect so onDestroy can cancel them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_edit);
        stickerView = findViewById(R.id.sticker_view);
        photoView = findViewById(R.id.userPhoto);
        captureLayout = findViewById(R.id.captureLayout);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);

        // The capture area becomes a square as wide as the screen, for example 1080 × 1080 pixels
        // on a 1080-pixel-wide display, and the saved image takes that size.
        int width = getResources().getDisplayMetrics().widthPixels;
        baseBitmap = CropImageBg.croppedBitmap;
        photoView.setImageBitmap(baseBitmap);
        // Shared by every effect dialog that applyEffect creates.
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, width);
        params1.addRule(13, RelativeLayout.TRUE);
        captureLayout.setLayoutParams(params1);

        RecyclerView effectRecyclerView = findViewById(R.id.effects_recycler);
        effectRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        effectAdapter = new EffectAdapter(this, effectBitmaps);
        effectRecyclerView.setAdapter(effectAdapter);
        effectAdapter.setOnItemClickListener(this);

        // Decoded before loadEffects starts, because generateEffects reads it on the IO thread.
        defaultEffectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_effect);
        loadEffects();

        findViewById(R.id.cake_sticker_clk).setOnClickListener(this::onStickerClick);
        findViewById(R.id.add_text_clk).setOnClickListener(this::onAddTextClick);
        findViewById(R.id.captureLayout).setOnClickListener(this::onCaptureClick);
        findViewById(R.id.effect_clk).setOnClickListener(v -> showEffectList(effectRecyclerView, v));
        CardView srcObj = findViewById(R.id.done);
        srcObj.setOnClickListener(v -> onDoneClick(srcObj, v));
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending effect work keeps its callbacks from touching the views and dialogs
        // of a destroyed activity.
        disposables.dispose();
        // Dismissing a dialog that is still showing avoids leaking its window when the activity
        // goes away.
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
        }
        super.onDestroy();
        // Nulled after the callback is cleared so this is done at most once.
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

    private void onAddTextClick(View view) {
        // The text editor opens only when showInterstitialAd runs the callback.
        adsUtils.showInterstitialAd(this::openTextEditor);
    }

    private void onCaptureClick(View view) {
        clearStickerSelection();
    }

    private static void showEffectList(RecyclerView effectRecyclerView, View view) {
        effectRecyclerView.setVisibility(View.VISIBLE);
    }

    private void onDoneClick(CardView srcObj, View view) {
        // Hiding the handles first keeps them out of the image that is captured when the animation
        // ends.
        clearStickerSelection();
        Animation newGoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        srcObj.startAnimation(newGoAnim);
        // Capture and save start only when this animation ends, through
        // AnimationEndListener.onAnimationEnd.
        newGoAnim.setAnimationListener(new AnimationEndListener(this));
    }

    /**
     * Runs on the executor thread started by showSavingDialog and writes capturedBitmap as a PNG
     * into Pictures/NameOnBirthdayCake/Cakes. Dialog and activity work is posted back through
     * mainThreadHandler because views may only be touched on the main thread.
     */
    private void saveCapture(Handler mainThreadHandler, Dialog dialog) {
        Bitmap b = capturedBitmap;
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameOnBirthdayCake/Cakes/");
        // mkdirs also creates missing parent folders. Its result is only printed, and if the
        // folder is still missing, opening the file stream throws and the catch below handles it.
        if (!myDir.exists()) {
            boolean isMyDir = myDir.mkdirs();
            System.out.println("isMyDir   " + isMyDir);
        }

        // The file name uses a random number from 0 to 9999, for example image4271.png. A
        // number whose file already exists is skipped.
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        while (new File(myDir, "image" + n + ".png").exists()) {
            n = generator.nextInt(10000);
        }
        String fileName = "image" + n + ".png";


        File file = new File(myDir, fileName);
        // On a write failure the dialog is dismissed and the scan and the share screen are skipped.
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // The dialog was built on the main thread, so its dismissal is posted there too.
            mainThreadHandler.post(dialog::dismiss);
            return;
        }

        // after saved
        MediaScannerConnection.scanFile(this,
                new String[]{file.toString()}, null,
                BirthdayEditActivity::onMediaScanned
        );
        // The share screen opens without waiting for the media scan to finish.
        mainThreadHandler.post(() -> shareSavedFile(dialog, file));
    }

    /**
     * Callback of the media scan started in saveCapture; it only logs the scanned path and the
     * content URI it got.
     */
    private static void onMediaScanned(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Main-thread step after a successful save. It dismisses the dialog and opens GalleryShare2
     * with a content URI string in the "uriPath" extra. The authority must match a FileProvider
     * declared for the app, and the file must lie in one of its configured paths; otherwise
     * getUriForFile throws IllegalArgumentException.
     */
    private void shareSavedFile(Dialog dialog, File file) {
        dialog.dismiss();
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        String uriPath = FileProvider
                .getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", file)
                .toString();
        intent.putExtra("uriPath", uriPath);
        startActivity(intent);
    }

    /**
     * Entry point of the save. It captures captureLayout into capturedBitmap, shows a
     * non-cancelable wait dialog and starts saveCapture on a new single-thread executor.
     */
    final void showSavingDialog() {
        // getDrawingCache returns the rendered layout only after the cache is enabled and built.
        // createBitmap takes the image before the cache is turned off again.
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.buildDrawingCache();
        capturedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.effect_rocketloading1);

        TextView percentage = dialog.findViewById(R.id.percentage);
        percentage.setVisibility(View.GONE);
        ImageView imageload = dialog.findViewById(R.id.imageload);
        TextView load = dialog.findViewById(R.id.load);
        load.setText(getResources().getString(R.string.please_wait));

        // This local animation shadows the rotateAnimation field, so this dialog's spinner does
        // not share its animation with the effect dialogs.
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation);

        imageload.setAnimation(rotateAnimation);
        // Non-cancelable so the user cannot leave the dialog while the file is written; only the
        // two steps that saveCapture posts dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> saveCapture(mainThreadHandler, dialog));
        // shutdown lets the queued save finish and then lets the thread end, since the executor
        // accepts no more tasks.
        executor.shutdown();
    }

    /**
     * Single-shot source for applyEffect. It runs effect i on the given bitmap on the IO thread,
     * emits the one result and completes.
     */
    private static void emitEffectBitmap(int i, Bitmap currentBitmap, ObservableEmitter<Bitmap> emitter) {
        currentBitmap = EffectProcessor.apply(i, currentBitmap);
        emitter.onNext(currentBitmap);
        emitter.onComplete();
    }

    private void refreshEffectList() {
        effectAdapter.refresh();
    }

    /**
     * Source for loadEffects, run on an IO thread. Effects 1 to 30 are each applied to
     * defaultEffectBitmap and emitted in order, so thumbnail 0 shows effect 1 and thumbnail 29
     * shows effect 30.
     */
    private void generateEffects(ObservableEmitter<Bitmap> emitter) {
        Bitmap currentBitmap;
        for (int i = 1; i < 31; i++) {
            // Reset on every pass so each thumbnail holds one effect, not a chain of the earlier
            // ones.
            currentBitmap = defaultEffectBitmap;
            currentBitmap = EffectProcessor.apply(i, currentBitmap);
            emitter.onNext(currentBitmap);
            // A refresh is posted after each emission so thumbnails appear as they are made;
            // onComplete refreshes once more after the last one.
            runOnUiThread(this::refreshEffectList);
        }
        emitter.onComplete();
    }

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires; results go to onCropResult.
     */
    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onCropResult
    );

    /**
     * The cropped sticker is handed over through the static CropHolder.croppedBitmap. It is cleared
     * after use so a later result cannot add the same bitmap again.
     */
    private void onCropResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            Bitmap bitmap = CropHolder.croppedBitmap;
            if (bitmap != null) {
                addBitmapSticker(bitmap);
                CropHolder.croppedBitmap = null;
            }

        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The "neon" extra is passed to StickerActivity as "no"; the picked sticker comes back through
     * stickerLauncher.
     */
    private void openStickerPicker() {
        Intent intent = new Intent(getApplication(), StickerActivity.class);
        intent.putExtra("neon", "no");
        stickerLauncher.launch(intent);
    }

    private void onStickerClick(View view) {
        // The picker opens only when the ad helper calls back.
        adsUtils.showInterstitialAd(this::openStickerPicker);
    }

    private void openTextEditor() {
        Intent intent = new Intent(getApplicationContext(), Text_Activity.class);
        // The result goes to textLauncher, which builds the text sticker.
        textLauncher.launch(intent);
    }

    /**
     * Builds a text sticker from the static Text_Activity.mainText. A gradient shader takes
     * precedence over the shadow settings.
     */
    ActivityResultLauncher<Intent> textLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            // Only a result whose boolean extra "text" is true adds a sticker; a
                            // missing extra counts as false.
                            if (data.getBooleanExtra("text", false)) {
                                TextSticker metDefaultSticker = new TextSticker(BirthdayEditActivity.this);
                                // The text and its style are read directly from the static
                                // Text_Activity.mainText view, not from the result Intent.
                                metDefaultSticker.setText(Text_Activity.mainText.getText());
                                if (Text_Activity.mainText.getPaint().getShader() != null) {
                                    metDefaultSticker.setShader(Text_Activity.mainText.getPaint().getShader());
                                } else {
                                    // Shadow values are copied from the preview. If an exception
                                    // occurs here, it is printed and the sticker is still added.
                                    try {
                                        int color = Text_Activity.mainText.getShadowColor();
                                        float dx = Text_Activity.mainText.getShadowDx();
                                        float dy = Text_Activity.mainText.getShadowDy();
                                        float rad = Text_Activity.mainText.getShadowRadius();
                                        metDefaultSticker.setShadowLayer(rad, dx, dy, color);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                metDefaultSticker.setTypeface(Text_Activity.mainText.getTypeface());
                                stickerView.setLocked(false);
                                // The preview's alpha applies to this sticker only.
                                metDefaultSticker.setAlpha(Text_Activity.mainText.getAlpha());
                                metDefaultSticker.resizeText();
                                stickerView.addSticker(metDefaultSticker);
                                stickerView.setHandlesVisible(false);
                            }
                        }
                    }
                }
            }
    );

    /**
     * Called once from onCreate to fill effectBitmaps. Generation runs on an IO thread, each
     * bitmap is added on the main thread, and the subscription is kept in disposables so onDestroy
     * can stop it.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadEffects() {
        Observable.create(this::generateEffects)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onComplete() {
                        effectAdapter.refresh();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // observeOn delivers each bitmap here on the main thread, so the adapter's
                        // list is changed only on the UI thread.
                        effectBitmaps.add(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Remove selection from last sticker and its controlling icons
     */
    public void clearStickerSelection() {

        if (stickerView != null) {
            stickerView.setHandlesVisible(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Add the bitmap as a sticker
     *
     * @param drawable to be added
     */
    public void addBitmapSticker(Bitmap drawable) {


        // Handles are hidden both before and after adding, so the new sticker appears without its
        // controls.
        stickerView.setHandlesVisible(false);
        DrawableSticker sticker = new DrawableSticker(drawable);
        stickerView.addSticker(sticker);
        stickerView.setHandlesVisible(false);
    }

    /**
     * Applies effect filterPos to bitmap on an IO thread and shows the result in photoView, with a
     * loading dialog up in the meantime; the dialog is dismissed on completion or error.
     */
    public void applyEffect(int filterPos, Bitmap bitmap) {
        Observable.create((ObservableEmitter<Bitmap> emitter) -> emitEffectBitmap(filterPos, bitmap, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onComplete() {
                        savingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the calling thread before the effect starts, so the
                        // dialog is showing before any result arrives; each call replaces the
                        // savingDialog field.
                        disposables.add(d);
                        savingDialog = new Dialog(BirthdayEditActivity.this);
                        savingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (savingDialog.getWindow() != null) {
                            savingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }

                        savingDialog.setContentView(R.layout.effect_rocketloading1);
                        savingDialog.findViewById(R.id.imageload)
                                .startAnimation(rotateAnimation);
                        savingDialog.setCancelable(false);
                        if (!savingDialog.isShowing()) {
                            savingDialog.show();
                        }
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Only the displayed image changes. baseBitmap stays as it was, so the
                        // next effect starts from the original photo.
                        photoView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        savingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        int filterPos;
        // List positions start at 0 and effects at 1. Tapping position 4 applies effect 5, the
        // same effect that thumbnail was made with.
        filterPos = position + 1;
        applyEffect(filterPos, baseBitmap);
    }


}
