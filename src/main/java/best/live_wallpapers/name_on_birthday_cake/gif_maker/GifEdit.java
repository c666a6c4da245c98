/*
 * Builds an animated greeting from a square background bitmap taken from
 * CropImageBg.croppedBitmap, a looping overlay of frame images, and user-added text and image
 * stickers, then saves it as a GIF. onCreate sets up the banner, the square capture layout and a
 * PreviewThread that cycles frameUris every 200 ms. Picking a thumbnail either loads already
 * extracted frames or downloads a GIF and a zip of frames through RxJava, then drives the overlay
 * with a Timer instead. Saving stops the preview, captures the layout once per frame on the UI
 * thread, passes the bitmaps to GifSaver and opens GalleryShare2. frameUris, loadingDialog and the
 * index fields are shared by these flows.
 */
package best.live_wallpapers.name_on_birthday_cake.gif_maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.CropImageBg;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import app.gif.GifSaver;
import app.gif.ImageTouchListener;
import app.gif.ZipExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sticker.DrawableSticker;
import sticker.TextSticker;

import model.GifItem;

import app.adapters.LikesAdapter;

import crop.CropHolder;

import app.frames.AdManager;

public class GifEdit extends AppCompatActivity {
    /**
     * One entry per thumbnail, indexed by adapter position 0 to 11: the local path of a cached GIF
     * if one existed in onCreate, otherwise its remote URL. downloadLayer reads it by position.
     */
    ArrayList<String> gifUrls = new ArrayList<>();
    /**
     * Frame archive URL for each position; position p maps to archive (p+1).zip.
     */
    ArrayList<String> zipUrls = new ArrayList<>();
    private RecyclerView thumbnailList;
    public LikesAdapter thumbnailAdapter;
    /**
     * Next frame for the timer started when a cached thumbnail is picked. It is not reset between
     * selections, so it wraps to 0 only when it passes the end of the new list.
     */
    int slideIndex = 0;
    private StickerView stickerView;
    /**
     * Frame currently being captured during a save; startCaptureTimer resets it to 0 and only
     * UI-thread code advances it.
     */
    int captureIndex = 0;
    /**
     * Square view captured once per GIF frame; onCreate sets both sides to screenWidth.
     */
    RelativeLayout captureLayout;
    ImageView greetingImage, backgroundImage;
    /**
     * Shared by the save and download flows; each creates a new Dialog and stores it here, so
     * later dismiss calls reach the most recently created one.
     */
    public Dialog loadingDialog;
    WeakReference<GifEdit> weakActivity;
    public TextView percentageText;
    private TextView loadingText;
    /**
     * gifDir caches thumbnail GIFs named (position+1).gif and layersDir holds the downloaded
     * archives named (position+1).zip.
     */
    private File gifDir, layersDir;
    private File zipFile;
    /**
     * Drives overlay cycling after a thumbnail pick; it is cancelled and replaced on every pick
     * and cancelled in onDestroy.
     */
    Timer timer;
    /**
     * Square background bitmap redrawn into every captured frame.
     */
    Bitmap scaledBackground;
    int screenWidth;
    /**
     * Paths of the overlay frames shown by the preview and captured on save. It starts as the
     * intent's "values" list and is later pointed at localFrames, after which clearing either list
     * clears both.
     */
    ArrayList<String> frameUris;
    /**
     * Set once the GIF is saved and the share screen is started; it makes onBackPressed skip the
     * exit dialog.
     */
    boolean exiting;
    AdView adView;
    FrameLayout adContainer;
    AdRequest adRequest;
    AdSize adSize;
    /**
     * Loop flag for PreviewThread, written from other threads. The thread's constructor sets it
     * true; stopThread and onDestroy set it false.
     */
    private boolean previewRunning;
    private GifEdit.PreviewThread previewThread;
    private final ArrayList<String> localFrames = new ArrayList<>();
    /**
     * Frame index for the timer started after a download; it wraps like slideIndex.
     */
    private int cycleIndex = 0;
    /**
     * Kept so onDestroy can dispose the download and stop its callbacks reaching this activity.
     */
    private Disposable downloadDisposable;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * The result arrives in onStickerResult, which takes the bitmap from CropHolder rather than
     * from the result Intent.
     */
    ActivityResultLauncher<Intent> stickerPickLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onStickerResult);
    /**
     * The result Intent carries only the boolean "text"; the text and its style are read from the
     * static Text_Activity.mainText.
     */
    ActivityResultLauncher<Intent> textPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            // A missing extra defaults to false, so nothing is added.
                            Boolean isText = data.getBooleanExtra("text", false);
                            if (isText) {
                                TextSticker textSticker = new TextSticker(getApplicationContext());
                                textSticker.setText(Text_Activity.mainText.getText());
                                // A shader takes precedence: the shadow is copied only when the
                                // preview has no shader, so a sticker gets one or the other.
                                if (Text_Activity.mainText.getPaint().getShader() != null) {
                                    textSticker.setShader(Text_Activity.mainText.getPaint().getShader());
                                } else {
                                    // A failure while copying the shadow is only logged; the
                                    // sticker is still added without a shadow.
                                    try {
                                        int shadowColor = Text_Activity.mainText.getShadowColor();
                                        float dx = Text_Activity.mainText.getShadowDx();
                                        float dy = Text_Activity.mainText.getShadowDy();
                                        float radius = Text_Activity.mainText.getShadowRadius();
                                        textSticker.setShadowLayer(radius, dx, dy, shadowColor);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                textSticker.setTypeface(Text_Activity.mainText.getTypeface());
                                stickerView.setConstrained(true);
                                // The preview's alpha applies to this sticker only.
                                textSticker.setAlpha(Text_Activity.mainText.getAlpha());
                                // Called after text, typeface and alpha are set, just before the
                                // sticker is added.
                                textSticker.resizeText();
                                stickerView.addSticker(textSticker);
                                stickerView.setLocked(false);
                            }
                        }
                    }
                }
            });

    /**
     * Starts a one-thread executor whose single task, postCapture, posts startCaptureTimer back to
     * the main looper. shutdown lets the executor end once that task finishes, and the capture
     * itself runs on the UI thread.
     */
    private void runSaveAsync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> postCapture(handler));
        executor.shutdown();
    }

    /**
     * The cropped bitmap is handed over through the static CropHolder.croppedBitmap and cleared
     * after use, so the same bitmap is not added again. An OK result with no bitmap adds nothing.
     */
    private void onStickerResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Bitmap bitmap = CropHolder.croppedBitmap;
            if (bitmap != null) {
                addBitmapSticker(bitmap);
                CropHolder.croppedBitmap = null;
            }
        }
    }

    private void onExitConfirmed(View v) {
        finish();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner; for example
     * 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPx = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPx / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Renders the layout through its drawing cache and returns a Bitmap made from it before the
     * cache is switched off. It touches views, so it runs on the UI thread from the capture timer.
     */
    final Bitmap captureLayoutBitmap(RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private void openStickerPicker() {
        Intent intent = new Intent(getApplicationContext(), StickerActivity.class);
        intent.putExtra("neon", "no");
        stickerPickLauncher.launch(intent);
    }

    private void openTextEditor() {
        Intent intent = new Intent(getApplicationContext(), Text_Activity.class);
        textPickLauncher.launch(intent);
    }

    /**
     * Clears the sticker selection first; the editor opens only from the interstitial callback, so
     * adsUtils decides when it runs.
     */
    private void onTextClicked(View v) {
        clearStickerSelection();
        adsUtils.showInterstitialAd(this::openTextEditor);
    }

    /**
     * Runs on an executor thread. stopThread only clears the flag, so the preview loop ends after
     * its current pass; the save is then posted back to the main thread.
     */
    private void stopPreviewAndSave(Handler handler) {
        previewThread.stopThread();
        handler.post(this::runSaveAndReport);
    }

    /**
     * Catches an OutOfMemoryError or other exception thrown on the main thread while the save task
     * is being started and reports it with a Toast.
     */
    private void runSaveAndReport() {
        try {
            runSaveAsync();
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Low memory", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Please save again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Save chain: the main thread shows a dialog that cannot be cancelled, an executor stops the
     * preview, the main thread calls runSaveAndReport, a second executor calls postCapture, and
     * the main thread starts the capture timer. The dialog is dismissed in shareGif or when there
     * are no frames.
     */
    private void onSaveClicked(View v) {
        clearStickerSelection();
        loadingDialog = new Dialog(weakActivity.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(R.layout.effect_rocketloading1);
        loadingDialog.setCancelable(false);
        ImageView imagLoad = loadingDialog.findViewById(R.id.imageload);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        imagLoad.startAnimation(rotateAnimation);
        loadingText = loadingDialog.findViewById(R.id.load);
        percentageText = loadingDialog.findViewById(R.id.percentage);
        loadingDialog.setCancelable(false);
        percentageText.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.gif_saving));
        loadingDialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> stopPreviewAndSave(handler));
        executor.shutdown();
    }

    /**
     * Tapping the overlay image only clears the sticker selection.
     */
    private void onGreetingClicked(View v) {
        clearStickerSelection();
    }

    private void onStickerClicked(View v) {
        clearStickerSelection();
        adsUtils.showInterstitialAd(this::openStickerPicker);
    }

    /**
     * Shows the thumbnail strip; the first back press hides it again.
     */
    private void onGifTabClicked(View v) {
        thumbnailList.setVisibility(View.VISIBLE);
    }

    /**
     * position is 0-based and file names are 1-based: position 0 uses 1.gif and Extract/1/. Only
     * the cached GIF is checked. If it exists, frames load from the extraction folder; otherwise
     * they are downloaded when a network is available, or a Toast is shown.
     */
    private void onThumbnailSelected(int position) {
        // Stops the preview loop so that from now on only the Timer updates greetingImage.
        if (previewThread != null) {
            previewThread.stopThread();
        }
        File gifFile = new File(gifDir.getAbsolutePath() + "/" + (position + 1) + ".gif");
        boolean doesExist = gifFile.exists();
        if (doesExist) {
            localFrames.clear();
            frameUris.clear();
            // Shadows the gifDir field and points at the extraction folder written by
            // downloadLayer.
            File gifDir = new File(this.getFilesDir().getAbsolutePath() + "/NameOnBirthDayCake/layers/Extract/" + (position + 1) + "/");
            if (gifDir.isDirectory()) {
                // The listed files are ordered by GifSelect.inNumberOrder; the null check covers
                // the returned array.
                File[] files = GifSelect.inNumberOrder(gifDir.listFiles());
                if (files != null) {
                    for (File file : files) {
                        localFrames.add(file.getAbsolutePath());
                    }
                }
            }
            // From here frameUris and localFrames are the same list.
            frameUris = localFrames;
            // Cancels any earlier timer so only one timer advances the overlay.
            if (null != timer) {
                timer.cancel();
            }
            timer = new Timer();
            // Timer ticks run on the timer thread, so each tick posts showNextImage to the UI
            // thread, which sets the image.
            class ImageCycleSelf extends TimerTask {
                void showNextImage() {
                    if (frameUris.isEmpty()) {
                        return;
                    }
                    // Wraps the index; with 3 frames, index 3 becomes 0, giving 0, 1, 2, 0. It
                    // also covers a shorter list replacing a longer one.
                    if (slideIndex >= frameUris.size()) {
                        slideIndex = 0;
                    }
                    greetingImage.setImageURI(Uri.parse(frameUris.get(slideIndex)));
                    slideIndex++;
                }

                @Override
                public void run() {
                    runOnUiThread(this::showNextImage);
                }

            }
            // First tick runs immediately, then one frame every 200 ms; 10 frames loop every 2
            // seconds.
            timer.schedule(new ImageCycleSelf(), 0, 200);
            System.out.println("adf agf 1111 " + frameUris.size());
        } else if (AdManager.isNetworkAvailable(getApplicationContext())) {
            downloadAndPreview(position);
        } else {
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * downloadLayer runs on the io scheduler and its events arrive on the main thread. onSubscribe
     * shows the progress dialog, onNext shows the percentage, onComplete loads the extracted
     * frames and starts the cycle timer, and onError closes the dialog with a Toast.
     */
    private void downloadAndPreview(int position) {
        Observable.<Integer>create(emitter -> downloadLayer(position, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onComplete() {
                        // The dialog dismissed here is the one created in onSubscribe, which
                        // replaced the loadingDialog field.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (previewThread != null) {
                            previewThread.stopThread();
                        }
                        // Same loading as the cached branch, run only after extraction has
                        // finished.
                        localFrames.clear();
                        frameUris.clear();
                        File gifDir = new File(getFilesDir().getAbsolutePath() + "/NameOnBirthDayCake/layers/Extract/" + (position + 1) + "/");
                        if (gifDir.isDirectory()) {
                            File[] files = GifSelect.inNumberOrder(gifDir.listFiles());
                            if (files != null) {
                                for (File file : files) {
                                    localFrames.add(file.getAbsolutePath());
                                }
                            }
                        }
                        frameUris = localFrames;
                        if (null != timer) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        class CycleSelf extends TimerTask {
                            void showNextImage() {
                                if (frameUris.isEmpty()) {
                                    return;
                                }
                                if (cycleIndex >= frameUris.size()) {
                                    cycleIndex = 0;
                                }
                                greetingImage.setImageURI(Uri.parse(frameUris.get(cycleIndex)));
                                cycleIndex++;
                            }

                            @Override
                            public void run() {
                                runOnUiThread(this::showNextImage);
                            }
                        }
                        timer.schedule(new CycleSelf(), 0, 200);
                        // Tells the adapter to rebind its rows now that files for this position
                        // exist.
                        thumbnailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored before any work starts, so onDestroy can dispose even during the
                        // download.
                        downloadDisposable = disposable;
                        loadingDialog = new Dialog(weakActivity.get());
                        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (loadingDialog.getWindow() != null) {
                            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        loadingDialog.setContentView(R.layout.effect_rocketloading1);
                        loadingDialog.setCancelable(false);
                        View imagLoad = loadingDialog.findViewById(R.id.imageload);
                        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
                        imagLoad.startAnimation(rotateAnimation);
                        TextView loadingText = loadingDialog.findViewById(R.id.load);
                        percentageText = loadingDialog.findViewById(R.id.percentage);
                        percentageText.setVisibility(View.VISIBLE);
                        loadingText.setText(getResources().getString(R.string.progress_dialog_loading));
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(Integer percentage) {
                        System.out.println("dfkdshgilh  " + percentage);
                        // Shows, for example, 50 as "50%".
                        percentageText.setText(percentage + "%");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed download closes the dialog, which cannot be cancelled.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Downloads the thumbnail GIF and the frame archive for a position, then extracts the frames.
    private void downloadLayer(int position, ObservableEmitter<Integer> emitter) {
        URL gifUrl = null;
        HttpURLConnection gifConnection = null;
        OutputStream gifOutput = null;
        InputStream gifInput = null;
        File gifFile = null;
        try {
            // First stage: the thumbnail GIF. A failure here is only logged and the partial file
            // deleted; the archive stage runs either way.
            gifUrl = new URL(gifUrls.get(position));
            gifConnection = (HttpURLConnection) gifUrl.openConnection();
            gifConnection.connect();
            // A non-200 status is only logged; for error statuses getInputStream throws, which
            // reaches the catch.
            if (gifConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("downloadZipFile", "Server ResponseCode=" + gifConnection.getResponseCode() + " ResponseMessage=" + gifConnection.getResponseMessage());
            }
            gifInput = gifConnection.getInputStream();

            Log.d("downloadZipFile", "destinationFilePath=" + gifDir);
            gifFile = new File(gifDir.getAbsolutePath(), (position + 1) + ".gif");

            gifOutput = new FileOutputStream(gifFile);
            byte[] data = new byte[4096];
            int count;

            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((count = gifInput.read(data)) != -1) {
                gifOutput.write(data, 0, count);

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (gifFile != null) {
                gifFile.delete();
            }
        } finally {
            try {
                if (gifOutput != null)
                    gifOutput.close();
                if (gifInput != null)
                    gifInput.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            if (gifConnection != null)
                gifConnection.disconnect();
        }

        // Second stage: the frame archive, with progress reported to the observer.
        URL url = null;
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            url = new URL(zipUrls.get(position));
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("downloadZipFile", "Server ResponseCode=" + connection.getResponseCode() + " ResponseMessage=" + connection.getResponseMessage());
            }
            input = connection.getInputStream();

            // getContentLength returns -1 when the server gives no length; then no progress is
            // emitted.
            int fileSize = connection.getContentLength();
            Log.d("downloadZipFile", "destinationFilePath=" + layersDir);
            zipFile = new File(layersDir.getAbsolutePath(), (position + 1) + ".zip");
            // createNewFile returns false when the file already exists; the FileOutputStream below
            // truncates it either way.
            boolean isOutFile = zipFile.createNewFile();
            System.out.println("isOutFile   " + isOutFile);
            output = new FileOutputStream(zipFile.getAbsolutePath());
            long total = 0;
            byte[] data = new byte[4096];
            int count;

            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                if (fileSize > 0) {
                    // total is a long, so total*100 cannot overflow int: 2,048,000 of 4,096,000
                    // bytes gives 50.
                    emitter.onNext((int) ((total * 100) / fileSize));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Both files are deleted so a later pick does not find the GIF and treat this position
            // as cached.
            new File(gifDir.getAbsolutePath(), (position + 1) + ".gif").delete();
            new File(layersDir.getAbsolutePath(), (position + 1) + ".zip").delete();
            // tryOnError does not throw if the subscriber has already disposed; return skips
            // extraction and onComplete.
            emitter.tryOnError(e);
            return;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            if (connection != null)
                connection.disconnect();
        }
        String zipPath = zipFile.getAbsolutePath();
        System.out.println("shd gdl  " + zipPath);
        // Extracts into Extract/(position+1)/, the same folder onThumbnailSelected and onComplete
        // read frames from.
        ZipExtractor.unzip(zipPath, getFilesDir().getAbsolutePath() + "/NameOnBirthDayCake/layers/Extract/" + (position + 1) + "/");
        emitter.onComplete();

    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_edit);
        adContainer = findViewById(R.id.frameLayout);
        // The banner loads only when a network is available and adsUtils allows ads; otherwise its
        // container is hidden.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(this.getString(R.string.banner_id));
            adContainer.addView(adView);
            adRequest = new AdRequest.Builder().build();
            adSize = computeAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // Created before any dialog, since dialogs and GifSaver take their context from it.
        weakActivity = new WeakReference<>(this);
        View back = findViewById(R.id.back);
        back.setOnClickListener(this::onBackClicked);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // screenWidth sizes the square capture layout, the scaled background and the GIF handed to
        // GifSaver.
        screenWidth = metrics.widthPixels;

        TextView textTab = findViewById(R.id.text);
        TextView stickerTab = findViewById(R.id.sticker);
        TextView saveButton = findViewById(R.id.save);
        TextView backgroundTab = findViewById(R.id.gif);
        greetingImage = findViewById(R.id.greeting);
        backgroundImage = findViewById(R.id.image);

        captureLayout = findViewById(R.id.captureLayout);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        captureLayout.setLayoutParams(relativeParams);

        Intent intent = getIntent();
        // Initial overlay frames come from the intent extra "values"; startCaptureTimer checks
        // this list for null before saving.
        frameUris = intent.getStringArrayListExtra("values");

        stickerTab.setOnClickListener(this::onStickerClicked);
        backgroundTab.setOnClickListener(this::onGifTabClicked);
        textTab.setOnClickListener(this::onTextClicked);
        saveButton.setOnClickListener(this::onSaveClicked);

        // A baseScale of 1 makes height equal width, so a 1080 px screen gives a 1080x1080
        // background. CropImageBg.croppedBitmap must already be set when this activity starts.
        float baseScale = 1;
        scaledBackground = Bitmap.createScaledBitmap(
                CropImageBg.croppedBitmap,
                screenWidth,
                (int) (screenWidth * baseScale),
                false
        );

        backgroundImage.setImageBitmap(scaledBackground);
        backgroundImage.setOnTouchListener(new ImageTouchListener());

        greetingImage.setOnClickListener(this::onGreetingClicked);

        // The preview starts on the intent's frames before any thumbnail is picked.
        previewThread = new PreviewThread();
        previewThread.start();
        thumbnailList = findViewById(R.id.recyclerView);
        gifDir = new File(this.getFilesDir().getAbsolutePath() + File.separator + "NameOnBirthdayCake" + File.separator + "Gif" + File.separator + "ics" + File.separator);
        // mkdirs returns false when the folders already exist, and the result is only printed.
        boolean issuccess = gifDir.mkdirs();
        System.out.println(issuccess);
        layersDir = new File(this.getFilesDir().getAbsolutePath() + File.separator + "NameOnBirthdayCake" + File.separator + "Gif" + File.separator + "layers" + File.separator);
        boolean layersDirCreated = layersDir.mkdirs();
        System.out.println(layersDirCreated);

        ArrayList<GifItem> orderlists = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            orderlists.add(new GifItem("gif" + i, "https://assets.example/gifts/ic" + i + ".gif", i));
        }
        // Index i here becomes list position i-1, matching the 0-based positions passed to
        // onThumbnailSelected.
        for (int index = 1; index <= 12; index++) {
            File file = new File(gifDir.getAbsolutePath() + "/" + index + ".gif");
            if (!file.exists()) {
                gifUrls.add("https://assets.example/gifts/ic" + index + ".gif");
            } else {
                gifUrls.add(file.getAbsolutePath());
            }
        }

        for (int index = 1; index <= 12; index++) {
            zipUrls.add("https://assets.example/gifts/" + index + ".zip");
        }


        thumbnailAdapter = new LikesAdapter(getApplicationContext(), orderlists, true);
        thumbnailList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbnailList.setAdapter(thumbnailAdapter);
        // Selections arrive as 0-based positions in onThumbnailSelected.
        thumbnailAdapter.setListener(this::onThumbnailSelected);

    }

    /**
     * Background loop that shows frameUris one at a time. Each pass takes the single 200 ms delay
     * from frameDelays, sleeps, posts showFrame to the UI thread, advances frameIndex and queues a
     * new delay.
     */
    private class PreviewThread extends Thread {
        int frameIndex;
        long lastFrameTime;

        /**
         * Holds one delay at the start of each pass; it is removed after the sleep and re-added,
         * so the queue never grows.
         */
        final ArrayList<FrameDelay> frameDelays = new ArrayList<FrameDelay>();

        private class FrameDelay {
            long delay;

            FrameDelay(int delay) {
                this.delay = delay;
            }
        }

        /**
         * Setting previewRunning here means creating a thread turns the loop flag back on.
         */
        public PreviewThread() {
            previewRunning = true;
            FrameDelay frameDelay = new FrameDelay(200);
            frameDelays.add(frameDelay);
        }

        void stopThread() {
            previewRunning = false;
        }

        /**
         * Runs on the UI thread. Decoding happens there, and errors such as an index past a
         * shortened list are only logged.
         */
        private void showFrame() {
            try {
                Bitmap curBitmap = BitmapFactory.decodeFile(frameUris.get(frameIndex));
                greetingImage.setImageBitmap(curBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void run() {
            // When frameUris is empty a pass does nothing and the loop checks again immediately,
            // until frames appear or the flag is cleared.
            while (previewRunning) {
                synchronized (frameDelays) {
                    if (frameDelays.size() > 0) {
                        if (frameUris.size() > 0) {
                            FrameDelay fd = frameDelays.get(0);
                            try {
                                lastFrameTime = System.currentTimeMillis();
                                previewThread.lastFrameTime = System.currentTimeMillis();
                                // The sleep happens while holding the lock on frameDelays.
                                Thread.sleep(fd.delay);
                                frameDelays.remove(0);
                                if (frameIndex < frameUris.size()) {
                                    runOnUiThread(this::showFrame);
                                    frameIndex++;
                                    // Wraps to 0 after the last frame, so 5 frames show 0 to 4 and
                                    // then repeat.
                                    if (frameIndex >= frameUris.size()) {
                                        frameIndex = 0;
                                    }
                                } else {
                                    frameIndex = 0;
                                }
                                FrameDelay frameDelay = new FrameDelay(200);
                                frameDelays.add(frameDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Runs on the main thread. It schedules one tick every 200 ms, and each tick captures one
     * frame, so N frames take about N×200 ms before GifSaver runs.
     */
    private void startCaptureTimer() {
        // With no frames there is nothing to save, so the saving dialog is closed.
        if (frameUris == null || frameUris.isEmpty()) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Please save again", Toast.LENGTH_SHORT).show();
            return;
        }
        captureIndex = 0;
        // Every captured bitmap is kept in this list until it is passed to GifSaver.
        ArrayList<Bitmap> captureFrames = new ArrayList<>();
        Timer captureTimer = new Timer();

        class CaptureSelf extends TimerTask {
            private void captureFrame(ArrayList<Bitmap> imageBitmaps, Timer captureTimer) {
                // A tick posted before the timer was cancelled finds every frame captured.
                if (captureIndex >= frameUris.size()) {
                    return;
                }

                Uri imageUri = Uri.parse(frameUris.get(captureIndex));
                // The overlay is set to this frame before the layout is captured.
                greetingImage.setImageURI(imageUri);

                // Update the background image
                backgroundImage.setImageBitmap(scaledBackground);

                // Convert the layout to a bitmap
                Bitmap captureBitmap = captureLayoutBitmap(captureLayout);
                imageBitmaps.add(captureBitmap);
                // Once every frame is captured, the collected bitmaps go to GifSaver and this
                // timer is cancelled.
                captureIndex++;
                if (captureIndex >= frameUris.size()) {
                    captureTimer.cancel();
                    new GifSaver(weakActivity.get(), imageBitmaps, screenWidth,
                            CaptureSelf.this::shareGif).save();
                }
            }

            @Override
            public void run() {
                // Frame capture has to touch views, so it runs on the UI thread, which also
                // advances the index.
                runOnUiThread(() -> captureFrame(captureFrames, captureTimer));
            }

            /**
             * Called by GifSaver with the saved file. It closes the dialog, opens GalleryShare2
             * with "gif" true and the file path in "uriPath", and sets exiting before finishing.
             */
            private void shareGif(File file) {
                loadingDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
                intent.putExtra("gif", true);
                intent.putExtra("uriPath", file.getAbsolutePath());
                startActivity(intent);
                exiting = true;
                finish();
            }
        }

        captureTimer.schedule(new CaptureSelf(), 0, 200);
    }

    /**
     * Runs on an executor thread and hands the capture back to the main looper.
     */
    private void postCapture(Handler handler) {
        handler.post(this::startCaptureTimer);
    }

    /**
     * Called before every save and before either picker opens; the null check allows calls before
     * onCreate has found the view.
     */
    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Unlocks the sticker view before and after adding, so the new sticker is added and left
     * editable.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        stickerView.setLocked(false);
        DrawableSticker drawableSticker = new DrawableSticker(bitmap);
        stickerView.addSticker(drawableSticker);
        stickerView.setLocked(false);
    }

    /**
     * The first back press hides the thumbnail strip. Otherwise, unless a save has already
     * finished, an exit dialog is shown: "yes" finishes, "no" dismisses, and a native ad loads
     * only when a network is available and ads are allowed.
     */
    @Override
    public void onBackPressed() {
        if (thumbnailList.getVisibility() == View.VISIBLE) {
            thumbnailList.setVisibility(View.GONE);
            return;
        }
        if (!exiting) {
            Dialog completedialog = new Dialog(weakActivity.get(), R.style.FullDialogTheme);
            completedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (completedialog.getWindow() != null) {
                completedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            completedialog.setContentView(R.layout.dialog_exit_ad);
            completedialog.show();
            TextView btn_no = completedialog.findViewById(R.id.btn_no);
            TextView btn_yes = completedialog.findViewById(R.id.btn_yes);
            CardView half_ad = completedialog.findViewById(R.id.half_ad);
            if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
                AdManager adManager = AdManager.getInstance();
                FrameLayout nativeAdContainer = completedialog.findViewById(R.id.frameLayout);
                TextView adLoadText = completedialog.findViewById(R.id.adload);
                adManager.loadNativeAd(getApplicationContext(), nativeAdContainer, adLoadText);

            } else {
                half_ad.setVisibility(View.GONE);
            }
            btn_no.setOnClickListener(v -> dismissDialog(completedialog, v));
            btn_yes.setOnClickListener(this::onExitConfirmed);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the preview flag, cancels the overlay timer, disposes a running download so its
     * callbacks stop, dismisses a showing dialog so its window is not left attached, and destroys
     * the banner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewThread != null) {
            previewRunning = false;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }
}
