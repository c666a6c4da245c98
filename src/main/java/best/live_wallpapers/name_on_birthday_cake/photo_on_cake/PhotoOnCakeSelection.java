/*
 * Shows a two-column grid of 40 cake frame thumbnails, with an adaptive banner and, when native
 * ads are loaded, ad items mixed into the grid, and turns a tap into an image-pick flow. A tap
 * records the photo's index in global_position and passes through the media or storage permission
 * check. selected_image then looks for that frame's PNG in the app's PhotoOnCake folder and, if it
 * is missing, downloads it on a background thread behind a progress dialog. Once the frame file
 * exists, pickImage opens the gallery picker, and the mGetContent callback starts PhotoCake with
 * the chosen Uri and global_position. global_position, action_code and downloaded_bytes are fields
 * shared by these steps, so they must run in the order tap, permission, download, pick.
 */
package best.live_wallpapers.name_on_birthday_cake.photo_on_cake;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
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
import app.frames.AdManager;
import app.frames.FrameAdapter;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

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

import model.GifItem;

//Photo On Cake Wallpaper Selection List

public class PhotoOnCakeSelection extends AppCompatActivity {
    RecyclerView rv12;
    /**
     * Holds the file_paths entries plus the ad objects placed by insertIntoList; only FrameAdapter
     * reads it, and the plain grid uses file_paths directly.
     */
    List<Object> data = new ArrayList<>();
    private FrameAdapter adapter1;
    /**
     * Number of native ads available, set once in onCreate; zero selects the ad-free grid, and
     * otherwise it bounds the random ad index in insertIntoList.
     */
    int random_array_generate = 0;
    /**
     * Weak handle to this activity, used as the Context for permission checks and every dialog
     * built here.
     */
    WeakReference<PhotoOnCakeSelection> weakReference = new WeakReference<PhotoOnCakeSelection>(this);
    /**
     * Filled in onCreate from frame 40 down to frame 1, so list index i stands for frame number 40
     * - i.
     */
    ArrayList<GifItem> file_paths = new ArrayList<>();
    HttpURLConnection urlConnection;
    /**
     * Index of the tapped frame within file_paths, with ad slots already removed; selected_image
     * reads it, and mGetContent and pickImage pass it to PhotoCake.
     */
    private int global_position;

    Animation animation;
    GalaxyAdsUtils dataFetcher = MyApplication.getInstance().getAdsUtils();

    /**
     * Written by the download thread; it is true only when the whole response body was copied into
     * the file without an IOException.
     */
    boolean flag_download_status;
    int action_code;
    FrameLayout adContainerView;
    private File imageFolder;
    private File new_file;
    AdView adView;
    com.google.android.gms.ads.AdRequest adRequest;
    com.google.android.gms.ads.AdSize adSize;

