/*
 * Lets the user build a birthday picture in which a photo's foreground sits between a background
 * image and a frame overlay, with stickers and text on top. On-device image segmentation cuts out
 * the foreground, and the whole captureLayout is saved as a JPEG. onCreate loads the photo passed
 * in the intent through Glide into segmentPhoto and wires the toolbar. Picking a frame from the
 * horizontal list either reads cached bg/frame files from the app's "Special Frames" folder or
 * first downloads them on a worker thread. Saving draws the layout on the main thread, writes the
 * file on a worker, then opens the share screen after an interstitial. Results from the photo
 * picker, sticker screen and text screen come back through three activity-result launchers.
 */
package best.live_wallpapers.name_on_birthday_cake.specialFrames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.AdManager;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import crop.CropHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import model.GifItem;

import sticker.DrawableSticker;
import sticker.TextSticker;

import touch.PhotoTouchListener;

/**
 * The UI thread shares fields with the worker threads that saveCreation and showFrameDownload
 * start. downloadSucceeded, downloadedBytes, backgroundFile, frameFile and savedFile carry a
 * worker's results to the callbacks it posts back.
 */
public class SpecialFrame extends AppCompatActivity {
    private RecyclerView recyclerView;
    File framesDir;
    ProgressDialog progressDialog;
    ImageView backgroundView;
    ImageView photoView;
    ImageView frameView;
    RelativeLayout captureLayout;
    /**
     * Set by downloadFrames: true once the background image is fully written, false if a
     * connection or either copy fails. onDownloadComplete reads it to choose between showing the
     * images and showing an error toast.
     */
    boolean downloadSucceeded;
    HttpURLConnection backgroundConnection;
    HttpURLConnection frameConnection;

    TextView changePhotoText;
    /**
     * Becomes true once a save finishes, after which onBackPressed skips the exit confirmation.
     */
    boolean collageSaved;

    StickerView stickerView;
    private File backgroundFile;
    private File frameFile;
    /**
     * Running count of frame-image bytes read. showFrameDownload resets it to 0 before each
     * download, and updateDownloadProgress turns it into a percentage.
     */
    int downloadedBytes;

    /**
     * The JPEG written by renderAndSave; case 1 of startSelectedTool shares it through the
     * FileProvider.
     */
    File savedFile;
    Bitmap composedBitmap;
    Bitmap originalBitmap;
    Bitmap foregroundBitmap;

    /**
     * Chooses the screen startSelectedTool opens after an interstitial: 1 shares the saved file, 2
     * opens the sticker picker, 3 opens the text editor.
     */
    int selectedTool;

    Animation rotateAnimation;

    /**
     * Weak reference to this activity, used as the Context for the progress and download dialogs.
     */
    WeakReference<SpecialFrame> activityRef = new WeakReference(SpecialFrame.this);

    GalaxyAdsUtils adsUtils;

    {
        // Set in an instance initializer, so it is available before onCreate runs.
        adsUtils = MyApplication.getInstance().getAdsUtils();
    }

    /**
     * The launchers are registered as field initializers, which places registration before the
     * activity starts, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPhotoPicked);
    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEditorResult);

    /**
     * The sticker screen hands its bitmap back through the static CropHolder.croppedBitmap. A
     * sticker is added only when the result is RESULT_OK (-1) and a bitmap is present. The static
     * is then cleared so a later result cannot add the same bitmap again.
     */
    private void onEditorResult(ActivityResult result) {
        if (result.getResultCode() == -1 && CropHolder.croppedBitmap != null) {
            addStickerBitmap(CropHolder.croppedBitmap);
            CropHolder.croppedBitmap = null;
        }
    }

