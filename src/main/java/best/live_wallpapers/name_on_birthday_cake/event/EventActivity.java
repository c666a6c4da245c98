/*
 * Builds a square collage in which the user's photo sits under an event frame image, with image
 * and text stickers on top, and saves it as a JPEG before opening a share screen. onCreate reads
 * the event title, the frame list and the start position from the launching intent, loads the
 * photo and wires every button. Frame downloads and file saves each run on a fresh single-thread
 * executor and post their results back through a main-looper Handler. The download shares
 * bytesDownloaded, frameFile, downloadSucceeded and connection with its main-thread callbacks. The
 * sticker, text and share actions store a code in pendingAction and then request an interstitial
 * ad whose callback runs launchPendingAction, so the code must be stored before the ad call.
 */
package best.live_wallpapers.name_on_birthday_cake.event;

import android.app.Activity;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.AdManager;
import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.event.modal.Datum;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import com.bumptech.glide.Glide;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import touch.PhotoTouchListener;

import crop.CropHolder;
import bitmaps.BitmapLoader;
import sticker.DrawableSticker;
import sticker.Sticker;
import sticker.TextSticker;

import androidx.activity.result.contract.ActivityResultContracts;

public class EventActivity extends AppCompatActivity {

    String eventTitle;
    public StickerView stickerView;
    private RelativeLayout frameContainer;
    /**
     * Tag given to every bitmap sticker and passed to StickerView.addSticker as its category.
     */
    public String stickerTag = "stickerSymbol";
    /**
     * Used as the Context for dialogs and for BitmapLoader.
     */
    WeakReference<EventActivity> activityRef = new WeakReference<>(EventActivity.this);
    /**
     * Frame entries from the "data" intent extra, indexed by the adapter click position and by the
     * "imagePosition" extra.
     */
    ArrayList<Datum> frameData;
    private Animation slideDownAnim;
    private Animation slideUpAnim;
    /**
     * Display pixel width, used as the side of the square frame area and as a bound when decoding
     * the photo.
     */
    public int screenWidth;
    public int screenHeight;
    private RecyclerView frameList;
    private ImageView frameImage;
    Uri imageUri;
    TextView changePhotoButton;
    Animation rotateAnim;
    TextView titleView;
    /**
     * Read by launchPendingAction once the interstitial callback fires; set just before each ad
     * request.
     */
    private int pendingAction;
    /**
     * Written on the save worker thread and read on the main thread by the share branch, which is
     * posted only after the write finishes.
     */
    private File savedFile;
    /**
     * Once the share screen has been opened, the back button finishes directly instead of showing
     * the exit dialog.
     */
    private boolean shareLaunched;
    /**
     * Set to null in onDestroy, which is why shareSavedImage checks it before use.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Tapping the background around the stickers removes the current sticker selection.
     */
    private void clearSelectionOnTap(View v) {
        clearStickerSelection();
    }

    /**
     * Hiding is immediate, while showing plays the slide-up animation.
     */
    private void toggleFrameList(View v) {
        clearStickerSelection();
        if (frameList.getVisibility() == View.VISIBLE) {
            frameList.setVisibility(View.INVISIBLE);
        } else {
            frameList.setVisibility(View.VISIBLE);
            frameList.startAnimation(slideUpAnim);
        }
    }

