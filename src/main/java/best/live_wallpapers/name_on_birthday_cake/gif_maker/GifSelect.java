/*
 * Shows twelve GIF templates in a two-column grid and takes a tapped template through storage
 * permission, a one-time download, an image pick and a crop before handing its frames to GifEdit.
 * When native ads are already loaded, one is spliced into the list and tap positions are mapped
 * back to template indexes; otherwise a plain thumbnail adapter is used. A template whose zip is
 * not yet in the layers folder is downloaded on an RxJava io thread together with its thumbnail,
 * with progress in a non-cancellable dialog, and then passed to ZipExtractor for a per-template
 * Extract folder. The picked image goes to CropImageBg, and a successful crop sends the sorted
 * file paths from that Extract folder to GifEdit. imagePosition, set by the click handlers, is the
 * shared state that openGallery and the crop callback read, always plus one for file and folder
 * names.
 */
package best.live_wallpapers.name_on_birthday_cake.gif_maker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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

import app.adapters.GifThumbAdapter;
import app.frames.FrameAdapter;
import model.GifItem;
import app.frames.AdManager;
import app.gif.ZipExtractor;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.CropImageBg;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class GifSelect extends AppCompatActivity {

    /**
     * Set to 1 by both click handlers; openGallery does nothing unless it holds 1.
     */
    int pendingAction;
    FrameAdapter adapter;
    RecyclerView recyclerView;
    FrameLayout adContainer;
    AdView adView;
    AdRequest adRequest;
    AdSize adSize;
    /**
     * Per template, either the cached local .gif path or its remote URL, filled in onCreate at the
     * same indexes as zipUrls.
     */
    ArrayList<String> thumbnailUrls = new ArrayList<>();
    ArrayList<String> zipUrls = new ArrayList<>();
    /**
     * Zero-based template index of the last tap; file and folder names use imagePosition + 1, so
     * index 0 maps to 1.gif, 1.zip and Extract/1/.
     */
    private int imagePosition;
    /**
     * Absolute frame paths sent to GifEdit, cleared and rebuilt on each successful crop.
     */
    private final ArrayList<String> extractedFrames = new ArrayList<>();
    private int screenWidth;
    private Dialog loadingDialog;
    /**
     * Used as the context for permission checks and the permission dialogs.
     */
    WeakReference<GifSelect> activityRef = new WeakReference<>(this);
    /**
     * What the ad grid shows: every GifItem plus the native ad objects that insertNativeAds puts
     * between them.
     */
    List<Object> displayItems = new ArrayList<>();
    /**
     * Number of preloaded native ads, read once in onCreate; zero selects the plain thumbnail list
     * instead of the ad grid.
     */
    int adCount = 0;
    ArrayList<GifItem> gifItems = new ArrayList<GifItem>();
    private TextView percentageText;
    private Disposable downloadDisposable;
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Receives the gallery result; a picked image is sent to the crop screen, and the crop
     * launcher's callback continues the flow.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Cleared on every result, cancel included, undoing the true set just before the
            // picker was launched.
            adsUtils.setAdShowing(false);
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    try {
                        Uri picturePath = data.getData();
                        Intent crop = new Intent(getApplicationContext(), CropImageBg.class);
                        crop.putExtra("picturePath", picturePath);
                        crop.putExtra("scale", true);
                        // Equal aspectX and aspectY extras, both the screen width, describe a
                        // square crop, and the output extras fix it at 500 by 500.
                        crop.putExtra("aspectX", screenWidth);
                        crop.putExtra("aspectY", screenWidth);
                        crop.putExtra("outputX", 500);
                        crop.putExtra("outputY", 500);

                        cropImageLauncher.launch(crop);

                    } catch (Exception e) {
                        System.out.println(e+"exception");
                    }
                }
            }
        }
    });
    /**
     * One permission request shared by both API branches; its callback chooses between the gallery
     * step and the settings dialog.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionResult(isGranted));
    /**
     * Only the result code is used; the crop's returned data is not read, and the frames come from
     * the Extract folder that downloadGif passed to ZipExtractor.
     */
    ActivityResultLauncher<Intent> cropImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        extractedFrames.clear();
                        // Same folder string that downloadGif builds for unzipping, so the two
                        // must stay identical; for imagePosition 2 it ends in Extract/3/.
                        String path = getFilesDir().getAbsolutePath() + "/NameOnBirthDayCake/layers/Extract/" + (imagePosition + 1) + "/";
                        File directory = new File(path);
                        if (directory.isDirectory()) {
                            // If the folder is missing or empty, GifEdit receives an empty list.
                            File[] files = inNumberOrder(directory.listFiles());
                            if (files != null) {
                                for (File file : files) {
                                    extractedFrames.add(file.getAbsolutePath());
                                }
                            }
                        }
                        System.out.println("dag skg  "+extractedFrames.size());
                        Intent intent = new Intent(getApplicationContext(),GifEdit.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("values",extractedFrames);
                        // GifEdit gets both the ordered frame paths and the zero-based template
                        // index.
                        intent.putExtra("image_position",imagePosition);
                        startActivity(intent);
                    }
                }
            }
    );

    /**
     * Puts a template's numbered layers (1.png, 2.png … 10.png) in number order, which listFiles
     * does not give.
     */
    public static File[] inNumberOrder(File[] files) {
        // Shorter names sort first, then equal lengths by name: 9.png (5 chars) lands before
        // 10.png (6), where plain name order would put 10.png before 2.png. The array is sorted in
        // place and returned; null passes through unchanged.
        if (files != null) {
            Arrays.sort(files, Comparator.comparingInt((File file) -> file.getName().length()).thenComparing(File::getName));
        }
        return files;
    }

    private void downloadAndPick(int i) {
        // Download and unzip run on an io thread and the callbacks below run on the main thread;
        // onSubscribe runs on the subscribing thread before the work is scheduled, so the dialog
        // exists before any progress arrives.
        Observable.<Integer>create(emitter -> downloadGif(i, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onComplete() {
                // Reached only after downloadGif has returned from ZipExtractor.unzip, so the
                // picker opens after the frames were unpacked.
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                // Set true before leaving for the picker; the pick callback resets it.
                adsUtils.setAdShowing(true);
                try {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setType("image/*");
                    pickImageLauncher.launch(pickIntent);

                } catch (Exception e) {
                    System.out.println(e+"exception");
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Runs before any progress value arrives. onNext relies on percentageText, which is
                // only set here.
                downloadDisposable = d;
                loadingDialog = new Dialog(GifSelect.this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (loadingDialog.getWindow() != null) {
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                }
                loadingDialog.setContentView(R.layout.effect_rocketloading1);
                // Not cancellable, so only onComplete, onError or onDestroy close it.
                loadingDialog.setCancelable(false);

                View rocketImage = loadingDialog.findViewById(R.id.imageload);
                Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
                rocketImage.startAnimation(myRotation);

                percentageText = loadingDialog.findViewById(R.id.percentage);
                percentageText.setVisibility(View.VISIBLE);

                TextView loadingText = loadingDialog.findViewById(R.id.load);
                loadingText.setText(getResources().getString(R.string.progress_dialog_loading));

                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onNext(Integer progress) {
                percentageText.setText(progress + "%");
            }

            @Override
            public void onError(Throwable e) {
                // A failed download closes the dialog, which cannot be cancelled by the user.
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                Toast.makeText(GifSelect.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setupGrid() {

        // FrameAdapter gets both the plain gif list and the list with ads; its view type per
        // position decides the span below.
        adapter = new FrameAdapter(gifItems, displayItems, false);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        return 1; // one column
                    case 1:
                        return 2; // full row
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Click positions count ad rows too and are translated back to template indexes in
        // onFrameClicked.
        adapter.setClickListener(position -> onFrameClicked(position));
    }

    private AdSize buildAdSize() {
        // Banner width in dp is pixels over density, e.g. 1080 px at density 2.75 gives 392.7,
        // truncated to 392 dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void insertNativeAds() {
        displayItems.clear();
        displayItems.addAll(gifItems);
        // With twelve gifs this is 12 / 6 - 2 = 0, so the bound below becomes k <= 12.
        int len = (gifItems.size() / 6)-2;

        Random random = new Random();
        // The loop bound is read from the growing list: k = 6 passes 6 <= 12 and an ad goes in at
        // 6 (size 13); k = 13 still enters but fails 13 <= 12; k = 20 exceeds 13 and ends the
        // loop, leaving one ad at position 6.
        for (int k = 6; k <= displayItems.size(); k = k + 7) {
            // A list of exactly six gifs gets no ads, and the adCount check keeps random.nextInt
            // from being called with zero, which would throw.
            if (k <= len + gifItems.size() && gifItems.size()!=6) {
                if (adCount > 0)
                    displayItems.add(k, GalaxyAdsUtils.nativeAds.get(random.nextInt(adCount)));
            }
        }
    }

    /**
     * Runs on the io thread: the thumbnail goes to icsDir as (position + 1).gif, then the zip to
     * layersDir as (position + 1).zip with progress, then the zip is unpacked and the emitter
     * completes.
     */
    private void downloadGif(int position, ObservableEmitter<Integer> emitter) {
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        File zipFinalFile = null;
        try {
            // A cached entry is a local path with no protocol, so new URL throws
            // MalformedURLException here; the catch logs it and the zip step still runs.
            URL url = new URL(thumbnailUrls.get(position));
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Check if the server responded with the OK HTTP status code
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-OK status is only logged and reading goes on; for error statuses such as
                // 404 getInputStream throws and the catch takes over.
                Log.d("downloadZipFile", "Server ResponseCode="
                        + connection.getResponseCode() + " ResponseMessage=" + connection.getResponseMessage()
                );
            }

            // Input stream to read from the connection
            input = connection.getInputStream();

            // Output stream to write to a file
            Log.d("downloadZipFile", "destinationFilePath=" + icsDir);
            zipFinalFile = new File(icsDir.getAbsolutePath(), (position + 1) + ".gif");
            output = new FileOutputStream(zipFinalFile);

            // Read input stream and write to output stream
            byte[] data = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed thumbnail only removes its partial file; it does not stop the zip download.
            if (zipFinalFile != null) {
                zipFinalFile.delete();
            }

        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }

        // Remembers a zip failure so cleanup and the error signal happen after the finally block
        // has closed the streams.
        Exception zipError = null;
        try {
            URL url = new URL(zipUrls.get(position));
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Check if the server responded with the OK HTTP status code
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("downloadZipFile", "Server ResponseCode="
                        + connection.getResponseCode() + " ResponseMessage=" + connection.getResponseMessage()
                );
            }

            // Input stream to read from the connection
            input = connection.getInputStream();

            // Output stream to write to a file
            int fileLength = connection.getContentLength();
            Log.d("downloadZipFile", "destinationFilePath=" + layersDir);
            String FileName = (position + 1) + ".zip";
            // Kept in the field so the code after the finally block can read its path for
            // unzipping.
            zipFile = new File(layersDir.getAbsolutePath(), FileName);
            zipFile.createNewFile();
            String zipFilePath = zipFile.getAbsolutePath();
            output = new FileOutputStream(zipFilePath);

            // Read input stream and write to output stream
            byte[] data = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // fileLength is -1 when the server sends no length; then no progress is emitted
                // and the percentage text stays unset.
                if (fileLength > 0) {
                    // total is a long, so total * 100 does not overflow before the division: 2,048
                    // of 8,192 bytes emits 25, one value per 4 KB chunk read.
                    emitter.onNext((int) (total * 100 / fileLength));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            zipError = e;

        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }

        // Both files of this template are removed, so openGallery, which checks only for the zip,
        // downloads again on the next tap.
        if (zipError != null) {
            new File(icsDir.getAbsolutePath(), (position + 1) + ".gif").delete();
            new File(layersDir.getAbsolutePath(), (position + 1) + ".zip").delete();
            // tryOnError skips delivery when the subscriber was already disposed, as after
            // onDestroy.
            emitter.tryOnError(zipError);
            return;
        }
        File files = zipFile;
        String zipPath = files.getAbsolutePath();
        System.out.println("shd gdl  "+zipPath);
        // This root is spelled NameOnBirthDayCake, matching the crop callback, not
        // NameOnBirthdayCake as in icsDir and layersDir, so the extracted frames sit in their own
        // folder tree.
        String destinationPath = getFilesDir().getAbsolutePath() + "/NameOnBirthDayCake/layers/Extract/" + (position+1) + "/";
        ZipExtractor.unzip(zipPath,destinationPath);
        emitter.onComplete();
    }

    private void onFrameClicked(int index) {

        pendingAction = 1;
        // Positions 6, 13, 20... hold native ads; the rest map back to the gif index
        if (index != 6 && (index + 1) % 7 != 0) {
            // Every full block of seven positions before the tap holds one ad, removed by integer
            // division: index 7 gives 7 - 8 / 7 = 6, index 12 gives 12 - 13 / 7 = 11.
            imagePosition = index - (index + 1) / 7;
            // Runtime permissions exist from API 23; earlier devices go straight to the gallery
            // step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissionAndPick();
            } else {
                openGallery();
            }
        }
    }

    private void onPermissionResult(Boolean isGranted) {
        if (isGranted){
            openGallery();
        }
        else {
            boolean activityRequestPermissions;
            // Same API split as checkPermissionAndPick: API 33 and later ask for
            // READ_MEDIA_IMAGES, older ones for WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= 33) {
                activityRequestPermissions = shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                activityRequestPermissions = ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // A denial with no rationale to show is taken as permanent and leads to the settings
            // dialog; a denial that still allows a rationale ends here with no further step.
            if (!activityRequestPermissions) {
                showPermissionDeniedDialog();
            }
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Granted permission opens the gallery step at once; if a rationale is due, a Yes/No dialog
     * comes first and Yes starts the request; otherwise the request starts directly and its answer
     * reaches onPermissionResult.
     */
    public void checkPermissionAndPick() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
            else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)){
                new AlertDialog.Builder(activityRef.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes",(dialog, which) -> requestReadMediaPermission(dialog, which))
                        .setNegativeButton("No",(dialog, which) -> dismissDialog(dialog, which))
                        .show();
            } else {
                permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                new AlertDialog.Builder(activityRef.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes",(dialog, which) -> requestWritePermission(dialog, which))
                        .setNegativeButton("No",(dialog, which) -> dismissWriteDialog(dialog, which))
                        .show();
            } else {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    private void requestReadMediaPermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }
    private static void dismissDialog(DialogInterface dialog,int which){
        dialog.dismiss();
    }


    private void requestWritePermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    private static void dismissWriteDialog(DialogInterface dialog,int which){
        dialog.dismiss();
    }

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
        // Opens this app's details page in system settings, where the permission can be granted by
        // hand.
        Intent openSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        openSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(openSettings);
    }
    private static void cancelDialog(DialogInterface dialog,int which){
        dialog.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_gif_frames);
        findViewById(R.id.back).setOnClickListener(view -> onBackClicked(view));

        recyclerView = findViewById(R.id.recyclerView);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        // Screen width in pixels, later sent as both crop aspect extras.
        screenWidth = (int) widthPixels;

        adContainer = findViewById(R.id.frameLayout);
        // The banner is built only when a network is available and ads are allowed; otherwise the
        // container is hidden and adView stays null, which onDestroy checks.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);

            adRequest = new AdRequest.Builder().build();
            adSize = buildAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

        } else {
            adContainer.setVisibility(View.GONE);
        }

        icsDir = new File(getFilesDir().getAbsolutePath() + File.separator + "NameOnBirthdayCake" + File.separator + "Gif" + File.separator+"ics" + File.separator);
        // mkdirs returns false when the folder already exists, so a printed false is normal after
        // the first run.
        boolean result = icsDir.mkdirs();
        System.out.println(result);
        layersDir = new File(getFilesDir().getAbsolutePath() + File.separator + "NameOnBirthdayCake" + File.separator + "Gif" + File.separator + "layers" + File.separator);
        boolean result2 = layersDir.mkdirs();
        System.out.println(result2);

        // Twelve templates numbered 1 to 12; list index i - 1 holds template i, which the file
        // names built from imagePosition + 1 rely on.
        for (int i=1;i<=12;i++) {
            GifItem gifItem = new GifItem("gif"+i, "https://storage.googleapis.com/assets.example/gifts/ic"+i+".gif",i);
            gifItems.add(gifItem);
        }
        for (int i=1;i<=12;i++) {
            // A thumbnail already saved by an earlier download replaces its URL with the local
            // path.
            File file = new File(icsDir.getAbsolutePath()+ "/" + i + ".gif");
            if (!file.exists()) {
                thumbnailUrls.add("https://storage.googleapis.com/assets.example/gifts/ic"+i+".gif");
            }
            else
                thumbnailUrls.add(file.getAbsolutePath());
        }

        for (int i=1;i<=12;i++) {
            zipUrls.add("https://storage.googleapis.com/assets.example/gifts/"+i+".zip");
        }
        // Native ads must already be in GalaxyAdsUtils.nativeAds when this screen opens; their
        // count picks the ad grid or the plain list.
        adCount=GalaxyAdsUtils.nativeAds.size();
        if(adCount>0)
        {
            insertNativeAds();
            setupGrid();
        }
        else
            setupThumbnailList();
    }

    private void setupThumbnailList() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        GifThumbAdapter gifThumbAdapter = new GifThumbAdapter(getApplicationContext(),gifItems,true);
        recyclerView.setAdapter(gifThumbAdapter);
        gifThumbAdapter.setOnItemClickListener(new GifThumbAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int imagePos) {
                // This adapter has no ad rows, so its position is used as the template index
                // directly.
                imagePosition = imagePos;
                pendingAction = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionAndPick();
                } else {
                    openGallery();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cuts the callbacks to this destroyed activity; the io work may still run to
        // its end, but the disposed emitter drops its progress, completion and error.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }
    private File icsDir, layersDir, zipFile;

    /**
     * Entry point once permission is settled: with the zip already on disk it opens the picker,
     * otherwise it downloads the template first when a network is available.
     */
    public void openGallery() {
        if (pendingAction == 1) {
            // Only the zip's presence counts as downloaded; the Extract folder itself is not
            // checked.
            File file = new File(layersDir.getAbsolutePath() + "/" + (imagePosition+1)+ '.' + "zip");
            if (file.exists()) {
                adsUtils.setAdShowing(true);
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickImageLauncher.launch(intent);
                } catch (ActivityNotFoundException e) {
                    // Fallback when no activity handles ACTION_PICK on the media store URI: a
                    // chooser over ACTION_GET_CONTENT for images.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));
                }
            } else {
                if (AdManager.isNetworkAvailable(getApplicationContext())) {
                    downloadAndPick(imagePosition);
                } else {
                    Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
