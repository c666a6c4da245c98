/*
 * Shows a two-column grid of 20 downloadable birthday frames, optionally interleaved with native
 * ads, and turns a tap on a frame into a photo-pick flow. A tap records the frame index in
 * selectedPosition and checks the media or storage permission. prepareFrame then either finds the
 * frame's JPG and PNG already in the private Frames folder or downloads both on a background
 * thread behind a progress dialog. Once both files are present, the gallery picker opens, and the
 * chosen image URI plus the frame index are passed to OnlineBirthdayFrames. A banner ad, an
 * interstitial load and a stored score are set up alongside in onCreate.
 */
package best.live_wallpapers.name_on_birthday_cake.online_frames;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adapters.GifThumbAdapter;

import app.frames.AdManager;
import app.frames.FrameAdapter;

import model.GifItem;

public class SelectBirthdayFrames extends AppCompatActivity {

    /**
     * Placeholder file under the app's private files folder; onCreate only makes sure its parent
     * folder exists, and nothing else in this class reads or writes it.
     */
    File tempFile;
    /**
     * Serves as the Context for permission checks and the dialogs built below.
     */
    WeakReference<SelectBirthdayFrames> weakActivity = new WeakReference<>(this);

    AdView bannerAd;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    AdSize adSize;
    FrameLayout bannerContainer;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    ArrayList<GifItem> frames = new ArrayList<>();

    /**
     * Zero-based index into frames of the frame last tapped; the download file names and the
     * "imagePosition" extra both derive from it.
     */
    private int selectedPosition;
    /**
     * Holds the stored "Score" value, which falls back to 20 when nothing is saved yet.
     */
    int score = 20;
    public Animation bounceAnimation;

    /**
     * Set to 1 by every click handler; prepareFrame does nothing unless it equals 1.
     */
    int pendingAction;

    /**
     * Private folder holding the downloaded frames as "<n>.jpg" and "<n>.png", where n is one more
     * than the frame index.
     */
    private File framesDir;
    private File jpgFile;
    private File pngFile;

    HttpURLConnection jpgConnection;
    HttpURLConnection pngConnection;

    /**
     * Counts only the PNG bytes read so far; the progress text is computed from it on the UI
     * thread.
     */
    int downloadedBytes;
    FrameAdapter framesAdapter;
    private RecyclerView recyclerView;
    /**
     * Number of preloaded native ads available when the screen opens; zero selects the ad-free
     * fallback grid.
     */
    private int adCount = 0;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Written by the download thread and read in the main-thread callback that runs after the
     * download; true only if the JPG copy succeeded and the PNG copy did not fail.
     */
    boolean downloadSucceeded;
    /**
     * The frames with native ads inserted among them; ad-grid positions index into this list, not
     * into frames.
     */
    List<Object> displayItems = new ArrayList<>();
    Animation rotateAnimation;

