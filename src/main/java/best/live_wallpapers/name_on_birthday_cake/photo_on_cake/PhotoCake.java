/*
 * Runs an editor that shows the user's photo with a cake frame image, adds bitmap and text
 * stickers to stickerView, and saves the composed captureLayout as a JPEG. Frames are chosen from
 * a horizontal thumbnail strip. A chosen frame is read from the app's PhotoOnCake folder as
 * photooncake<N>.png, or, when that file is absent, downloaded into that folder on a worker thread
 * while a percentage dialog shows. Saving draws captureLayout on the main thread, writes the file
 * on a worker thread and then goes through pendingAction and openNextScreen. The sticker and text
 * screens are opened through that same pair, and their results come back through activity-result
 * launchers. The saved flag decides whether back leaves at once or asks first.
 */
package best.live_wallpapers.name_on_birthday_cake.photo_on_cake;

import android.annotation.SuppressLint;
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

import app.cakes.LikesAdapter;

import app.frames.AdManager;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import bitmaps.BitmapLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import screen.ScreenConfig;

import sticker.DrawableSticker;
import sticker.TextSticker;

import touch.PhotoTouchListener;

public class PhotoCake
        extends AppCompatActivity {
    /**
     * Filled from the display metrics in onCreate; in this class only printScreenSize reads
     * screenHeight.
     */
    public int screenHeight;
    public int screenWidth;
    public StickerView stickerView;
    /**
     * Weak reference to this activity, used as the Context for BitmapLoader and for the dialogs
     * built here.
     */
    WeakReference<PhotoCake> activityRef = new WeakReference<>(this);
    LikesAdapter thumbnailAdapter;
    private RecyclerView thumbnailList;
    ImageView userPhotoView;
    /**
     * Running byte count of the current frame download. downloadImage adds to it on the worker
     * thread, updateProgress reads it on the main thread, and downloadFrame resets it to 0 before
     * each download.
     */
    long bytesDownloaded;
    /**
     * Outcome of the last downloadImage run; when false, the partly written file is deleted.
     */
    boolean downloadSucceeded;
    /**
     * Forty thumbnail entries built in onCreate, with ids running from 40 down to 1.
     */
    ArrayList<GifItem> photoItems = new ArrayList<>();
    private ImageView photoFrame;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    private File photoDir;
    Animation rotateAnimation;
    /**
     * Kept as a field so the outer catch in downloadImage can still disconnect it.
     */
    HttpURLConnection connection;
    /**
     * Target file of the last download. It is null until the file name has been taken from the
     * URL, and onDownloadFinished treats null as a failure.
     */
    private File downloadedFile;
    private RelativeLayout captureLayout;
    /**
     * Set by saveCakeImage to the JPEG it writes; openNextScreen case 1 shares this file.
     */
    private File savedFile;
    /**
     * Becomes true after a successful save; from then on back leaves without the exit dialog.
     */
    private boolean saved;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Selects what openNextScreen opens: 1 shares the saved file, 2 opens the sticker screen, 3
     * opens the text screen, and any other value opens nothing. Each caller sets it just before
     * passing openNextScreen to showInterstitialAd.
     */
    private int pendingAction;
    /**
     * Launchers are field initializers because the activity result API requires registration
     * before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                onPhotoPicked(result);
            });

    ActivityResultLauncher<Intent> stickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                onStickerResult(result);
            });

    /**
     * Builds a TextSticker from the static preview Text_Activity.mainText once the text screen
     * returns.
     */
    ActivityResultLauncher<Intent> textLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // -1 is Activity.RESULT_OK. A sticker is added only when the result also
                    // carries the extra "text" set to true.
                    if (result.getResultCode() == -1) {
                        Intent data = result.getData();
                        if (data == null || !data.getBooleanExtra("text", false))
                            return;

                        TextSticker textSticker = new TextSticker(PhotoCake.this);
                        textSticker.setText(Text_Activity.mainText.getText());
                        // Shader and shadow are exclusive here: when the preview's paint has a
                        // shader, only the shader is copied and the shadow settings are skipped.
                        if (Text_Activity.mainText.getPaint().getShader() != null) {
                            textSticker.setShader(Text_Activity.mainText.getPaint().getShader());
                        } else {
                            try {
                                int shadowColor = Text_Activity.mainText.getShadowColor();
                                float sdx = Text_Activity.mainText.getShadowDx();
                                float sdy = Text_Activity.mainText.getShadowDy();
                                float radius = Text_Activity.mainText.getShadowRadius();
                                textSticker.setShadowLayer(radius, sdx, sdy, shadowColor);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        textSticker.setTypeface(Text_Activity.mainText.getTypeface());

                        PhotoCake.this.stickerView.setConstrained(true);
                        // The preview's alpha applies to this sticker only.
                        textSticker.setAlpha(Text_Activity.mainText.getAlpha());
                        textSticker.resizeText();
                        PhotoCake.this.stickerView.addSticker(textSticker);
                        PhotoCake.this.stickerView.setLocked(false);
                    }
                }
            });

    /**
     * Hides the thumbnail strip with the slide-down animation and deselects stickers. It then sets
     * pendingAction to 3 before handing openNextScreen to the ad helper, so the text screen opens
     * through the shared callback.
     */
    private void onTextClicked(View view) {
        if (thumbnailList.getVisibility() == View.VISIBLE) {
            thumbnailList.startAnimation(slideDownAnimation);
            thumbnailList.setVisibility(View.INVISIBLE);
        }
        clearSticker();
        pendingAction = 3;
        adsUtils.showInterstitialAd(this::openNextScreen);
    }

    /**
     * Toggles the thumbnail strip: hiding is instant, while showing plays the slide-up animation.
     */
    private void onBackgroundClicked(View view) {
        clearSticker();
        if (thumbnailList.getVisibility() == View.VISIBLE)
            thumbnailList.setVisibility(View.INVISIBLE);
        else {
            thumbnailList.setVisibility(View.VISIBLE);
            thumbnailList.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Same path as onTextClicked, but pendingAction 2 leads openNextScreen to the sticker screen.
     */
    private void onStickerClicked(View view) {
        clearSticker();
        if (thumbnailList.getVisibility() == View.VISIBLE) {
            thumbnailList.startAnimation(slideDownAnimation);
            thumbnailList.setVisibility(View.INVISIBLE);
        }
        pendingAction = 2;
        adsUtils.showInterstitialAd(this::openNextScreen);
    }

    /**
     * Stickers are deselected before the save starts, so captureLayout is drawn with no sticker
     * selected.
     */
    private void onSaveClicked(View view) {
        if (thumbnailList.getVisibility() == View.VISIBLE) {
            thumbnailList.startAnimation(slideDownAnimation);
            thumbnailList.setVisibility(View.INVISIBLE);
        }
        clearSticker();
        try {
            showSaveDialog();
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Low memory", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Completion callback of the media scan; it only logs the path and the content URI.
     */
    private static void onMediaScanned(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);

    }

    /**
     * Runs on the main thread after the file has been written and scanned. adsUtils is null once
     * onDestroy has run, and then this method does nothing more.
     */
    private void onSaveFinished(Dialog dialog) {
        if (adsUtils == null) return;
        dialog.dismiss();
        pendingAction = 1;
        adsUtils.showInterstitialAd(this::openNextScreen);
    }

    /**
     * Runs on the save executor. It captures captureLayout, writes it under
     * Pictures/NameOnBirthdayCake/Cakes as a JPEG at quality 90, and asks the media scanner to
     * index the file. On success it posts onSaveFinished. Each failure posts a dismissal of the
     * wait dialog and returns.
     */
    private void saveCakeImage(Handler handler, Dialog dialog) {
        // This runs on the executor thread, but the capture is drawn on the main thread. The bitmap
        // size is captureLayout's current size, and createBitmap throws if either side is 0, so
        // the layout must already be measured.
        FutureTask<Bitmap> captureTask = new FutureTask<>(() -> {
            Bitmap captureBmp = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(captureBmp);
            // The layout's background is painted first, or plain white when there is none, and
            // then the layout draws itself on top.
            Drawable layoutBg = captureLayout.getBackground();

            if (layoutBg != null) {
                layoutBg.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }

            captureLayout.draw(canvas);
            return captureBmp;
        });
        // get() blocks this worker thread until the main looper has run the task. An exception
        // thrown inside the task reaches the catch below wrapped in an ExecutionException.
        handler.post(captureTask);
        Bitmap captureBmp;
        try {
            captureBmp = captureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(dialog::dismiss);
            return;
        }
        File storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameOnBirthdayCake/Cakes/");
        // mkdirs also returns false when the folder already exists, so the printed value does not
        // by itself mean failure.
        boolean isCreateFolder = storageDirectory.mkdirs();
        System.out.println(isCreateFolder);
        // The name uses a random number from 0 to 9999, for example "Happy Birthday-427.jpg". A
        // number whose file already exists is drawn again.
        String imgTitle = "Happy Birthday-" + new Random().nextInt(10000) + ".jpg";
        savedFile = new File(storageDirectory, imgTitle);
        while (savedFile.exists())
            savedFile = new File(storageDirectory, "Happy Birthday-" + new Random().nextInt(10000) + ".jpg");

        try (FileOutputStream fileOutputStream = new FileOutputStream(savedFile)) {
            // A false return from compress is turned into an IOException, so it reaches the same
            // catch as stream errors.
            if (!captureBmp.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream))
                throw new IOException("JPEG not written");
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(() -> {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
            });
            return;
        }

        // Indexing the new file lets gallery apps list it; the callback only logs.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, (path, uri) -> onMediaScanned(path, uri));
        saved = true;
        // Posted so the dialog and the next screen are handled on the main thread.
        handler.post(() -> onSaveFinished(dialog));
    }

    /**
     * Shared callback for the ad helper. It acts on whatever pendingAction was set last, so each
     * caller must set pendingAction before it hands this method over.
     */
    private void openNextScreen() {
        Intent intent;
        switch (pendingAction) {
            case 1: {
                intent = new Intent(getApplicationContext(), GalleryShare2.class);
                // getUriForFile throws IllegalArgumentException unless a FileProvider with the
                // authority "<package>.fileprovider" covers savedFile's path.
                Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", savedFile);
                intent.putExtra("uriPath", fileUri.toString());
                startActivity(intent);
            }
            break;
            case 2: {
                intent = new Intent(getApplicationContext(), StickerActivity.class);
                intent.putExtra("neon", "no");
                // Launched through stickerLauncher, so the result arrives in onStickerResult.
                stickerLauncher.launch(intent);
            }
            return;
            case 3:
                intent = new Intent(getApplicationContext(), Text_Activity.class);
                textLauncher.launch(intent);

                return;
        }

    }

    /**
     * Shows a wait dialog with a rotating image and starts saveCakeImage on a new single-thread
     * executor, passing a main-looper Handler for the steps that must run on the UI thread.
     */
    private void showSaveDialog() {
        Dialog saveDialog = new Dialog(this);
        saveDialog.setContentView(R.layout.effect_rocketloading1);
        TextView percentage = saveDialog.findViewById(R.id.percentage);
        percentage.setVisibility(View.GONE);
        ImageView imageload = saveDialog.findViewById(R.id.imageload);
        TextView textView = saveDialog.findViewById(R.id.load);
        textView.setText(getResources().getString(R.string.please_wait));
        imageload.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
        // The dialog cannot be cancelled, so only the callbacks that saveCakeImage posts close it.
        saveDialog.setCancelable(false);
        saveDialog.show();
        // Each save creates its own single-thread executor, and the write runs on it.
        ExecutorService excutor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        excutor.execute(() -> saveCakeImage(handler, saveDialog));
        // shutdown lets the queued save still run; afterwards the executor accepts no more tasks
        // and its thread ends.
        excutor.shutdown();
    }

    /**
     * Percent is bytesDownloaded * 100 / contentLength in integer division, for example 51200 *
     * 100 / 102400 gives "50%". bytesDownloaded is a long, so the multiplication does not overflow
     * an int. The caller only posts this when contentLength is above 0.
     */
    private void updateProgress(TextView percentage, int contentLength) {
        try {
            int progress = (int) ((bytesDownloaded * 100) / contentLength);
            percentage.setText(String.valueOf(progress).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }

    }

    private void showConnectionError() {
        Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main thread after a download. It resets the percentage text and closes the
     * dialog, then shows the downloaded frame if the file is still there. A failed download has
     * deleted its file or never named one, so it ends in the connection-error toast.
     */
    private void onDownloadFinished(Dialog dialog, TextView textView) {
        if (dialog.isShowing()) {
            textView.setText("0%");
            dialog.dismiss();
        }
        if (downloadedFile != null && downloadedFile.exists()) {
            photoFrame.setImageBitmap(BitmapFactory.decodeFile(downloadedFile.getAbsolutePath()));
        } else {
            // Already on the main thread here, so runOnUiThread runs the toast at once.
            runOnUiThread(this::showConnectionError);
        }

    }

    /**
     * Runs on the download executor. It streams the URL into photoDir in 1024-byte chunks, adding
     * each chunk to bytesDownloaded and posting a progress update. It then removes a partial file
     * on failure and posts onDownloadFinished.
     */
    private void downloadImage(String photoUrl, TextView textView, Handler handler, Dialog dialog) {
        // Reset first, so an exception thrown before a file name is chosen leaves null, and
        // onDownloadFinished reports a failure.
        downloadedFile = null;
        try {
            URL url = new URL(photoUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // getContentLength returns -1 when the server sends no length; then no progress is
            // posted.
            int fileLength = connection.getContentLength();
            InputStream input = connection.getInputStream();
            // The file is named after the URL's last path segment. For example, a URL ending in
            // "/photooncake37.png" is saved as photooncake37.png in photoDir, the same path
            // loadFrame checks, so later selections read it from disk.
            String[] separatedName = photoUrl.split("/");
            String downloadedImageName = separatedName[separatedName.length - 1];
            downloadedFile = new File(photoDir, downloadedImageName);

            try (InputStream inputStream = input; FileOutputStream output = new FileOutputStream(downloadedFile)) {
                byte[] data = new byte[1024];

                int count;
                while ((count = input.read(data, 0, 1024)) != -1) {
                    bytesDownloaded = bytesDownloaded + (long) count;
                    if (fileLength > 0) {
                        runOnUiThread(() -> updateProgress(textView, fileLength));
                    }
                    output.write(data, 0, count);
                }
                downloadSucceeded = true;

            } catch (IOException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            }
            // Reached when the copy loop finished or when the inner catch handled an IOException;
            // the outer catch disconnects on its own path.
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            downloadSucceeded = false;
            if (connection != null) connection.disconnect();
        }

        // the file is not created yet when the connection fails
        if (!downloadSucceeded && downloadedFile != null && downloadedFile.exists()) {
            boolean deleted = downloadedFile.delete();
            System.out.println(deleted);
        }
        // The result goes back to the main thread, because onDownloadFinished touches views.
        handler.post(() -> onDownloadFinished(dialog, textView));
    }

    /**
     * Handles the gallery pick. It first tries BitmapLoader with 1000 by 1000 arguments. If that
     * throws, it shows a spinner and loads the same URI with Glide at 1000 by 1000, skipping both
     * caches, into a CakeImageTarget.
     */
    private void onPhotoPicked(ActivityResult result) {
        // Pairs with setAdShowing(true) in onChangePhotoClicked; it runs for every result,
        // including a cancelled pick.
        adsUtils.setAdShowing(false);
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                Uri selectedImage = data.getData();
                try {
                    Bitmap bitmap = BitmapLoader.loadBitmap(activityRef.get(), selectedImage, 1000, 1000);
                    userPhotoView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    final ProgressDialog pDialog = new ProgressDialog(activityRef.get());
                    pDialog.setCancelable(false);
                    pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pDialog.setMessage(getString(R.string.loading));
                    pDialog.show();
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(selectedImage)
                            .override(1000, 1000)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(new CakeImageTarget(this, pDialog));
                }
            }
        }
    }

    /**
     * The sticker screen passes its bitmap through the static CropHolder.croppedBitmap, not
     * through the result Intent.
     */
    private void onStickerResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            Bitmap bitmap = CropHolder.croppedBitmap;
            if (bitmap != null) {
                addStickerBitmap(bitmap);
                // Cleared after use, so a later OK result without a new crop adds nothing.
                CropHolder.croppedBitmap = null;
            }
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onClearStickerClicked(View view) {
        clearSticker();
    }

    /**
     * Binds the views and animations and creates the PhotoOnCake folder. It builds the 40
     * thumbnail items, shows the frame for the "imagePosition" extra and loads the
     * "selected_image" URI into the user photo, falling back to Glide. Finally it wires the
     * buttons and sizes captureLayout against the cak1 drawable.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.photogreeting);
        userPhotoView = findViewById(R.id.userPhoto);
        photoFrame = findViewById(R.id.frame);
        captureLayout = findViewById(R.id.captureLayout);
        RelativeLayout stickerTextLayout = findViewById(R.id.sticker_text_layout);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        // Frames are kept in app-internal storage, so downloads need no storage permission.
        photoDir = new File(getFilesDir() + "/PhotoOnCake");
        if (!photoDir.exists()) {
            boolean isMkDir = photoDir.mkdirs();
            System.out.println("isMkDir   " + isMkDir);
        }


        // Items are added with ids 40 down to 1, so list index k holds id 40 - k.
        for (int i = 40; i >= 1; i--) {
            GifItem item = new GifItem("photooncake" + i, "https://assets.example/name_on_birthday_cake/photooncake/ic" + i + ".jpg", i);
            photoItems.add(item);
        }

        DisplayMetrics points = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(points);

        screenHeight = points.heightPixels;
        screenWidth = points.widthPixels;

        stickerTextLayout.setOnClickListener(this::onClearStickerClicked);
        int position = getIntent().getIntExtra("imagePosition", 0);
        Uri selectedImage = getIntent().getParcelableExtra("selected_image");
        printScreenSize();
        // Frame file number is 40 - position: position 0 gives photooncake40.png and position 5
        // gives photooncake35.png, the same number as the id at list index 5. No frame is shown if
        // the file has not been downloaded yet.
        File file = new File(getFilesDir() + "/PhotoOnCake" + "/photooncake" + ((40 - position)) + ".png");
        if (file.exists()) {
            photoFrame.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }

        thumbnailList = findViewById(R.id.recyclerView);
        thumbnailList.setHasFixedSize(true);
        thumbnailList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        thumbnailAdapter = new LikesAdapter(getApplicationContext(), photoItems, position, false);
        thumbnailList.setAdapter(thumbnailAdapter);
        // A selection in the strip calls loadFrame, which shows the stored frame or downloads it.
        thumbnailAdapter.setOnSelectListener(this::loadFrame);

        try {
            Bitmap bitmap = BitmapLoader.loadBitmap(activityRef.get(), selectedImage, 1000, 1000);
            userPhotoView.setImageBitmap(bitmap);
        } catch (Exception e) {
            final ProgressDialog pDialog = new ProgressDialog(activityRef.get());
            pDialog.setCancelable(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.show();

            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(selectedImage)
                    .override(1000, 1000)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) {

                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    pDialog.dismiss();
                    userPhotoView.setImageBitmap(resource);

                }
            });
        }
        userPhotoView.setOnTouchListener(new PhotoTouchListener(stickerView, photoFrame));

        findViewById(R.id.changPhoto).setOnClickListener(this::onChangePhotoClicked);
        findViewById(R.id.text).setOnClickListener(this::onTextClicked);
        findViewById(R.id.chaneBg).setOnClickListener(this::onBackgroundClicked);
        findViewById(R.id.sticker).setOnClickListener(this::onStickerClicked);
        findViewById(R.id.cake_save).setOnClickListener(this::onSaveClicked);
        ScreenConfig.fitLayoutToBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cak1), captureLayout);

        // When the "fromreminder" extra is true, the bitmap decoded from "image_path" is set on
        // the user photo view, replacing what was set above.
        boolean fromReminder = getIntent().getBooleanExtra("fromreminder", false);
        String imagePath = getIntent().getStringExtra("image_path");
        if (fromReminder) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            userPhotoView.setImageBitmap(bitmap);
        }


    }


    /**
     * adsUtils is set to null after its callback is cleared; onSaveFinished checks for that null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }


    /**
     * Back is handled in three steps: a visible thumbnail strip is only hidden; before any save,
     * an exit dialog asks whether to leave; after a save, back works as usual.
     */
    @Override
    public void onBackPressed() {
        if (thumbnailList.getVisibility() == View.VISIBLE) {
            thumbnailList.startAnimation(slideDownAnimation);
            thumbnailList.setVisibility(View.INVISIBLE);
        } else if (!saved) {
            final Dialog dialog = new Dialog(this, R.style.FullDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.dialog_exit_ad);
            dialog.show();
            TextView btn_no = dialog.findViewById(R.id.btn_no);
            TextView btn_yes = dialog.findViewById(R.id.btn_yes);
            CardView adLayer = dialog.findViewById(R.id.half_ad);
            // The native ad is loaded into the dialog only with a network connection and when the
            // helper allows ads; otherwise the ad card is hidden.
            if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
                AdManager adManager = AdManager.getInstance();
                FrameLayout frameLayout = dialog.findViewById(R.id.frameLayout);
                TextView adload = dialog.findViewById(R.id.adload);
                adManager.loadNativeAd(getApplicationContext(), frameLayout, adload);

            } else {
                adLayer.setVisibility(View.GONE);
            }
            btn_no.setOnClickListener(view -> dismissDialog(dialog, view));
            // Yes finishes this activity, and no only dismisses the dialog.
            btn_yes.setOnClickListener(this::onCloseClicked);

        } else super.onBackPressed();
    }

    /**
     * Logs a sixth of the screen height and that value scaled by 480/800. For example,
     * screenHeight 1920 gives 320 and 192.
     */
    public void printScreenSize() {
        int height = screenHeight / 6;
        float actualRatio = (float) 480 / 800;
        int r_height = (int) (height * actualRatio);
        System.out.println(r_height + "  " + height);
    }

    /**
     * Unlocks stickerView and clears its selection; it is called before opening other screens and
     * before saving.
     */
    public void clearSticker() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * Shows a non-cancellable dialog with a spinning image and a percentage label, then runs
     * downloadImage on a single-thread executor. onDownloadFinished later closes the dialog on the
     * main thread.
     */
    public void downloadFrame(String photoUrl) {
        // Reset so the percentage of this download does not include bytes from an earlier one.
        bytesDownloaded = 0;
        final Dialog dialog = new Dialog(activityRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.save_loading);
        TextView byteDownloadPercentage = dialog.findViewById(R.id.applyingEffect2);
        byteDownloadPercentage.setVisibility(View.VISIBLE);
        TextView applyingEffect = dialog.findViewById(R.id.applyingEffect);
        ImageView loadImg = dialog.findViewById(R.id.imageLoad);
        dialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handlerMain = new Handler(Looper.getMainLooper());
        loadImg.startAnimation(rotateAnimation);
        applyingEffect.setText(getString(R.string.downloading));
        dialog.show();
        executor.execute(() -> downloadImage(photoUrl, byteDownloadPercentage, handlerMain, dialog));
        executor.shutdown();

    }

    /**
     * Wraps the bitmap in a DrawableSticker and adds it to stickerView, which is left unlocked.
     */
    public void addStickerBitmap(Bitmap bitmap) {
        stickerView.setLocked(false);
        DrawableSticker bitmapSticker = new DrawableSticker(bitmap);
        stickerView.addSticker(bitmapSticker);
        stickerView.setLocked(false);
    }

    private void onChangePhotoClicked(View view) {
        if (thumbnailList.getVisibility() == View.VISIBLE) {
            thumbnailList.startAnimation(slideDownAnimation);
            thumbnailList.setVisibility(View.INVISIBLE);
        }
        // Reset to false in onPhotoPicked when the picker returns.
        adsUtils.setAdShowing(true);
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(intent);
        } catch (Exception e1) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));

        }

    }

    /**
     * Shows the frame file for the selected thumbnail if it is stored, downloads it when there is
     * a network connection, and otherwise shows a connection toast.
     */
    private void loadFrame(int imageId) {
        // For example, imageId 3 maps to photooncake37.png, the same numbering used in onCreate.
        int imagePosition = 40 - imageId;
        File file = new File(getFilesDir() + "/PhotoOnCake" + "/photooncake" + imagePosition + ".png");
        if (file.exists()) {
            photoFrame.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            if (AdManager.isNetworkAvailable(getApplicationContext()))
                downloadFrame("https://assets.example/name_on_birthday_cake/photooncake/photooncake" + imagePosition + ".png");
            else
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
