/*
 * Shows a two-column grid of 30 cake pictures, each overlaid with greeting text and the name
 * passed in the launching Intent's "text" extra, and opens the editor for the tapped cake. On
 * create, the activity sets up an optional banner ad and binds the grid. It then rebuilds the
 * template store in CakeEditor on an RxJava IO thread while a non-cancelable loading dialog spins.
 * Each grid cell reads its text styles back from CakeEditor by template id, so the overlays show
 * the name only after the store rebuild and the rebind in onComplete have both run. A tap records
 * the position, waits for the interstitial callback, then hands the full cake bitmap through
 * SharedBitmapHolder to NameOnCake.
 */
package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import screen.ScreenConfig;
import shared.SharedBitmapHolder;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.frames.AdManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

/**
 * The inner TemplateAdapter reads this activity's fields (cakeDrawables, displayMetrics,
 * selectedPosition, adsUtils) directly, so those must hold values before the adapter or any of its
 * view holders is created.
 */
public class NameOnCakeSelect extends AppCompatActivity {

    /**
     * Created fresh in onSubscribe on each generateTemplates call and dismissed from onComplete,
     * onError or onDestroy; it stays null until the first subscription.
     */
    private Dialog loadingDialog;
    /**
     * Stored in onSubscribe before the IO work begins, so once generation has started onDestroy
     * always has a handle to dispose.
     */
    private Disposable generationDisposable;
    /**
     * Index i here is cake image i+1, and the grid shows one cell per entry. The template for the
     * same cake is looked up in CakeEditor under id i+1, which is why onBindViewHolder reads pos+1
     * and openEditor decodes cakeDrawables[selectedPosition].
     */
    public Integer[] cakeDrawables = {
            R.drawable.cak1,
            R.drawable.cak2,
            R.drawable.cak3,
            R.drawable.cak4,
            R.drawable.cak5,
            R.drawable.cak6,
            R.drawable.cak7,
            R.drawable.cak8,
            R.drawable.cak9,
            R.drawable.cak10,
            R.drawable.cak11,
            R.drawable.cak12,
            R.drawable.cak13,
            R.drawable.cak14,
            R.drawable.cak15,
            R.drawable.cak16,
            R.drawable.cak17,
            R.drawable.cak18,
            R.drawable.cak19,
            R.drawable.cak20,
            R.drawable.cak21,
            R.drawable.cak22,
            R.drawable.cak23,
            R.drawable.cak24,
            R.drawable.cak25,
            R.drawable.cak26,
            R.drawable.cak27,
            R.drawable.cak28,
            R.drawable.cak29,
            R.drawable.cak30,
    };
    /**
     * Grid index of the last tapped cell. It is kept in a field because openEditor runs later,
     * from the interstitial callback, and reads it only then.
     */
    private int selectedPosition;
    RelativeLayout loadingLayout;
    RecyclerView templateRecyclerView;
    /**
     * Name from the launching Intent's "text" extra; it becomes the last text style of every
     * template. If the extra is absent this is null, and the null is passed into each
     * CakeTextStyle as it is.
     */
    private String inputText;
    FrameLayout adContainer;
    AdView adView;
    /**
     * Captured in onCreate before the adapter is built. The adapter's field initializers and each
     * view holder read it, so moving the assignment after setupRecyclerView would throw a
     * NullPointerException there.
     */
    private DisplayMetrics displayMetrics;
    AdRequest adRequest;
    AdSize adSize;
    /**
     * Fetched from the application singleton when this activity object is constructed; onDestroy
     * clears its callback and sets the field to null.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Converts the display width to density-independent pixels for an anchored adaptive banner in
     * the current orientation. For example, 1080 px at density 2.75 gives 392.7, which the int
     * cast truncates to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Clears the template store and recreates all 30 cake templates, each with its greeting lines and the entered text.
    private void buildTemplates(String text) {
        // Records the display size in StartActivity's static fields. With a 1080 by 2340 display
        // the aspect ratio is 1080 / 2340 = 0.4615; the float cast keeps that fraction, where
        // integer division would give 0.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        StartActivity.screenWidth = size.x;
        StartActivity.screenHeight = size.y;
        StartActivity.screenAspectRatio = (float) StartActivity.screenWidth / StartActivity.screenHeight;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Both ScreenConfig sizes are set before any scaled call below.
        ScreenConfig.screenWidth = displaymetrics.widthPixels;
        ScreenConfig.screenHeight = displaymetrics.heightPixels;
        // clear runs before any insert, so each build starts from an empty store and no template
        // left from an earlier name survives. It also means that grid cells bound during the build
        // can read an empty or partly filled store until the inserts below finish.
        CakeEditor pref = CakeEditor.getInstance(this);
        pref.clear();
        // These are set before the first ScreenConfig.scaled call below, so any conversion that
        // reads them sees 1 for every template built here.
        ScreenConfig.scaleX = 1;
        ScreenConfig.scaleY = 1;
        // layerID holds the long id that insertLayer returns. cakeId is its int form, and every
        // insertStyle of that template carries it, which is what ties the styles to their layer.
        long layerID;
        int cakeId;
        // Cake 1 and most of the blocks after it follow one pattern: a layer named after the
        // drawable at the same index in cakeDrawables, then a Happy style, a Birthday style and a
        // style holding the entered text, tagged 1, 2 and 3 in the slot after "TEXT". Between
        // templates only the font, the color, the boxes and the slot after the height change.
        layerID = pref.insertLayer(new CakeTextLayer("cak1", "cak1", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        // Boxes are given as x, y, width and height through the ScreenConfig helpers. Here Happy
        // sits at (240, 920) sized 400 by 150, Birthday is 130 lower at y 1050, and the name is
        // another 110 lower at y 1160.
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/comic.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(240), ScreenConfig.scaledY(920),
                ScreenConfig.scaledWidth(400), ScreenConfig.scaledHeight(150), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/comic.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(180), ScreenConfig.scaledY(1050),
                ScreenConfig.scaledWidth(550), ScreenConfig.scaledHeight(150), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        // The entered text goes into the same constructor slot where the fixed lines put Happy and
        // Birthday, so the name is stored and restyled exactly like the greeting words.
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/comic.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(230), ScreenConfig.scaledY(1160),
                ScreenConfig.scaledWidth(450), ScreenConfig.scaledHeight(160), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 2 uses one font and one color for all three lines. Its boxes are 190 high for Happy
        // and Birthday and 205 for the name, which sits at y 1190, 130 below Birthday.
        layerID = pref.insertLayer(new CakeTextLayer("cak2", "cak2", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/mvlatin.ttf",
                Color.parseColor("#B42326"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(240), ScreenConfig.scaledY(920),
                ScreenConfig.scaledWidth(400), ScreenConfig.scaledHeight(190), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/mvlatin.ttf",
                Color.parseColor("#B42326"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(200), ScreenConfig.scaledY(1060),
                ScreenConfig.scaledWidth(600), ScreenConfig.scaledHeight(190), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/mvlatin.ttf",
                Color.parseColor("#B42326"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(220), ScreenConfig.scaledY(1190),
                ScreenConfig.scaledWidth(550), ScreenConfig.scaledHeight(205), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 3 sets its text lower on the frame. Happy starts at y 1060 and each following line
        // is 120 lower, reaching 1300 for the name, while the widths grow from 350 to 420 to 450.
        layerID = pref.insertLayer(new CakeTextLayer("cak3", "cak3", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/font.otf",
                Color.parseColor("#C9110A"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(350), ScreenConfig.scaledY(1060),
                ScreenConfig.scaledWidth(350), ScreenConfig.scaledHeight(130), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/font.otf",
                Color.parseColor("#C9110A"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(340), ScreenConfig.scaledY(1180),
                ScreenConfig.scaledWidth(420), ScreenConfig.scaledHeight(130), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/font.otf",
                Color.parseColor("#C9110A"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(320), ScreenConfig.scaledY(1300),
                ScreenConfig.scaledWidth(450), ScreenConfig.scaledHeight(140), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 4 keeps the lines narrow and tall, 300 to 400 wide by about 170 high, and steps
        // them 110 apart from y 1040. x moves left from 410 to 380 as the widths grow, keeping the
        // box centers between 560 and 580.
        layerID = pref.insertLayer(new CakeTextLayer("cak4", "cak4", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/comic.ttf",
                Color.parseColor("#A81EFD"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(410), ScreenConfig.scaledY(1040),
                ScreenConfig.scaledWidth(300), ScreenConfig.scaledHeight(172), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/comic.ttf",
                Color.parseColor("#A81EFD"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(390), ScreenConfig.scaledY(1150),
                ScreenConfig.scaledWidth(350), ScreenConfig.scaledHeight(170), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/comic.ttf",
                Color.parseColor("#A81EFD"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(380), ScreenConfig.scaledY(1260),
                ScreenConfig.scaledWidth(400), ScreenConfig.scaledHeight(170), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 5 gives the name the largest box of the three, 480 by 230 at (300, 1210). The
        // greeting lines step only 100 apart, so Happy's box reaches 1020 + 190 = 1210, past
        // Birthday's top at 1120.
        layerID = pref.insertLayer(new CakeTextLayer("cak5", "cak5", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/gabriola.ttf",
                Color.parseColor("#9E0805"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(360),
                ScreenConfig.scaledY(1020), ScreenConfig.scaledWidth(300),
                ScreenConfig.scaledHeight(190), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/gabriola.ttf",
                Color.parseColor("#9E0805"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(320),
                ScreenConfig.scaledY(1120), ScreenConfig.scaledWidth(390),
                ScreenConfig.scaledHeight(220), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/gabriola.ttf",
                Color.parseColor("#9E0805"),
                255,
                0,
                0,
                0,
                "0",
                0, 0,
                ScreenConfig.scaledX(300),
                ScreenConfig.scaledY(1210), ScreenConfig.scaledWidth(480),
                ScreenConfig.scaledHeight(230), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 6 begins higher, at y 910, and shifts each line right (x 280, 310, 330) as it
        // descends; the line gaps are 130, then 120.
        layerID = pref.insertLayer(new CakeTextLayer("cak6", "cak6", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/comic.ttf",
                Color.parseColor("#FF0000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(280),
                ScreenConfig.scaledY(910), ScreenConfig.scaledWidth(300),
                ScreenConfig.scaledHeight(165), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/comic.ttf",
                Color.parseColor("#FF0000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(310),
                ScreenConfig.scaledY(1040),  ScreenConfig.scaledWidth(350),
                ScreenConfig.scaledHeight(185), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/comic.ttf",
                Color.parseColor("#FF0000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1160),  ScreenConfig.scaledWidth(400),
                ScreenConfig.scaledHeight(170), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 7 uses nearly equal boxes, 330 to 360 wide, stepped 110 and then 100 apart from y
        // 1050, with x held between 370 and 380.
        layerID = pref.insertLayer(new CakeTextLayer("cak7", "cak7", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/brushscript.otf",
                Color.parseColor("#FFFFFF"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1050),  ScreenConfig.scaledWidth(330),
                ScreenConfig.scaledHeight(160), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/brushscript.otf",
                Color.parseColor("#FFFFFF"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(380),
                ScreenConfig.scaledY(1160),  ScreenConfig.scaledWidth(360),
                ScreenConfig.scaledHeight(170), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/brushscript.otf",
                Color.parseColor("#FFFFFF"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1260), ScreenConfig.scaledWidth(360),
                ScreenConfig.scaledHeight(180), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 8 packs its lines tightly, 90 apart from Happy to Birthday and 110 to the name. The
        // name gets a 120-high box, shorter than the 150 and 160 of the greeting.
        layerID = pref.insertLayer(new CakeTextLayer("cak8", "cak8", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/action.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(410),
                ScreenConfig.scaledY(940), ScreenConfig.scaledWidth(260),
                ScreenConfig.scaledHeight(150), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/action.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(420),
                ScreenConfig.scaledY(1030),  ScreenConfig.scaledWidth(300),
                ScreenConfig.scaledHeight(160), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/action.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(400),
                ScreenConfig.scaledY(1140), ScreenConfig.scaledWidth(360),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        layerID = pref.insertLayer(new CakeTextLayer("cak9", "cak9", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(360),
                ScreenConfig.scaledY(1040), ScreenConfig.scaledWidth(350),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(380),
                ScreenConfig.scaledY(1140), ScreenConfig.scaledWidth(400),
                ScreenConfig.scaledHeight(140), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1240), ScreenConfig.scaledWidth(450),
                ScreenConfig.scaledHeight(170), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 10 is one of two templates that pass a non-zero value in the slot right after the
        // height, -15 on all three lines, where the other templates pass 0. Its lines sit 110
        // apart from y 1100.
        layerID = pref.insertLayer(new CakeTextLayer("cak10", "cak10", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/moon.otf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(310),
                ScreenConfig.scaledY(1100), ScreenConfig.scaledWidth(420),
                ScreenConfig.scaledHeight(142), -15, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/moon.otf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(300),
                ScreenConfig.scaledY(1210), ScreenConfig.scaledWidth(580),
                ScreenConfig.scaledHeight(142), -15, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/moon.otf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1320), ScreenConfig.scaledWidth(500),
                ScreenConfig.scaledHeight(152), -15, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 11 keeps Happy and Birthday 100 high but gives the name 132. The name box starts at
        // y 1280 while Birthday's box ends at 1200 + 100 = 1300, so the two overlap by 20.
        layerID = pref.insertLayer(new CakeTextLayer("cak11", "cak11", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/BloggerSans.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(460),
                ScreenConfig.scaledY(1100), ScreenConfig.scaledWidth(280),
                ScreenConfig.scaledHeight(100), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/BloggerSans.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(450),
                ScreenConfig.scaledY(1200), ScreenConfig.scaledWidth(370),
                ScreenConfig.scaledHeight(100), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/BloggerSans.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(440),
                ScreenConfig.scaledY(1280), ScreenConfig.scaledWidth(360),
                ScreenConfig.scaledHeight(132), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        layerID = pref.insertLayer(new CakeTextLayer("cak12", "cak12", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/comic.ttf",
                Color.parseColor("#FFCD1F"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(460),
                ScreenConfig.scaledY(1030), ScreenConfig.scaledWidth(250),
                ScreenConfig.scaledHeight(140), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/comic.ttf",
                Color.parseColor("#FFCD1F"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(430),
                ScreenConfig.scaledY(1140), ScreenConfig.scaledWidth(250),
                ScreenConfig.scaledHeight(160), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/comic.ttf",
                Color.parseColor("#FFCD1F"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1230), ScreenConfig.scaledWidth(330),
                ScreenConfig.scaledHeight(180), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 13 gives all three boxes the same 100 height and widens them (360, 490, 510) as
        // they descend from y 1080 in steps of 100 and 120.
        layerID = pref.insertLayer(new CakeTextLayer("cak13", "cak13", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/HoboStd.otf",
                Color.parseColor("#ff0000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(390),
                ScreenConfig.scaledY(1080), ScreenConfig.scaledWidth(360),
                ScreenConfig.scaledHeight(100), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/HoboStd.otf",
                Color.parseColor("#ff0000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1180), ScreenConfig.scaledWidth(490),
                ScreenConfig.scaledHeight(100), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/HoboStd.otf",
                Color.parseColor("#ff0000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(340),
                ScreenConfig.scaledY(1300), ScreenConfig.scaledWidth(510),
                ScreenConfig.scaledHeight(100), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 14 starts low, at y 1150, and puts the name at y 1380. Happy and Birthday share x
        // 340, while the name moves to x 300 for its 550 width.
        layerID = pref.insertLayer(new CakeTextLayer("cak14", "cak14", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/libel-suit-rg.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(340),
                ScreenConfig.scaledY(1150), ScreenConfig.scaledWidth(420),
                ScreenConfig.scaledHeight(130), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/libel-suit-rg.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(340),
                ScreenConfig.scaledY(1260), ScreenConfig.scaledWidth(510),
                ScreenConfig.scaledHeight(150), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/libel-suit-rg.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(300),
                ScreenConfig.scaledY(1380), ScreenConfig.scaledWidth(550),
                ScreenConfig.scaledHeight(130), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 15 puts its lines in boxes 115 to 120 high. The name box, 505 wide at x 340,
        // reaches x 845, further right than Birthday's 290 + 510 = 800.
        layerID = pref.insertLayer(new CakeTextLayer("cak15", "cak15", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(320),
                ScreenConfig.scaledY(1080), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(115), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(290),
                ScreenConfig.scaledY(1200), ScreenConfig.scaledWidth(510),
                ScreenConfig.scaledHeight(115), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(340),
                ScreenConfig.scaledY(1310), ScreenConfig.scaledWidth(505),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0,   0
                ,0, "", "", ""));
        // Cake 16 widens from 280 to 505 to 620 and moves left as it widens (x 400, 320, 250). All
        // three boxes are 150 high and sit 90 apart vertically.
        layerID = pref.insertLayer(new CakeTextLayer("cak16", "cak16", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/comic.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(400),
                ScreenConfig.scaledY(950), ScreenConfig.scaledWidth(280),
                ScreenConfig.scaledHeight(150), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/comic.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(320),
                ScreenConfig.scaledY(1040), ScreenConfig.scaledWidth(505),
                ScreenConfig.scaledHeight(150), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/comic.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(250),
                ScreenConfig.scaledY(1130), ScreenConfig.scaledWidth(620),
                ScreenConfig.scaledHeight(150), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        layerID = pref.insertLayer(new CakeTextLayer("cak17", "cak17", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/moon.otf",
                Color.parseColor("#FD5963"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(300),
                ScreenConfig.scaledY(1110), ScreenConfig.scaledWidth(440),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/moon.otf",
                Color.parseColor("#FD5963"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(290),
                ScreenConfig.scaledY(1220), ScreenConfig.scaledWidth(480),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/moon.otf",
                Color.parseColor("#FD5963"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(290),
                ScreenConfig.scaledY(1310), ScreenConfig.scaledWidth(510),
                ScreenConfig.scaledHeight(130), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 18 is the other template with a non-zero value after the height, -6 on every line.
        // Its lines are 140 and then 110 apart, and the name box at y 1420 is the template's
        // tallest, at 160.
        layerID = pref.insertLayer(new CakeTextLayer("cak18", "cak18", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/BloggerSans.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(230),
                ScreenConfig.scaledY(1170), ScreenConfig.scaledWidth(400),
                ScreenConfig.scaledHeight(120), -6, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/BloggerSans.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(220),
                ScreenConfig.scaledY(1310), ScreenConfig.scaledWidth(500),
                ScreenConfig.scaledHeight(120), -6, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/BloggerSans.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(240),
                ScreenConfig.scaledY(1420), ScreenConfig.scaledWidth(500),
                ScreenConfig.scaledHeight(160), -6, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 19 widens steadily (350, 480, 580) and moves left in steps. The box centers stay
        // between 330 + 175 = 505 for Happy and 260 + 290 = 550 for the name.
        layerID = pref.insertLayer(new CakeTextLayer("cak19", "cak19", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/blackchancery_regular.ttf",
                Color.parseColor("#E21493"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1040), ScreenConfig.scaledWidth(350),
                ScreenConfig.scaledHeight(110), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/blackchancery_regular.ttf",
                Color.parseColor("#E21493"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(300),
                ScreenConfig.scaledY(1150), ScreenConfig.scaledWidth(480),
                ScreenConfig.scaledHeight(110), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/blackchancery_regular.ttf",
                Color.parseColor("#E21493"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(260),
                ScreenConfig.scaledY(1260), ScreenConfig.scaledWidth(580),
                ScreenConfig.scaledHeight(130), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 20's box sizes, 290 by 125, 380 by 125 and 460 by 120, recur in most of cakes 22 to
        // 30. Cake 24 repeats its positions exactly and differs only in color.
        layerID = pref.insertLayer(new CakeTextLayer("cak20", "cak20", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/raleway.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1030), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/raleway.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1150), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/raleway.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1250), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 21 inserts only two styles: the whole greeting as one string tagged 1, and the name
        // tagged 3, with no style tagged 2. The greeting box is 600 wide at (250, 920), and the
        // name sits further left, at x 130 and y 1100.
        layerID = pref.insertLayer(new CakeTextLayer("cak21", "cak21", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy  Birthday", "fonts/gabriola.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(250),
                ScreenConfig.scaledY(920), ScreenConfig.scaledWidth(600),
                ScreenConfig.scaledHeight(160), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/gabriola.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(130),
                ScreenConfig.scaledY(1100), ScreenConfig.scaledWidth(350),
                ScreenConfig.scaledHeight(160), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 22 leaves a 200 gap between Happy at y 990 and Birthday at y 1190, then 110 more
        // down to the name at y 1300.
        layerID = pref.insertLayer(new CakeTextLayer("cak22", "cak22", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/font.otf",
                Color.parseColor("#0B6A8C"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(390),
                ScreenConfig.scaledY(990), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/font.otf",
                Color.parseColor("#0B6A8C"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(350),
                ScreenConfig.scaledY(1190), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/font.otf",
                Color.parseColor("#0B6A8C"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1300), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 23 steps down 120 and then 140 from y 1120, which places the name at y 1380; its
        // box sizes match cake 20's.
        layerID = pref.insertLayer(new CakeTextLayer("cak23", "cak23", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/forte.ttf",
                Color.parseColor("#F6FE00"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1120), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/forte.ttf",
                Color.parseColor("#F6FE00"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1240), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/forte.ttf",
                Color.parseColor("#F6FE00"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(310),
                ScreenConfig.scaledY(1380), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 24 repeats cake 20's font file and every box coordinate, and only the color passed
        // to parseColor differs. A position change made to one of these two blocks does not carry
        // over to the other.
        layerID = pref.insertLayer(new CakeTextLayer("cak24", "cak24", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/raleway.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1030), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/raleway.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1150), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/raleway.ttf",
                Color.parseColor("#000000"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1250), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 25 starts higher than the other cakes placed on the cake body, with Happy at y 770.
        // The gaps are 120 and then 150, so the name at y 1040 sits further from Birthday than
        // Birthday does from Happy.
        layerID = pref.insertLayer(new CakeTextLayer("cak25", "cak25", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/comic.ttf",
                Color.parseColor("#A33F78"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(400),
                ScreenConfig.scaledY(770), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/comic.ttf",
                Color.parseColor("#A33F78"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(380),
                ScreenConfig.scaledY(890), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/comic.ttf",
                Color.parseColor("#A33F78"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(390),
                ScreenConfig.scaledY(1040), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 26 keeps cake 20's box sizes, with Happy at y 980 and steps of 120 down to Birthday
        // and to the name.
        layerID = pref.insertLayer(new CakeTextLayer("cak26", "cak26", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/HoboStd.otf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(980), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/HoboStd.otf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1100), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/HoboStd.otf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1220), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 27 cuts every height to 90 and spaces the lines only 80 apart from y 900. Happy's
        // box ends at 900 + 90 = 990, 10 past Birthday's top at 980, and Birthday overlaps the
        // name by the same 10.
        layerID = pref.insertLayer(new CakeTextLayer("cak27", "cak27", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/BloggerSans.ttf",
                Color.parseColor("#2F0203"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(380),
                ScreenConfig.scaledY(900), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(90), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/BloggerSans.ttf",
                Color.parseColor("#2F0203"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(360),
                ScreenConfig.scaledY(980), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(90), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/BloggerSans.ttf",
                Color.parseColor("#2F0203"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(340),
                ScreenConfig.scaledY(1060), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(90), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 28 is the only template whose lines all sit above y 600: Happy at (180, 280),
        // Birthday at (150, 430), and the name at (130, 590), 150 and 160 apart.
        layerID = pref.insertLayer(new CakeTextLayer("cak28", "cak28", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(180),
                ScreenConfig.scaledY(280), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(150),
                ScreenConfig.scaledY(430), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/gooddog-plain.regular.ttf",
                Color.parseColor("#ffffff"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(130),
                ScreenConfig.scaledY(590), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 29 places its lines lowest of all the templates: Happy at y 1250, Birthday at 1370
        // and the name at 1480, using cake 20's box sizes.
        layerID = pref.insertLayer(new CakeTextLayer("cak29", "cak29", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/moon.otf",
                Color.parseColor("#D20222"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(370),
                ScreenConfig.scaledY(1250), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/moon.otf",
                Color.parseColor("#D20222"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1370), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/moon.otf",
                Color.parseColor("#D20222"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(330),
                ScreenConfig.scaledY(1480), ScreenConfig.scaledWidth(460),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
        // Cake 30 is the last block. Its name box, 360 by 120 at x 520, is narrower than the
        // 380-wide Birthday box above it and shifted right. A further cake needs both another
        // block after this one and an entry in cakeDrawables.
        layerID = pref.insertLayer(new CakeTextLayer("cak30", "cak30", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeId = (int) layerID;
        pref.insertStyle(new CakeTextStyle(cakeId, "Happy", "fonts/brushscript.otf",
                Color.parseColor("#E00653"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(480),
                ScreenConfig.scaledY(1030), ScreenConfig.scaledWidth(290),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, "Birthday", "fonts/brushscript.otf",
                Color.parseColor("#E00653"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(440),
                ScreenConfig.scaledY(1150), ScreenConfig.scaledWidth(380),
                ScreenConfig.scaledHeight(125), 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));
        pref.insertStyle(new CakeTextStyle(cakeId, text, "fonts/brushscript.otf",
                Color.parseColor("#E00653"),
                255,
                0,
                0,
                0,
                "0",
                0, 0, ScreenConfig.scaledX(520),
                ScreenConfig.scaledY(1250), ScreenConfig.scaledWidth(360),
                ScreenConfig.scaledHeight(120), 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
    }

    /**
     * Runs on the IO thread chosen by subscribeOn. It emits no values, only completion or an
     * error, so all of the observer's work happens in onComplete and onError. inputText was set in
     * onCreate before generateTemplates subscribed.
     */
    private void runGeneration(ObservableEmitter<String> emitter) {
        // After onDestroy disposes the subscription, a failure must not reach RxJava's global
        // error handler, which would crash the app.
        try {
            buildTemplates(inputText);
        } catch (RuntimeException e) {
            emitter.tryOnError(e);
            // The return stops onComplete from following the error, because an emitter delivers
            // only one terminal event.
            return;
        }
        emitter.onComplete();
    }

