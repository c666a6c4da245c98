/*
 * Lets the user pick one of twenty birthday frames, download its background and frame images on
 * first use, and then choose a photo for it. Thumbnails sit in a two-column grid: when native ads
 * are loaded they are spliced into the list and grid positions are mapped back to frame indexes,
 * otherwise a plain list is used. A click checks the photo permission for the running API level,
 * then checkAndDownload either opens the picker for cached images or downloads them on a
 * background thread. The chosen photo's URI and the frame index go to SpecialFrame.
 */
package best.live_wallpapers.name_on_birthday_cake.specialFrames;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adapters.GifThumbAdapter;
import app.frames.FrameAdapter;
import model.GifItem;
import app.video.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

public class SelectSpecialFrames extends AppCompatActivity {

    File framesDir;
    /**
     * Zero-based frame index; files and URLs use selectedIndex + 1, so index 4 means bg5.jpg and
     * frame5.png.
     */
    int selectedIndex;
    AdView adView;

    FrameLayout adContainer;
    AdRequest adRequest;
    RecyclerView recyclerView;
    /**
     * Set to 1 by every frame click; checkAndDownload does nothing unless it is 1.
     */
    int pendingAction;
    FrameAdapter frameAdapter;
    /**
     * Grid contents when ads are shown: the frames with native ad objects inserted at every
     * seventh position.
     */
    List<Object> items = new ArrayList<>();
    AdSize adSize;
    /**
     * Used as the Context for dialogs and permission checks.
     */
    WeakReference<SelectSpecialFrames> selfRef;
    /**
     * Number of loaded native ads, read in onCreate; insertAds picks ads by a random index below
     * it.
     */
    int adCount;
    Animation rotateAnimation;
    ArrayList<GifItem> frames;
    HttpURLConnection bgConnection;
    HttpURLConnection frameConnection;
    /**
     * Bytes of the frame image read so far, reset by downloadFrame and used as the numerator of
     * the progress percentage.
     */
    int downloadedBytes;
    /**
     * Written on the worker thread and read back on the main thread in onDownloadFinished.
     */
    boolean downloadOk;
    private File frameFile;
    private File bgFile;
    GalaxyAdsUtils adsUtils;
    ActivityResultLauncher<Intent> pickImageLauncher;
    ActivityResultLauncher<String> permissionLauncher;

