/*
 * Composes a birthday greeting: a background picked from 32 numbered greeting images, cached under
 * files/Greetings and downloaded when missing, with bitmap and text stickers layered on it in a
 * StickerView, then saved as a JPEG and shared. Picked results come back through static fields
 * rather than intents: masking_class.savedBitmap, CropHolder.croppedBitmap and
 * Text_Activity.mainText. The sticker, text and share actions first set watchStatus and show an
 * interstitial, whose callback runs launchPendingAction to dispatch on that value. Downloading and
 * saving run on single-thread executors and post their results back through a main-looper Handler.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_greetings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.util.DisplayMetrics;
import android.util.Log;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.cakes.LikesAdapter;
import app.frames.AdManager;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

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

import screen.ScreenConfig;

import sticker.DrawableSticker;
import sticker.TextSticker;

public class Greetings extends AppCompatActivity {
    /**
     * Weak handle to this activity, used as the context of the download progress dialog.
     */
    WeakReference<Greetings> weakSelf = new WeakReference<>(this);
    /**
     * Taken once when the activity is built; onDestroy clears it to null, and onImageSaved checks
     * for that null before doing anything.
     */
    private GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Result launchers are registered in field initializers because the Activity Result API
     * requires registration before the activity is started. This callback clears the ad-showing
     * flag set in openGallery for every result, including a cancelled pick.
     */
    ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            adsUtils.setAdShowing(false);
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Uri uri = data.getData();
                    Intent maskIntent = new Intent(Greetings.this, masking_class.class);
                    // Only the picked image's URI is sent; the masked result does not come back in
                    // the intent but through masking_class.savedBitmap.
                    maskIntent.putExtra("mask_path", uri);
                    maskingLauncher.launch(maskIntent);
                }
            }
        }
    });
    /**
     * Takes the bitmap from the static field and nulls it, so a later masking result cannot add
     * the same bitmap a second time.
     */
    ActivityResultLauncher<Intent> maskingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                try {
                    Bitmap maskedBitmap = masking_class.savedBitmap;
                    if (maskedBitmap != null) {
                        masking_class.savedBitmap = null;
                        // The sticker layout is revealed the first time a sticker arrives.
                        if (stickerTextLayout.getVisibility() == View.GONE)
                            stickerTextLayout.setVisibility(View.VISIBLE);
                        final DrawableSticker sticker = new DrawableSticker(maskedBitmap);
                        stickerView.addSticker(sticker);
                    }
                } catch (OutOfMemoryError e) {
                    Toast.makeText(getApplicationContext(), "Low memory", Toast.LENGTH_SHORT).show();
                }
            }
        }
    });
    /**
     * Sticker results are handled in onStickerResult, which reads the cropped bitmap from
     * CropHolder.
     */
    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onStickerResult(result));
    ActivityResultLauncher<Intent> textLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    // Only acts when the editor sets the "text" extra to true; the styled text
                    // itself is copied from the static Text_Activity.mainText view.
                    if (data.getBooleanExtra("text", false)) {
                        TextSticker sticker = new TextSticker(Greetings.this);
                        sticker.setText(Text_Activity.mainText.getText());
                        // A shader takes precedence; the shadow is copied only when the source
                        // text has no shader.
                        if (Text_Activity.mainText.getPaint().getShader() != null)
                            sticker.setShader(Text_Activity.mainText.getPaint().getShader());
                        else {
                            try {
                                int color = Text_Activity.mainText.getShadowColor();
                                float dx = Text_Activity.mainText.getShadowDx();
                                float dy = Text_Activity.mainText.getShadowDy();
                                sticker.setShadowLayer(Text_Activity.mainText.getShadowRadius(), dx, dy, color);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        sticker.setTypeface(Text_Activity.mainText.getTypeface());
                        // Constraining is switched on before the sticker is added, so the new text
                        // sticker is placed under that rule.
                        stickerView.setConstrained(true);
                        sticker.setAlpha(Text_Activity.mainText.getAlpha());
                        sticker.resizeText();
                        stickerView.addSticker(sticker);
                        stickerView.setLocked(false);

                    }
                }

            }
        }
    });
    Animation rotationAnimation;
    private ImageView greetingImage;
    private File savedFile;
    // 1 = share saved image, 2 = open stickers, 3 = open text editor
    private int watchStatus;
    private StickerView stickerView;
    private RelativeLayout stickerTextLayout;

    /**
     * Read only by printLayoutScale.
     */
    private int screenHeight;
    /**
     * Bytes received by the running download; written on the executor thread and read by progress
     * updates on the main thread, and reset to 0 by downloadAndShowGreeting.
     */
    long total;
    File cacheDirectory;
    HttpURLConnection connection;
    RecyclerView recyclerView;
    LikesAdapter likesAdapter;
    private Animation slideDownAnimation;

    private RelativeLayout captureLayout;
    private Animation slideUpAnimation;
    /**
     * Set after the first successful save; once true, back press leaves without the exit dialog.
     */
    private boolean isSaved;

    /**
     * File of the latest download; null until the URL's file name is known, and left pointing at a
     * deleted file when the download fails.
     */
    private File downloadedFile;
    /**
     * Adapter position passed in as "imagePosition", defaulting to 0.
     */
    private int currentPosition;
    /**
     * Result flag of the last download; each catch sets it false so the partial file is removed
     * afterwards.
     */
    boolean finishedDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grettings);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        rotationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        stickerTextLayout = findViewById(R.id.sticker_text_layout);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        cacheDirectory = new File(getFilesDir() + "/Greetings");
        cacheDirectory.mkdirs();
        greetingImage = findViewById(R.id.greeting_image);
        captureLayout = findViewById(R.id.captureLayout);
        // With the default 0 the greeting shown first is greeting32.
        currentPosition = getIntent().getIntExtra("imagePosition", 0);
        // The capture layout is fitted to the greeting7 drawable's bitmap, whichever greeting is
        // selected.
        ScreenConfig.fitLayoutToBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.greeting7), captureLayout);
        // list positions run in reverse order of the greeting numbers
        File greetingFile = new File(getFilesDir() + "/Greetings/greeting" + (32 - currentPosition) + ".jpg");
        // Unlike onGreetingSelected, nothing is downloaded here when the file is missing; the
        // image view keeps what the layout gives it.
        if (greetingFile.exists()) {
            greetingImage.setImageBitmap(BitmapFactory.decodeFile(greetingFile.getAbsolutePath()));
        }

        printLayoutScale();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        ArrayList<GifItem> likeDataModels = new ArrayList<>();
        // Counting down from 32 places greeting (32 - p) at adapter index p, which is the mapping
        // onGreetingSelected and onCreate undo with 32 - position.
        for (int i = 32; i >= 1; i--) {
            likeDataModels.add(new GifItem("greeting" + i, "https://assets.example/name_on_birthday_cake/greetings/ic" + i + ".jpg", i));
        }
        // The starting position is handed to the adapter along with the list.
        likesAdapter = new LikesAdapter(getApplicationContext(), likeDataModels, currentPosition, false);
        recyclerView.setAdapter(likesAdapter);
        likesAdapter.setOnSelectListener(position -> onGreetingSelected(position));
        stickerTextLayout.setOnClickListener(v -> onStickerTextLayoutClick(v));
        findViewById(R.id.greeting).setOnClickListener(v -> onGreetingButtonClick(v));
        findViewById(R.id.photo).setOnClickListener(v -> onPhotoButtonClick(v));
        findViewById(R.id.sticker).setOnClickListener(v -> onStickerButtonClick(v));
        findViewById(R.id.text).setOnClickListener(v -> onTextButtonClick(v));
        findViewById(R.id.save).setOnClickListener(v -> onSaveButtonClick(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
        // After this, callbacks that reach onImageSaved see the null and stop.
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides an open greeting list; later ones show the exit dialog
        // until the image has been saved.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.startAnimation(slideDownAnimation);
            recyclerView.setVisibility(View.INVISIBLE);

        } else {
            if (!isSaved) {
                final Dialog dialog = new Dialog(this, R.style.FullDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                dialog.setContentView(R.layout.dialog_exit_ad);
                dialog.show();


                TextView no = dialog.findViewById(R.id.btn_no);
                TextView yes = dialog.findViewById(R.id.btn_yes);
                CardView cardView = dialog.findViewById(R.id.half_ad);
                // A native ad is loaded into the dialog only when the network is available and the
                // ad helper allows it; otherwise its card is hidden.
                if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
                    AdManager adManager = AdManager.getInstance();
                    FrameLayout frameLayout = dialog.findViewById(R.id.frameLayout);
                    TextView loading_text = dialog.findViewById(R.id.adload);
                    adManager.loadNativeAd(getApplicationContext(), frameLayout, loading_text);
                } else {
                    cardView.setVisibility(View.GONE);
                }

                no.setOnClickListener(v -> dismissDialog(dialog, v));
                // Yes finishes the activity without saving; No just closes the dialog.
                yes.setOnClickListener(v -> closeActivity(v));
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Unlocks the view both before and after adding, so the new sticker can be moved right away.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        stickerView.setLocked(false);
        DrawableSticker drawableSticker = new DrawableSticker(bitmap);
        stickerView.addSticker(drawableSticker);
        stickerView.setLocked(false);
    }

    /**
     * Only prints values: a 1920-pixel screen gives a sixth of 320, and 320 * 480 / 800 = 192, so
     * it prints "192  320".
     */
    public void printLayoutScale() {
        int sixthHeight = screenHeight / 6;
        System.out.println((int) (sixthHeight * ((float) 480 / 800)) + "  " + sixthHeight);
    }

    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Resets total so percentages start from zero, shows a non-cancelable progress dialog, and
     * runs downloadFile on a new single thread. Calling shutdown right after execute still lets
     * the queued download run; it only lets the thread end once it is done.
     */
    public void downloadAndShowGreeting(String gifUrl) {
        total = 0;
        final Dialog dialog = new Dialog(weakSelf.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.save_loading);
        final TextView text = dialog.findViewById(R.id.applyingEffect2);
        text.setVisibility(View.VISIBLE);
        final TextView titleText = dialog.findViewById(R.id.applyingEffect);
        final View imageLoad = dialog.findViewById(R.id.imageLoad);
        dialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        imageLoad.startAnimation(rotationAnimation);
        titleText.setText(getString(R.string.downloading));
        dialog.show();
        executor.execute(() -> downloadFile(gifUrl, text, handler, dialog));
        executor.shutdown();
    }

    /**
     * Uses the crop result from the static CropHolder field and clears it once added, so a later
     * result cannot reuse the old bitmap.
     */
    private void onStickerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Bitmap resultBitmap = CropHolder.croppedBitmap;
            if (resultBitmap != null) {
                addBitmapSticker(resultBitmap);
                CropHolder.croppedBitmap = null;
            }
        }
    }

    private void onGreetingSelected(int position) {
        // Turns the adapter index into the greeting number: index 5 becomes greeting27.jpg.
        position = 32 - position;
        File greetingFile = new File(getFilesDir() + "/Greetings/greeting" + position + ".jpg");
        // A cached greeting is shown at once; otherwise it is downloaded when the network is
        // available, and the downloaded name matches this path so the next pick loads from disk.
        if (greetingFile.exists()) {
            greetingImage.setImageBitmap(BitmapFactory.decodeFile(greetingFile.getAbsolutePath()));
        } else {
            if (AdManager.isNetworkAvailable(getApplicationContext())) {
                try {
                    downloadAndShowGreeting("https://assets.example/name_on_birthday_cake/greetings/greeting" + position + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void dismissDialog(final Dialog dialog, final View v) {
        dialog.dismiss();
    }

    private void closeActivity(final View v) {
        this.finish();
    }

    private void onStickerTextLayoutClick(View v) {
        clearStickerSelection();
    }

    /**
     * Toggles the greeting list, sliding it up when it opens.
     */
    private void onGreetingButtonClick(View v) {
        clearStickerSelection();
        if (recyclerView.getVisibility() == View.VISIBLE) recyclerView.setVisibility(View.INVISIBLE);
        else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.startAnimation(slideUpAnimation);
        }
    }

    private void onPhotoButtonClick(View v) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.startAnimation(slideDownAnimation);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        clearStickerSelection();
        openGallery();
    }

    private void onStickerButtonClick(View v) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.startAnimation(slideDownAnimation);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        clearStickerSelection();
        recyclerView.setVisibility(View.GONE);
        // The pending action is set before the interstitial, because its callback dispatches on
        // watchStatus.
        watchStatus = 2;
        adsUtils.showInterstitialAd(() -> launchPendingAction());
    }

    private void onTextButtonClick(View v) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.startAnimation(slideDownAnimation);
            recyclerView.setVisibility(View.INVISIBLE);

        }
        clearStickerSelection();
        // Value 3 makes launchPendingAction open the text editor after the ad.
        watchStatus = 3;
        adsUtils.showInterstitialAd(() -> launchPendingAction());
    }

    private void onSaveButtonClick(View v) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.startAnimation(slideDownAnimation);
            recyclerView.setVisibility(View.INVISIBLE);

        }
        clearStickerSelection();
        // Selection is cleared first, so no sticker frame shows up in the captured image.
        saveCaptureInBackground();
    }

    /**
     * Media scanner callback; it only logs the scanned path and URI.
     */
    private static void logMediaScanned(String path, Uri imgUri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + imgUri);
    }

    private void openGallery() {
        // Marks an ad as showing while the picker is open; the galleryLauncher callback clears it.
        adsUtils.setAdShowing(true);
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the internal media store when nothing handles a pick from external
            // storage, and shows a toast if neither works.
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                galleryLauncher.launch(intent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void launchPendingAction() {
        // Any other value, such as the initial 0, does nothing. Case 1 needs savedFile, which
        // saveCaptureToFile sets before onImageSaved sets the status to 1.
        switch (watchStatus) {
            case 1:
                Intent shareIntent = new Intent(getApplicationContext(), GalleryShare2.class);
                // The authority is the package name plus ".fileprovider", and the share screen
                // receives the content URI as a string.
                shareIntent.putExtra("uriPath", FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", savedFile).toString());
                startActivity(shareIntent);
                break;
            case 2:
                Intent stickerIntent = new Intent(getApplication(), StickerActivity.class);
                stickerIntent.putExtra("neon", "no");
                stickerLauncher.launch(stickerIntent);
                break;
            case 3:
                Intent textIntent = new Intent(getApplicationContext(), Text_Activity.class);
                textLauncher.launch(textIntent);
                break;
        }
    }

    /**
     * Shows a non-cancelable spinner dialog and runs the save on a new single-thread executor;
     * that dialog is dismissed on every exit path of saveCaptureToFile.
     */
    private void saveCaptureInBackground() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.effect_rocketloading1);
        TextView textView = dialog.findViewById(R.id.percentage);
        textView.setVisibility(View.GONE);
        View gif = dialog.findViewById(R.id.imageload);
        ((TextView) dialog.findViewById(R.id.load)).setText(getResources().getString(R.string.please_wait));
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotation);
        gif.setAnimation(rotate);
        dialog.setCancelable(false);
        dialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> saveCaptureToFile(handler, dialog));
        executor.shutdown();
    }

    /**
     * Runs on the executor thread: it gets a bitmap from the main thread, writes it as a JPEG
     * under the public Pictures directory, has it scanned, then posts onImageSaved.
     */
    private void saveCaptureToFile(Handler handler, Dialog dialog) {
        // The capture is drawn on the main thread. The layout must already be measured. A zero
        // width or height makes createBitmap throw.
        FutureTask<Bitmap> captureTask = new FutureTask<>(() -> {
            Bitmap bitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // With no background drawable the canvas is filled white first, so areas the layout
            // leaves transparent do not turn black in the JPEG.
            Drawable bgDrawable = captureLayout.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            captureLayout.draw(canvas);
            return bitmap;
        });
        // get() blocks this worker until the main thread has run the task; calling this method on
        // the main thread would wait on itself forever.
        handler.post(captureTask);
        Bitmap bitmap;
        try {
            // Anything thrown while drawing arrives here wrapped in an ExecutionException; the
            // dialog is dismissed and nothing is saved.
            bitmap = captureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(dialog::dismiss);
            return;
        }

        // Images go to Pictures/NameOnBirthdayCake/Cakes in shared storage.
        final File snapsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameOnBirthdayCake/Cakes/");
        // mkdirs also returns false when the folder already exists, so the result is only printed
        // and not checked.
        final boolean dirCreated = snapsDir.mkdirs();
        System.out.println(dirCreated);
        // The suffix is 0 to 9999, so names can repeat. A number whose file already exists is
        // drawn again.
        String fileName = "Happy Birthday-" + new Random().nextInt(10000) + ".jpg";
        // Example: a draw of 4821 gives "Happy Birthday-4821.jpg", and the loop below draws again
        // only while that name is taken.
        savedFile = new File(snapsDir, fileName);
        while (savedFile.exists())
            savedFile = new File(snapsDir, "Happy Birthday-" + new Random().nextInt(10000) + ".jpg");
        try (final FileOutputStream output = new FileOutputStream(savedFile)) {
            // JPEG at quality 90, written through the try-with-resources stream that closes it on
            // every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(() -> {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
            });
            return;
        }
        // Asks the media scanner to index the new file so it shows in galleries; the callback only
        // logs.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, (path, uri) -> logMediaScanned(path, uri));
        // The dialog and the ad must be handled on the main thread, hence the post.
        handler.post(() -> onImageSaved(dialog));
    }

    /**
     * Returns at once when onDestroy has already cleared adsUtils. Otherwise it marks the image
     * saved and sets status 1, so after the interstitial the share screen opens with savedFile.
     */
    private void onImageSaved(Dialog dialog) {
        if (adsUtils == null) return;
        dialog.dismiss();
        isSaved = true;
        watchStatus = 1;
        adsUtils.showInterstitialAd(() -> launchPendingAction());

    }

    private void updateDownloadProgress(TextView textView, int length) {
        try {
            // total is a long, so total * 100 cannot overflow an int; 51200 of 102400 bytes gives
            // 50%. downloadFile only calls this when length is above 0.
            int percentage = (int) (total * 100 / length);
            textView.setText((String.valueOf(percentage)).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    private void showNoInternetToast() {
        Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main thread after every download. An existing file is decoded into the greeting
     * view; a failed download has been deleted or never named, so the toast is shown instead.
     */
    private void onDownloadFinished(Dialog dialog, TextView text) {
        if (dialog.isShowing()) {
            text.setText("0%");
            dialog.dismiss();
        }
        if (downloadedFile != null && downloadedFile.exists()) {
            greetingImage.setImageBitmap(BitmapFactory.decodeFile(downloadedFile.getAbsolutePath()));
        } else {
            runOnUiThread(() -> showNoInternetToast());
        }
    }

    /**
     * Runs on the executor thread. The file name is the URL's last segment, so
     * ".../greeting27.jpg" is stored as Greetings/greeting27.jpg, the same path onGreetingSelected
     * checks for a cached copy.
     */
    private void downloadFile(String gifUrl, TextView text, Handler handler, Dialog dialog) {
        try {
            downloadedFile = null;
            URL url = new URL(gifUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // getContentLength returns -1 when the server does not send a length; progress updates
            // are skipped then.
            final int length = connection.getContentLength();

            InputStream input = connection.getInputStream();
            final String[] parts = gifUrl.split("/");

            final String fileName = parts[parts.length - 1];
            downloadedFile = new File(cacheDirectory, fileName);
            try (InputStream in = input; FileOutputStream output = new FileOutputStream(downloadedFile)) {
                byte[] data = new byte[1024];
                while (true) {
                    // Reads at most 1024 bytes per pass; -1 marks the end of the stream.
                    int bytes_read = input.read(data, 0, 1024);
                    if (bytes_read == -1) {
                        break;
                    }

                    total += bytes_read;
                    if (length > 0) {
                        // One progress update is posted per chunk, and each reads the shared total
                        // when it runs, so it may show a later count than this chunk's.
                        runOnUiThread(() -> updateDownloadProgress(text, length));
                    }
                    output.write(data, 0, bytes_read);
                }
                // Reached only after the whole stream was copied without an IOException.
                finishedDownloading = true;

            } catch (IOException e) {
                e.printStackTrace();
                finishedDownloading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            finishedDownloading = false;
        } finally {
            // The connection is closed whether the copy succeeded or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // drop partially written files
        if (!finishedDownloading) {
            // A file left by a failed copy is deleted, so a later pick of that greeting does not
            // treat it as cached.
            if (downloadedFile != null && downloadedFile.exists()) {
                boolean deleted = downloadedFile.delete();
                System.out.println(deleted);
            }
        }
        // Posted whether or not the download succeeded, so the progress dialog is always closed
        // and the outcome reported.
        handler.post(() -> onDownloadFinished(dialog, text));
    }
}