    /**
     * Receives the gallery pick. Only a RESULT_OK with data leads anywhere; a cancelled pick
     * leaves the user on this screen.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Clears the flag that pickImageFromGallery raised before leaving the app, whatever
            // the result.
            adsUtils.setAdShowing(false);
            // There are no request codes
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    try {
                        Uri imageUri = data.getData();

                        // Hands the picked image URI, together with the zero-based frame index
                        // under "imagePosition", to the editing screen.
                        Intent sendIntent = new Intent(getApplicationContext(), OnlineBirthdayFrames.class);
                        sendIntent.setData(imageUri);

                        sendIntent.putExtra("imagePosition", selectedPosition);
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    });

    /**
     * A single launcher serves both READ_MEDIA_IMAGES and WRITE_EXTERNAL_STORAGE; every answer
     * goes to onPermissionResult.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionResult(isGranted));


    /**
     * Called only after both frame files exist on disk. It raises the ads flag so the trip to the
     * picker is marked until the result callback clears it.
     */
    private void pickImageFromGallery() {
        adsUtils.setAdShowing(true);
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            pickImageLauncher.launch(intent);
        } catch (Exception e) {
            // If launching ACTION_PICK throws, it falls back to a generic image chooser built on
            // ACTION_GET_CONTENT, which uses the same result callback.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.online_frames_act);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);

        findViewById(R.id.back).setOnClickListener(this::onBackClicked);

        bannerContainer = findViewById(R.id.frameLayout);
        // The banner is built only when a network is available and the ads helper allows ads;
        // otherwise its container is hidden and onDestroy has nothing to destroy.
        if (!AdManager.isNetworkAvailable(getApplicationContext()) || !adsUtils.canShowAds()) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerAd = new AdView(getApplicationContext());
            bannerAd.setAdUnitId(getString(R.string.banner_id));
            bannerContainer.addView(bannerAd);
            adRequest = new AdRequest.Builder().build();
            adSize = getAdSize();
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);
        }

        Animation scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin1);
        TextView scoreTxt = findViewById(R.id.score_txt);
        ImageView scoreCoin = findViewById(R.id.score_coin);
        scoreCoin.startAnimation(scaleAnimation);
        // Loaded whatever the banner decision; loadInterstitialAd keeps reloading after each
        // dismissal.
        loadInterstitialAd();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reads the score, shows it, then writes it back along with "newFrame" set to false.
        score = preferences.getInt("Score", 20);
        scoreTxt.setText(score + "");
        preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("newFrame", false);
        preferencesEditor.putInt("Score", score);
        preferencesEditor.apply();
        this.bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce2);


        // The path is relative to the app files folder; mkdirs creates "test22" only when the file
        // is missing, and its result is just printed.
        tempFile = new File(getFilesDir().getAbsolutePath(), "/test22/temp.png");

        boolean result;
        if (!tempFile.exists()) {
            result =  Objects.requireNonNull(tempFile.getParentFile()).mkdirs();
            System.out.println(result);
        }


        framesDir = new File(getFilesDir() + "/Frames");
        framesDir.mkdirs();
        // Builds 20 frames numbered 1 to 20, so list index k corresponds to remote and local file
        // number k+1.
        for (int i = 1; i <= 20; i++) {
            GifItem frame = new GifItem("frame"+i,"https://cdn.example/frames/" + i + ".jpg", i);
            frames.add(frame);
        }


        recyclerView = findViewById(R.id.card_recycler_view);
        // This layout manager stays only on the fallback path; setupFrameGrid replaces it with one
        // that sets span sizes.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getApplicationContext(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The static ad list is sampled once here, so ads that finish loading later do not change
        // this screen's layout.
        adCount = GalaxyAdsUtils.nativeAds.size();
        if(adCount > 0){
            insertAds();
            setupFrameGrid();
        }else{
            showFallbackFrames();
        }


    }


    // Places a random native ad after every six frames
    private void insertAds() {
        displayItems.clear();
        displayItems.addAll(frames);


        // With 20 frames, c is 20/6-2 = 1. The loop tries i = 6, 13, 20 and then stops, because 27
        // exceeds the grown list size of 23. Each of these three is at most 21, so ads land at
        // positions 6, 13 and 20, and frames fill the other 20 positions.
        int c = (frames.size() / 6) - 2;
        Random random = new Random();
        for (int i = 6; i <= displayItems.size(); i += 7) {
            // With exactly six frames, no ad is inserted.
            if (i <= frames.size() + c && frames.size() != 6) {
                if (adCount > 0) {
                    // The ad is drawn at random with replacement, so the same native ad can appear
                    // more than once.
                    displayItems.add(i, GalaxyAdsUtils.nativeAds.get(random.nextInt(adCount)));
                }
            }
        }
    }

    private void setupFrameGrid() {
        // The adapter gets both the plain frames and the mixed list; click positions it reports
        // are mixed-list positions.
        framesAdapter = new FrameAdapter(frames, displayItems, false);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int t = framesAdapter.getItemViewType(position);
                // View type 1 takes both columns, so inserted rows span the full width, while type
                // 0 items sit two per row.
                return switch (t) {
                    case 0 -> 1;
                    case 1 -> 2;
                    default -> -1;
                };
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(framesAdapter);

        framesAdapter.setClickListener(position -> onFrameClicked(position));
    }

    /**
     * Translates a mixed-grid position into a frame index by skipping ad slots. Ads sit at
     * positions where (position+1) is a multiple of 7.
     */
    private void onFrameClicked(int position) {
        pendingAction = 1;
        // Position 6 and every later ad position, such as 13 or 20, are ignored, so tapping an ad
        // never starts a download.
        if (position != 6) {
            if ((position + 1) % 7 != 0) {
                // Subtracts the number of ads before the position. For position 14, 15/7 = 2 ads
                // precede it, giving frame index 12; position 22 gives 22-3 = 19, the last frame.
                selectedPosition = position - ((position + 1) / 7);

                // From API 23 the permission flow runs first and calls prepareFrame itself once
                // access is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission();
                } else {
                    prepareFrame();
                }
            }
        }
    }


    private void prepareFrame() {
        // Both files must exist before the gallery opens. If either one is missing, both are
        // fetched again, which overwrites any copy already present.
        if (pendingAction == 1) {
            // Names must match what downloadFrame writes. For frame index 6, it checks
            // Frames/7.png and Frames/7.jpg, and downloadFrame takes those same names from the URL
            // tails "7.jpg" and "7.png".
            File pngFile = new File(getFilesDir() + "/Frames/" + (selectedPosition + 1) + ".png");
            File jpgFile = new File(getFilesDir() + "/Frames/" + (selectedPosition + 1) + ".jpg");
            if (jpgFile.exists() && pngFile.exists()) {
                pickImageFromGallery();
            } else {
                // With no network, it only shows a toast, and selectedPosition keeps the tapped
                // frame until the next tap.
                if (AdManager.isNetworkAvailable(getApplicationContext())) {
                    String imageUrl = "https://cdn.example/frames/" + (selectedPosition + 1) + ".jpg";
                    String imagePng = "https://cdn.example/frames/" + (selectedPosition + 1) + ".png";
                    downloadFrame(imageUrl, imagePng);
                } else {
                    Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    private void onBackClicked(View v) {
        finish();
    }


    public void showFallbackFrames() {


        // In this grid there are no ads, so a click position is already the frame index.
        GifThumbAdapter gifThumbAdapter = new GifThumbAdapter(getApplicationContext(), frames, true);
        recyclerView.setAdapter(gifThumbAdapter);

        gifThumbAdapter.setOnItemClickListener(new GifThumbAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedPosition = position;
                pendingAction = 1;
                if (Build.VERSION.SDK_INT >= 23) {
                    requestStoragePermission();
                } else {
                    prepareFrame();
                }
            }
        });
    }


    /**
     * Picks READ_MEDIA_IMAGES on API 33 and later, and WRITE_EXTERNAL_STORAGE below that. If the
     * permission is already held, it goes straight to prepareFrame; otherwise the answer comes
     * back through permissionLauncher.
     */
    public void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(weakActivity.get(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                prepareFrame();
                return;
            }

            // When the system asks for a rationale, it shows a Yes/No dialog first; Yes launches
            // the request and No only dismisses the dialog, so nothing is downloaded.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                new android.app.AlertDialog.Builder(weakActivity.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialogInterface, i) -> requestReadMediaPermission(dialogInterface, i))
                        .setNegativeButton("No", (dialogInterface, i) -> dismissRationaleDialog(dialogInterface, i))
                        .show();

            } else {
                permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            // On older versions, the write-storage permission is the one that stands for photo
            // access.
            if (ContextCompat.checkSelfPermission(weakActivity.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                prepareFrame();

                return;
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(weakActivity.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new android.app.AlertDialog.Builder(weakActivity.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialogInterface, i) -> requestWriteStoragePermission(dialogInterface, i))
                        .setNegativeButton("No", (dialogInterface, i) -> dismissSettingsDialog(dialogInterface, i))
                        .show();

            } else {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }
    private void requestReadMediaPermission(DialogInterface dialogInterface, int i) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }
    private static void dismissRationaleDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
    private void requestWriteStoragePermission(DialogInterface dialogInterface, int i) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    private static void dismissSettingsDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Shown after a denial for which the system no longer offers a rationale, when another request
     * would not prompt the user.
     */
    public void showSettingsDialog() {
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(weakActivity.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> openAppSettings(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which));
        builder.show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Opens this app's details page in system settings, addressed by a "package:" URI built
        // from the package name.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);

    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Downloads the JPG and then the PNG into framesDir on a one-off background thread while a
     * non-cancelable dialog shows PNG progress. On the main thread it then opens the gallery if
     * downloadSucceeded is true, or otherwise removes partial files and shows a toast.
     */
    public void downloadFrame(final String url, String pngUrl) {
        downloadedBytes = 0;


        final Dialog dialog = new Dialog(weakActivity.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.save_loading);
        TextView progress = dialog.findViewById(R.id.applyingEffect2);
        progress.setVisibility(View.VISIBLE);
        TextView text = dialog.findViewById(R.id.applyingEffect);
        ImageView imgLoad = dialog.findViewById(R.id.imageLoad);
        // The user cannot dismiss the dialog; only the final main-thread callback closes it.
        dialog.setCancelable(false);

        // Start the rotation animation

        imgLoad.startAnimation(rotateAnimation);

        text.setText(getString(R.string.downloading));

        dialog.show();

        // A fresh single-thread executor runs each download; shutdown after submitting still lets
        // this one task finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // The previous frame's files are forgotten, so a failed connect copies into nothing.
            jpgFile = null;
            pngFile = null;
            try {
                jpgConnection = (HttpURLConnection) new URL(url).openConnection();
                jpgConnection.connect();
                // The local file name is the URL's last path segment, which matches the names
                // prepareFrame checks for.
                jpgFile = new File(framesDir, url.substring(url.lastIndexOf("/") + 1));

                pngConnection = (HttpURLConnection) new URL(pngUrl).openConnection();
                pngConnection.connect();
                pngFile = new File(framesDir, pngUrl.substring(pngUrl.lastIndexOf("/") + 1));
            } catch (Exception e) {
                e.printStackTrace();
                downloadSucceeded = false;
                if (jpgConnection != null) {
                    jpgConnection.disconnect();
                }
            }

            // If jpgFile or the connection is null, the resulting NullPointerException is caught
            // here and marks the download as failed instead of crashing the thread.
            try (FileOutputStream fileOutput = new FileOutputStream(jpgFile);
                 InputStream inputStream = jpgConnection.getInputStream()) {
                byte[] data = new byte[1024];
                int count;

                while ((count = inputStream.read(data, 0, 1024)) != -1) {
                    fileOutput.write(data, 0, count);
                }
                // This is the only place downloadSucceeded becomes true; the PNG step can only set
                // it back to false.
                downloadSucceeded = true;

            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            }
            if (jpgConnection != null) {
                jpgConnection.disconnect();
            }


            // The PNG copy runs even after a JPG failure, but the flag is already false, so both
            // files are deleted afterwards.
            try (FileOutputStream fileOutput1 = new FileOutputStream(pngFile);
                 InputStream inputStream1 = pngConnection.getInputStream()) {
                byte[] data1 = new byte[1024];
                int count1;
                // getContentLength returns -1 when the server sends no length, and then no
                // percentage is shown.
                int totalSize = pngConnection.getContentLength();
                while ((count1 = inputStream1.read(data1, 0, 1024)) != -1) {
                    downloadedBytes += count1;

                    if (totalSize > 0) {
                        runOnUiThread(() -> {
                            try {
                                // Integer percentage of PNG bytes read. For example, 51200 of
                                // 204800 bytes gives 5120000/204800 = 25, shown as "25%".
                                progress.setText(String.valueOf(((downloadedBytes * 100) / totalSize)).concat("%"));
                            } catch (Exception e) {
                                System.out.println("Error");
                            }
                        });
                    }
                    fileOutput1.write(data1, 0, count1);
                }

            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            }
            if (pngConnection != null) {
                pngConnection.disconnect();
            }

            // On any failure both files are removed, so prepareFrame never finds a half-downloaded
            // pair and retries both next time.
            if (!downloadSucceeded) {
                if (jpgFile != null && jpgFile.exists()) {
                    boolean deleteResult = jpgFile.delete();
                    System.out.println(deleteResult);
                }
            }

            if (!downloadSucceeded) {
                if (pngFile != null && pngFile.exists()) {
                    boolean deleteResult = pngFile.delete();
                    System.out.println(deleteResult);
                }
            }
            // Back on the main thread: hide the dialog and reset its text. The gallery opens only
            // when both copies succeeded.
            handler.post(() -> {
                if (dialog.isShowing()) {
                    progress.setText("0%");
                    dialog.dismiss();
                }
                if (downloadSucceeded) {

                    pickImageFromGallery();
                } else {
                    runOnUiThread(() -> showPoorConnectionToast());
                }
            });
        });
        // Does not wait for the task; the dialog and the callback below carry on after this method
        // returns.
        executor.shutdown();
    }

    private void showPoorConnectionToast() {
        Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
    }


    /**
     * Keeps one interstitial ready. A dismissal clears the reference and starts a new load, and a
     * failed load only clears it.
     */
    private void loadInterstitialAd() {
        AdRequest r = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_content_unit_id), r,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.
                        interstitialAd = null;
                    }

                });

    }

    /**
     * A grant continues straight into prepareFrame for the frame already stored in
     * selectedPosition.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            prepareFrame();
        } else {
            if (Build.VERSION.SDK_INT >= 33) {
                // A denial with a rationale still allowed shows nothing here; the rationale dialog
                // appears on the next tap through requestStoragePermission.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                    showSettingsDialog();
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(weakActivity.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showSettingsDialog();
                }
            }
        }
    }


    /**
     * Builds an anchored adaptive banner as wide as the display, measured in density-independent
     * pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp with truncation; for example, 1080 px at density 2.75 gives 392
        // dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(SelectBirthdayFrames.this, adWidth);
    }

    /**
     * The banner exists only when onCreate created it; it is destroyed and its container emptied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            bannerContainer.removeAllViews();
        }
    }


}
