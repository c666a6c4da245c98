/*
 * Shows one event's frames in a two-column grid. When a frame is tapped, it makes sure the frame
 * image is stored under the app's files directory before the user picks a photo. onFrameClicked
 * opens the picker at once for a stored frame. Otherwise startDownload shows a progress dialog and
 * runs downloadFrame on a background thread, which posts onDownloadFinished back to the main
 * thread. The picker result goes through pickImageLauncher, which shows an interstitial and then
 * opens EventActivity. Download state lives in fields that the worker writes and the main thread
 * reads once the worker is done.
 */
package best.live_wallpapers.name_on_birthday_cake.event;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.event.modal.Datum;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.frames.AdManager;

import app.video.AppUtils;

public class EventAllSeeActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<Datum> frames;
    /**
     * Index of the last tapped frame. onFrameClicked sets it, and it is passed on to EventActivity
     * as "imagePosition" once a photo is picked.
     */
    int selectedPosition;
    /**
     * Handed to the loading Dialog as its context in startDownload.
     */
    WeakReference<EventAllSeeActivity> weakSelf = new WeakReference<>(this);
    Animation spinAnimation;
    String title;
    TextView titleText;
    FrameLayout adContainer;
    AdView bannerAd;
    AdRequest adRequest;
    AdSize adSize;
    /**
     * frameDir is the per-title folder under getFilesDir()/PhotoFrames. resultFile is the target
     * of the current download and is reset to null when the connection fails.
     */
    File resultFile, frameDir;
    HttpURLConnection connection;
    /**
     * Written by the download thread and read by onDownloadFinished after that is posted to the
     * main thread.
     */
    boolean downloadSuccess;
    /**
     * Running byte count for the progress text. startDownload resets it to zero before each
     * download.
     */
    long bytesDownloaded;

    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Cleared on every result, including a cancelled pick, to pair with the
                    // setAdShowing(true) call in openImagePicker.
                    adsUtils.setAdShowing(false);
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            try {
                                // EventActivity is opened only from the callback passed to
                                // showInterstitialAd, so the screen changes after the ad step.
                                adsUtils.showInterstitialAd(() -> launchEventActivity(data));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                private void launchEventActivity(Intent data) {
                    Uri imageUri = data.getData();
                    Intent eventActivity = new Intent(getApplicationContext(), EventActivity.class);
                    eventActivity.setData(imageUri);
                    // Also sends the title and the full frame list, so EventActivity gets the same
                    // data this screen was opened with.
                    eventActivity.putExtra("imagePosition", selectedPosition);
                    eventActivity.putExtra("title", title);
                    eventActivity.putParcelableArrayListExtra("data", frames);
                    startActivity(eventActivity);
                }
            });

    /**
     * Converts the screen width to dp for the adaptive banner. For example, 1080 px at density
     * 2.75 gives 392 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float adWidthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void updateProgress(TextView progressIndicator, int totalBytes) {
        try {
            // Multiplies as long so large files don't overflow int. For example, 512 of 2048 bytes
            // gives 25, shown as "25%".
            int progress = (int) ((bytesDownloaded * 100L) / totalBytes);
            String progressText = String.valueOf(progress).concat("%");
            progressIndicator.setText(progressText);
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    private void showPoorConnection() {
        showNoInternetDialog();
        Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main thread after every download attempt. A null resultFile or a false
     * downloadSuccess means the download failed.
     */
    private void onDownloadFinished(Dialog loadingDialog, TextView progressIndicator) {
        if (loadingDialog.isShowing()) {
            progressIndicator.setText("0%");
            loadingDialog.dismiss();
        }
        if (resultFile != null && downloadSuccess) {
            openImagePicker();
        } else {
            runOnUiThread(this::showPoorConnection);
        }
    }

    private void downloadFrame(String imageUrl, TextView progressIndicator, Handler mainHandler, Dialog loadingDialog) {
        try {
            // A failure to open or connect lands in the catch below, which clears resultFile so
            // the write step is skipped.
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.connect();
            // The name is the last URL segment with its leading slash, which File resolves inside
            // frameDir. onFrameClicked builds the same path to check for an earlier download.
            resultFile = new File(frameDir, imageUrl.substring(imageUrl.lastIndexOf("/")));
            System.out.println("downloadEvent is event frame resultingFile" + resultFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            downloadSuccess = false;
            // Clearing resultFile also drops any file left from an earlier download, so
            // onDownloadFinished reports this attempt as failed.
            resultFile = null;
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Without a file to write to, the connection failed and nothing is downloaded
        if (resultFile != null) {
            try (FileOutputStream outputStream = new FileOutputStream(resultFile);
                 InputStream inputStream = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // getContentLength returns -1 when the server sends no length, and then no
                // progress is shown.
                int fileLength = connection.getContentLength();

                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    bytesDownloaded += bytesRead;
                    // Progress updates are posted to the UI thread because this loop runs on the
                    // worker.
                    if (fileLength > 0) {
                        runOnUiThread(() -> updateProgress(progressIndicator, fileLength));
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                // Reached only when the stream ends normally. Any read or write IOException sets
                // false instead.
                downloadSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
                downloadSuccess = false;
            } finally {
                connection.disconnect();
            }
            // A partial file is deleted so onFrameClicked won't take it for a stored frame next
            // time.
            if (!downloadSuccess && resultFile.exists()) {
                boolean deleted = resultFile.delete();
                System.out.println(deleted);
            }
        }
        // Posted after every attempt, success or failure, so the dialog is always dismissed.
        mainHandler.post(() -> onDownloadFinished(loadingDialog, progressIndicator));
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Looks for the stored frame under the name downloadFrame saves it as: the last segment of its
     * URL.
     */
    private void onFrameClicked(int imagePosition) {
        // Stored before any download starts because the picker result reads it later to send to
        // EventActivity.
        selectedPosition = imagePosition;
        String frameUrl = frames.get(selectedPosition).getFrame();
        // Same folder layout as startDownload: files/PhotoFrames/<title>/<last URL segment>.
        File savedFrame = new File(getFilesDir() + "/PhotoFrames/" + title + "/" + frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
        if (!savedFrame.exists()) {
            // The network is checked only when the frame still has to be downloaded. A stored
            // frame works offline.
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                startDownload(frames.get(selectedPosition).getFrame());
            } else {
                showNoInternetDialog();
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            openImagePicker();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openImagePicker() {
        // Marked before launching the picker. pickImageLauncher's callback clears it on return.
        adsUtils.setAdShowing(true);
        try {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(pickImageIntent);
        } catch (Exception e) {
            Intent imageIntent = new Intent();
            imageIntent.setType("image/*");
            imageIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickImageLauncher.launch(Intent.createChooser(imageIntent, "Select Picture"));
        }
    }

    private void showNoInternetDialog() {
        new AlertDialog.Builder(this).setTitle("No Internet Connection").setMessage("Please check your internet connection and try again.").setPositiveButton("OK", (dialog, which) -> dismissDialog(dialog, which)).show();
    }

    public void startDownload(String imageUrl) {
        // Frames are grouped per event title, matching the path onFrameClicked checks.
        frameDir = new File(getFilesDir() + "/PhotoFrames/" + title + "/");
        frameDir.mkdirs();
        bytesDownloaded = 0;
        Dialog loadingDialog = new Dialog(weakSelf.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(best.live_wallpapers.name_on_birthday_cake.R.layout.save_loading);
        TextView progressIndicator = loadingDialog.findViewById(best.live_wallpapers.name_on_birthday_cake.R.id.applyingEffect2);
        progressIndicator.setVisibility(View.VISIBLE);

        TextView statusMessage = loadingDialog.findViewById(best.live_wallpapers.name_on_birthday_cake.R.id.applyingEffect);
        ImageView loadingIndicator = loadingDialog.findViewById(best.live_wallpapers.name_on_birthday_cake.R.id.imageLoad);

        // Not cancelable, so the user can't close it mid-download. onDownloadFinished closes it.
        loadingDialog.setCancelable(false);

        // A fresh single-thread executor per download. The shutdown below still lets the queued
        // task run, then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        loadingIndicator.startAnimation(spinAnimation);
        statusMessage.setText(getString(best.live_wallpapers.name_on_birthday_cake.R.string.downloading));
        loadingDialog.show();

        executor.execute(() -> downloadFrame(imageUrl, progressIndicator, mainHandler, loadingDialog));
        executor.shutdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(best.live_wallpapers.name_on_birthday_cake.R.layout.activity_event_all_see);

        adContainer = findViewById(best.live_wallpapers.name_on_birthday_cake.R.id.frameLayout);

        // The banner is built only when there is a network connection and ads are allowed.
        // Otherwise its container is hidden.
        if (!AdManager.isNetworkAvailable(getApplicationContext()) || !adsUtils.canShowAds()) {
            adContainer.setVisibility(View.GONE);
        } else {
            bannerAd = new AdView(getApplicationContext());
            bannerAd.setAdUnitId(getString(best.live_wallpapers.name_on_birthday_cake.R.string.banner_id));

            adContainer.addView(bannerAd);

            adRequest = new AdRequest.Builder().build();

            adSize = computeAdSize();

            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);
        }

        findViewById(best.live_wallpapers.name_on_birthday_cake.R.id.back).setOnClickListener(this::onBackClicked);

        spinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), best.live_wallpapers.name_on_birthday_cake.R.anim.rotation);
        recyclerView = findViewById(best.live_wallpapers.name_on_birthday_cake.R.id.recyclerView);
        titleText = findViewById(best.live_wallpapers.name_on_birthday_cake.R.id.toolbarText1);
        frames = new ArrayList<>();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Replaces the empty list above. When the extra is missing, frames is null and the adapter
        // reports zero items.
        frames = intent.getParcelableArrayListExtra("data");

        // With no title extra the toolbar text is left as the layout sets it.
        if (title != null) {
            titleText.setText(" " + title + " Frames");
        }

        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // selectMode true picks the event_select_item row layout. The title doubles as the
        // database key prefix for view counts.
        EventFrameViewsAdapter adapter = new EventFrameViewsAdapter(getApplicationContext(), frames, true, title);
        recyclerView.setAdapter(adapter);
        // Taps arrive in onFrameClicked with the holder's current position.
        adapter.setOnFrameSelectListener(this::onFrameClicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAd is null when onCreate built no banner, so there is nothing to release.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            adContainer.removeAllViews();
        }
    }
}
