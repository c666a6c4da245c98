/*
 * Lets the user place a photo under a downloadable birthday frame, add image and text stickers,
 * and save the result as a JPEG. onCreate loads the photo from the intent data and shows any
 * cached frame for the intent position. Tapping an entry in the frame strip either decodes the
 * cached .png or downloads a .jpg and .png pair on a worker thread, with a progress dialog. The
 * sticker, text and save actions set pendingAction and show an interstitial whose callback,
 * launchPendingAction, opens the matching screen. Results come back through the two launchers, and
 * saved or downloaded files are handed back to the main thread through a main-looper Handler.
 */
package best.live_wallpapers.name_on_birthday_cake.online_frames;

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

import app.adapters.LikesAdapter;
import app.frames.AdManager;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;
import best.live_wallpapers.name_on_birthday_cake.stickers.StickerActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import bitmaps.BitmapLoader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.GifItem;

import app.gif.ImageTouchListener;

import sticker.DrawableSticker;
import sticker.Sticker;
import sticker.TextSticker;

public class OnlineBirthdayFrames extends AppCompatActivity {

    /**
     * Display size in pixels, read in onCreate. screenWidth also sets both sides of the square
     * stickerLayout.
     */
    public int screenWidth, screenHeight;
    public StickerView stickerView;
    /**
     * JPEG written by saveBitmap on the worker thread and read later by launchPendingAction case 3
     * to build the share URI.
     */
    private File savedFile;
    /**
     * Tag given to every bitmap sticker added by addStickerBitmap, both on the sticker and in
     * StickerView.addSticker.
     */
    public String stickerTag = "stickerSymbol";
    private ImageView frameImage;
    private RelativeLayout stickerLayout;
    private Animation slideUpAnim, slideDownAnim;
    private RecyclerView framesList;
    /**
     * Selects what launchPendingAction opens: 1 is the sticker picker, 2 the text editor, 3 the
     * share screen for savedFile. It must be set before showInterstitialAd is called, because the
     * callback reads it later.
     */
    private int pendingAction;
    /**
     * Internal "Frames" folder that holds downloaded frame pairs. It is created at the end of
     * onCreate, and downloadFrames writes into it.
     */
    File framesDir;
    Animation rotationAnim;
    /**
     * Set when the share screen is opened. After that, back skips the exit dialog and just
     * finishes.
     */
    private boolean openedGallery;
    /**
     * Connections for the current frame download, opened and disconnected by downloadFrames on the
     * worker thread.
     */
    HttpURLConnection secondConnection, frameConnection;
    private File frameFile,secondFile;
    /**
     * Written by the download thread and read by onDownloadFinished on the main thread once the
     * result is posted. It ends true only when both copies succeed.
     */
    boolean downloadSuccess;
    /**
     * Running byte count for the second download only. showDownloadDialog resets it to zero before
     * each download, and updateProgress turns it into a percentage.
     */
    long downloadedBytes;
    LikesAdapter adapter;
    /**
     * Weak reference to this activity, used as the Context for the photo loader and the dialogs.
     */
    WeakReference<OnlineBirthdayFrames> activityRef = new WeakReference<>(this);
    /**
     * Taken from the application when the activity is constructed. onDestroy sets it to null, and
     * onSaveComplete checks for that.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();


    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires. Results go to onPhotoPicked.
     */
    ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),this::onPhotoPicked);

    /**
     * Handles the text editor result. The text styling is read from the static
     * Text_Activity.mainText view, not from the result Intent.
     */
    ActivityResultLauncher<Intent> textLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // Throws NullPointerException if an OK result carries an Intent with no
                    // extras.
                    Objects.requireNonNull(extras);
                    if (extras.getBoolean("text", false)) {
                        TextSticker sticker = new TextSticker(OnlineBirthdayFrames.this);
                        sticker.setText(Text_Activity.mainText.getText());
                        // A shader, such as a gradient, takes priority; the shadow is copied only
                        // when there is no shader and the shadow radius is non-zero.
                        if (Text_Activity.mainText.getPaint().getShader() != null) {
                            sticker.setShader(Text_Activity.mainText.getPaint().getShader());
                        } else if (Text_Activity.mainText.getShadowRadius() != 0.0f) {
                            int color = Text_Activity.mainText.getShadowColor();
                            float dx = Text_Activity.mainText.getShadowDx();
                            float dy = Text_Activity.mainText.getShadowDy();
                            sticker.setShadowLayer(
                                    Text_Activity.mainText.getShadowRadius(), dx, dy, color);
                        }
                        sticker.setTypeface(Text_Activity.mainText.getTypeface());
                        stickerView.setConstrained(true);
                        sticker.setAlpha(Text_Activity.mainText.getAlpha());
                        // Resizing comes after the text, typeface and alpha are set, so the size
                        // is computed from the final styling.
                        sticker.resizeText();
                        stickerView.addSticker(sticker, "text");
                        stickerView.setLocked(false);
                    }
                }
            }
        }
    });

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_edit_act);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        rotationAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        stickerView.setEditInterface(this::onStickerEdit);
        Intent intent = getIntent();
        // Index of the chosen frame, defaulting to 0. Files are numbered from 1, so position 4
        // looks for 5.jpg and 5.png.
        int position = intent.getIntExtra("imagePosition", 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        RelativeLayout blendLayout = findViewById(R.id.sticker_text_layout);
        framesList = findViewById(R.id.horiz2);
        ImageView userImage = findViewById(R.id.user_img);
        TextView frames = findViewById(R.id.frames);
        TextView text = findViewById(R.id.text);
        TextView sticker = findViewById(R.id.sticker);
        TextView save = findViewById(R.id.save);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        frameImage = findViewById(R.id.gretting);
        stickerLayout = findViewById(R.id.ralaitve1);
        // Makes the editable area a square as wide as the screen, centred in its parent. For
        // example, 1080 wide gives a 1080×1080 area, which becomes the saved image size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerLayout.setLayoutParams(params);
        Uri imageUri = getIntent().getData();
        try {
            // First tries BitmapLoader, bounded to 1000×1000. If it throws, the catch block loads
            // the same URI with Glide instead.
            Bitmap bitmap = BitmapLoader.loadBitmap(activityRef.get(), imageUri, 1000, 1000);
            userImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Fallback path: a non-cancelable spinner stays up until Glide reports success or
            // failure.
            final ProgressDialog dialog = new ProgressDialog(activityRef.get());
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
            // Same 1000×1000 bound, with the disk and memory caches both turned off, so the image
            // is decoded fresh from the URI.
            com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(imageUri).override(1000, 1000).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) { }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    dialog.dismiss();
                    userImage.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Touches on the user photo move, zoom and rotate it through ImageTouchListener.
        userImage.setOnTouchListener(new ImageTouchListener());
        File pngFile = new File(getFilesDir() + "/Frames/" + ((position + 1)) + ".png");
        // Counts a frame as cached only when both its .jpg and .png exist; only the .png is
        // decoded and shown.
        if ((new File(getFilesDir() + "/Frames/" + ((position + 1)) + ".jpg").exists()) && pngFile.exists()){
            frameImage.setImageBitmap(BitmapFactory.decodeFile(pngFile.getAbsolutePath()));
        }
        ArrayList<GifItem> list = new ArrayList<>();
        // Twenty strip entries with ids 1 to 20, each pointing at the remote .jpg of the same
        // number.
        for (int i = 1; i <= 20; i++) {
            list.add(new GifItem("frame" + i, "https://storage.example/name_on_birthday_cake/frames/" + i + ".jpg",i));
        }
        framesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new LikesAdapter(getApplicationContext(), list, true);
        framesList.setAdapter(adapter);
        // Strip taps call onFrameSelected with the zero-based adapter position.
        adapter.setListener(this::onFrameSelected);
        blendLayout.setOnClickListener(this::onStickerTextClick);
        frames.setOnClickListener(this::toggleFrames);
        sticker.setOnClickListener(this::onStickerClick);
        text.setOnClickListener(this::onTextClick);
        save.setOnClickListener(this::onSaveClick);
        framesDir = new File(getFilesDir() + "/Frames");
        // mkdirs does nothing if the folder already exists, so reopening the screen is harmless.
        framesDir.mkdirs();
    }

    /**
     * Shows or hides the frame strip. Only showing is animated (slide up); hiding here is
     * immediate.
     */
    private void toggleFrames(View view) {
        hideStickerControls();
        if (framesList.getVisibility() == View.VISIBLE) {
            framesList.setVisibility(View.INVISIBLE);
        } else {
            framesList.setVisibility(View.VISIBLE);
            framesList.startAnimation(slideUpAnim);
        }
    }

    /**
     * Sets the pending action to the sticker picker, then opens it through the interstitial
     * callback.
     */
    private void onStickerClick(View view) {
        hideStickerControls();
        pendingAction = 1;
        adsUtils.showInterstitialAd(this::launchPendingAction);
    }

    /**
     * Same flow as onStickerClick, but opens the text editor.
     */
    private void onTextClick(View view) {
        hideStickerControls();
        pendingAction = 2;
        adsUtils.showInterstitialAd(this::launchPendingAction);
    }

    /**
     * Clears the sticker selection and hides the strip before capturing the square layout. The
     * capture runs on the main thread; the file writing is handed to a worker.
     */
    private void onSaveClick(View v) {
        hideStickerControls();
        framesList.setVisibility(View.INVISIBLE);
        try {
            Bitmap bitmap = Bitmap.createBitmap(captureView(stickerLayout));
            saveInBackground(bitmap);
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Low memory", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the worker thread from saveInBackground. All UI feedback is posted through handler,
     * which is bound to the main looper.
     */
    private void saveBitmap(Bitmap bitmap, Handler handler) {
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/NameOnBirthdayCake/Cakes/");
        if (!saveDir.exists()) {
            boolean isDir = saveDir.mkdirs();
            System.out.println("isDir  " + isDir);
        }
        Random rand = new Random();
        // The name suffix is 0 to 9999. A number whose file already exists is drawn again.
        int randomNumber = rand.nextInt(10000);
        // For example, a draw of 4821 gives "Birthday Frame-4821.jpg" in
        // Pictures/NameOnBirthdayCake/Cakes.
        String fileName = "Birthday Frame-" + randomNumber + ".jpg";
        savedFile = new File(saveDir, fileName);
        while (savedFile.exists()) {
            savedFile = new File(saveDir, "Birthday Frame-" + rand.nextInt(10000) + ".jpg");
        }
        try {
            FileOutputStream out = new FileOutputStream(savedFile);
            // JPEG at quality 90, so any transparent pixels lose their alpha in the saved file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(() -> Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show());
            // On a write failure the method stops here: no media scan is run and the share screen
            // is not opened.
            return;
        }
        // Registers the new file with the media store so gallery apps can list it. onMediaScanned
        // only logs the result.
        MediaScannerConnection.scanFile(OnlineBirthdayFrames.this, new String[]{savedFile.toString()}, null, OnlineBirthdayFrames::onMediaScanned);
        // The share step starts only after the file has been written.
        handler.post(this::onSaveComplete);
    }

    private static void onMediaScanned(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Runs on the main thread after a successful save. If onDestroy has already cleared adsUtils,
     * the share step is skipped.
     */
    private void onSaveComplete() {
        if (adsUtils == null) return;
        pendingAction =3;
        adsUtils.showInterstitialAd(this::launchPendingAction);
    }

    /**
     * Called back by the interstitial helper. It branches on whichever pendingAction value was set
     * last.
     */
    private void launchPendingAction() {
        Intent intent;
        switch (pendingAction) {
            case 1:
                // Hides the frame strip before leaving for the picker, so it is closed on return.
                if (framesList.getVisibility() == View.VISIBLE) {
                    framesList.setVisibility(View.INVISIBLE);
                }
                intent = new Intent(getApplication(), StickerActivity.class);
                intent.putExtra("neon", "no");
                stickerLauncher.launch(intent);
                break;
            case 2:
                if (framesList.getVisibility() == View.VISIBLE) {
                    framesList.setVisibility(View.INVISIBLE);
                }
                intent = new Intent(getApplicationContext(), Text_Activity.class);
                textLauncher.launch(intent);
                break;
            case 3:
                openedGallery =true;
                intent = new Intent(getApplicationContext(), GalleryShare2.class);
                // The FileProvider authority must match the provider declared in the manifest, or
                // getUriForFile throws. The URI is passed to the share screen as a string extra
                // named "uriPath".
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", savedFile);
                intent.putExtra("uriPath", imageUri.toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * Uses a new single-thread executor for each save. shutdown lets the submitted task finish and
     * then ends the thread.
     */
    private void saveInBackground(Bitmap bitmap) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> saveBitmap(bitmap, handler));
        executor.shutdown();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already be
     * laid out; a zero width or height makes createBitmap throw. The background drawable is
     * painted first, or plain white when there is none.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Runs on the main thread. For example, 51200 of 204800 bytes gives 51200*100/204800 = 25,
     * shown as "25%". The multiply is done in long arithmetic, so large files do not overflow.
     */
    private void updateProgress(TextView textProgress, int fileLength) {
        try {
            int progress = (int) (downloadedBytes * 100 / fileLength);
            String downloadValue = String.valueOf(progress);
            textProgress.setText(downloadValue.concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    private void showNoInternetToast() {
        Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted to the main thread once a download attempt ends, whether it succeeded or failed.
     */
    private void onDownloadFinished(Dialog dialog, TextView textProgress) {
        // Resets the text to "0%" so the next dialog starts clean.
        if (dialog.isShowing()) {
            textProgress.setText("0%");
            dialog.dismiss();
        }
        // Only the second file is decoded and shown, and onFrameSelected passes the .png URL as
        // the second argument. Only a download whose both copies succeeded is shown.
        if (downloadSuccess) {
            frameImage.setImageBitmap(BitmapFactory.decodeFile(secondFile.getAbsolutePath()));
        } else {
            runOnUiThread(this::showNoInternetToast);
        }
    }

    /**
     * Runs on the worker thread started by showDownloadDialog. Both connections are opened before
     * any bytes are copied, so a connection failure leaves no partial files behind.
     */
    private void downloadFrames(String frameUrl, String secondUrl, TextView textProgress, Handler handler, Dialog dialog) {
        try {
            frameConnection = (HttpURLConnection) new URL(frameUrl).openConnection();
            frameConnection.connect();
            // Each local name is the last URL path segment, so a URL ending in /5.png is stored as
            // Frames/5.png, the name the cache check looks for.
            frameFile = new File(framesDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
            secondConnection = (HttpURLConnection) new URL(secondUrl).openConnection();
            secondConnection.connect();
            secondFile = new File(framesDir, secondUrl.substring(secondUrl.lastIndexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            downloadSuccess = false;
            if (frameConnection != null) {
                frameConnection.disconnect();
            }
            if (secondConnection != null) {
                secondConnection.disconnect();
            }
            // Without a connection there is nothing to download; just close the dialog
            handler.post(() -> onDownloadFinished(dialog, textProgress));
            return;
        }

        // Download the first file
        try (FileOutputStream out = new FileOutputStream(frameFile);
             InputStream inputStream = frameConnection.getInputStream()) {
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            // Marks success only after the first copy completes. The second copy can only turn it
            // back to false.
            downloadSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            downloadSuccess = false;
        }

        // Download the second file
        try (FileOutputStream out = new FileOutputStream(secondFile);
             InputStream inputStream = secondConnection.getInputStream()) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            // getContentLength returns -1 when the server sends no length; progress is then
            // skipped, though the copy goes on.
            int fileLength = secondConnection.getContentLength();
            while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                downloadedBytes += bytesRead;
                if (fileLength > 0) {
                    // Posts one progress update per 1 KB chunk. fileLength is copied into the
                    // lambda as an effectively final local.
                    runOnUiThread(() -> updateProgress(textProgress, fileLength));
                }
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            downloadSuccess = false;
        }
        frameConnection.disconnect();
        secondConnection.disconnect();
        // When either copy fails, both files are removed. This stops the cache check, which
        // needs both .jpg and .png, from later showing a half-written frame.
        if (!downloadSuccess && frameFile.exists()) {
            boolean isDel = frameFile.delete();
            System.out.println(isDel);
        }
        if (!downloadSuccess && secondFile.exists()) {
            boolean isDel = secondFile.delete();
            System.out.println(isDel);
        }
        // The dialog is dismissed and the frame shown on the main thread, through the main-looper
        // handler.
        handler.post(() -> onDownloadFinished(dialog, textProgress));
    }

    /**
     * Receives the sticker picker result.
     */
    private  void onPhotoPicked (ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // The picked image arrives through the static CropHolder.croppedBitmap, not the result
            // Intent. It is cleared after use so it cannot be added a second time.
            Bitmap bitmap = CropHolder.croppedBitmap;
            if (bitmap != null) {
                addStickerBitmap(bitmap);
                CropHolder.croppedBitmap =null;
            }
        }
    }

    /**
     * Closes the exit dialog; the clicked view is not used.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onExitYes(View view) {
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onStickerEdit(boolean isSticker ,Sticker sticker) {
        if (isSticker) {
            int stickerCount = stickerView.getStickerCount();
        }
    }

    /**
     * For example, position 2 checks Frames/3.jpg and Frames/3.png. If both exist, the .png is
     * shown at once; otherwise the pair is downloaded when a network is available.
     */
    private   void onFrameSelected (int position){
        File pngFile = new File(getFilesDir() + "/Frames/" + (position+1) + ".png");
        if ((new File(getFilesDir() + "/Frames/" + (position+1) + ".jpg").exists()) && pngFile.exists() ) {
            frameImage.setImageBitmap(BitmapFactory.decodeFile(pngFile.getAbsolutePath()));
        } else {
            if (AdManager.isNetworkAvailable(getApplicationContext())){
                // The .jpg URL is passed first and the .png second, which matches the order in
                // which downloadFrames saves and decodes them.
                showDownloadDialog("https://storage.example/name_on_birthday_cake/frames/" + (position+1) + ".jpg",
                        "https://storage.example/name_on_birthday_cake/frames/" + (position+1) + ".png");
            }else {
                Toast.makeText(getApplicationContext(),"Check Internet Connection",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * A tap on the background layout only clears the current sticker selection.
     */
    private void onStickerTextClick(View view) {
        hideStickerControls();
    }

    /**
     * Public and null-checked; each toolbar action calls it first so that no sticker stays
     * selected.
     */
    public void hideStickerControls() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }


    /**
     * Shows a non-cancelable dialog with a spinning image and a percentage label, then starts
     * downloadFrames on a one-off worker thread. The byte counter is reset first because
     * downloadFrames adds to it.
     */
    public void showDownloadDialog(String frameUrl,String secondUrl) {
        downloadedBytes = 0L;
        final Dialog dialog = new Dialog(OnlineBirthdayFrames.this.activityRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A ColorDrawable with value 0 is fully transparent, so only the layout's own content
            // is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setContentView(R.layout.save_loading);
        TextView textView = dialog.findViewById(R.id.applyingEffect2);
        textView.setVisibility(View.VISIBLE);
        TextView applyingEffect = dialog.findViewById(R.id.applyingEffect);
        ImageView imageLoad = dialog.findViewById(R.id.imageLoad);
        dialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        imageLoad.startAnimation(rotationAnim);
        applyingEffect.setText(getString(R.string.downloading));
        dialog.show();
        executor.execute(() -> downloadFrames(frameUrl,secondUrl, textView, handler, dialog));
        executor.shutdown();
    }

    /**
     * Wraps the bitmap in a DrawableSticker tagged with stickerTag and adds it. invalidate
     * triggers a redraw so the sticker appears at once.
     */
    public void addStickerBitmap(Bitmap bitmap) {
        DrawableSticker shapeSticker = new DrawableSticker(bitmap);
        shapeSticker.setPosition(-1);
        shapeSticker.setTag(stickerTag);
        stickerView.addSticker(shapeSticker ,stickerTag);
        stickerView.invalidate();
        stickerView.setLocked(false);
    }
    /**
     * Checks three cases in order: an open frame strip slides down and hides; before sharing, an
     * exit dialog asks to confirm; after sharing, the activity just finishes.
     */
    @Override
    public void onBackPressed() {
        if (framesList.getVisibility() == View.VISIBLE) {
            framesList.startAnimation(slideDownAnim);
            framesList.setVisibility(View.INVISIBLE);
        } else if (!openedGallery){
            final Dialog dialog = new Dialog(this, R.style.FullDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.setContentView(R.layout.dialog_exit_ad);
            dialog.show();
            TextView btnNo = dialog.findViewById(R.id.btn_no);
            TextView btnYes = dialog.findViewById(R.id.btn_yes);
            CardView adSection = dialog.findViewById(R.id.half_ad);

            // The native ad loads only when a network is available and the ad helper allows ads;
            // otherwise the ad card is hidden.
            if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
                AdManager nativeAds = AdManager.getInstance();
                FrameLayout nativeAdContainer = dialog.findViewById(R.id.frameLayout);
                TextView adLoad = dialog.findViewById(R.id.adload);
                nativeAds.loadNativeAd(getApplicationContext(), nativeAdContainer, adLoad);
            } else {
                adSection.setVisibility(View.GONE);
            }
            btnNo.setOnClickListener(view -> dismissDialog(dialog, view));
            // "Yes" finishes the activity, and "No" only closes the dialog.
            btnYes.setOnClickListener(this::onExitYes);
        }else
            finish();
    }

    /**
     * Clears the ad callback and drops adsUtils. A save that finishes after this point then skips
     * the share step in onSaveComplete.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

}