    ActivityResultLauncher<Intent> textLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTextEditResult);

    /**
     * Builds the text sticker from the static preview view in Text_Activity rather than from
     * intent extras; the boolean "text" extra only signals that text was accepted. A shader on the
     * preview's paint is copied when present; the shadow is copied only when there is no shader.
     */
    private void onTextEditResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null && data.getBooleanExtra("text", false)) {
                TextSticker sticker = new TextSticker(SpecialFrame.this);
                sticker.setText(Text_Activity.mainText.getText());
                if (Text_Activity.mainText.getPaint().getShader() != null) {
                    sticker.setShader(Text_Activity.mainText.getPaint().getShader());
                } else {
                    try {
                        int shadowColor = Text_Activity.mainText.getShadowColor();
                        float shadowDx = Text_Activity.mainText.getShadowDx();
                        float shadowDy = Text_Activity.mainText.getShadowDy();
                        sticker.setShadowLayer(Text_Activity.mainText.getShadowRadius(), shadowDx, shadowDy, shadowColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sticker.setTypeface(Text_Activity.mainText.getTypeface());
                stickerView.setLocked(false);
                // The preview's alpha applies to this sticker only.
                sticker.setAlpha(Text_Activity.mainText.getAlpha());
                sticker.resizeText();
                stickerView.addSticker(sticker);
                stickerView.setHandlesVisible(false);
            }
        }
    }

    /**
     * Has the shape of a click listener; the view argument is ignored.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onExitClicked(View view) {
        SpecialFrame.this.finish();
    }

    private void onCanvasClicked(View view) {
        stickerView.setHandlesVisible(false);
    }

    /**
     * Hides the frame list and marks an ad as showing before leaving for the picker; onPhotoPicked
     * clears that flag whatever the result. If launching the ACTION_PICK gallery intent throws, a
     * GET_CONTENT chooser for any image type is launched instead.
     */
    private void onPickPhotoClicked(View view) {
        recyclerView.setVisibility(View.GONE);
        adsUtils.setAdShowing(true);
        try {
            Intent select_image = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickLauncher.launch(select_image);
        } catch (Exception e) {
            Intent getContentIntent = new Intent();
            getContentIntent.setType("image/*");
            getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickLauncher.launch(Intent.createChooser(getContentIntent, "Select Picture"));
        }
    }

    /**
     * The text and sticker tools both pass through an interstitial first. startSelectedTool runs
     * as its callback and reads selectedTool to pick the screen.
     */
    private void onTextToolClicked(View view) {
        recyclerView.setVisibility(View.GONE);
        selectedTool = 3;
        adsUtils.showInterstitialAd(this::startSelectedTool);
    }

    private void onStickerToolClicked(View view) {
        recyclerView.setVisibility(View.GONE);
        selectedTool = 2;
        adsUtils.showInterstitialAd(this::startSelectedTool);
    }

    private void toggleToolPanel(View view) {
        recyclerView.setVisibility(recyclerView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void onSaveClicked(View view) {
        saveCreation();
    }

    /**
     * Success callback of the segmentation task: a non-null result's foreground bitmap replaces
     * what photoView shows, and a null result takes the fallback branch with a toast. The spinner
     * is dismissed on both paths, guarded because it may already be closed.
     */
    private void onSegmentationResult(MLImageSegmentation mask) {
        if (mask != null) {
            foregroundBitmap = null;
            foregroundBitmap = mask.getForeground();
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(foregroundBitmap);

        } else {
            photoView.setImageBitmap(originalBitmap);
            Toast.makeText(getApplicationContext(), "Process Failed", Toast.LENGTH_SHORT).show();
        }

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Takes the same steps as the null-result branch of onSegmentationResult.
     */
    private void onSegmentationFailed(Exception e) {

        photoView.setImageBitmap(originalBitmap);
        Toast.makeText(getApplicationContext(), "Process Failed", Toast.LENGTH_SHORT).show();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void startSelectedTool() {
        Intent intent;
        // Any selectedTool value other than 1, 2 or 3 opens nothing.
        switch (selectedTool) {
            case 1:
                intent = new Intent(getApplicationContext(), GalleryShare2.class);
                // The share screen receives a content URI string from the FileProvider, whose
                // authority is the package name plus ".fileprovider", not the raw file path.
                intent.putExtra("uriPath",
                        FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", savedFile).toString());
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), StickerActivity.class);
                intent.putExtra("neon", "no");
                stickerLauncher.launch(intent);
                break;
            case 3:
                intent = new Intent(getApplicationContext(), Text_Activity.class);
                textLauncher.launch(intent);
                break;
        }
    }

    /**
     * Media scan completion callback; it only logs.
     */
    private static void logMediaScan(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Runs on the main thread after the file is written. adsUtils is null once onDestroy has run,
     * so a save that finishes after destruction stops here without touching the dialog or starting
     * another screen. Setting collageSaved lets back exit directly, and selectedTool 1 makes the
     * interstitial callback open the share screen for savedFile.
     */
    private void onSaveComplete(Dialog dialog) {
        if (adsUtils == null) return;
        dialog.dismiss();
        collageSaved = true;
        selectedTool = 1;
        adsUtils.showInterstitialAd(this::startSelectedTool);

    }

    /**
     * Runs on a worker thread; the capture is drawn on the main thread, and onSaveComplete is
     * posted back to it.
     */
    private void renderAndSave(Handler handler, Dialog dialog) {
        // Drawing touches views, so it is wrapped in a FutureTask and posted to the main thread
        // while this worker blocks on get() until the bitmap exists. The background drawable, or
        // white if there is none, is painted first, then the layout with its children. If that
        // throws, the drawing cache is copied instead; if that also throws, get() fails and the
        // save is abandoned with the dialog dismissed.
        FutureTask<Void> drawTask = new FutureTask<>(() -> {
            try {
                composedBitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(composedBitmap);
                Drawable bgDrawable = captureLayout.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.draw(canvas);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                captureLayout.draw(canvas);
            } catch (Exception e) {
                captureLayout.setDrawingCacheEnabled(true);
                composedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
                captureLayout.setDrawingCacheEnabled(false);
            }
        }, null);
        handler.post(drawTask);
        try {
            drawTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(dialog::dismiss);
            return;
        }

        // The folder is NameOnBirthdayCake/Cakes under the public Pictures directory. mkdirs
        // returns false when the folder already exists, so its result is only printed.
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File outputDir = new File(picturesDir, "/NameOnBirthdayCake/Cakes/");
        boolean success = outputDir.mkdirs();
        System.out.println(success);

        // Names run from "Happy Birthday-0.jpg" to "Happy Birthday-9999.jpg". A number whose file
        // already exists is drawn again.
        String fileName = "Happy Birthday-" + new Random().nextInt(10000) + ".jpg";
        savedFile = new File(outputDir, fileName);
        while (savedFile.exists())
            savedFile = new File(outputDir, "Happy Birthday-" + new Random().nextInt(10000) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savedFile);
            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(() -> {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
            });
            return;
        }
        // Scanning makes the new JPEG visible to gallery apps.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedFile.toString()}, null,
                (path, uri) -> logMediaScan(path, uri));
        // Completion is posted so the dialog and the interstitial are handled on the main thread.
        handler.post(() -> onSaveComplete(dialog));
    }

    /**
     * Runs on a worker thread, and both connections are opened before any bytes are copied. Each
     * file is named after the last path segment of its URL inside framesDir. For example
     * ".../bg3.jpg" becomes bg3.jpg, the name loadSpecialFrame looks for on the next visit.
     */
    private void downloadFrames(String backgroundUrl, String frameUrl, TextView progressTextView, Handler handler, Dialog dialog) {
        try {
            URL backgroundAddress = new URL(backgroundUrl);
            backgroundConnection = (HttpURLConnection) backgroundAddress.openConnection();
            backgroundConnection.connect();
            backgroundFile = new File(framesDir, backgroundUrl.substring(backgroundUrl.lastIndexOf("/") + 1));
            URL frameAddress = new URL(frameUrl);
            frameConnection = (HttpURLConnection) frameAddress.openConnection();
            frameConnection.connect();
            frameFile = new File(framesDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));

        } catch (Exception e) {
            e.printStackTrace();
            downloadSucceeded = false;
            if (backgroundConnection != null) {
                backgroundConnection.disconnect();
            }
            if (frameConnection != null) {
                frameConnection.disconnect();
            }
            // Without both connections there is nothing to download
            backgroundFile = null;
            frameFile = null;
            handler.post(() -> onDownloadComplete(dialog, progressTextView));
            return;
        }
        // The background is copied first, without progress. Reaching its end sets
        // downloadSucceeded, and a later failure copying the frame sets it back to false.
        try {
            try (FileOutputStream fileOutput = new FileOutputStream(backgroundFile);
                 InputStream backgroundInputStream = backgroundConnection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = backgroundInputStream.read(buffer, 0, buffer.length)) != -1) {
                    fileOutput.write(buffer, 0, bytesRead);
                }
                downloadSucceeded = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        }

        try {
            try (FileOutputStream fileOutput = new FileOutputStream(frameFile);
                 InputStream inputStream = frameConnection.getInputStream()) {
                byte[] buffer = new byte[1024];
                // getContentLength returns -1 when the server sends no length; progress is then
                // not shown, but the copy still runs.
                int fileLength = frameConnection.getContentLength();

                int bytesRead;
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    downloadedBytes += bytesRead;
                    if (fileLength > 0) {
                        // Each chunk of up to 1024 bytes posts a percentage update to the UI
                        // thread.
                        runOnUiThread(() -> updateDownloadProgress(progressTextView, fileLength));
                    }
                    fileOutput.write(buffer, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        }
        backgroundConnection.disconnect();
        frameConnection.disconnect();
        // After any failure the partial files are deleted, so the exists() checks in
        // loadSpecialFrame and onCreate do not find them as a cached pair.
        if (!downloadSucceeded && backgroundFile.exists()) {
            boolean deleted = backgroundFile.delete();
            System.out.println(deleted);
        }
        if (!downloadSucceeded && frameFile.exists()) {
            boolean deleted = frameFile.delete();
            System.out.println(deleted);
        }
        handler.post(() -> onDownloadComplete(dialog, progressTextView));
    }

    /**
     * Gives the percentage of the frame file read. With 512 of 2048 bytes, 512 * 100 / 2048 = 25,
     * shown as "25%"; integer division rounds down.
     */
    private void updateDownloadProgress(TextView progressTextView, int fileLength) {
        try {
            progressTextView.setText(String.valueOf(downloadedBytes * 100 / fileLength).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    private void showConnectionError() {
        Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * downloadFrames posts this to the main thread on each of its paths. The progress text is
     * reset to "0%" for the next download. On success both files are decoded straight into the
     * background and frame views.
     */
    private void onDownloadComplete(Dialog dialog, TextView progressTextView) {
        if (dialog.isShowing()) {
            progressTextView.setText("0%");
            dialog.dismiss();
        }
        if (!downloadSucceeded) {
            runOnUiThread(this::showConnectionError);
        } else {
            backgroundView.setImageBitmap(BitmapFactory.decodeFile(backgroundFile.getAbsolutePath()));
            frameView.setImageBitmap(BitmapFactory.decodeFile(frameFile.getAbsolutePath()));

        }
    }


    /**
     * The picked image is requested at 1000 by 1000 with Glide's disk and memory caches bypassed.
     * PhotoLoadTarget passes the loaded bitmap on to segmentPhoto.
     */
    private void onPhotoPicked(ActivityResult result) {
        adsUtils.setAdShowing(false);
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri imageUri = intent.getData();
                progressDialog.show();
                Glide.with(getApplicationContext()).asBitmap().load(imageUri).
                        override(1000, 1000).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new PhotoLoadTarget(SpecialFrame.this));
            }
        }
    }

    /**
     * Creates a new analyzer on each call and starts an asynchronous, exact segmentation of the
     * bitmap. The progress dialog stays up until onSegmentationResult or onSegmentationFailed
     * dismisses it.
     */
    public void segmentPhoto(Bitmap bitmap) {

        progressDialog.show();


        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .setScene(200)
                .setExact(true)
                .create();

        MLImageSegmentationAnalyzer analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);


        MLFrame frame = new MLFrame.Creator().setBitmap(bitmap).create();
        analyzer.asyncAnalyseFrame(frame).addOnSuccessListener(this::onSegmentationResult)
                .addOnFailureListener(this::onSegmentationFailed);
    }

    /**
     * Sticker selection and handles are cleared first so they are not drawn into the saved
     * picture. renderAndSave runs on a single-thread executor; shutdown() only blocks new
     * submissions, so the queued save still runs.
     */
    public void saveCreation() {
        clearStickerSelection();

        Dialog dialog = new Dialog(SpecialFrame.this);
        dialog.setContentView(R.layout.effect_rocketloading1);

        TextView percentage = dialog.findViewById(R.id.percentage);
        percentage.setVisibility(View.GONE);
        ImageView spinnerImage = dialog.findViewById(R.id.imageload);

        TextView messageText = dialog.findViewById(R.id.load);
        messageText.setText(getResources().getString(R.string.please_wait));

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        spinnerImage.setAnimation(animation);
        // Not cancelable, so the layout cannot be edited while it is drawn and saved.
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> renderAndSave(handler, dialog));
        executor.shutdown();
    }

    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setHandlesVisible(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Shows a non-cancelable spinner dialog with a percentage line, then runs downloadFrames on a
     * single-thread worker, which reports back through the handler to onDownloadComplete.
     * downloadedBytes is reset first so the percentage starts from zero.
     */
    public void showFrameDownload(String backgroundUrl, String frameUrl) {
        downloadedBytes = 0;
        final Dialog dialog = new Dialog(activityRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.save_loading);
        TextView progressTextView = dialog.findViewById(R.id.applyingEffect2);
        progressTextView.setVisibility(View.VISIBLE);
        TextView titleTextView = dialog.findViewById(R.id.applyingEffect);
        ImageView loadingImageView = dialog.findViewById(R.id.imageLoad);
        dialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        loadingImageView.startAnimation(rotateAnimation);
        titleTextView.setText(getString(R.string.downloading));
        dialog.show();
        executor.execute(() -> SpecialFrame.this.downloadFrames(backgroundUrl, frameUrl, progressTextView, handler, dialog));
        executor.shutdown();
    }

    /**
     * Adds the bitmap as a sticker; the local variable refers to the same view as the field.
     */
    public void addStickerBitmap(Bitmap bitmap) {
        stickerView.setHandlesVisible(false);
        StickerView stickerView = this.stickerView;
        DrawableSticker sticker = new DrawableSticker(bitmap);
        stickerView.addSticker(sticker);
        this.stickerView.setHandlesVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open frame list. Before anything is saved it asks for confirmation
        // in a dialog that carries a native ad when the network is up and ads are allowed, and
        // hides the ad card otherwise. After a save it finishes normally.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        } else if (!collageSaved) {
            final Dialog dialog = new Dialog(this, R.style.FullDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.dialog_exit_ad);
            dialog.show();
            TextView no = dialog.findViewById(R.id.btn_no);
            TextView yes = dialog.findViewById(R.id.btn_yes);
            CardView adCard = dialog.findViewById(R.id.half_ad);
            if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
                AdManager.getInstance().loadNativeAd(getApplicationContext(),(FrameLayout) dialog.findViewById(R.id.frameLayout),(TextView) dialog.findViewById(R.id.adload));
            } else {
                adCard.setVisibility(View.GONE);
            }
            no.setOnClickListener(v -> dismissDialog(dialog, v));
            yes.setOnClickListener(v -> SpecialFrame.this.onExitClicked(v));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.special_frame);

        changePhotoText = findViewById(R.id.changPhoto);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);

        progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        framesDir = new File(getFilesDir(), "Special Frames");
        framesDir.mkdirs();

        // The position extra (default 1) is incremented to get the file index, the same mapping
        // loadSpecialFrame uses, so position 0 opens bg1.jpg and frame1.png.
        int position = getIntent().getIntExtra("position", 1);

        // Precondition: the starting intent carries a "photo" extra holding a Uri.
        Uri photo = (Uri) getIntent().getExtras().get("photo");
        position++;
        File frameFile = new File(getFilesDir() + "/Special Frames/frame" + position + ".png");
        File bgFile = new File(getFilesDir() + "/Special Frames/bg" + position + ".jpg");
        captureLayout = findViewById(R.id.captureLayout);
        backgroundView = findViewById(R.id.backgroundIv);
        photoView = findViewById(R.id.photoIv);
        frameView = findViewById(R.id.frameIv);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setHandlesVisible(false);

        ViewTreeObserver vto = backgroundView.getViewTreeObserver();
        // Sizing has to wait until backgroundView has been measured. The listener then removes
        // itself so it runs only once, and gives captureLayout the same width and height centered
        // in its parent. It also shows the cached background and frame when both files exist.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = backgroundView.getMeasuredWidth();
                int height = backgroundView.getMeasuredHeight();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                captureLayout.setLayoutParams(lp);
                if (bgFile.exists() && frameFile.exists()) {
                    backgroundView.setImageBitmap(BitmapFactory.decodeFile(bgFile.getAbsolutePath()));
                    frameView.setImageBitmap(BitmapFactory.decodeFile(frameFile.getAbsolutePath()));
                }
            }
        });
        // Uses the same load-then-segment path as PhotoLoadTarget, here for the photo passed in
        // the intent.
        progressDialog.show();
        Glide.with(getApplicationContext()).asBitmap().load(photo)
                .override(1000, 1000).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                progressDialog.dismiss();
                segmentPhoto(resource);
            }
        });

        ArrayList<GifItem> framesList = new ArrayList<>();

        // Twenty thumbnails numbered 1 to 20, the same indexes the frame files use.
        for (int i = 1; i <= 20; i++) {
            framesList.add(new GifItem("specialframe" + i, "https://frames.example/name_on_birthday_cake/specialbdayframes/icon" + i + ".jpg", i));
        }


        recyclerView = findViewById(R.id.recyclerView);
        SpecialFrameAdapter specialFrameAdapter = new SpecialFrameAdapter(SpecialFrame.this.getApplicationContext(), framesList, true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(specialFrameAdapter);

        // A click passes the item's adapter position to loadSpecialFrame.
        specialFrameAdapter.setOnItemClickListener(this::loadSpecialFrame);


        // Listeners
        captureLayout.setOnClickListener(this::onCanvasClicked);
        photoView.setOnTouchListener(new PhotoTouchListener(stickerView, null));

        findViewById(R.id.changPhoto).setOnClickListener(this::onPickPhotoClicked);
        findViewById(R.id.text).setOnClickListener(this::onTextToolClicked);
        findViewById(R.id.sticker).setOnClickListener(this::onStickerToolClicked);
        findViewById(R.id.frames).setOnClickListener(this::toggleToolPanel);

        findViewById(R.id.spl_save).setOnClickListener(this::onSaveClicked);


    }


    /**
     * Uses the cached pair in framesDir when both files exist, and otherwise downloads them if the
     * network is available. Position 2 becomes index 3, so it reads bg3.jpg and frame3.png, or
     * fetches them from URLs ending in bg3.jpg and frame3.png.
     */
    private void loadSpecialFrame(int position) {
        position++;
        File frameFile = new File(getFilesDir() + "/Special Frames/frame" + position + ".png");
        File bgFile = new File(getFilesDir() + "/Special Frames/bg" + position + ".jpg");
        if (bgFile.exists() && frameFile.exists()) {
            backgroundView.setImageBitmap(BitmapFactory.decodeFile(bgFile.getAbsolutePath()));
            frameView.setImageBitmap(BitmapFactory.decodeFile(frameFile.getAbsolutePath()));
        } else {
            if (AdManager.isNetworkAvailable(getApplicationContext())) {
                showFrameDownload("https://frames.example/specialbdayframes/bg" + position + ".jpg", "https://frames.example/specialbdayframes/frame" + position + ".png");

            } else {
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after the callback is cleared so no later call reaches the helper
        // through it.
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }

    }
}