    /**
     * Both result launchers are registered here because AndroidX requires registration before the
     * activity reaches STARTED.
     */
    public SelectSpecialFrames() {
        selfRef = new WeakReference<>(this);
        adCount = 0;
        frames = new ArrayList<>();
        adsUtils = MyApplication.getInstance().getAdsUtils();
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Cleared whether or not a photo came back, undoing the flag pickImage set before
                // launching.
                adsUtils.setAdShowing(false);
                // -1 is RESULT_OK; a cancelled picker or one that returns no Intent starts
                // nothing.
                if (result.getResultCode() == -1 && result.getData() != null) {
                    Intent intent = new Intent(getApplicationContext(), SpecialFrame.class);
                    intent.putExtra("position", selectedIndex);
                    intent.putExtra("photo", result.getData().getData());
                    startActivity(intent);
                }
            }
        });
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> onPermissionResult(granted));
    }

    /**
     * Used only when ads exist: FrameAdapter gets both the bare frames and the mixed items list,
     * and each click is routed to onFrameClick with its grid position.
     */
    private void setupGrid() {
        frameAdapter = new FrameAdapter(frames, items, false);

        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one of the two columns and view type 1 takes the whole row.
                int type = frameAdapter.getItemViewType(position);
                if (type != 0) {
                    return type != 1 ? -1 : 2;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setClickListener(position -> onFrameClick(position));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The adaptive banner wants the width in dp, so pixels are divided by density: 1080 px at
        // density 2.75 gives 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    /**
     * Rebuilds items from frames and inserts a random native ad at 6, 13, 20 and so on. The loop
     * bound items.size() grows with each insert, while frames.size() + functionTotal caps how far
     * ads go. With 20 frames functionTotal is 20 / 6 - 2 = 1, so ads go at 6, 13 and 20 (each at
     * most 21), the list ends with 23 items, and at i = 27 the loop stops since 27 > 23. Nothing
     * is inserted with no ads or exactly six frames.
     */
    private void insertAds() {
        items.clear();
        items.addAll(frames);
        int adJump = 7;
        int functionTotal = (frames.size() / 6) - 2;

        Random random = new Random();
        for (int i = 6; i <= items.size(); i += adJump) {


            if (i <= frames.size() + functionTotal
                    && frames.size() != 6
                    && adCount > 0) {
                items.add(i, GalaxyAdsUtils.nativeAds.get(random.nextInt(adCount)));

            }


        }
    }

    /**
     * Ad cells are ignored; frame cells set the selected frame and go on to the permission step,
     * which levels below API 23 skip because runtime permissions start there.
     */
    private void onFrameClick(int position) {
        pendingAction = 1;
        if (position != 6) {
            // Every seventh cell holds an ad; map the grid position back to the frame index.
            if ((position + 1) % 7 != 0) {
                // Subtracts the ads before this cell: position 8 gives 8 - 9 / 7 = 7, and position
                // 22 gives 22 - 23 / 7 = 19, the last of the 20 frames.
                selectedIndex = position - ((position + 1) / 7);
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission();
                } else {
                    checkAndDownload();
                }
            }
        }
    }

    /**
     * Runs on the main thread and reads downloadedBytes when it runs, so it shows the latest
     * count; 51,200 of 102,400 bytes shows 50%.
     */
    private void updateProgress(TextView progress, int totalSize) {
        try {
            progress.setText(String.valueOf((this.downloadedBytes * 100) / totalSize).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    private void showConnectionError() {
        Toast.makeText(getApplicationContext(), "Poor Internet Connection", 0).show();
    }

    /**
     * Runs on the main thread. The picker opens only when both files were copied.
     */
    private void onDownloadFinished(Dialog dialog, TextView progress) {
        if (dialog.isShowing()) {
            progress.setText("0%");
            dialog.dismiss();
        }
        // A failed download leaves the user on the grid; since partial files were deleted,
        // clicking the same frame downloads again.
        if (!downloadOk) {
            runOnUiThread(() -> showConnectionError());
        } else {
            pickImage();
        }
    }

    /**
     * Runs on the executor thread. Both connections are opened first, then each body is copied to
     * a file named after the last URL segment, so .../bg5.jpg becomes Special Frames/bg5.jpg, the
     * path checkAndDownload looks for.
     */
    private void downloadFiles(String bgUrl, File framesDir, String frameUrl, TextView progress, Handler handler, Dialog dialog) {
        // The previous frame's files are forgotten, so a failed connect copies into nothing.
        bgFile = null;
        frameFile = null;
        try {
            bgConnection = (HttpURLConnection) new URL(bgUrl).openConnection();
            bgConnection.connect();
            bgFile = new File(framesDir, bgUrl.substring(bgUrl.lastIndexOf("/") + 1));

            frameConnection = (HttpURLConnection) new URL(frameUrl).openConnection();
            frameConnection.connect();
            frameFile = new File(framesDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            downloadOk = false;
            HttpURLConnection httpURLConnection = bgConnection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        try (FileOutputStream bgStream = new FileOutputStream(bgFile);
             InputStream bgStream2 = bgConnection.getInputStream()) {
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];

            while (true) {
                int numTotal;
                byte[] bArr = buffer;
                int numTotal2 = bgStream2.read(buffer, 0, 1024);
                numTotal = numTotal2;
                if (numTotal2 == -1) {
                    break;
                }
                bgStream.write(bArr, 0, numTotal);
            }
            // Only the background copy sets success; the frame copy below can only clear it, so
            // the flag ends true just when both copies worked.
            downloadOk = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            downloadOk = false;
        }
        try (FileOutputStream frameStream = new FileOutputStream(frameFile);
             InputStream inStream2 = frameConnection.getInputStream()) {
            byte[] buffer2 = new byte[1024];
            int progValue = 0;
            int fileLength = frameConnection.getContentLength();
            while (true) {
                int n2 = inStream2.read(buffer2, 0, 1024);
                progValue = n2;
                if (n2 == -1) {
                    break;
                }
                // Only frame bytes are counted, so the percentage tracks the frame image alone.
                downloadedBytes += progValue;
                // getContentLength returns -1 when the server sends no length; then no percentage
                // is shown.
                if (fileLength > 0) {
                    runOnUiThread(() -> updateProgress(progress, fileLength));
                }

                frameStream.write(buffer2, 0, progValue);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            downloadOk = false;
        }
        // Both connections are released whether or not the copies worked.
        if (bgConnection != null) {
            bgConnection.disconnect();
        }
        if (frameConnection != null) {
            frameConnection.disconnect();
        }

        // Partial files are removed on failure so the existence check in checkAndDownload will not
        // take them as cached.
        if (!downloadOk && bgFile != null && bgFile.exists()) {
            boolean deleteStatus = bgFile.delete();
            System.out.println(deleteStatus);

        }

        if (!downloadOk && frameFile != null && frameFile.exists()) {
            boolean deleteStatus = frameFile.delete();
            System.out.println(deleteStatus);

        }
        // Posted to the main looper because the dialog and the picker must be handled on the UI
        // thread.
        handler.post(() -> onDownloadFinished(dialog, progress));
    }

    /**
     * A grant continues to checkAndDownload. On denial, if the system would no longer show a
     * rationale, meaning further prompts are blocked, the user is pointed to app settings;
     * otherwise nothing happens and the next click shows the rationale dialog.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            checkAndDownload();
        } else if (Build.VERSION.SDK_INT >= 33) {
            if (!shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")) {
                showPermissionDeniedDialog();
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(selfRef.get(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showPermissionDeniedDialog();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Closes the first-run notice and starts downloading the selected frame's two images.
     */
    private void onDoneClicked(Dialog dialog, View view) {
        dialog.dismiss();
        downloadFrame("https://assets.example/specialbdayframes/bg"
                        + (selectedIndex + 1) + ".jpg",
                "https://assets.example/specialbdayframes/frame"
                        + (selectedIndex + 1) + ".png");
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onReadMediaPermissionYes(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.READ_MEDIA_IMAGES");
    }

    private static void onNoClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onWritePermissionYes(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Opens this app's system details page, where the permission can be granted by hand.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), (String) null));
        startActivity(intent);
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Used when no native ads are loaded: positions match frame indexes one to one, so the click
     * position becomes selectedIndex directly.
     */
    private void setupList() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        GifThumbAdapter frameAdapter = new GifThumbAdapter(getApplicationContext(), frames, true);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setOnItemClickListener(new GifThumbAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedIndex = position;
                pendingAction = 1;
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission();
                } else {
                    checkAndDownload();
                }
            }
        });
    }

    /**
     * Cached images open the picker at once. Otherwise, when online, the first download ever shows
     * a notice whose Done button starts it, and later ones start at once.
     */
    public void checkAndDownload() {
        if (pendingAction == 1) {
            File bgImage = new File(getFilesDir() + "/Special Frames/bg" + (selectedIndex + 1) + ".jpg");
            File frameImage = new File(getFilesDir() + "/Special Frames/frame" + (selectedIndex + 1) + ".png");
            // Both images must exist; if either is missing, both are fetched again.
            if (!bgImage.exists() || !frameImage.exists()) {
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    if (getSharedPreferences("PREFERENCE", 0).getBoolean("firstrun", true)) {
                        Dialog dialog = new Dialog(this);
                        dialog.setContentView(R.layout.dialog_bg_alert);
                        ((CardView) dialog.findViewById(R.id.done)).setOnClickListener(view -> onDoneClicked(dialog, view));
                        dialog.show();
                        // The flag is cleared when the notice is shown, not when Done is tapped,
                        // so it appears on one click only, whatever the user does with it.
                        getSharedPreferences("PREFERENCE", 0).edit().putBoolean("firstrun", false).apply();
                    } else {
                        downloadFrame("https://assets.example/specialbdayframes/bg"
                                        + (selectedIndex + 1) + ".jpg",
                                "https://assets.example/specialbdayframes/frame"
                                        + (selectedIndex + 1) + ".png");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Check Internet Connection", 0).show();
                }
            } else {
                pickImage();
            }
        }
    }


    /**
     * API 33 and above ask for READ_MEDIA_IMAGES, older levels for WRITE_EXTERNAL_STORAGE; 0 is
     * PERMISSION_GRANTED. Granted goes straight to checkAndDownload; if a rationale should be
     * shown, a Yes/No dialog comes first and Yes launches the request; otherwise the request is
     * launched directly. Its result lands in onPermissionResult.
     */
    public void requestStoragePermission() {
        String permission;
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
            if (ContextCompat.checkSelfPermission(selfRef.get(), permission) == 0) {
                checkAndDownload();
            } else if (shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")) {
                builder = new AlertDialog.Builder(selfRef.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) -> onReadMediaPermissionYes(dialog, which));

                builder.setNegativeButton("No", (dialog, which) -> onNoClick(dialog, which)).show();
            } else {
                permissionLauncher.launch(permission);
            }
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            if (ContextCompat.checkSelfPermission(selfRef.get(), permission) == 0) {
                checkAndDownload();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(selfRef.get(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                builder = new AlertDialog.Builder(selfRef.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) -> onWritePermissionYes(dialog, which));

                builder.setNegativeButton("No", (dialog, which) -> dismissDialog(dialog, which)).show();
            } else {
                permissionLauncher.launch(permission);
            }
        }
    }

    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(selfRef.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");

        builder.setPositiveButton("Grant", (dialog, which) -> openAppSettings(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which));
        builder.show();
    }

    /**
     * Shows a non-cancelable progress dialog and runs downloadFiles on a new single-thread
     * executor. downloadedBytes is reset first so the percentage starts from zero for each frame;
     * shutdown lets the one queued task finish and then lets the thread end.
     */
    public void downloadFrame(String bgImage, String frameImage) {
        File framesDir = new File(getFilesDir() + "/Special Frames");
        framesDir.mkdirs();
        downloadedBytes = 0;
        Dialog dialog = new Dialog(selfRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A ColorDrawable of 0 is fully transparent, so only the layout's own content shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setContentView(R.layout.save_loading);
        TextView progress = (TextView) dialog.findViewById(R.id.applyingEffect2);
        progress.setVisibility(View.VISIBLE);
        TextView status = dialog.findViewById(R.id.applyingEffect);
        ImageView loadIcon = (ImageView) dialog.findViewById(R.id.imageLoad);
        dialog.setCancelable(false);
        loadIcon.startAnimation(rotateAnimation);
        status.setText(getString(R.string.downloading));
        dialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> downloadFiles(bgImage, framesDir, frameImage, progress, handler, dialog));
        executor.shutdown();
    }


    /**
     * Sets the ad flag before leaving for the picker; the result callback clears it. If launching
     * the ACTION_PICK intent throws, a GET_CONTENT chooser for any image type is launched instead.
     */
    public void pickImage() {
        adsUtils.setAdShowing(true);

        try {
            Intent baseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(baseIntent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_frame);
        ((View) findViewById(R.id.back)).setOnClickListener(view -> onBackClick(view));
        recyclerView = findViewById(R.id.recyclerView);
        adContainer = (FrameLayout) findViewById(R.id.frameLayout);
        // The banner is built only when online and the ads helper allows it; otherwise its
        // container is hidden.
        if (!AppUtils.isNetworkConnected(getApplicationContext()) || !adsUtils.canShowAds()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            adRequest = new AdRequest.Builder().build();
            adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        framesDir = new File(getFilesDir(), "Special Frames");
        framesDir.mkdirs();
        // Twenty frames numbered 1 to 20, matching the selectedIndex + 1 numbering of files and
        // URLs.
        for (int i = 1; i <= 20; i++) {
            GifItem f = new GifItem("specialframe" + i, "https://assets.example/name_on_birthday_cake/specialbdayframes/icon" + i + ".jpg", i);
            frames.add(f);
        }
        adCount = GalaxyAdsUtils.nativeAds.size();

        // The ad count decides the layout: spliced ads with position mapping, or the plain list.
        if (adCount > 0) {
            insertAds();
            setupGrid();
        } else {
            setupList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is null when the banner was never built, so teardown runs only in the online
        // case.
        BaseAdView adDestroyable = adView;
        if (adDestroyable != null) {
            adDestroyable.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }
}