    /**
     * Bound to the back button in onCreate. Finishing leads to onDestroy, which disposes a build
     * that is still running.
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * Binds the adapter once, before the new templates exist. The item count is the fixed length
     * of cakeDrawables, and every cell's size comes from the screen width, which fits
     * setHasFixedSize.
     */
    private void setupRecyclerView() {
        templateRecyclerView.setHasFixedSize(true);
        templateRecyclerView.setVisibility(View.VISIBLE);
        // borderVisible is false, so setBorderVisibility and applyBorderState turn the text
        // borders off in every cell.
        TemplateAdapter templatesAdapter = new TemplateAdapter(false, true);
        templateRecyclerView.setAdapter(templatesAdapter);
    }

    /**
     * Called once from onCreate, after the grid is bound. Subscribing from the main thread runs
     * onSubscribe there synchronously, so the dialog is already showing before buildTemplates
     * starts on the IO scheduler. observeOn brings the terminal event back to the main thread,
     * where the dialog and the adapter may be touched.
     */
    public void generateTemplates() {
        Observable.create(this::runGeneration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        generationDisposable = d;
                        // A new dialog is made for each call. Because it is made non-cancelable
                        // below, it stays up until onComplete, onError or onDestroy dismisses it.
                        loadingDialog = new Dialog(NameOnCakeSelect.this);
                        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (loadingDialog.getWindow() != null) {
                            // getWindow is checked for null before use. The ColorDrawable of color
                            // 0 is fully transparent, so the layout's own content shows without
                            // the default dialog background.
                            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        }
                        loadingDialog.setContentView(R.layout.effect_rocketloading1);
                        // findViewById searches the dialog's content and depends on setContentView
                        // having run first; without it the lookup finds nothing and startAnimation
                        // would fail on null.
                        View imageView = loadingDialog.findViewById(R.id.imageload);
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
                        imageView.startAnimation(anim);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(String value) {}

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        // The grid was bound before the store was rebuilt: bind it again so every
                        // cell shows its template's text.
                        templateRecyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any styles inserted before the failure stay in the store, and the grid
                        // is not rebound here, so the toast is the only signal to the user.
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Add Text Failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The order matters here. inputText is read before generateTemplates starts the build, and
     * displayMetrics and the layout manager are set before setupRecyclerView creates the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_cake_select);

        inputText = getIntent().getStringExtra("text");
        adContainer = findViewById(R.id.frameLayout);
        // The banner is shown only when a network is available and the ads helper allows it.
        // Otherwise the container is set to GONE, so it takes up no layout space.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {

            // The AdView is added to the container before its size is set and the ad is loaded.
            // Its size comes from getAdSize, using the width at this moment.
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));

            adContainer.addView(adView);


            adRequest = new AdRequest.Builder().build();
            adSize = getAdSize();

            adView.setAdSize(adSize);

            adView.loadAd(adRequest);

        } else {
            adContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.back).setOnClickListener(this::onBackClick);

        displayMetrics = getResources().getDisplayMetrics();
        templateRecyclerView = findViewById(R.id.template_selection);
        loadingLayout = findViewById(R.id.loading_frames);
        // Two columns; the size of each cell is fixed in the view holder from the full screen
        // width.
        templateRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        setupRecyclerView();
        generateTemplates();
    }

    /**
     * Disposing first means neither onComplete nor onError can run after the activity is gone.
     * That is why the dialog is dismissed here directly: those callbacks no longer will dismiss
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (generationDisposable != null) {
            generationDisposable.dispose();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // destroy releases the banner. Removing it from the container and clearing the field
        // leaves no reference to the destroyed view.
        if (adView != null) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
        // The interstitial callback passed in onItemClick captures this activity, so the callback
        // is cleared on the helper before the field is dropped.
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

    /**
     * Each cell stacks a cake image and the text views of the matching template. The texts are
     * rebuilt from CakeEditor on every bind, so the rebind after generation shows the new name
     * without a new adapter.
     */
    public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
        /**
         * Both sizes are read from displayMetrics when the adapter is constructed, which is why
         * onCreate sets displayMetrics first.
         */
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        boolean borderVisible;
        boolean editable;
        /**
         * Rebuilt on each bind. It holds only the styles of the cell being bound, keyed by each
         * style's getMaxLength value; templateNumber is the id of that same cell.
         */
        HashMap<Integer, Object> itemMap;
        int templateNumber;

        TemplateAdapter(boolean borderVisible, boolean editable) {
            this.borderVisible = borderVisible;
            this.editable = editable;
        }

        private void openEditor() {
            // The full-size bitmap is decoded on the click path and passed on through the static
            // SharedBitmapHolder.sharedBitmap, which NameOnCake reads. Only the position travels in the Intent extras.
            SharedBitmapHolder.sharedBitmap = BitmapFactory.decodeResource(getResources(), cakeDrawables[selectedPosition]);
            Intent intent = new Intent(getApplicationContext(), NameOnCake.class);
            intent.putExtra("position", selectedPosition);
            startActivity(intent);
        }

        /**
         * The position is stored first because the interstitial helper calls openEditor only when
         * it is done, and openEditor reads selectedPosition at that point.
         */
        private void onItemClick(int pos, View view) {
            selectedPosition = pos;
            adsUtils.showInterstitialAd(() -> openEditor());
        }

        /**
         * Sizes the cell and loads the cake image with Glide. It then replaces the cell's overlays
         * with one CakeTextView for each stored style of template pos+1, scaled from full-frame
         * size to the cell.
         */
        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder holder, @SuppressLint("RecyclerView") int pos) {
            // The height is the width divided by 1.25; for example, a 1080 px width gives 864 px.
            // Both the image and the overlay layer get it, so the text scale below uses the same
            // box as the picture.
            holder.imageView.getLayoutParams().height = (int) (displayMetrics.widthPixels / 1.25f);
            holder.mainLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 1.25f);

            // thumbnail(0.5f) shows a half-size version while the full drawable loads. Because
            // Glide is tied to the application context, the request follows the application's
            // lifecycle, not this activity's.
            Glide.with(getApplicationContext())
                    .load(cakeDrawables[pos])
                    .thumbnail(0.5f)
                    .into(holder.imageView);

            // The lint suppression allows capturing the bind-time pos. The list is the fixed
            // cakeDrawables array and nothing in it is inserted or moved, so the captured value
            // still names the same cake when the cell is clicked.
            holder.mainLayout.setOnClickListener(view -> onItemClick(pos, view));


            // The RecyclerView reuses holders, so the text views from the cell's previous cake are
            // removed before this cake's are added.
            holder.mainLayout.removeAllViews();
            // Template ids are one-based: grid position 0 reads id 1. This matches buildTemplates
            // only while insertLayer returns ids 1 through 30 in insertion order after clear.
            templateNumber = pos+1;
            CakeEditor pref = CakeEditor.getInstance(NameOnCakeSelect.this);
            ArrayList<CakeTextStyle> items = pref.getStyles(templateNumber);
            pref.close();
            itemMap = new HashMap<>();
            // Keying by getMaxLength merges styles that share a value, and the last one in the
            // list wins. If the list is empty, for example while the build is still running, no
            // text view is added and the cell shows only the cake.
            for (CakeTextStyle textStyle : items) {
                itemMap.put(textStyle.getMaxLength(), textStyle);
            }
            ArrayList<Integer> keys = new ArrayList<>(itemMap.keySet());
            // The sorted keys fix the order in which views are added. In a RelativeLayout, views
            // added later draw above earlier ones, so the style with the smallest key ends up at
            // the bottom.
            Collections.sort(keys);
            final int COUNT = keys.size();
            for (int i = 0; i < COUNT; i++) {

                CakeTextStyle textStyle = (CakeTextStyle) itemMap.get(keys.get(i));

                final CakeTextView textView = new CakeTextView(NameOnCakeSelect.this);

                holder.mainLayout.addView(textView);

                // A null entry still gets an empty CakeTextView that is added, scaled and given
                // border settings; only setTextInfo is skipped.
                if (textStyle != null) {
                    textView.setTextInfo(textStyle);
                }
                // The template positions are for the cake frame on the whole screen: scale them
                // down to this cell.
                textView.setScale(holder.mainLayout.getLayoutParams().width / (float) ScreenConfig.scaledWidth(ScreenConfig.DESIGN_WIDTH),
                        holder.mainLayout.getLayoutParams().height / (float) ScreenConfig.scaledHeight(ScreenConfig.DESIGN_HEIGHT));


                // Both border calls receive borderVisible, which the adapter was constructed with
                // as false, so the grid previews show no borders.
                textView.setBorderVisibility(borderVisible);
                textView.applyBorderState(borderVisible);
                for (int j = 0; j < holder.mainLayout.getChildCount(); j++) {
                }

            }

        }

        @NonNull
        @Override
        public TemplateAdapter.TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent. The sizes of its image and overlay layer are then forced
            // from the screen width in the holder's constructor.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_offline_item, null);
            TemplateViewHolder pageHolder = new TemplateViewHolder(v);
            return pageHolder;
        }

        @Override
        public int getItemCount() {
            // The item count follows cakeDrawables, currently 30 entries. A new drawable added
            // here without a matching block in buildTemplates would give a cell whose pos+1 lookup
            // has no styles stored under it.
            return cakeDrawables.length;
        }

        class TemplateViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final RelativeLayout mainLayout;

            /**
             * Every cell gets the full screen width and a height of width / 1.25, for example 1080
             * by 864 px. onBindViewHolder sets the heights again, but the widths are set only
             * here, and they feed the text scale.
             */
            TemplateViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.template_recycler);
                mainLayout = itemView.findViewById(R.id.main_rel);

                imageView.getLayoutParams().width = displayMetrics.widthPixels;
                imageView.getLayoutParams().height = (int) (displayMetrics.widthPixels / 1.25f);

                mainLayout.getLayoutParams().width = displayMetrics.widthPixels;
                mainLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 1.25f);

            }
        }
    }

}
