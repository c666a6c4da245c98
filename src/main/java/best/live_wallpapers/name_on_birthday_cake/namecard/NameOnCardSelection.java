/*
 * Lists twenty name-card thumbnails in a two-column grid, inserting native ad rows when any ads
 * are loaded. An adaptive banner is shown when the network is up and ads are allowed. A tap maps
 * the grid position to a card index and checks the storage or media permission for the running
 * Android version. It then either opens NameOnCard with that index or downloads the card's
 * thumbnail and full image into the app's files directory. Downloads run on one background thread
 * and report progress and the result back to the main thread. Fields such as selectedPosition,
 * downloadedBytes and downloadSucceeded carry state across these steps.
 */
package best.live_wallpapers.name_on_birthday_cake.namecard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GifThumbAdapter;
import app.frames.AdManager;
import app.frames.FrameAdapter;
import model.GifItem;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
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
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NameOnCardSelection extends AppCompatActivity {
    RecyclerView recyclerView;
    FrameLayout adContainer;
    FrameAdapter frameAdapter;
    /**
     * selectedPosition is the zero-based card index; pendingDownload gates openCardOrDownload and
     * is set to 1 on each tap.
     */
    int downloadedBytes,selectedPosition,pendingDownload;
    Animation rotationAnimation;
    GalaxyAdsUtils adsUtils;
    AdSize adSize;
    AdRequest adRequest;
    /**
     * Used as the Context for dialogs and permission checks.
     */
    WeakReference<NameOnCardSelection> activityRef = new WeakReference<>(this);
    List<Object> displayItems;
    /**
     * Holds the number of loaded native ads; it bounds the random ad pick and chooses which grid
     * is built.
     */
    private int cardCount = 0;
    AdView bannerAd;
    HttpURLConnection thumbConnection,imageConnection;
    boolean downloadSucceeded;
    File cacheDir;
    private File thumbFile,imageFile;

    ArrayList<GifItem> cards = new ArrayList<>();

    /**
     * Registering in a field initializer satisfies the rule that registerForActivityResult be
     * called before the activity starts.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onPermissionResult
    );

    public NameOnCardSelection() {
        this.displayItems = new ArrayList<>();
        this.adsUtils = MyApplication.getInstance().getAdsUtils();
    }

    private void setupGrid() {

        frameAdapter = new FrameAdapter(cards, displayItems, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 is a card filling one column; type 1 is an ad spanning both.
                switch (frameAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setClickListener(NameOnCardSelection.this::onCardClicked);
    }

    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The banner width is given in dp, e.g. 1080 px at density 2.75 gives 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    private void populateItemsWithAds() {
        // Ad Ratio = 6

        displayItems.clear();
        displayItems.addAll(cards);
        // With 20 cards this is 20/6 - 2 = 1, which caps insertion indices at 21.
        int ads = (cards.size() / 6) - 2;
        Random r = new Random();
        {
            int i=6;
            // The loop re-reads the list size, which grows with each insert. For 20 cards ads go
            // in at 6 (size 21), 13 (size 22) and 20 (size 23), then i=27 ends the loop. Ads
            // therefore sit at every index where (index+1) % 7 == 0.
            while (i<=displayItems.size()) {
                    if (i <= (cards.size() + ads) && cards.size() != 6)
                        displayItems.add(i, GalaxyAdsUtils.nativeAds.get(r.nextInt(cardCount)));
                i+=7;
            }

        }
    }

    private void onCardClicked(int position) {
        pendingDownload = 1;
        // Ad rows sit at positions 6, 13 and 20, so those taps are ignored. Subtracting the ads
        // above turns position 14 into 14 - 15/7 = 12, the thirteenth card.
        if (position !=6 && ((position+1)%7)!=0) {
            selectedPosition = position - ((position + 1) / 7);

            // Below Android M, permissions are granted at install, so no check is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                openCardOrDownload();

            }
        }
    }

    private void updateProgress(TextView percentView, int lengthOfFile) {

        try {
            // For example, 51200 of 204800 bytes shows "25%". The posted task reads the shared
            // counter when it runs, so it may show a later total.
            percentView.setText(String.valueOf((int) (downloadedBytes *100/lengthOfFile)).concat("%"));
        }catch (Exception e) {
            System.out.println("Error");
        }
    }

    private void showConnectionError() {
        Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();

    }

    /**
     * Runs on the main thread. The editor opens only when both copies succeeded.
     */
    private void onDownloadFinished(Dialog dialog, TextView percentView) {
        if (dialog.isShowing()) {
            percentView.setText("0%");
            dialog.dismiss();
        }
        // Set by downloadFiles only when both copies succeeded.
        if (downloadSucceeded) {
            Intent intent = new Intent(getApplicationContext(), NameOnCard.class);
            intent.putExtra("position", selectedPosition);
            startActivity(intent);
        } else {
            // Already on the main thread, so runOnUiThread runs the toast at once.
            runOnUiThread(this::showConnectionError);
        }
    }

    /**
     * Runs on the executor thread. It opens both connections first, then copies the thumbnail,
     * then the full image, and finally posts the outcome to mainHandler.
     */
    private void downloadFiles(String SRC_thumb, String SRC, TextView percentView, Handler mainHandler,Dialog dialog) {
        try {
            thumbConnection = (HttpURLConnection) new URL(SRC_thumb).openConnection();
            thumbConnection.connect();
            // The file name is the URL's last segment, e.g. thumb7.jpg, which is the name
            // openCardOrDownload looks for.
            thumbFile = new File(cacheDir, SRC_thumb.substring(SRC_thumb.lastIndexOf("/") + 1));


            imageConnection = (HttpURLConnection) new URL(SRC).openConnection();
            imageConnection.connect();
            imageFile = new File(cacheDir, SRC.substring(SRC.lastIndexOf("/") + 1));
         } catch (Exception e) {
            e.printStackTrace();
            downloadSucceeded = false;
            if (null != thumbConnection)
                thumbConnection.disconnect();
            if (null != imageConnection)
                imageConnection.disconnect();
            // Without both connections there is nothing to save; report the failure
            thumbFile = null;
            imageFile = null;
            mainHandler.post(() -> onDownloadFinished(dialog, percentView));
            return;
        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(thumbFile);
             InputStream inputStream = thumbConnection.getInputStream()) {
            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }

            // Set true only here; the image copy can only clear it, so success means both files
            // were written.
            downloadSucceeded = true;
        }catch (IOException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        } finally {
            thumbConnection.disconnect();
        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
             InputStream inputStream = imageConnection.getInputStream()) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            // getContentLength returns -1 when the size is unknown, so progress is then skipped.
            int lengthOfFile = imageConnection.getContentLength();
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                downloadedBytes += bytesRead;
                if (lengthOfFile > 0) {
                    runOnUiThread(() -> updateProgress(percentView, lengthOfFile));
                }
                fileOutputStream.write(buffer, 0, bytesRead);
            }
        }catch (IOException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        } finally {
            imageConnection.disconnect();
        }


        // Partial files are deleted so that openCardOrDownload's existence check cannot treat a
        // broken pair as already downloaded.
        if(!downloadSucceeded) {
            if (thumbFile.exists()) {
                boolean deleted = thumbFile.delete();
                System.out.println(deleted);
            }
        }
        if(!downloadSucceeded) {
            if (imageFile.exists()) {
                boolean deleted = imageFile.delete();
                System.out.println(deleted);
            }
        }

            // Hands the dialog and result back to the main thread.
            mainHandler.post(() -> onDownloadFinished(dialog, percentView));
    }

    /**
     * When denied, a false rationale result usually means the user chose not to be asked again, so
     * the only route left is the settings screen.
     */
    private void onPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            openCardOrDownload();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                    showGrantPermissionDialog();
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this.activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showGrantPermissionDialog();
                }
            }
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void requestImagesPermission(DialogInterface d, int v) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static void dismissDialog(DialogInterface d, int v) {
        d.dismiss();
    }

    private void requestStoragePermission(DialogInterface d, int v) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void dismissStorageDialog(DialogInterface d, int v) {
        d.dismiss();
    }

    /**
     * Opens the system details page for this app's package so the user can grant the permission
     * there.
     */
    private void openAppSettings(DialogInterface d, int v) {
        d.dismiss();
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Used when no native ads are loaded: grid positions equal card indices, so no ad-slot mapping
     * is applied.
     */
    private void setupFallbackGrid() {
        recyclerView.setHasFixedSize(true);
        GifThumbAdapter gifThumbAdapter = new GifThumbAdapter(getApplicationContext(), cards, true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(gifThumbAdapter);

        gifThumbAdapter.setOnItemClickListener(new GifThumbAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int Position) {
                pendingDownload = 1;
                selectedPosition = Position;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions();
                } else {
                    openCardOrDownload();
                }
            }
        });
    }

    /**
     * Resets the byte counter, shows a non-cancelable spinner dialog and hands the work to a
     * single-thread executor. Calling shutdown right after execute lets the queued task finish and
     * then frees the thread.
     */
    public void downloadCard(String SRC_thumb,String SRC)  {
        downloadedBytes = 0;
        Dialog dialog = new Dialog(activityRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.save_loading);
        TextView textView = dialog.findViewById(R.id.applyingEffect);
        TextView percentView = dialog.findViewById(R.id.applyingEffect2);
        percentView.setVisibility(View.VISIBLE);
        ImageView imageView = dialog.findViewById(R.id.imageLoad);
        dialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        imageView.startAnimation(rotationAnimation);
        textView.setText(getString(R.string.downloading));
        dialog.show();
        executor.execute(() -> downloadFiles(SRC_thumb,SRC,percentView,mainHandler,dialog));
        executor.shutdown();
       }


    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_on_card_selection);

        findViewById(R.id.back).setOnClickListener(NameOnCardSelection.this::onBackClicked);
        adContainer = findViewById(R.id.frameLayout);
        // Admob Banner Ad
        if (AdManager.isNetworkAvailable(this.getApplicationContext()) && adsUtils.canShowAds()) {
            bannerAd = new AdView(getApplicationContext());
            bannerAd.setAdUnitId(this.getString(R.string.banner_id));
            adContainer.addView(bannerAd);
            adRequest = new AdRequest.Builder().build();
            adSize = computeAdSize();
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // This is the same folder openCardOrDownload checks; mkdirs does nothing if it already
        // exists.
        cacheDir = new File(getFilesDir() + "/NameCard");
        cacheDir.mkdirs();
        int i = 1;
        {
            String SRC_thumb;
            GifItem gifItem;
            // Builds namecard1 to namecard20, pointing at thumb1.jpg to thumb20.jpg. URLs and
            // files are numbered from 1, hence the selectedPosition+1 used elsewhere.
            while (i <= 20) {
                SRC_thumb = "https://assets.example/name_on_birthday_cake/namecards/thumb" + i + ".jpg";
                gifItem = new GifItem("namecard"+i,SRC_thumb,i);
                cards.add(gifItem);
                i+= 1;
            }
        }

        rotationAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rotation);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Must be set before populateItemsWithAds, which uses it as the random bound.
        cardCount = GalaxyAdsUtils.nativeAds.size();
        if (cardCount>0) {
            populateItemsWithAds();
            setupGrid();
        }
        else
        {
            setupFallbackGrid();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The AdView is released and detached only if one was created in onCreate.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            adContainer.removeAllViews();

        }
    }

    /**
     * Both files must exist to skip the download. For card index 0 these are 1.jpg and thumb1.jpg.
     * Without them, a download is started if the network is up; otherwise a toast is shown.
     */
    public void openCardOrDownload() {
           if (pendingDownload == 1) {
                File image = new File(getFilesDir() + "/NameCard/" + (selectedPosition+1) + ".jpg");
                File thumb = new File(getFilesDir() + "/NameCard/" + "thumb" + (selectedPosition+1) + ".jpg");
                if (thumb.exists() && image.exists()) {
                    Intent intent = new Intent(getApplicationContext(), NameOnCard.class);
                    intent.putExtra("position", selectedPosition);
                    startActivity(intent);
                } else if (AdManager.isNetworkAvailable(this.getApplicationContext())) {
                    String thumbPath = "https://assets.example/name_on_birthday_cake/namecards/thumb" + (selectedPosition+1) + ".jpg";
                    String path = "https://assets.example/name_on_birthday_cake/namecards/" + (selectedPosition+1) + ".jpg";
                    downloadCard(thumbPath,path);
                } else {
                    Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }


    }

    /**
     * Android 13 and later need READ_MEDIA_IMAGES; older versions need WRITE_EXTERNAL_STORAGE. If
     * the permission is granted, the card opens. If a rationale is due, a dialog whose Yes button
     * launches the request is shown. Otherwise the system request is launched directly. The answer
     * arrives in onPermissionResult.
     */
    public void checkPermissions() {
        String permission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
                if (ContextCompat.checkSelfPermission(activityRef.get(), permission) == PackageManager.PERMISSION_GRANTED) {
                    openCardOrDownload();
                    return;
                }

                if (shouldShowRequestPermissionRationale(permission)) {
                    new AlertDialog.Builder(activityRef.get())
                            .setTitle("Permission")
                            .setMessage("Permission is Required to Access Photos")
                            .setPositiveButton("Yes", this::requestImagesPermission)
                            .setNegativeButton("No", NameOnCardSelection::dismissDialog)
                            .show();
                    return;
                }


            } else {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (ContextCompat.checkSelfPermission(activityRef.get(),permission) == PackageManager.PERMISSION_GRANTED) {
                    openCardOrDownload();
                    return;
                }

                if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), permission)) {
                    new AlertDialog.Builder(activityRef.get())
                            .setTitle("Permission")
                            .setMessage("Permission is Required to Access Photos")
                            .setPositiveButton("Yes", this::requestStoragePermission)
                            .setNegativeButton("No", NameOnCardSelection::dismissStorageDialog)
                            .show();
                    return;
                }
            }
            permissionLauncher.launch(permission);
    }

    /**
     * Offers the settings screen after a denial that the system will no longer prompt for.
     */
    public void showGrantPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", this::openAppSettings);
        builder.setNegativeButton("Cancel", NameOnCardSelection::cancelDialog);
        builder.show();
    }
}
