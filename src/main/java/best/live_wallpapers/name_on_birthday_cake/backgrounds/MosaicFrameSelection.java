/*
 * Lets the user pick one of ten mosaic frames from a two-column grid. When native ads are cached,
 * ad cells are mixed into the grid. Each tap stores the chosen frame index, writes "mosaic" under
 * "key" in MyPrefs, and on API 23 and up goes through checkStoragePermission, whose granted path
 * and launcher callback both reach openFrameGallery. That method opens GalleryActivity in multi
 * mode if the frame's background and foreground PNGs are already stored. Otherwise it downloads
 * both on a worker thread behind a progress dialog and opens the gallery afterwards. The state
 * shared across these steps and threads is selectedPosition, downloadSucceeded, downloadedBytes
 * and the two files.
 */
package best.live_wallpapers.name_on_birthday_cake.backgrounds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GifThumbAdapter;
import app.frames.AdManager;
import app.frames.FrameAdapter;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.multiPhotoGallery.GalleryActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.GifItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MosaicFrameSelection extends AppCompatActivity {
    /**
     * Folder in app-private storage that holds the downloaded bgN.png and fgN.png pairs. It is
     * created in onCreate.
     */
    File mosaicDir;
    /**
     * bgFile and fgFile are set by the download worker and read on the main thread in
     * finishDownload. They stay null when connecting fails before they are assigned.
     */
    private File bgFile;
    private File fgFile;
    /**
     * Counts the bytes of the foreground download only. It is reset to 0 at the start of each
     * download and read by updateProgress.
     */
    int downloadedBytes;
    /**
     * Written on the worker thread and read in finishDownload. It is true only when both file
     * copies finished without an IOException.
     */
    boolean downloadSucceeded;
    HttpURLConnection bgConnection;
    HttpURLConnection fgConnection;

    Animation rotateAnimation;
    RecyclerView recyclerView;
    ArrayList<GifItem> frames = new ArrayList<>();
    /**
     * Index into frames (0 to 9), not a grid position. File names use this index plus 1.
     */
    int selectedPosition;
    SharedPreferences prefs;
    FrameLayout adContainer;
    AdView adView;
    AdRequest adRequest;
    AdSize adSize;
    /**
     * Both grids' tap handlers set this to 1. openFrameGallery does nothing unless it equals 1.
     */
    int selectionMode;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Used as the Context for dialogs and permission checks.
     */
    WeakReference<MosaicFrameSelection> activityRef = new WeakReference<>(this);
    /**
     * Number of cached native ads. insertNativeAds also uses it as the bound when it picks a
     * random ad.
     */
    private int adCount = 0;
    FrameAdapter frameAdapter;
    /**
     * Backs FrameAdapter with GifItem frames and native ad objects mixed together. insertNativeAds
     * fills it.
     */
    List<Object> gridItems = new ArrayList<>();

    /**
     * Registered while the activity is constructed, because the Activity Result API requires
     * registration before the activity starts. The same launcher requests either permission, and
     * every result goes to onPermissionResult.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
            isGranted -> onPermissionResult(isGranted)
    );

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bg_frames_selection);
        this.findViewById(R.id.bg_back).setOnClickListener(v -> onBackClicked(v));
        adContainer = findViewById(R.id.frameLayout);

        // The banner is built only when there is a network and adsUtils allows ads. Otherwise the
        // container is hidden so it takes no space.
        if (AdManager.isNetworkAvailable(this.getApplicationContext()) && adsUtils.canShowAds()) {
            adView = new AdView(this.getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            adRequest = new AdRequest.Builder().build();
            // The adaptive size is computed from the current screen width and set before loadAd.
            adSize = computeAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        mosaicDir = new File(getFilesDir() + "/Mosaic_Frames");
        mosaicDir.mkdirs();

        // Builds ten GifItems named mosaic1 to mosaic10, with ids 1 to 10 and thumbnail URLs
        // numbered the same way.
        for (int i = 1; i <= 10; i++) {
            frames.add(new GifItem("mosaic" + i, "https://cdn.example/name_on_birthday_cake/mosaic/ic" + i + ".jpg", i));
        }
        rotateAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotation);
        recyclerView = findViewById(R.id.recyclerView);
        // A placeholder layout manager. Each setup method installs its own.
        recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2));

        // Reads the size of the static nativeAds list. With no ads, the plain grid is used, so tap
        // positions are frame indexes as they are.
        adCount = GalaxyAdsUtils.nativeAds.size();

        if (adCount > 0) {
            insertNativeAds();
            setupFrameGrid();
        } else {
            setupPlainGrid();
        }
    }

    /**
     * Builds the two-column grid over gridItems, with native ads inserted, and maps taps back to
     * frame indexes.
     */
    private void setupFrameGrid() {
        frameAdapter = new FrameAdapter(frames, gridItems, false);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getApplicationContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = frameAdapter.getItemViewType(position);

                // View type 0, a frame, takes one of the two columns. Type 1, an ad, spans both
                // columns, so an ad fills a full row.
                switch (viewType) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setClickListener(new FrameAdapter.OnPositionClickListener() {
            @Override
            public void onItemClick(int position) {
                selectionMode = 1;
                // Position 6 is where insertNativeAds puts the ad, so a tap there selects nothing.
                if (position == 6) {
                    return;
                }

                // Worked example: position 8 gives correctedPosition 9, which is not a multiple of
                // 7, so selectedPosition = 8 - 9/7 = 7. Position 13 gives 14 and returns.
                int correctedPosition = position + 1;
                if (correctedPosition % 7 == 0) {
                    return;
                }

                // Skip the ad slots placed before this position
                selectedPosition = position - correctedPosition / 7;
                // The preference is written before the permission step. apply() saves it in the
                // background.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("key", "mosaic");
                editor.apply();

                // Below API 23, permissions are granted at install time, so the gallery step runs
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkStoragePermission();
                } else {
                    openFrameGallery();
                }
            }
        });
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. Example: 1080
     * px at density 2.625 gives 411.43, which is cut to 411 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Rebuilds gridItems from frames, then inserts ads. With ten frames, the local adCount is 10/6
     * - 2 = -1, so the limit is 9. At j = 6 the check 6 <= 9 passes, an ad goes in at index 6, and
     * the size becomes 11. Then j = 13 exceeds 11, so the loop ends with one ad at index 6. The
     * local adCount hides the field, and the random pick uses the field this.adCount. With exactly
     * six frames, no ad is inserted.
     */
    private void insertNativeAds() {
        gridItems.clear();
        gridItems.addAll(frames);

        // Insert ads at every 7th position
        int adCount = ((frames.size() / 6) - 2);
        Random random = new Random();

        for (int j = 6; j <= gridItems.size(); j += 7) {
            if (j <= frames.size() + adCount && frames.size() != 6) {
                gridItems.add(j, GalaxyAdsUtils.nativeAds.get(random.nextInt(this.adCount)));
            }
        }
    }

    /**
     * Grid without ads. Tap positions are frame indexes, so no correction is needed.
     */
    private void setupPlainGrid() {
        GifThumbAdapter adapter;

        // Tells RecyclerView that adapter changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        adapter = new GifThumbAdapter(this.getApplicationContext(), frames, true);
        recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GifThumbAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectionMode = 1;
                selectedPosition = position;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("key", "mosaic");
                editor.apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkStoragePermission();
                } else {
                    openFrameGallery();
                }

            }
        });
    }


    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner exists only when ads were shown in onCreate, hence the null check.
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }

    public void openFrameGallery() {
        if (selectionMode == 1) {
            // Names use the frame index plus 1. For example, selectedPosition 7 gives fg8.png and
            // bg8.png. These match what the download writes, since it names files by the last URL
            // segment.
            File fgFile = new File(getFilesDir() + "/Mosaic_Frames/fg" + (selectedPosition + 1) + ".png");
            File bgFile = new File(getFilesDir() + "/Mosaic_Frames/bg" + (selectedPosition + 1) + ".png");
            // Both files must exist. A failed download deletes what it wrote, so a missing half
            // leads to a fresh download of the pair.
            if (bgFile.exists() && fgFile.exists()) {
                Intent intent = new Intent(this.getApplicationContext(), GalleryActivity.class);
                intent.putExtra("type", "multi");
                intent.putExtra("pos", selectedPosition);
                startActivity(intent);
            } else {
                if (AdManager.isNetworkAvailable(this.getApplicationContext())) {
                    // GalleryActivity is started later by finishDownload, once both files are
                    // saved.
                    showDownloadProgress("https://cdn.example/name_on_birthday_cake/mosaic/bg" + (selectedPosition + 1) + ".png", "https://cdn.example/name_on_birthday_cake/mosaic/fg" + (selectedPosition + 1) + ".png");
                } else {
                    Toast.makeText(this.getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Downloads a background and a foreground PNG into mosaicDir on a background thread. It shows
     * a spinning, non-cancelable dialog with a percentage for the foreground file.
     */
    public void showDownloadProgress(String bgUrl, String fgUrl) {
        // Reset so that a previous download's count does not carry into the percentage.
        downloadedBytes = 0;
        Dialog loadingDialog = new Dialog(activityRef.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's content shows.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        loadingDialog.setContentView(R.layout.save_loading);

        TextView percentageText = loadingDialog.findViewById(R.id.applyingEffect2);
        percentageText.setVisibility(View.VISIBLE);

        TextView applyText = loadingDialog.findViewById(R.id.applyingEffect);
        ImageView loadImage = loadingDialog.findViewById(R.id.imageLoad);

        // The dialog can only be closed by finishDownload.
        loadingDialog.setCancelable(false);

        // A new single-thread executor is made per call. shutdown() after execute still lets the
        // queued task run, then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler uiHandler = new Handler(Looper.getMainLooper());

        loadImage.startAnimation(rotateAnimation);
        applyText.setText(getString(R.string.downloading));

        loadingDialog.show();

        // Both connections are opened before any file is written. If either connect fails, the
        // task stops without creating a file.
        executor.execute(() -> {
            bgFile = null;
            fgFile = null;
            try {
                bgConnection = (HttpURLConnection) (new URL(bgUrl)).openConnection();
                bgConnection.connect();
                // The file name is the last URL segment, for example bg8.png.
                bgFile = new File(mosaicDir, bgUrl.substring(bgUrl.lastIndexOf("/") + 1));

                fgConnection = (HttpURLConnection) (new URL(fgUrl)).openConnection();
                fgConnection.connect();
                fgFile = new File(mosaicDir, fgUrl.substring(fgUrl.lastIndexOf("/") + 1));
            } catch (Exception e) {
                e.printStackTrace();
                downloadSucceeded = false;
                if (bgConnection != null) {
                    bgConnection.disconnect();
                }
                if (fgConnection != null) {
                    fgConnection.disconnect();
                }
                // Nothing can be downloaded without both connections
                uiHandler.post(() -> finishDownload(loadingDialog, percentageText));
                return;
            }
            // The background file is copied without progress updates. Only the foreground's bytes
            // are counted.
            try (FileOutputStream bgOutputStream = new FileOutputStream(bgFile);
                 InputStream inputStream = bgConnection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    bgOutputStream.write(buffer, 0, bytesRead);
                }
                downloadSucceeded = true;
            } catch (IOException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            }
            // downloadSucceeded keeps the background result unless the foreground copy fails, so
            // after this block it is true only when both copies succeeded.
            try (FileOutputStream bgOutputStream = new FileOutputStream(fgFile);
                 InputStream inputStream = fgConnection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int bytesRead;


                // getContentLength returns -1 when the length is unknown. In that case no
                // percentages are posted.
                int fileLength = fgConnection.getContentLength();

                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    downloadedBytes += bytesRead;
                    if (fileLength > 0) {
                        // Each update is queued on the main thread. updateProgress reads
                        // downloadedBytes when it runs, so it may show a later total than the one
                        // at posting time.
                        runOnUiThread(() -> updateProgress(percentageText, fileLength));
                    }
                    bgOutputStream.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            }
            // On failure, any file written is deleted, including a good background when the
            // foreground failed. This ensures openFrameGallery never finds a leftover pair.
            if (!downloadSucceeded && bgFile.exists()) {
                boolean delete = bgFile.delete();
                System.out.println(delete);
            }
            if (!downloadSucceeded && fgFile.exists()) {
                boolean delete = fgFile.delete();
                System.out.println(delete);
            }

            bgConnection.disconnect();
            fgConnection.disconnect();

            // The dialog and the activity start must be handled on the main thread, so
            // finishDownload is posted there.
            uiHandler.post(() -> finishDownload(loadingDialog, percentageText));
        });
        executor.shutdown();
    }

    private void updateProgress(TextView percentageText, int fileLength) {
        try {
            // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25, shown as "25%". Exceptions
            // are printed and otherwise ignored.
            int progress = downloadedBytes * 100 / fileLength;
            percentageText.setText(String.valueOf(progress).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * Runs on the main thread. It resets the label to "0%" for the next use, then opens the
     * gallery with the same extras as openFrameGallery's stored-file path, but only if the
     * download succeeded and both files were assigned.
     */
    private void finishDownload(Dialog loadingDialog, TextView percentageText) {
        if (loadingDialog.isShowing()) {
            percentageText.setText("0%");
            loadingDialog.dismiss();
        }
        if (downloadSucceeded && bgFile != null && fgFile != null) {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            intent.putExtra("type", "multi");
            intent.putExtra("pos", selectedPosition);
            startActivity(intent);
        } else {
            // finishDownload already runs on the main thread, so this shows the toast at once.
            runOnUiThread(() -> showConnectionError());
        }
    }

    private void showConnectionError() {
        Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * On API 33 and up, checks READ_MEDIA_IMAGES; below that, WRITE_EXTERNAL_STORAGE. If granted,
     * it goes to openFrameGallery. If the system asks for an explanation first, a dialog whose Yes
     * button requests the permission is shown. Otherwise it requests the permission directly, and
     * the answer arrives in onPermissionResult.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 0 is the value of PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(activityRef.get(), "android.permission.READ_MEDIA_IMAGES") == 0) {
                openFrameGallery();
                return;
            }
            if (this.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
                builder.setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) -> requestImagesPermission(dialog, which))
                        .setNegativeButton("No", (dialog, which) -> dismissRationale(dialog, which))
                        .show();
                return;
            }
            permissionLauncher.launch("android.permission.READ_MEDIA_IMAGES");
        } else {
            if (ContextCompat.checkSelfPermission(activityRef.get(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                openFrameGallery();
                return;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
                builder.setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) -> requestStoragePermission(dialog, which))
                        .setNegativeButton("No", (dialog, which) -> dismissStorageRationale(dialog, which))
                        .show();
                return;
            }
            permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Granted goes on to openFrameGallery. A denial while the rationale flag is false means the
     * system will not show the request again, so the user is pointed to Settings. A denial with
     * the flag true does nothing.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            openFrameGallery();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                !this.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES") :
                !ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showPermissionDeniedDialog();
        }
    }

    /**
     * Grant opens this app's settings page, and Cancel just closes the dialog.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> openAppSettings(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which));
        builder.show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" URI selects this app's page on the application details screen.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Yes button of the pre-API-33 rationale dialog. Its result arrives in onPermissionResult.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * No button: closes the rationale without requesting the permission.
     */
    private static void dismissStorageRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Yes button of the API 33 rationale dialog. It requests the media images permission through
     * the shared launcher.
     */
    private void requestImagesPermission(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.READ_MEDIA_IMAGES");
    }

    private static void dismissRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
