/*
 * Lets the user pick one of eight birthday videos from a two-column grid, makes sure that video's
 * file is on the device, and asks for a name that is previewed in letter-image fonts before
 * NameVideoActivity opens. onCreate fills the video list and chooses either a plain grid or a grid
 * mixed with native ads. A tap becomes an index into videos and goes through
 * requestStoragePermission or the permission callback into loadVideo. loadVideo opens the name
 * dialog for a stored file, or first downloads the file on a background thread and opens the
 * dialog when that finishes. The dialog, the font strip and buildNameBitmap share typedName,
 * hasLetters and fontIndex, and onOkClick passes the file path, name and font index on.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.frames.AdManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import model.VideoItem;

public class NameVideoSelectionActivity extends AppCompatActivity {
    /**
     * Each font table holds 26 letter drawables in A to Z order, so buildNameBitmap indexes it
     * with the character minus 'A'; a table added here needs exactly 26 entries in that order.
     */
    public static final int[] font2Ids = {R.drawable.font2_1, R.drawable.font2_2, R.drawable.font2_3, R.drawable.font2_4, R.drawable.font2_5, R.drawable.font2_6, R.drawable.font2_7, R.drawable.font2_8, R.drawable.font2_9, R.drawable.font2_10, R.drawable.font2_11, R.drawable.font2_12, R.drawable.font2_13, R.drawable.font2_14, R.drawable.font2_15, R.drawable.font2_16, R.drawable.font2_17, R.drawable.font2_18, R.drawable.font2_19, R.drawable.font2_20, R.drawable.font2_21, R.drawable.font2_22, R.drawable.font2_23, R.drawable.font2_24, R.drawable.font2_25, R.drawable.font2_26};
    public static final int[] font5Ids = {R.drawable.font5_1, R.drawable.font5_2, R.drawable.font5_3, R.drawable.font5_4, R.drawable.font5_5, R.drawable.font5_6, R.drawable.font5_7, R.drawable.font5_8, R.drawable.font5_9, R.drawable.font5_10, R.drawable.font5_11, R.drawable.font5_12, R.drawable.font5_13, R.drawable.font5_14, R.drawable.font5_15, R.drawable.font5_16, R.drawable.font5_17, R.drawable.font5_18, R.drawable.font5_19, R.drawable.font5_20, R.drawable.font5_21, R.drawable.font5_22, R.drawable.font5_23, R.drawable.font5_24, R.drawable.font5_25, R.drawable.font5_26};
    public static final int[] font6Ids = {R.drawable.font6_1, R.drawable.font6_2, R.drawable.font6_3, R.drawable.font6_4, R.drawable.font6_5, R.drawable.font6_6, R.drawable.font6_7, R.drawable.font6_8, R.drawable.font6_9, R.drawable.font6_10, R.drawable.font6_11, R.drawable.font6_12, R.drawable.font6_13, R.drawable.font6_14, R.drawable.font6_15, R.drawable.font6_16, R.drawable.font6_17, R.drawable.font6_18, R.drawable.font6_19, R.drawable.font6_20, R.drawable.font6_21, R.drawable.font6_22, R.drawable.font6_23, R.drawable.font6_24, R.drawable.font6_25, R.drawable.font6_26};
    public static final int[] font10Ids = {R.drawable.font10_1, R.drawable.font10_2, R.drawable.font10_3, R.drawable.font10_4, R.drawable.font10_5, R.drawable.font10_6, R.drawable.font10_7, R.drawable.font10_8, R.drawable.font10_9, R.drawable.font10_10, R.drawable.font10_11, R.drawable.font10_12, R.drawable.font10_13, R.drawable.font10_14, R.drawable.font10_15, R.drawable.font10_16, R.drawable.font10_17, R.drawable.font10_18, R.drawable.font10_19, R.drawable.font10_20, R.drawable.font10_21, R.drawable.font10_22, R.drawable.font10_23, R.drawable.font10_24, R.drawable.font10_25, R.drawable.font10_26};
    /**
     * Letter table chosen by buildNameBitmap from fontIndex on every call; null until the first
     * build.
     */
    int[] fontResIds;
    /**
     * Current dialog input, upper-cased with only letters and spaces kept; null when the field is
     * empty or holds other characters, and reset to null on cancel and on a successful OK.
     */
    String typedName;
    /**
     * Copy of typedName taken when OK is pressed and sent on as the name extra.
     */
    String savedName;
    /**
     * Reused on every build: cleared at the start of buildNameBitmap, then filled with one bitmap
     * per letter or space in drawing order.
     */
    ArrayList<Bitmap> letterBitmaps = new ArrayList<Bitmap>();
    /**
     * First-letter previews for the font strip; position p here matches fontIndex p in
     * buildNameBitmap (font2, font3, font5, font6, font10), so both orders must change together.
     */
    Integer[] previewIds = {R.drawable.font2_1, R.drawable.font3_1, R.drawable.font5_1, R.drawable.font6_1, R.drawable.font10_1};
    RecyclerView videoRecycler;
    /**
     * Holds this activity; its get() is the Context given to dialogs and permission checks.
     */
    WeakReference<NameVideoSelectionActivity> weakActivity = new WeakReference<NameVideoSelectionActivity>(this);
    /**
     * The eight VideoItems built in onCreate; its order defines selectedIndex, and the whole list
     * is passed to NameVideoActivity.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * Set on the download thread and disconnected in that thread's finally block.
     */
    HttpURLConnection downloadConnection;
    /**
     * Bytes read so far; written by the download thread, read on the UI thread by updateProgress,
     * and reset to zero when each download starts.
     */
    long downloadedLength = 0;
    /**
     * Outcome of the last download; false makes downloadFile delete what was written.
     */
    boolean downloadCompleted;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Adapter data when ads are shown: the videos with native ad objects inserted, so a position
     * here is not a videos index.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Number of native ads available when onCreate ran; zero selects the ad-free grid.
     */
    int AD_COUNT = 0;
    /**
     * Index into videos of the tapped item; loadVideo turns it into file number 8 minus this
     * value.
     */
    private int selectedIndex;
    /**
     * Action loadVideo runs once permission is settled; only 1 (open a video) is handled, and both
     * tap handlers set it.
     */
    int currentAction;
    Animation rotateAnimation;
    /**
     * Second font choice even though it is declared after the others; fontIndex 1 selects it.
     */
    public static final int[] font3Ids = {R.drawable.font3_1, R.drawable.font3_2, R.drawable.font3_3, R.drawable.font3_4, R.drawable.font3_5, R.drawable.font3_6, R.drawable.font3_7, R.drawable.font3_8, R.drawable.font3_9, R.drawable.font3_10, R.drawable.font3_11, R.drawable.font3_12, R.drawable.font3_13, R.drawable.font3_14, R.drawable.font3_15, R.drawable.font3_16, R.drawable.font3_17, R.drawable.font3_18, R.drawable.font3_19, R.drawable.font3_20, R.drawable.font3_21, R.drawable.font3_22, R.drawable.font3_23, R.drawable.font3_24, R.drawable.font3_25, R.drawable.font3_26};
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    private MixedAdapter gridAdapter;
    /**
     * Font chosen in the dialog, 0 to 4; reset to 0 on cancel and after OK.
     */
    int fontIndex = 0;
    /**
     * True when typedName holds at least one non-space character; OK requires it.
     */
    boolean hasLetters = false;
    Paint paint = new Paint();

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started; the same launcher serves both the media and the storage
     * permission, and every result goes to onPermissionResult.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionResult(isGranted));


    /**
     * A grant continues straight into loadVideo. After a denial, a false rationale check for the
     * permission of this API level means the system will not prompt again, so the user is pointed
     * to app settings instead; a denial that still allows a rationale does nothing.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            loadVideo();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? !shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES) : !ActivityCompat.shouldShowRequestPermissionRationale(weakActivity.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionSettingsDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_category_video);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);

        // Builds items numbered 1 to 8, each with a thumbnail URL, a video URL and a name; the
        // grid shows them in this order.
        for (int i = 1; i <= 8; i++) {
            VideoItem item = new VideoItem("https://files.example/name_on_birthday_cake/namevideo/ic" + i + ".jpg", "https://files.example/name_video/download_videos/birthday/" + i + ".mp4", "birthday" + i);
            videos.add(item);
        }

        videoRecycler = findViewById(R.id.videosRecycler);
        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        adContainer = findViewById(R.id.frameLayout);
        // With no network, or when canShowAds returns false, the banner container is hidden and
        // adView stays null, which onDestroy checks.
        if (!AdManager.isNetworkAvailable(getApplicationContext()) || !adsUtils.canShowAds()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));

            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The size is set after the view is added and before loadAd, using the anchored
            // adaptive size for the current screen width.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }

        // Native ads come from a static list filled elsewhere; with at least one ad the mixed list
        // and adapter are used, otherwise a plain grid whose positions equal videos indices.
        AD_COUNT = GalaxyAdsUtils.nativeAds.size();
        if (AD_COUNT > 0) {
            insertAds();
            setupAdapterWithAds();
        } else {
            setupVideoGrid();
        }

    }

    /**
     * Ad-free grid: the position passed to onSelect is used directly as the videos index. From API
     * 23 the permission flow runs first; below that there are no runtime permissions, so loadVideo
     * is called at once.
     */
    private void setupVideoGrid() {
        videoRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        SquareAdapter sAdapter = new SquareAdapter(getApplicationContext(), true, videos);
        videoRecycler.setAdapter(sAdapter);
        sAdapter.setListener(new SquareAdapter.ThemeSelectListener() {
            @Override
            public void onSelect(int i) {
                selectedIndex = i;
                currentAction = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    loadVideo();
                }

            }
        });
    }

    private AdSize getAdSize() {
        // Banner width in dp is the screen width divided by the density
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Example: a screen 1080 px wide at density 2.625 gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    // Places a random native ad at every seventh slot of the video list
    private void insertAds() {
        // Rebuilt from scratch so that repeated calls don't stack ads.
        items.clear();
        items.addAll(videos);
        // With the eight videos this is 8 / 6 - 2 = -1, so the limit checked in the loop is 8 + -1
        // = 7.
        int numberOfInsertion = (videos.size() / 6) - 2;
        Random r = new Random();
        // Trace for eight videos: i = 6 passes 6 <= 7, an ad goes in at position 6 and the list
        // grows to 9; i = 13 exceeds 9 and the loop stops. The grid is videos 0-5, one ad, then
        // videos 6 and 7. The bound reads the growing list size, so each insertion extends the
        // loop, and a list of exactly six videos gets no ad.
        for (int i = 6; i <= items.size(); i += 7) {
            if (i <= videos.size() + numberOfInsertion && videos.size() != 6) {
                // The ad is picked at random, so the same ad can fill more than one slot.
                if (AD_COUNT > 0)
                    items.add(i, GalaxyAdsUtils.nativeAds.get(r.nextInt(AD_COUNT)));
            }
        }
    }


    /**
     * The adapter gets both the mixed list and the video list; taps go through onVideoClick2,
     * which turns positions back into video indices.
     */
    private void setupAdapterWithAds() {
        gridAdapter = new MixedAdapter(true, items, videos);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int position2 = gridAdapter.getItemViewType(position);
                // Videos take one column, ads the full row
                switch (position2) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        videoRecycler.setLayoutManager(gridLayoutManager);
        videoRecycler.setAdapter(gridAdapter);
        gridAdapter.setListener(i -> onVideoClick2(i));
    }

    /**
     * Ads sit at positions 6, 13, 20 and so on, which are the positions where (i + 1) % 7 == 0, so
     * taps there are ignored. Each full group of seven up to i holds one ad, so subtracting (i +
     * 1) / 7 removes them: position 5 gives 5, position 7 gives 7 - 1 = 6, position 8 gives 8 - 1
     * = 7.
     */
    private void onVideoClick2(int i) {

        currentAction = 1;
        if (i == 6 || (i + 1) % 7 == 0)
            return;
        selectedIndex = i - (i + 1) / 7;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            loadVideo();
        }

    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Opens this app's system details page, where the user can grant the permission by hand; the
     * package URI selects this app.
     */
    private void openAppSettings(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Name-entry dialog for the chosen video; text is the local video path, carried unchanged to
     * onOkClick. The font strip, the text field and the two buttons all write typedName,
     * hasLetters and fontIndex, which buildNameBitmap reads to draw the preview into img_txt.
     */
    private void showTextDialog(String text) {
        Dialog d = new Dialog(weakActivity.get(), R.style.FullDialogTheme);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.custom_text);
        d.setCancelable(true);
        // A color value of 0 is fully transparent, so only the layout's own content shows.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);


        RecyclerView recyclerView = d.findViewById(R.id.recycler_view);
        ImageView imageView = d.findViewById(R.id.img_txt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));

        // A modifiable list built from previewIds; its positions match fontIndex.
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(previewIds));
        NeonAdapter adapter = new NeonAdapter(getApplicationContext(), ids);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new NeonAdapter.NeonSelectListener() {
            @Override
            public void onSelect(int position) {
                onFontSelected2(imageView, position);
            }
        });

        EditText editText = d.findViewById(R.id.edt_txt);
        // Focus goes here before show, so the keyboard that callers force open after this method
        // returns types into this field.
        editText.requestFocus();

        d.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {

                // The upper-cased text is checked against letters, underscore, dot and space, and
                // passing text then loses underscores and dots. Example: "ann_e" becomes "ANN_E",
                // passes, and is stored as "ANNE"; "a.b" becomes "AB". Upper-casing keeps every
                // letter in A to Z, which buildNameBitmap needs to index the 26-entry font tables.
                if (s.toString().toUpperCase().matches("[a-zA-Z_. ]+")) {
                    typedName = s.toString().toUpperCase();
                    typedName = typedName.replaceAll("[^a-zA-Z ]", "");
                    // hasLetters is recomputed here on each change. It also goes back to false in
                    // clearInput or onOkClick.
                    hasLetters = false;
                    for (int i = 0; i < typedName.length(); i++) {
                        if (typedName.charAt(i) != ' ')
                            hasLetters = true;
                    }
                    // Text without any letter, such as "__" (stored as "") or only spaces, leaves
                    // the last preview in place.
                    if (hasLetters) {
                        if (imageView.getVisibility() == View.GONE)
                            imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(buildNameBitmap());

                    }

                } else {
                    // An empty field fails the pattern, which needs at least one character, and
                    // lands here: the name is cleared and the preview hidden.
                    if (editText.getText().toString().trim().isEmpty()) {

                        typedName = null;
                        if (imageView.getVisibility() == View.VISIBLE)
                            imageView.setVisibility(View.GONE);
                        imageView.setImageBitmap(null);
                    }

                    // Other non-matching text, such as a digit, also nulls the name so that OK is
                    // refused until it is corrected, and shows a hint.
                    if (editText.getText().toString().length() > 0 && !editText.getText().toString().matches("[a-zA-Z_. ]+")) {
                        typedName = null;
                        Toast.makeText(getApplicationContext(), "Please Enter Alphabets", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final TextView tv = d.findViewById(R.id.btn_ok);
        TextView ts = d.findViewById(R.id.btn_cancel);
        ts.setOnClickListener(v -> clearInput(imm, editText, d, v));

        // OK receives the video path so that it can be sent on when the name is accepted.
        tv.setOnClickListener(v -> onOkClick(imm, editText, d, text, v));
    }

    /**
     * Stores the new font and redraws the preview when a name exists. A typedName of "" (from
     * input "__") still rebuilds, and buildNameBitmap then falls back to a blank 300 x 300 bitmap.
     */
    private void onFontSelected2(ImageView imageView, int position) {
        fontIndex = position;
        if (typedName != null) {

            imageView.setImageBitmap(buildNameBitmap());
        }

    }

    /**
     * Resets the name state and font choice so that the next dialog starts fresh, hides the
     * keyboard, then closes the dialog.
     */
    private void clearInput(InputMethodManager imm, EditText editText, Dialog d, View view) {

        typedName = null;
        hasLetters = false;
        fontIndex = 0;
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (d.isShowing()) {
            d.dismiss();
        }
    }

    /**
     * Accepts the name only after three checks: typedName is non-null (the field matched the
     * pattern), it is non-empty after stripping ("__" fails here), and it contains a letter ("  "
     * fails here). On success the state is cleared and the intent carries the video list, the file
     * path, the name and the font index; fontIndex is reset only afterwards because the extra
     * reads it.
     */
    private void onOkClick(InputMethodManager imm, EditText editText, Dialog d, String text, View view) {
        if (typedName != null) {
            savedName = typedName;
            if (savedName.length() != 0) {
                if (hasLetters) {
                    typedName = null;
                    hasLetters = false;
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    if (d.isShowing()) {
                        d.dismiss();
                    }

                    if (text != null) {
                        Intent intent = new Intent(getApplicationContext(), NameVideoActivity.class);
                        intent.putParcelableArrayListExtra("data", videos);
                        intent.putExtra("selected_path", text);
                        intent.putExtra("name", savedName);
                        intent.putExtra("position", fontIndex);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Video Not Found", Toast.LENGTH_SHORT).show();
                    }
                    fontIndex = 0;

                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter The Text", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Enter Alphabets", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Enter Alphabets", Toast.LENGTH_SHORT).show();
        }
    }

    // Joins the letter images of the selected font into one bitmap
    private Bitmap buildNameBitmap() {
        int h = 0, w = 0;
        // Indices 0 to 4 follow previewIds order; any other value keeps the table from the
        // previous call.
        switch (fontIndex) {
            case 0:
                fontResIds = font2Ids;
                break;
            case 1:
                fontResIds = font3Ids;
                break;
            case 2:
                fontResIds = font5Ids;
                break;
            case 3:
                fontResIds = font6Ids;
                break;
            case 4:
                fontResIds = font10Ids;
                break;

        }

        letterBitmaps.clear();
        for (int i = 0; i < typedName.length(); i++) {

            if (typedName.charAt(i) != ' ') {
                // The letter code minus 'A' gives 0 for A through 25 for Z, so 'C' selects entry
                // 2, the fontN_3 drawable. The height comes from the latest letter, so letters of
                // unequal height are cut to the last one's height.
                Bitmap wordImg = BitmapFactory.decodeResource(getResources(), fontResIds[typedName.charAt(i) - 'A']);
                letterBitmaps.add(wordImg);
                w = w + wordImg.getWidth();
                h = wordImg.getHeight();
            } else {

                if (letterBitmaps.size() > 0) {
                    // A space after a letter is a transparent gap half as wide as the first letter
                    // and just as tall, e.g. 50 px for a 100 px letter.
                    w = w + (int) letterBitmaps.get(0).getWidth() / 2;
                    Bitmap spacwImg = Bitmap.createBitmap(letterBitmaps.get(0).getWidth() / 2, letterBitmaps.get(0).getHeight(), Bitmap.Config.ARGB_8888);
                    letterBitmaps.add(spacwImg);
                } else {
                    // A space before any letter has no size to copy, so 40 px is used: the gap
                    // bitmap is as wide as the running total and 40 high, and h stays 40 until a
                    // letter sets it.
                    w = w + 40;
                    Bitmap spacwImg = Bitmap.createBitmap(w, 40, Bitmap.Config.ARGB_8888);
                    letterBitmaps.add(spacwImg);
                    h = 40;
                }
            }
        }

        Bitmap btm;
        try {
            // createBitmap rejects a zero width or height, which happens when typedName is empty;
            // the catch then returns a blank 300 x 300 bitmap.
            btm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            btm = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(btm);

        int x = 0;

        // Pieces are laid left to right from the top edge in the order they were added. Example:
        // "AB" with letters 100 and 120 px wide gives a bitmap 220 px wide, with B starting at x =
        // 100.
        for (int a = 0; a < letterBitmaps.size(); a++) {
            canvas.drawBitmap(letterBitmaps.get(a), x, 0, paint);
            x = x + letterBitmaps.get(a).getWidth();
        }
        return btm;
    }

    /**
     * Checks the permission for the API level: READ_MEDIA_IMAGES from API 33,
     * WRITE_EXTERNAL_STORAGE below. If it is granted, loadVideo runs straight away; if a rationale
     * is due, a dialog asks first and its Yes launches the request; otherwise the request is
     * launched at once, and its result reaches onPermissionResult.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(weakActivity.get(), Manifest.permission.READ_MEDIA_IMAGES) == PermissionChecker.PERMISSION_GRANTED) {
                loadVideo();
                return;
            }

            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                new AlertDialog.Builder(weakActivity.get()).setTitle("Permission").setMessage("Permission is Required to Access Photos").setPositiveButton("Yes", (dialogInterface, i) -> onMediaRationaleYes(dialogInterface, i)).setNegativeButton("No", (dialogInterface, i) -> dismissDialog(dialogInterface, i)).show();
                return;
            }
            permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);

        } else {

            if (ContextCompat.checkSelfPermission(weakActivity.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                loadVideo();
                return;
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(weakActivity.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(weakActivity.get()).setTitle("Permission").setMessage("Permission is Required to Access Photos").setPositiveButton("Yes", (dialogInterface, i) -> onStorageRationaleYes(dialogInterface, i)).setNegativeButton("No", (dialogInterface, i) -> onStorageRationaleNo(dialogInterface, i)).show();
                return;
            }
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }


    }

    /**
     * Shown after a denial that leaves no rationale; Grant opens the app details page.
     */
    public void showPermissionSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(weakActivity.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", (dialog, which) -> openAppSettings(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which));
        builder.show();

    }

    /**
     * Only action 1 does anything. It looks for Birthday/N.mp4 in the app's internal files
     * directory, where N = 8 - selectedIndex, so index 0 maps to 8.mp4 and index 7 to 1.mp4. A
     * file that exists opens the name dialog and forces the keyboard up; a missing one is
     * downloaded from the remote N.mp4 when a network is available, and onDownloadFinished opens
     * the dialog instead.
     */
    public void loadVideo() {
        switch (currentAction) {
            case 1:

                File file = new File(getFilesDir()
                        + "/" + "Birthday"
                        + "/" + (8 - selectedIndex) + ".mp4");

                if (file.exists()) {
                    showTextDialog(file.getAbsolutePath());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    if (AdManager.isNetworkAvailable(getApplicationContext())) {
                        String desiredString = "https://files.example/name_video/download_videos/birthday/" + (8 - selectedIndex) + ".mp4";
                        downloadVideo(desiredString, file);
                    } else {
                        Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void onStorageRationaleYes(DialogInterface dialogInterface, int i) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    private static void onStorageRationaleNo(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onMediaRationaleYes(DialogInterface dialogInterface, int i) {
        permissionLauncher.launch(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Shows a progress dialog that can't be cancelled, then runs downloadFile on a new
     * single-thread executor; calling shutdown right after execute lets the queued task finish and
     * the thread end. The Handler on the main looper is how downloadFile gets back to the UI
     * thread.
     */
    public void downloadVideo(String desiredString, File file) {
        // Reset so that a new download's percentage doesn't build on the previous total.
        downloadedLength = 0;
        final Dialog dialog = new Dialog(weakActivity.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setContentView(R.layout.save_loading);
        final TextView tv = dialog.findViewById(R.id.applyingEffect2);
        tv.setVisibility(View.VISIBLE);
        TextView tv1 = dialog.findViewById(R.id.applyingEffect);
        ImageView imgv = dialog.findViewById(R.id.imageLoad);
        dialog.setCancelable(false);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        imgv.startAnimation(rotateAnimation);
        tv1.setText(getString(R.string.downloading));
        dialog.show();

        executor.execute(() -> downloadFile(desiredString, file, tv, handler, dialog));
        executor.shutdown();

    }

    /**
     * Runs on the executor thread and streams the response into file in 1 KB chunks, posting a
     * percentage after each chunk when the server reports a length; a length of -1 (unknown) only
     * skips progress. Any exception marks the download as failed, and a failed download deletes
     * what was written, so loadVideo never takes a partial file for a stored one. The connection
     * is closed in finally, and completion is posted to the main thread in every case.
     */
    private void downloadFile(String desiredString, File file, TextView tv, Handler handler, Dialog dialog) {
        try {
            URL videoUrl = new URL(desiredString);
            downloadConnection = (HttpURLConnection) videoUrl.openConnection();
            downloadConnection.connect();
            int contentLength = downloadConnection.getContentLength();
            try (InputStream input = downloadConnection.getInputStream();
                 FileOutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int c;
                while ((c = input.read(buffer, 0, buffer.length)) != -1) {

                    downloadedLength += c;
                    if (contentLength > 0) {
                        // Update the progress text on the main thread
                        runOnUiThread(() -> updateProgress(tv, contentLength));
                    }
                    output.write(buffer, 0, c);

                }
                downloadCompleted = true;
            } catch (IOException e) {
                e.printStackTrace();
                downloadCompleted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadCompleted = false;
        } finally {
            if (downloadConnection != null) {
                downloadConnection.disconnect();
            }
        }
        if (!downloadCompleted) {
            if (file.exists()) {
                boolean isDeleted = file.delete();
                System.out.println(isDeleted);
            }
        }

        // Posted whether or not the download succeeded; onDownloadFinished decides by whether the
        // file exists.
        handler.post(() -> onDownloadFinished(dialog, tv, file));
    }

    /**
     * Called on the UI thread only when contentLength > 0, so the division is defined. The product
     * is a long, so large files don't overflow: 512000 of 2048000 bytes gives 51200000 / 2048000 =
     * 25%.
     */
    private void updateProgress(TextView tv, int contentLength) {
        try {
            int progress = (int) ((downloadedLength * 100) / contentLength);
            tv.setText(String.valueOf(progress).concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * Closes the progress dialog and resets its label, then opens the name dialog for the
     * downloaded file, or reports a failure when no file was kept.
     */
    private void onDownloadFinished(Dialog dialog, TextView tv, File file) {
        if (dialog.isShowing()) {
            tv.setText("0%");
            dialog.dismiss();
        }
        if (file.exists()) {
            showTextDialog(file.getAbsolutePath());
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            Toast.makeText(getApplicationContext(), "Download Error Please Try Again", Toast.LENGTH_SHORT).show();
        }

    }

    private void onBackClick(View v1) {
        finish();
    }

    /**
     * Releases the banner only if onCreate created one, and detaches it from its container.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }

}