    /**
     * When the permission is granted, the flow continues into selected_image. After a denial with
     * no rationale to show, which usually means the user chose not to be asked again, Show_Setting
     * points the user to the app settings. A denial where a rationale is still allowed does
     * nothing, so the next tap explains and asks again.
     */
    ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (outt) -> {
        if (outt == true) {
            selected_image();
        } else if (Build.VERSION.SDK_INT >= 33) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES))
                return;
            else
                Show_Setting();

        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(weakReference.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            Show_Setting();

    });

    /**
     * Builds the grid that includes ads, where FrameAdapter renders the interleaved data list and
     * gets file_paths as well.
     */
    private void filllist() {
        adapter1 = new FrameAdapter(file_paths, data, true);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);

        // View type 0 takes one of the two columns and type 1 spans the whole row, so the two
        // kinds of cell have different widths.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int i = adapter1.getItemViewType(position);
                switch (i) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        rv12.setLayoutManager(layoutManager);
        rv12.setAdapter(adapter1);

        adapter1.setClickListener(new FrameAdapter.OnPositionClickListener() {
            @Override
            public void onItemClick(int position) {
                action_code = 1;
                // Index 6 is the first ad slot; the modulo test below would also reject it, since
                // 7 % 7 is 0.
                if (position != 6) {
                    int nextPosition = position + 1;
                    // every 7th slot holds an ad; map the position back to the photo list
                    if (nextPosition % 7 != 0) {
                        // For example, a tap on index 8 gives nextPosition 9, and 9 / 7 = 1 ad
                        // lies before it, so global_position is 7.
                        global_position = position - (nextPosition / 7);

                        // Runtime permissions start at API 23; older versions have the permission
                        // from install and go straight to selected_image.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkpermission();
                        } else {
                            selected_image();
                        }

                    }
                }

            }
        });
    }

    /**
     * Rebuilds data from file_paths and inserts one random native ad after every six photos. With
     * 40 photos, value is 6 and l is 4. Ads go in at indices 6, 13, 20, 27, 34 and 41, giving 46
     * items. At i = 48 the list holds only 46, so the loop stops.
     */
    private void insertIntoList() {
        data.clear();
        data.addAll(file_paths);
        int value = file_paths.size() / 6;
        int l = value - 2;
        Random ad_magnifier_dynamic = new Random();
        // The bound is rechecked against data.size(), which grows by one with each insert, so
        // later slots stay reachable.
        for (int i = 6; i <= data.size(); i += 7) {

            if (i <= file_paths.size() + l) {
                if (file_paths.size() != 6) {
                    // Picks are random with replacement, so the same ad object can appear in more
                    // than one slot.
                    if (random_array_generate > 0)
                        data.add(i, GalaxyAdsUtils.nativeAds.get(ad_magnifier_dynamic.nextInt(random_array_generate)));

                }
            }
        }
    }

    /**
     * Runs when the gallery picker returns. Only RESULT_OK with non-null data and a Uri starts
     * PhotoCake, which gets the chosen image and the frame index.
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {

                @Override
                public void onActivityResult(ActivityResult result) {

                    // Clears the flag that pickImage set before opening the picker, whatever the
                    // result.
                    dataFetcher.setAdShowing(false);
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null) {
                            Uri selectedImage = data.getData();
                            Intent intent = new Intent(getApplicationContext(), PhotoCake.class);
                            intent.putExtra("imagePosition", global_position);
                            intent.putExtra("selected_image", selectedImage);
                            startActivity(intent);


                        }
                    }
                }
            });

    /**
     * Works out an anchored adaptive banner size that matches the screen width in
     * density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 pixels at density 2.75 gives a width of 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Banner ad size for that width.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Bytes read so far in the current download. The download thread adds to it and UI-thread
     * progress updates read it; showDownloadDialog resets it to zero before each download.
     */
    int downloaded_bytes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_on_cake_selection);
        rv12 = (RecyclerView) findViewById(R.id.recyclerView);

        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        adContainerView = findViewById(R.id.frameLayout);
        // The banner loads only when a network is available and the ads utility allows it;
        // otherwise its container is hidden and takes no space.
        if ((AdManager.isNetworkAvailable(getApplicationContext())) && (dataFetcher.canShowAds())) {

            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainerView.addView(adView);

            adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

        } else {
            adContainerView.setVisibility(View.GONE);
        }


        TextView toolbarText1 = (TextView) findViewById(R.id.toolbarText1);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        toolbarText1.setText(getResources().getString(R.string.photo_on_cake));

        int counter = 40;

        // Adds frames 40 down to 1. Each item's thumbnail URL ends in ic<n>.jpg, while the full
        // frame fetched later is a separate PNG.
        while (counter >= 1) {
            GifItem gif_item1 = new GifItem("photooncake" + (counter),
                    "https://assets.example/name_on_birthday_cake/photooncake/ic" + counter + ".jpg",
                    counter);

            file_paths.add(gif_item1);

            counter--;
        }

        // Cache folder in app-internal storage for downloaded frames; mkdirs does nothing if the
        // folder already exists.
        imageFolder = new File(getFilesDir() + "/PhotoOnCake");


        imageFolder.mkdirs();


        // Read once at creation, so ads that arrive later do not change which grid is shown.
        random_array_generate = GalaxyAdsUtils.nativeAds.size();

        if (random_array_generate > 0) {
            insertIntoList();
            filllist();
        } else {
            recyclerView_selection();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the banner and empties its container; both steps are skipped when no banner was
        // created.
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainerView.removeAllViews();
        }
    }

    // we need permission for opening image so checking here
    public void checkpermission() {
        // Checks READ_MEDIA_IMAGES from API 33 and WRITE_EXTERNAL_STORAGE below it. A granted
        // permission goes straight to selected_image. If the system wants a rationale, a dialog
        // explains and "Yes" starts the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(weakReference.get(), Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) {
                selected_image();
                return;
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                new AlertDialog.Builder(weakReference.get()).setTitle("Permission").setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            requestPermissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
                        }).setNegativeButton("No", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }).show();
                return;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(weakReference.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                selected_image();
                return;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(weakReference.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(weakReference.get()).setTitle("Permission").setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }).setNegativeButton("No", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        }).show();
                return;
            }
        }
        // Reached when the permission is missing and no rationale is due, for example on a first
        // request. The launcher's callback handles the answer.
        requestPermissionLauncher.launch(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Dialog leading to the app settings to grant the permission
    public void Show_Setting() {
        // Its "Grant" button opens this app's system details screen, where the user can enable the
        // permission by hand.
        AlertDialog.Builder builder = new AlertDialog.Builder(weakReference.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission." + "\n" + "Grant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.cancel();
        });

        builder.show();
    }

    private void onBackClick(View v) {
        finish();
    }

    // plain list without ad items
    private void recyclerView_selection() {
        // Grid without ads, where an adapter position is already the file_paths index, so no
        // mapping is needed.
        rv12.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        GifThumbAdapter adapter = new GifThumbAdapter(getApplicationContext(), file_paths, false);
        rv12.setAdapter(adapter);

        adapter.setOnItemClickListener(new GifThumbAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                global_position = position;
                action_code = 1;
                if (Build.VERSION.SDK_INT >= 23) {
                    checkpermission();
                } else {
                    selected_image();
                }

            }
        });
    }

    /**
     * Runs on the executor thread and streams the URL into imageFolder. Progress goes to the
     * dialog's text view on the UI thread. Afterwards it posts to the main thread to dismiss the
     * dialog, then either opens the picker or shows a toast.
     */
    private void Execute_downloading(String url, TextView textView, Handler handler, Dialog dialog) {
        new_file = null;
        try {

            URL url1 = new URL(url);
            urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.connect();

            int fileLength = urlConnection.getContentLength();
            InputStream input = urlConnection.getInputStream();
            String[] filename = url.split("/");
            // The file takes the URL's last path segment, e.g. photooncake12.png, which is the
            // same name selected_image checks for.
            new_file = new File(imageFolder, filename[filename.length - 1]);

            try (InputStream in = input; FileOutputStream output = new FileOutputStream(new_file)) {
                byte[] data = new byte[1024];
                int count;

                while ((count = input.read(data, 0, 1024)) != -1) {
                    downloaded_bytes += count;
                    // getContentLength returns -1 when the server sends no length, and then no
                    // percentage is shown.
                    if (fileLength > 0) {
                        runOnUiThread(() -> {
                            try {
                                // For example, 51200 bytes read out of 204800 shows 25%.
                                int value = (downloaded_bytes * 100) / fileLength;
                                String val = String.valueOf(value).concat("%");
                                textView.setText(val);
                            } catch (Exception e) {
                                System.out.println("Error");
                            }
                        });
                    }
                    output.write(data, 0, count);// File save
                }

                flag_download_status = true;

            } catch (IOException e) {
                e.printStackTrace();

                flag_download_status = false;
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();

            if (urlConnection != null)
                urlConnection.disconnect();

            flag_download_status = false;
        }
        // A failed download deletes any partial file, so selected_image never finds a truncated
        // frame later.
        if (flag_download_status == false) {
            if (new_file != null && new_file.exists()) {
                boolean delete = new_file.delete();
                System.out.println(delete);
            }
        }
        // The handler uses the main looper, so dialog and picker work runs on the UI thread. A
        // file that exists counts as success; otherwise the user sees the connection toast.
        handler.post(() -> {
            if (dialog.isShowing()) {
                textView.setText("0%");
                dialog.dismiss();
            }
            if (new_file == null || !new_file.exists()) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show());
            } else {
                pickImage();
            }
        });

    }

    // Open Pick Image Intent
    public void pickImage() {

        // A birthday reminder with a photo hands it in "image_path": it goes under the frame
        // without the picker.
        if (getIntent().getBooleanExtra("fromreminder", false)) {
            Intent intent = new Intent(getApplicationContext(), PhotoCake.class);
            intent.putExtra("imagePosition", global_position);
            intent.putExtra("fromreminder", true);
            intent.putExtra("image_path", getIntent().getStringExtra("image_path"));
            startActivity(intent);
            return;
        }
        dataFetcher.setAdShowing(true);
        try {
            // Picks from the shared image collection; if launching this throws, the catch below
            // tries a content chooser for any image type instead.
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            mGetContent.launch(pickPhoto);
        } catch (Exception e) {
            Intent pickPhoto = new Intent();
            pickPhoto.setType("image/*");
            pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
            Intent chooserIntent = Intent.createChooser(pickPhoto, "Select Picture");
            mGetContent.launch(chooserIntent);

        }

    }

    // for downloading purpose
    public void showDownloadDialog(String file_url) {
        // Resets progress so a new download does not add to the count left by an earlier one.
        downloaded_bytes = 0;
        Dialog myDialog = new Dialog(weakReference.get());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (myDialog.getWindow() != null)
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.setContentView(R.layout.save_loading);

        TextView textView = myDialog.findViewById(R.id.applyingEffect2);
        textView.setVisibility(View.VISIBLE);
        TextView nameText = myDialog.findViewById(R.id.applyingEffect);
        ImageView imageView = myDialog.findViewById(R.id.imageLoad);
        // Cannot be cancelled, so it stays until Execute_downloading dismisses it from the main
        // thread.
        myDialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        imageView.startAnimation(animation);
        nameText.setText(getString(R.string.downloading));
        myDialog.show();
        executor.execute(() -> {
            Execute_downloading(file_url, textView, handler, myDialog);
        });
        // shutdown lets the submitted download finish and then ends the executor's only thread.
        executor.shutdown();
    }

    // Called By Permission
    public void selected_image() {
        // Acts only when action_code is 1, which both grid click listeners set. A cached frame
        // goes straight to the picker. A missing frame is downloaded when a network is available,
        // and otherwise a toast asks for a connection.
        if (action_code == 1) {
            // the list holds items 40 down to 1
            File file = new File(getFilesDir() + "/PhotoOnCake/photooncake" + (40 - global_position) + ".png");
            if (file.exists()) {
                pickImage();

            } else {
                if (AdManager.isNetworkAvailable(getApplicationContext())) {
                    // For example, global_position 0 fetches photooncake40.png, the frame shown
                    // first in the grid.
                    showDownloadDialog("https://assets.example/name_on_birthday_cake/photooncake/photooncake" + (40 - global_position) + ".png");
                } else {
                    Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
