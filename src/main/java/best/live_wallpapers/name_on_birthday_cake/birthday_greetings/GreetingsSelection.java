/*
 * Shows 32 greeting images in a two-column grid, optionally mixed with native ads, and opens the
 * chosen one in the Greetings activity once it is on local storage. onCreate builds the list and
 * picks one of two grid setups, depending on whether any native ads exist. A tap is mapped to a
 * greeting index, the media or storage permission for the API level is checked, and openGreeting
 * then either starts Greetings at once or downloads the image first. The download runs on one
 * background thread and reports progress in a dialog. It then hands control back to the main
 * thread, sharing selectedIndex, downloadedBytes and downloadSucceeded through fields.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_greetings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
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
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import model.GifItem;

import app.adapters.GifThumbAdapter;

import app.frames.FrameAdapter;
import app.frames.AdManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GreetingsSelection extends AppCompatActivity {

    /**
     * Directory under the app's private files dir where downloads are saved; openGreeting looks
     * for cached files at the same path.
     */
    private File greetingsFolder;
    /**
     * Index into greetingList of the last tapped greeting; since greetingList starts at
     * greeting32, index i refers to the file greeting(32 - i).jpg.
     */
    private int selectedIndex;
    private RecyclerView recyclerView;
    private FrameAdapter greetingsAdapter;
    /**
     * Set to 1 by both click handlers; openGreeting does nothing unless it equals 1.
     */
    int pendingDownload;
    Animation rotateAnimation;
    HttpURLConnection connection;
    FrameLayout adContainer;
    AdView bannerAd;
    AdRequest adRequest;
    AdSize adSize;
    /**
     * onCreate fills this with the number of native ads, and insertAds uses it as the bound when
     * picking a random ad.
     */
    private int greetingCount = 0;
    /**
     * Grid contents when ads are shown: the greetings with ad objects inserted among them, so
     * positions here differ from greetingList indices.
     */
    List<Object> items = new ArrayList<>();
    WeakReference<GreetingsSelection> contextRef = new WeakReference<>(this);
    ArrayList<GifItem> greetingList = new ArrayList<>();
    private File downloadedFile;
    /**
     * Running byte total for the current download, reset by downloadAndShow and added to on the
     * background thread.
     */
    int downloadedBytes;
    /**
     * Result of the last downloadImage call; every path through it sets this before
     * onDownloadFinished reads it.
     */
    boolean downloadSucceeded;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);

    /**
     * Used when native ads exist: FrameAdapter gets both lists, and the span lookup makes view
     * type 1 fill a whole row of the two-column grid while type 0 takes one column.
     */
    private void initRecyclerView() {
        greetingsAdapter = new FrameAdapter(greetingList, items, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                switch (greetingsAdapter.getItemViewType(position)) {
                    case 1:
                        return 2;
                    case 0:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(greetingsAdapter);
        // Clicks arrive as positions in items, which onItemClick maps back past the inserted ads.
        greetingsAdapter.setClickListener(this::onItemClick);
    }

    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Anchored adaptive banners take a width in dp, e.g. 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Places a native ad after every six greetings.
    private void insertAds() {
        // Rebuilt from scratch so that a repeated call does not stack ads on top of earlier ones.
        items.clear();
        items.addAll(greetingList);
        // With 32 greetings, itemCount is 32 / 6 - 2 = 3, so the cap below is 35.
        int itemCount = greetingList.size() / 6 - 2;
        Random random = new Random();
        // Each insertion grows items, so stepping by 7 lands after six more greetings: ads go in
        // at 6, 13, 20, 27 and 34, and the loop stops at 41 once items holds 37 entries.
        for (int i = 6; i <= items.size(); i += 7) {
            if (i <= (greetingList.size() + itemCount) && greetingList.size() != 6) {
                // greetingCount is the ad list's size and is above zero whenever onCreate calls
                // this, so nextInt never gets a zero bound.
                items.add(i, GalaxyAdsUtils.nativeAds.get(random.nextInt(greetingCount)));
            }
        }
    }

    // Ignores ad slots and maps the grid position back to the greeting index.
    private void onItemClick(int position) {
        pendingDownload = 1;
        // Ad slots fall where position + 1 is a multiple of 7 (6, 13, 20, ...), so taps on them
        // are ignored.
        if (position != 6 && (position + 1) % 7 != 0) {
            // Subtracts the number of ads before this position: position 14 gives 14 - 15 / 7 =
            // 12, and position 5 gives 5 - 0 = 5.
            selectedIndex = position - ((position + 1) / 7);
            // Runtime permissions exist from API 23; older devices go straight to openGreeting.
            if (Build.VERSION.SDK_INT >= 23) {
                checkStoragePermission();
            } else {
                openGreeting();
            }
        }
    }

    private void updateProgress(TextView progress, int totalSize) {
        try {
            // Integer percentage, e.g. 51200 of 204800 bytes shows 25%; runs on the UI thread with
            // the length the server reported.
            progress.setText(String.valueOf((downloadedBytes * 100) / totalSize).concat("%"));
        } catch (Exception unused) {
            System.out.println("Error");
        }
    }

    private void showConnectionError() {
        Toast.makeText(getApplicationContext(), "Poor Internet Connection", 0).show();
    }

    /**
     * Runs on the main thread via the handler that downloadImage posts to; it resets and closes
     * the dialog, then either reports failure or starts Greetings with the selected index.
     */
    private void onDownloadFinished(Dialog loadingDialog, TextView progress) {
        if (loadingDialog.isShowing()) {
            progress.setText("0%");
            loadingDialog.dismiss();
        }
        // downloadImage deletes the file on failure, so only a completed download opens the
        // editor.
        if (!downloadSucceeded) {
            runOnUiThread(this::showConnectionError);
            return;
        }
        Intent greetingsIntent = new Intent(getApplicationContext(), Greetings.class);
        greetingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        greetingsIntent.putExtra("imagePosition", selectedIndex);
        startActivity(greetingsIntent);
    }

    /**
     * Runs on the executor thread and streams the URL in 1 KB chunks into greetingsFolder, using
     * the URL's last path segment as the name openGreeting later looks for, so another tap on the
     * same greeting skips the download.
     */
    private void downloadImage(String src, TextView progress, Handler handler, Dialog loadingDialog) {
        int contentLength;
        // The previous greeting's file is forgotten, so a failed connect deletes nothing.
        downloadedFile = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // getContentLength returns -1 when the server sends no length; the progress update
            // below is skipped then, which also avoids dividing by zero.
            contentLength = connection.getContentLength();
            InputStream input = connection.getInputStream();
            String[] srcSplit = src.split("/");
            String fileName = srcSplit[srcSplit.length - 1];
            downloadedFile = new File(greetingsFolder, fileName);
            try (InputStream in = input; FileOutputStream output = new FileOutputStream(downloadedFile)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int n = input.read(buffer, 0, buffer.length);
                    if (n == -1) {
                        break;
                    }
                    downloadedBytes += n;
                    if (contentLength > 0) {
                        // Views may only be touched on the UI thread, so each chunk posts its
                        // progress update there.
                        runOnUiThread(() -> updateProgress(progress, contentLength));
                    }
                    output.write(buffer, 0, n);
                }
                // Reached only after read returns -1, when the whole body has been written.
                downloadSucceeded = true;
            } catch (IOException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadSucceeded = false;
        } finally {
            // Disconnect runs whether or not the copy succeeded.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A partial file would pass openGreeting's exists check and be treated as cached, so a
        // failed download deletes it; delete's result is only printed.
        if (!downloadSucceeded) {
            File file = downloadedFile;
            if (file != null && file.exists()) {
                System.out.println(file.delete());
            }
        }
        // Hands back to the main looper so dialog and activity calls run on the UI thread.
        handler.post(() -> onDownloadFinished(loadingDialog, progress));
    }

    /**
     * Callback for permissionLauncher. A denial for which the system no longer offers a rationale
     * leads to the settings dialog; any other denial ends silently.
     */
    private void onPermissionResult(Boolean isAllowed) {
        if (isAllowed) {
            openGreeting();
        } else if (Build.VERSION.SDK_INT >= 33) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                showPermissionDeniedDialog();
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(contextRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDeniedDialog();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMediaRationaleConfirm(DialogInterface dialog, int which) {
        // Yes button of the media rationale dialog; asks for the permission again through the same
        // launcher.
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static void dismissMediaRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onStorageRationaleConfirm(DialogInterface dialog, int which) {
        // Storage counterpart of the rationale Yes button, used below API 33.
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void dismissStorageRationale(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens this app's system details page, where the user can grant the permission by hand.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent1.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent1);
    }

    private static void cancelPermissionDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Used when no native ads are loaded: grid positions equal greetingList indices, so the click
     * handler stores the position directly.
     */
    private void setupGreetingsGrid() {
        GifThumbAdapter adapter = new GifThumbAdapter(getApplicationContext(), greetingList, false);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new GifThumbAdapter.ClickListener() {
            @Override
            public void onClick(int position) {
                pendingDownload = 1;
                selectedIndex = position;
                if (Build.VERSION.SDK_INT >= 23) {
                    checkStoragePermission();
                } else {
                    openGreeting();
                }
            }
        });
    }

    public void checkStoragePermission() {
        String permission;
        // Uses READ_MEDIA_IMAGES from API 33 and WRITE_EXTERNAL_STORAGE below it; a
        // checkSelfPermission result of 0 is PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
            if (ContextCompat.checkSelfPermission(contextRef.get(), permission) == 0) {
                openGreeting();
                return;
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                new AlertDialog.Builder(contextRef.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", this::onMediaRationaleConfirm)
                        .setNegativeButton("No", GreetingsSelection::dismissMediaRationale).show();
                return;
            }
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(contextRef.get(), permission) == 0) {
                openGreeting();
                return;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(contextRef.get(), permission)) {
                new AlertDialog.Builder(contextRef.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", this::onStorageRationaleConfirm)
                        .setNegativeButton("No", GreetingsSelection::dismissStorageRationale).show();
                return;
            }
        }
        // Reached when the permission is missing and no rationale is due, so the system prompt is
        // shown directly and onPermissionResult handles the answer.
        permissionLauncher.launch(permission);
    }

    /**
     * Shown after a denial the system will no longer prompt for.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(contextRef.get());
        alertDialog.setTitle("Need Storage Permission");
        alertDialog.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        alertDialog.setPositiveButton("Grant", this::openAppSettings);
        alertDialog.setNegativeButton("Cancel", GreetingsSelection::cancelPermissionDialog);
        alertDialog.show();
    }

    /**
     * Builds and shows a dialog, so it must be called on the main thread; the dialog cannot be
     * cancelled and stays up until onDownloadFinished dismisses it.
     */
    public void downloadAndShow(String src) {
        downloadedBytes = 0;
        Dialog loadingDialog = new Dialog(contextRef.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(R.layout.save_loading);
        TextView progress = loadingDialog.findViewById(R.id.applyingEffect2);
        progress.setVisibility(View.VISIBLE);
        TextView loadingText = loadingDialog.findViewById(R.id.applyingEffect);
        ImageView loadingIcon = loadingDialog.findViewById(R.id.imageLoad);
        loadingDialog.setCancelable(false);
        // The executor gets one task; calling shutdown right after execute lets that task finish
        // and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        loadingIcon.startAnimation(rotateAnimation);
        loadingText.setText(getString(R.string.downloading));
        loadingDialog.show();
        executor.execute(() -> downloadImage(src, progress, handler, loadingDialog));
        executor.shutdown();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings_selection);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        adContainer = findViewById(R.id.frameLayout);
        // The banner is built only when the device is online and the ads helper allows ads;
        // otherwise the container is hidden so it takes no space.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
            bannerAd = new AdView(getApplicationContext());
            bannerAd.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(bannerAd);
            adRequest = new AdRequest.Builder().build();
            adSize = buildAdSize();
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.toolbarText1)).setText("Greetings");
        greetingsFolder = new File(getFilesDir() + "/Greetings");
        // Created up front so downloadImage has a folder to write into.
        greetingsFolder.mkdirs();
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        // Filled from 32 down to 1, so index 0 is greeting32; openGreeting relies on this when it
        // computes 32 - selectedIndex.
        for (int i = 32; i >= 1; i--) {
            GifItem greetingItem = new GifItem("greeting" + i, "https://storage.example/greetings/ic" + i + ".jpg", i);
            greetingList.add(greetingItem);
        }
        recyclerView = findViewById(R.id.recyclerView);
        // Placeholder layout manager; both setup paths below replace it.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // The ad count picks the layout: with ads, grid positions must be remapped, and without
        // them they match the list.
        greetingCount = GalaxyAdsUtils.nativeAds.size();
        if (greetingCount > 0) {
            insertAds();
            initRecyclerView();
        } else {
            setupGreetingsGrid();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the banner releases its resources, and the container is emptied so it no
        // longer holds the view.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            adContainer.removeAllViews();
        }
    }

    public void openGreeting() {
        if (pendingDownload == 1) {
            // Cached file from an earlier download, e.g. index 0 gives greeting32.jpg.
            File greetingFile = new File(getFilesDir() + "/Greetings/greeting" + (32 - selectedIndex) + ".jpg");
            if (greetingFile.exists()) {
                Intent greetingsIntent = new Intent(getApplicationContext(), Greetings.class);
                greetingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                greetingsIntent.putExtra("imagePosition", selectedIndex);
                startActivity(greetingsIntent);
            } else if (AdManager.isNetworkAvailable(getApplicationContext())) {
                // The URL's last segment becomes the saved file name, so the download lands
                // exactly where the check above looks.
                downloadAndShow("https://storage.example/greetings/greeting" + (32 - selectedIndex) + ".jpg");
            } else {
                Toast.makeText(getApplicationContext(), "Check Internet Connection", 0).show();
            }
        }
    }

}