    /**
     * The ads helper is flagged before leaving for the picker, and pickImageLauncher's callback
     * flags it back to false whatever the result.
     */
    private void openGallery(View v) {
        adsUtils.setAdShowing(true);
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(intent);
        } catch (Exception e) {
            Intent getContentIntent = new Intent();
            getContentIntent.setType("image/*");
            getContentIntent.setAction("android.intent.action.GET_CONTENT");
            pickImageLauncher.launch(Intent.createChooser(getContentIntent, "Select Picture"));
        }
    }

    private void pickSticker(View v) {
        clearStickerSelection();
        // Code 1 selects the sticker picker branch in launchPendingAction after the ad step.
        pendingAction = 1;
        adsUtils.showInterstitialAd(this::launchPendingAction);
    }

    private void addTextSticker(View v) {
        clearStickerSelection();
        // Code 2 selects the Text_Activity branch.
        pendingAction = 2;
        adsUtils.showInterstitialAd(this::launchPendingAction);
    }

    /**
     * Deselects stickers and hides the frame list, then draws the frame area into a bitmap and
     * hands it to a worker thread for writing.
     */
    private void saveCollage(View v) {
        clearStickerSelection();
        frameList.setVisibility(View.INVISIBLE);
        try {
            Bitmap capturedBitmap = Bitmap.createBitmap(captureView(frameContainer));
            saveBitmapInBackground(capturedBitmap);
        } catch (OutOfMemoryError oom) {
            Toast.makeText(getApplicationContext(), "Low memory", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread after a successful write; if the activity was already destroyed,
     * adsUtils is null and nothing is shared.
     */
    private void shareSavedImage() {
        if (adsUtils == null) return;
        pendingAction = 3;
        adsUtils.showInterstitialAd(this::launchPendingAction);
    }

    /**
     * Runs on a worker thread, so every UI call is posted through handler. Files go to
     * Pictures/NameOnBirthdayCake/Cakes in shared storage.
     */
    private void writeBitmapToFile(Bitmap bitmap, Handler handler) {
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameOnBirthdayCake/Cakes/");
        if (!myDir.exists()) {
            // The mkdirs result is only printed; if the folder is missing, the FileOutputStream
            // below fails and takes the "Save failed" path.
            boolean isDir = myDir.mkdirs();
            System.out.println("isDir  " + isDir);
        }
        Random generator = new Random();
        // Names range from title-0.jpg to title-9999.jpg, and a number already used for this
        // title is drawn again.
        int randomNumber = generator.nextInt(10000);
        // With eventTitle "Diwali" and a draw of 42, the name is Diwali-42.jpg; a null title gives
        // null-42.jpg through string concatenation.
        String fileName = eventTitle + "-" + randomNumber + ".jpg";
        savedFile = new File(myDir, fileName);
        while (savedFile.exists()) {
            savedFile = new File(myDir, eventTitle + "-" + generator.nextInt(10000) + ".jpg");
        }
        // A failed write shows a toast, and scanning and the share step are skipped.
        try {
            FileOutputStream fos = new FileOutputStream(savedFile);
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(() -> Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show());
            return;
        }
        // Asks the media scanner to index the new file so it shows up in gallery apps; the
        // callback only logs the path and the URI it got.
        MediaScannerConnection.scanFile(
                EventActivity.this,
                new String[]{savedFile.toString()},
                null,
                (path, uri) -> logMediaScan(path, uri)
        );
        // Sharing is posted only after the file is fully written and closed.
        handler.post(() -> shareSavedImage());
    }

    /**
     * Scanner callback used by writeBitmapToFile for logging only.
     */
    private static void logMediaScan(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    // 1: sticker picker, 2: text editor, 3: share the saved image
    private void launchPendingAction() {
        // Any value other than 1, 2 or 3 does nothing.
        int action = pendingAction;
        if (action != 1) {
            if (action != 2) {
                if (action == 3) {
                    // Recorded first, so a later back press finishes without the exit dialog.
                    shareLaunched = true;
                    Intent shareIntent = new Intent(getApplicationContext(), GalleryShare2.class);
                    // The authority string has to match a FileProvider declared for this app; the
                    // resulting content URI is passed as a string extra.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", savedFile);
                    shareIntent.putExtra("uriPath", photoURI.toString());
                    startActivity(shareIntent);
                    return;
                }
                return;
            }
            // Both launch branches hide an open frame list before leaving the screen.
            if (frameList.getVisibility() == View.VISIBLE) {
                frameList.setVisibility(View.INVISIBLE);
            }
            Intent textIntent = new Intent(getApplicationContext(), Text_Activity.class);
            // The edited text comes back through textLauncher.
            textLauncher.launch(textIntent);
            return;
        }
        if (frameList.getVisibility() == View.VISIBLE) {
            frameList.setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent(getApplication(), StickerActivity.class);
        // The "neon" extra set to "no" goes to StickerActivity; its result is handled by
        // onImagePicked through stickerLauncher.
        intent.putExtra("neon", "no");
        stickerLauncher.launch(intent);
    }

    /**
     * Each save gets its own executor. Calling shutdown right after execute still lets the queued
     * write run, and the thread ends afterwards.
     */
    private void saveBitmapInBackground(Bitmap bitmap) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper so the worker can post toasts and the share step back to the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> writeBitmapToFile(bitmap, handler));
        executor.shutdown();
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap. A view with zero
     * width or height makes createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // Without a background drawable the canvas is filled white first, so uncovered pixels
            // come out white rather than transparent.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Computes the percentage in long arithmetic, so large byte counts don't overflow. For
     * example, 51200 of 204800 bytes gives 5120000 / 204800 = 25, shown as "25%".
     */
    private void updateDownloadProgress(TextView progressText, int contentLength) {
        try {
            int progress = (int) ((bytesDownloaded * 100) / (long) contentLength);
            progressText.setText(String.valueOf(progress).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    private void showConnectionError() {
        Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main thread. A null frameFile means the connection, file setup or download failed.
     */
    private void onDownloadComplete(Dialog mLoadingDialog, TextView messageView) {
        // The dialog is reset to "0%" and closed on both success and failure.
        if (mLoadingDialog.isShowing()) {
            messageView.setText("0%");
            mLoadingDialog.dismiss();
        }
        if (frameFile != null) {
            // Decodes the downloaded frame straight from the cache file into the frame view.
            frameImage.setImageBitmap(BitmapFactory.decodeFile(frameFile.getAbsolutePath()));
        } else {
            // Already on the main thread, so this runs at once.
            runOnUiThread(this::showConnectionError);
        }
    }

    /**
     * Reset to 0 by showFrameDownloadDialog before each download, increased by the worker, and
     * read by progress updates on the UI thread.
     */
    long bytesDownloaded;
    /**
     * Assigned on every path of downloadFrame before it is tested.
     */
    boolean downloadSucceeded;
    /**
     * Target of the current download; set to null when the download fails, which
     * onDownloadComplete treats as an error.
     */
    private File frameFile;
    /**
     * filesDir/PhotoFrames/<title>/, created at the end of onCreate; it matches the paths that
     * onCreate and onFrameSelected check for cached frames.
     */
    File frameDir;
    /**
     * Kept as a field so the setup error path can disconnect a connection that opened before the
     * failure.
     */
    HttpURLConnection connection;

    /**
     * Runs on the worker thread. It connects, picks the cache file, streams the body into it in
     * 1024-byte chunks with progress updates, then posts onDownloadComplete to the main thread.
     */
    private void downloadFrame(String frameUrl, TextView messageView, Handler handler, Dialog mLoadingDialog) {
        URL url;
        byte[] buffer;
        try {
            url = new URL(frameUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // The file name is the last URL path segment, so a URL ending in /frames/3.png gives
            // 3.png. The lookups use the same name.
            frameFile = new File(frameDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            downloadSucceeded = false;
            frameFile = null;
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (frameFile != null) {
            // Opening the output file creates it. An HTTP error status makes getInputStream throw,
            // and that is handled as an IOException failure.
            try (FileOutputStream fos = new FileOutputStream(frameFile);
                 InputStream is = connection.getInputStream()) {
                int totalSize;
                buffer = new byte[1024];
                // getContentLength returns -1 when the server sends no length; progress updates
                // are then skipped, which also keeps the percentage from dividing by zero.
                totalSize = connection.getContentLength();
                while (true) {
                    int bytesRead = is.read(buffer, 0, buffer.length);
                    if (bytesRead == -1) break;
                    bytesDownloaded += bytesRead;
                    int finalTotal = totalSize;
                    if (finalTotal > 0) {
                        // Each chunk posts its own progress update.
                        runOnUiThread(() -> updateDownloadProgress(messageView, finalTotal));
                    }
                    fos.write(buffer, 0, bytesRead);
                }
                downloadSucceeded = true;
            } catch (IOException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            } finally {
                connection.disconnect();
            }
        }

        // A partial file is deleted, so a later frame selection doesn't find it and decode a
        // truncated image as if it were cached.
        if (!downloadSucceeded && frameFile != null && frameFile.exists()) {
            boolean isDel = frameFile.delete();
            System.out.println(isDel);
        }
        if (!downloadSucceeded) {
            frameFile = null;
        }

        // The dialog and the frame view may only be touched from the main thread, hence the post.
        handler.post(() -> onDownloadComplete(mLoadingDialog, messageView));
    }

    /**
     * Registered in onCreate instead of at field initialisation, which still happens before the
     * activity is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> pickImageLauncher;

    /**
     * Result code -1 is RESULT_OK. The bitmap arrives through the static CropHolder.croppedBitmap,
     * which is cleared afterwards so the same bitmap is not added again on a later result.
     */
    private void onImagePicked(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == -1 && CropHolder.croppedBitmap != null) {
            addBitmapSticker(CropHolder.croppedBitmap);
            CropHolder.croppedBitmap = null;
        }
    }

    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onImagePicked);

    /**
     * Copies text, colour, typeface and alpha from the static Text_Activity.mainText into a new
     * text sticker. A shader takes priority over a shadow, and the shadow is applied only when its
     * radius is non-zero.
     */
    ActivityResultLauncher<Intent> textLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Bundle extras = data.getExtras();
                // A RESULT_OK reply without extras throws a NullPointerException here.
                Objects.requireNonNull(extras);
                boolean isText = extras.getBoolean("text", false);
                if (isText) {
                    TextSticker sticker = new TextSticker(EventActivity.this);
                    sticker.setText(Text_Activity.mainText.getText());
                    sticker.setTextColor(Text_Activity.mainText.getCurrentTextColor());
                    if (Text_Activity.mainText.getPaint().getShader() != null) {
                        sticker.setShader(Text_Activity.mainText.getPaint().getShader());
                    } else if (Text_Activity.mainText.getShadowRadius() != 0.0f) {
                        int shadowColor = Text_Activity.mainText.getShadowColor();
                        float shadowDx = Text_Activity.mainText.getShadowDx();
                        float shadowDy = Text_Activity.mainText.getShadowDy();
                        float shadowRadius = Text_Activity.mainText.getShadowRadius();
                        sticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                    }
                    sticker.setTypeface(Text_Activity.mainText.getTypeface());
                    // Constraining is switched on before the sticker is added.
                    stickerView.setConstrained(true);
                    sticker.setAlpha(Text_Activity.mainText.getAlpha());
                    sticker.resizeText();
                    stickerView.addSticker(sticker, "text");
                    stickerView.setLocked(false);
                }
            }
        }
    });

    /**
     * The exit dialog's "no" button closes the dialog and keeps the user on the screen.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The exit dialog's "yes" button closes the activity.
     */
    private void confirmExit(View v) {
        finish();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onStickerEdited(boolean sticker, Sticker stickerBase) {
        if (sticker) {
            stickerView.getStickerCount();
        }
    }

    private void onFrameSelected(int position) {
        // Frames are cached per event title under the last segment of their URL.
        String frameUrl = frameData.get(position).getFrame();
        File frame = new File(getFilesDir() + "/PhotoFrames/" + eventTitle + "/" + frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
        // A cached frame is shown at once; otherwise it is downloaded only when a network is
        // available, and without one the user just gets a toast.
        if (frame.exists()) {
            frameImage.setImageBitmap(BitmapFactory.decodeFile(frame.getAbsolutePath()));
        } else if (AdManager.isNetworkAvailable(getApplicationContext())) {
            showFrameDownloadDialog(frameData.get(position).getFrame());
        } else {
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while stickerView is unset. Otherwise it unlocks the view and drops the
     * selection, which every editing action does first.
     */
    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    public void showFrameDownloadDialog(String frameUrl) {
        // Reset before the worker starts, so the percentage counts from zero for this frame.
        bytesDownloaded = 0;

        // The dialog can't be cancelled; only onDownloadComplete closes it.
        Dialog mLoadingDialog = new Dialog(activityRef.get());
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = mLoadingDialog.getWindow();
        if (window != null) {
            // A fully transparent window background, so only the save_loading layout is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        mLoadingDialog.setContentView(R.layout.save_loading);

        TextView messageView = mLoadingDialog.findViewById(R.id.applyingEffect2);
        messageView.setVisibility(View.VISIBLE);

        TextView tipView = mLoadingDialog.findViewById(R.id.applyingEffect);
        View loadingImage = mLoadingDialog.findViewById(R.id.imageLoad);

        mLoadingDialog.setCancelable(false);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        loadingImage.startAnimation(rotateAnim);
        tipView.setText(getString(R.string.downloading));
        mLoadingDialog.show();

        // The frame is fetched off the main thread; the dialog and views go with it so the
        // completion step can update them.
        executor.execute(() -> downloadFrame(frameUrl, messageView, handler, mLoadingDialog));
        executor.shutdown();
    }


    @Override
    public void onBackPressed() {
        if (frameList.getVisibility() == View.VISIBLE) {
            frameList.startAnimation(slideDownAnim);
            frameList.setVisibility(View.INVISIBLE);
        } else if (!shareLaunched) {
            final Dialog dialog = new Dialog(this, R.style.FullDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.setContentView(R.layout.dialog_exit_ad);
            dialog.show();
            View Btnno = dialog.findViewById(R.id.btn_no);
            TextView Btnyes = dialog.findViewById(R.id.btn_yes);
            CardView banner = dialog.findViewById(R.id.half_ad);

            boolean networkAvailable = AdManager.isNetworkAvailable(getApplicationContext());

            // The native ad loads only when a network is available and the ads helper allows ads;
            // otherwise the ad card is removed from the layout.
            if (networkAvailable && adsUtils.canShowAds()) {
                AdManager adsUtil = AdManager.getInstance();
                FrameLayout layout = dialog.findViewById(R.id.frameLayout);
                TextView adload = dialog.findViewById(R.id.adload);
                adsUtil.loadNativeAd(getApplicationContext(), layout, adload);
            } else {
                banner.setVisibility(View.GONE);
            }
            Btnno.setOnClickListener(v -> dismissDialog(dialog, v));
            Btnyes.setOnClickListener(this::confirmExit);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        stickerView = findViewById(R.id.sticker_view);
        changePhotoButton = findViewById(R.id.changPhoto);
        titleView = findViewById(R.id.title);
        stickerView.setLocked(false);
        rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        stickerView.setEditInterface(this::onStickerEdited);
        // Defaults to 0, which shows the first frame if it is cached.
        int framePosition = getIntent().getIntExtra("imagePosition", 0);
        eventTitle = getIntent().getStringExtra("title");
        frameData = getIntent().getParcelableArrayListExtra("data");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        RelativeLayout layoutStickerText = findViewById(R.id.sticker_text_layout);
        frameList = findViewById(R.id.horiz2);
        ImageView userImage = findViewById(R.id.user_img);
        TextView framesButton = findViewById(R.id.frames);
        TextView textButton = findViewById(R.id.text);
        TextView stickerButton = findViewById(R.id.sticker);
        TextView saveButton = findViewById(R.id.save);

        if (eventTitle != null) {
            String title = " " + eventTitle + " Frames";
            titleView.setText(title);
        }

        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        frameImage = findViewById(R.id.gretting);
        frameContainer = findViewById(R.id.ralaitve1);

        // square frame area sized to the screen width
        int size = this.screenWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(13);
        frameContainer.setLayoutParams(params);

        imageUri = getIntent().getData();
        try {
            // The photo is first decoded within screen bounds by BitmapLoader. If that throws,
            // Glide loads it at 1000x1000 with memory and disk caching off while a spinner is
            // shown.
            Bitmap bitmap = BitmapLoader.loadBitmap(activityRef.get(), imageUri, screenWidth, screenHeight);
            userImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            ProgressDialog loadingDialog = new ProgressDialog(activityRef.get());
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.show();
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(imageUri)
                    .override(1000, 1000)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                            loadingDialog.dismiss();
                            userImage.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        // Gestures on the photo are handled with access to both the sticker layer and the frame
        // view.
        userImage.setOnTouchListener(new PhotoTouchListener(stickerView, frameImage));

        String frameUrl = frameData.get(framePosition).getFrame();
        File frameDownloadFile = new File(getFilesDir() + "/PhotoFrames/" + eventTitle + "/" + frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
        System.out.println("downloadEvent is event frame from event Activity" + frameDownloadFile.getAbsolutePath());
        // At start the frame is shown only when it is already cached; nothing is downloaded here.
        if (frameDownloadFile.exists()) {
            System.out.println("downloadEvent is event frame from event Activity is exist" + frameDownloadFile.getAbsolutePath());
            frameImage.setImageBitmap(BitmapFactory.decodeFile(frameDownloadFile.getAbsolutePath()));
        }

        frameList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        EventFrameAdapter frameAdapter = new EventFrameAdapter(getApplicationContext(), frameData);
        frameList.setAdapter(frameAdapter);
        // Each frame tap goes to onFrameSelected with the adapter position.
        frameAdapter.setOnItemClickListener(this::onFrameSelected);
        layoutStickerText.setOnClickListener(this::clearSelectionOnTap);
        framesButton.setOnClickListener(this::toggleFrameList);
        changePhotoButton.setOnClickListener(this::openGallery);

        // Replaces the photo under the frame with the picked image, using the same
        // BitmapLoader-then-Glide fallback as at start but without the spinner.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            adsUtils.setAdShowing(false);
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        Bitmap bitmap = BitmapLoader.loadBitmap(activityRef.get(), uri, screenWidth, screenHeight);
                        userImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(uri)
                                .override(1000, 1000)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                                        userImage.setImageBitmap(loadedImage);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Toast.makeText(getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        });
        saveButton.setOnClickListener(this::saveCollage);
        textButton.setOnClickListener(this::addTextSticker);
        stickerButton.setOnClickListener(this::pickSticker);

        // The directory must exist before any download writes into it.
        frameDir = new File(getFilesDir() + "/PhotoFrames/" + eventTitle + "/");
        frameDir.mkdirs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad callback is cleared and the helper dropped, so a late save callback can't start
        // sharing from a destroyed activity.
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

    /**
     * Wraps the bitmap as a drawable sticker tagged with stickerTag, adds it and redraws the view,
     * leaving the sticker view unlocked for editing.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        DrawableSticker bitmapSticker = new DrawableSticker(bitmap);
        bitmapSticker.setPosition(-1);
        bitmapSticker.setTag(stickerTag);
        stickerView.addSticker(bitmapSticker, stickerTag);
        stickerView.invalidate();
        stickerView.setLocked(false);
    }
}
