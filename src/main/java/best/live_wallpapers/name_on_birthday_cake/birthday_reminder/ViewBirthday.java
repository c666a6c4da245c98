/*
 * Displays one saved birthday and offers three ways to congratulate the person: a photo-on-cake
 * picker, a greetings screen, or a set of name-on-cake templates built in the background. onCreate
 * reads the id, name, date, turn and number from the launching intent and looks the record up by
 * id only to get its photo path. It then shows a scaled image and, when the network and the ads
 * helper allow, an adaptive banner. The name-on-cake path runs createCakeTemplates on an RxJava io
 * thread to clear and refill the CakeEditor singleton behind a loading dialog the user cannot
 * cancel, then opens the selection screen with the name. The options menu either launches the edit
 * screen, finishing this one on RESULT_OK, or opens a confirmation dialog that deletes the record
 * by id and finishes. birthdayId and birthdayName are set once in onCreate and read by every later
 * handler.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import io.reactivex.rxjava3.disposables.Disposable;

import app.frames.AdManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;
import best.live_wallpapers.name_on_birthday_cake.birthday_greetings.GreetingsSelection;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.CakeEditor;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.CakeTextLayer;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.CakeTextStyle;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.NameOnCakeSelect;
import best.live_wallpapers.name_on_birthday_cake.photo_on_cake.PhotoOnCakeSelection;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import screen.ScreenConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

/**
 * Each instance shows the record named by the intent's idBirthday extra. The displayed name,
 * number, date and turn come straight from the intent rather than from the database, so the caller
 * has to pass them in step with the stored record for the screen to be consistent.
 */
public class ViewBirthday extends AppCompatActivity {

    /**
     * Taken from the application singleton when the activity object is constructed, before
     * onCreate runs. onCreate consults its canShowAds together with the network check to decide
     * whether a banner is created at all.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * Created in onCreate and closed there right after the single read. confirmDelete goes through
     * this same object again, so it must stay assigned for the life of the activity.
     */
    BirthdayDatabase database;
    /**
     * Kept as the raw string from the "idBirthday" extra. It is parsed with Integer.parseInt in
     * onCreate and again in confirmDelete, so a missing or non-numeric extra throws
     * NumberFormatException at those points. It is handed unparsed to the edit screen as the same
     * extra key.
     */
    String birthdayId;

    //edit
    ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new StartActivityForResult(), this::onEditResult);

    //delete
    TextView yesButton;
    /**
     * Both button fields are reassigned every time the delete dialog is built in
     * onOptionsItemSelected. The listeners attached there capture the local dialog, not these
     * fields, so each click closes the dialog it belongs to.
     */
    TextView noButton;

    //remaining info
    String number;
    /**
     * The four views are found in onCreate and filled once from the intent extras. Nothing
     * refreshes them after an edit, because a successful edit finishes this activity instead.
     */
    TextView nameView;
    TextView numberView;
    TextView turnView;
    TextView dateView;
    ImageView cakeImage;
    /**
     * Read from the "name1Birthday" extra. It is used in the wish message, the deletion toast, and
     * as the name placed on every cake template, so all three show the same value even if the
     * stored record differs.
     */
    private String birthdayName;

    //name on cake
    private Dialog loadingDialog;
    /**
     * Written only by onNext and read only by onComplete, both on the main thread because of
     * observeOn. With the single emission from generateCakes, it ends up holding exactly the name
     * passed to createCakeAndOpen.
     */
    private String cakeText;

    /**
     * Converts the screen width from pixels to density-independent pixels and passes that width to
     * AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize. Example: 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /**
     * Runs on an RxJava io thread, not the main thread, because generateCakes calls it from inside
     * Observable.create. It writes shared static screen fields and rebuilds the editor contents as
     * thirty layers named cak1 to cak30. Twenty-nine layers get three text styles and one gets
     * two, so a full run inserts 89 styles. Any exception thrown here, for example from
     * Color.parseColor, ends the Observable with onError rather than crashing the app.
     */
    private void createCakeTemplates(String name) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The StartActivity statics come from Display.getSize, and screenAspectRatio is width over
        // height as floats. Example: 1080 by 2340 gives 1080 / 2340 ≈ 0.4615. Integer division
        // would have produced 0, which is why both operands are cast.
        StartActivity.screenWidth = size.x;
        StartActivity.screenHeight = size.y;
        StartActivity.screenAspectRatio = (float) StartActivity.screenWidth / (float) StartActivity.screenHeight;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // ScreenConfig gets its size from DisplayMetrics in a separate call, so the two pairs of
        // statics are filled independently. Both are written before any scaled* call further down
        // that might read them.
        ScreenConfig.screenWidth = displaymetrics.widthPixels;
        ScreenConfig.screenHeight = displaymetrics.heightPixels;

        // The application context is passed so the shared editor is not tied to this activity.
        // Because the editor is a singleton, the templates built here stay available to
        // NameOnCakeSelect after this method returns.
        CakeEditor editor = CakeEditor.getInstance(getApplicationContext());
        // Comes before the first insertLayer, so every layer and text registered below follows the
        // clear.
        editor.clear();
        // Both scale factors are set to 1 after the clear and before the first scaled* call below,
        // and stay unchanged for all thirty templates.
        ScreenConfig.scaleX = 1;
        ScreenConfig.scaleY = 1;

        int layer1;
        // insertLayer's return value is cast to int and passed as the first argument of each insertStyle
        // that follows, tying those texts to this layer. All layers pass the same "3:5",
        // "Background", "90" and "FREESTYLE" values; only the first two strings differ.
        layer1 = (int) editor.insertLayer(new CakeTextLayer("cak1", "cak1", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Every style follows the same argument pattern: owning layer id, text, font asset path
        // under fonts/, colour from Color.parseColor on a hex string, then 255, then position from
        // scaledX and scaledY and box size from scaledWidth and scaledHeight. After "TEXT" comes a
        // small integer: 1 for "Happy", 2 for "Birthday" and 3 for the name, in every template
        // except cak21.
        editor.insertStyle(new CakeTextStyle(layer1, "Happy", "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 110), ScreenConfig.scaledY((float) 430)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 82)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        // Second line of the first template. It keeps the font and colour of "Happy" and sits 70
        // units lower on the y axis (430 to 500) with the same box size.
        editor.insertStyle(new CakeTextStyle(layer1, "Birthday", "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 100), ScreenConfig.scaledY((float) 500)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 82)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        // name is used directly as the text. It comes from birthdayName, read from the launching intent,
        // and is not checked for null or empty here.
        editor.insertStyle(new CakeTextStyle(layer1, name, "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 100), ScreenConfig.scaledY(((float) 570))
                , ScreenConfig.scaledWidth((float) 280), ScreenConfig.scaledHeight((float) 82)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer2;
        layer2 = (int) editor.insertLayer(new CakeTextLayer("cak2", "cak2", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // From here on, each template block repeats the cak1 structure with its own font, colour
        // and coordinates. Within one template the three texts share a font and a colour, and
        // their y values increase from "Happy" to the name so the lines stack downward.
        editor.insertStyle(new CakeTextStyle(layer2, "Happy", "fonts/mvlatin.ttf", Color.parseColor("#B42326"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 90), ScreenConfig.scaledY((float) 440)
                , ScreenConfig.scaledWidth((float) 280), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer2, "Birthday", "fonts/mvlatin.ttf", Color.parseColor("#B42326"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 90), ScreenConfig.scaledY((float) 510)
                , ScreenConfig.scaledWidth((float) 280), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer2, name, "fonts/mvlatin.ttf", Color.parseColor("#B42326"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 100), ScreenConfig.scaledY((float) 580)
                , ScreenConfig.scaledWidth((float) 280), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer3;
        layer3 = (int) editor.insertLayer(new CakeTextLayer("cak3", "cak3", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer3, "Happy", "fonts/font.ttf", Color.parseColor("#C9110A"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 100), ScreenConfig.scaledY((float) 500)
                , ScreenConfig.scaledWidth((float) 330), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer3, "Birthday", "fonts/font.otf", Color.parseColor("#C9110A"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 115), ScreenConfig.scaledY((float) 570)
                , ScreenConfig.scaledWidth((float) 300), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer3, name, "fonts/font.otf", Color.parseColor("#C9110A"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 125), ScreenConfig.scaledY((float) 640)
                , ScreenConfig.scaledWidth((float) 330), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer4;
        layer4 = (int) editor.insertLayer(new CakeTextLayer("cak4", "cak4", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak4 uses a purple hex colour and slightly smaller boxes; only the name's box
        // is taller, at 75 instead of 70.
        editor.insertStyle(new CakeTextStyle(layer4, "Happy", "fonts/comic.ttf", Color.parseColor("#A81EFD"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 490)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer4, "Birthday", "fonts/comic.ttf", Color.parseColor("#A81EFD"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 145), ScreenConfig.scaledY((float) 545)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer4, name, "fonts/comic.ttf", Color.parseColor("#A81EFD"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 165), ScreenConfig.scaledY((float) 590)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 75)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer5;
        layer5 = (int) editor.insertLayer(new CakeTextLayer("cak5", "cak5", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak5 keeps x at 110 for all three lines and uses the tallest boxes among the
        // three-line templates, at 110 units, spaced 70 and 60 apart in y.
        editor.insertStyle(new CakeTextStyle(layer5, "Happy", "fonts/gabriola.ttf", Color.parseColor("#9E0805"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 110), ScreenConfig.scaledY((float) 480)
                , ScreenConfig.scaledWidth((float) 300), ScreenConfig.scaledHeight((float) 110)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer5, "Birthday", "fonts/gabriola.ttf", Color.parseColor("#9E0805"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 110), ScreenConfig.scaledY((float) 550)
                , ScreenConfig.scaledWidth((float) 300), ScreenConfig.scaledHeight((float) 110)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer5, name, "fonts/gabriola.ttf", Color.parseColor("#9E0805"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 110), ScreenConfig.scaledY((float) 610)
                , ScreenConfig.scaledWidth((float) 300), ScreenConfig.scaledHeight((float) 110)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer6;
        layer6 = (int) editor.insertLayer(new CakeTextLayer("cak6", "cak6", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer6, "Happy", "fonts/comic.ttf", Color.parseColor("#FF0000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 80), ScreenConfig.scaledY((float) 440)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer6, "Birthday", "fonts/comic.ttf", Color.parseColor("#FF0000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 100), ScreenConfig.scaledY((float) 500)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer6, name, "fonts/comic.ttf", Color.parseColor("#FF0000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 120), ScreenConfig.scaledY((float) 570)
                , ScreenConfig.scaledWidth((float) 280), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer7;
        layer7 = (int) editor.insertLayer(new CakeTextLayer("cak7", "cak7", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak7 is the first with white text. Its name box is wider and taller (280 by 80)
        // than the two fixed lines (230 by 70).
        editor.insertStyle(new CakeTextStyle(layer7, "Happy", "fonts/brushscript.otf", Color.parseColor("#FFFFFF"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 490)
                , ScreenConfig.scaledWidth((float) 230), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer7, "Birthday", "fonts/brushscript.otf", Color.parseColor("#FFFFFF"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 130), ScreenConfig.scaledY((float) 550)
                , ScreenConfig.scaledWidth((float) 230), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer7, name, "fonts/brushscript.otf", Color.parseColor("#FFFFFF"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 125), ScreenConfig.scaledY((float) 610)
                , ScreenConfig.scaledWidth((float) 280), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer8;
        layer8 = (int) editor.insertLayer(new CakeTextLayer("cak8", "cak8", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak8 starts with narrower boxes (160, 180, 190 wide) that widen down the stack,
        // so the name gets the most horizontal room.
        editor.insertStyle(new CakeTextStyle(layer8, "Happy", "fonts/action.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 450)
                , ScreenConfig.scaledWidth((float) 160), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer8, "Birthday", "fonts/action.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 500)
                , ScreenConfig.scaledWidth((float) 180), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer8, name, "fonts/action.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 560)
                , ScreenConfig.scaledWidth((float) 190), ScreenConfig.scaledHeight((float) 80)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer9;
        layer9 = (int) editor.insertLayer(new CakeTextLayer("cak9", "cak9", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer9, "Happy", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 490)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer9, "Birthday", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 550)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer9, name, "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 610)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer10;
        layer10 = (int) editor.insertLayer(new CakeTextLayer("cak10", "cak10", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak10 passes -10 in the float position right after the scaled height, where
        // most templates pass 0. The same value appears on all three of its texts, so they stay
        // consistent with one another.
        editor.insertStyle(new CakeTextStyle(layer10, "Happy", "fonts/moon.otf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 530)
                , ScreenConfig.scaledWidth((float) 200), ScreenConfig.scaledHeight((float) 65)
                , (float) -10, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer10, "Birthday", "fonts/moon.otf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 150), ScreenConfig.scaledY((float) 590)
                , ScreenConfig.scaledWidth((float) 200), ScreenConfig.scaledHeight((float) 65)
                , (float) -10, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer10, name, "fonts/moon.otf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 645)
                , ScreenConfig.scaledWidth((float) 200), ScreenConfig.scaledHeight((float) 72)
                , (float) -10, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer11;
        layer11 = (int) editor.insertLayer(new CakeTextLayer("cak11", "cak11", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak11 narrows the gap before the name to 40 units in y (570 to 610) but gives
        // the name a taller box of 82.
        editor.insertStyle(new CakeTextStyle(layer11, "Happy", "fonts/BloggerSans.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 520)
                , ScreenConfig.scaledWidth((float) 200), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer11, "Birthday", "fonts/BloggerSans.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 570)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer11, name, "fonts/BloggerSans.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 610)
                , ScreenConfig.scaledWidth((float) 220), ScreenConfig.scaledHeight((float) 82)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer12;
        layer12 = (int) editor.insertLayer(new CakeTextLayer("cak12", "cak12", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));


        // Template cak12 gives the name the largest box in its group (230 by 120) and starts it
        // further left, at x 150, than the two lines above.
        editor.insertStyle(new CakeTextStyle(layer12, "Happy", "fonts/comic.ttf", Color.parseColor("#FFCD1F"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 200), ScreenConfig.scaledY((float) 470)
                , ScreenConfig.scaledWidth((float) 160), ScreenConfig.scaledHeight((float) 90)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer12, "Birthday", "fonts/comic.ttf", Color.parseColor("#FFCD1F"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 190), ScreenConfig.scaledY((float) 530)
                , ScreenConfig.scaledWidth((float) 200), ScreenConfig.scaledHeight((float) 90)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer12, name, "fonts/comic.ttf", Color.parseColor("#FFCD1F"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 150), ScreenConfig.scaledY((float) 575)
                , ScreenConfig.scaledWidth((float) 230), ScreenConfig.scaledHeight((float) 120)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer13;
        layer13 = (int) editor.insertLayer(new CakeTextLayer("cak13", "cak13", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer13, "Happy", "fonts/HoboStd.otf", Color.parseColor("#ff0000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 120), ScreenConfig.scaledY((float) 490)
                , ScreenConfig.scaledWidth((float) 260), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer13, "Birthday", "fonts/HoboStd.otf", Color.parseColor("#ff0000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 550)
                , ScreenConfig.scaledWidth((float) 260), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer13, name, "fonts/HoboStd.otf", Color.parseColor("#ff0000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 130), ScreenConfig.scaledY((float) 610)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer14;
        layer14 = (int) editor.insertLayer(new CakeTextLayer("cak14", "cak14", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak14 uses wide boxes of 350 units for the fixed lines and sits lower on the
        // canvas, from y 550 to 670.
        editor.insertStyle(new CakeTextStyle(layer14, "Happy", "fonts/libel-suit-rg.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 110), ScreenConfig.scaledY((float) 550)
                , ScreenConfig.scaledWidth((float) 350), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer14, "Birthday", "fonts/libel-suit-rg.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 110), ScreenConfig.scaledY((float) 610)
                , ScreenConfig.scaledWidth((float) 350), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer14, name, "fonts/libel-suit-rg.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 120), ScreenConfig.scaledY((float) 670)
                , ScreenConfig.scaledWidth((float) 300), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer15;
        layer15 = (int) editor.insertLayer(new CakeTextLayer("cak15", "cak15", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer15, "Happy", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 160), ScreenConfig.scaledY((float) 500)
                , ScreenConfig.scaledWidth((float) 230), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer15, "Birthday", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 565)
                , ScreenConfig.scaledWidth((float) 220), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer15, name, "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 620)
                , ScreenConfig.scaledWidth((float) 240), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer16;
        layer16 = (int) editor.insertLayer(new CakeTextLayer("cak16", "cak16", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer16, "Happy", "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 200), ScreenConfig.scaledY((float) 460)
                , ScreenConfig.scaledWidth((float) 160), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer16, "Birthday", "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 130), ScreenConfig.scaledY((float) 510)
                , ScreenConfig.scaledWidth((float) 300), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer16, name, "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 130), ScreenConfig.scaledY((float) 550)
                , ScreenConfig.scaledWidth((float) 290), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer17;
        layer17 = (int) editor.insertLayer(new CakeTextLayer("cak17", "cak17", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer17, "Happy", "fonts/moon.otf", Color.parseColor("#FD5963"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 540)
                , ScreenConfig.scaledWidth((float) 260), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer17, "Birthday", "fonts/moon.otf", Color.parseColor("#FD5963"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 150), ScreenConfig.scaledY((float) 590)
                , ScreenConfig.scaledWidth((float) 240), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer17, name, "fonts/moon.otf", Color.parseColor("#FD5963"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 635)
                , ScreenConfig.scaledWidth((float) 260), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer18;
        layer18 = (int) editor.insertLayer(new CakeTextLayer("cak18", "cak18", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak18 passes -6 in the same float position that cak10 sets to -10. All three of
        // its texts share that value.
        editor.insertStyle(new CakeTextStyle(layer18, "Happy", "fonts/BloggerSans.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 565)
                , ScreenConfig.scaledWidth((float) 200), ScreenConfig.scaledHeight((float) 60)
                , (float) -6, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer18, "Birthday", "fonts/BloggerSans.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 630)
                , ScreenConfig.scaledWidth((float) 220), ScreenConfig.scaledHeight((float) 60)
                , (float) -6, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer18, name, "fonts/BloggerSans.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 150), ScreenConfig.scaledY((float) 690)
                , ScreenConfig.scaledWidth((float) 220), ScreenConfig.scaledHeight((float) 70)
                , (float) -6, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer19;
        layer19 = (int) editor.insertLayer(new CakeTextLayer("cak19", "cak19", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer19, "Happy", "fonts/blackchancery_regular.ttf", Color.parseColor("#E21493"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 500)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer19, "Birthday", "fonts/blackchancery_regular.ttf", Color.parseColor("#E21493"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 150), ScreenConfig.scaledY((float) 560)
                , ScreenConfig.scaledWidth((float) 250), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer19, name, "fonts/blackchancery_regular.ttf", Color.parseColor("#E21493"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 610)
                , ScreenConfig.scaledWidth((float) 260), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer20;
        layer20 = (int) editor.insertLayer(new CakeTextLayer("cak20", "cak20", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer20, "Happy", "fonts/raleway.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 480)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer20, "Birthday", "fonts/raleway.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 160), ScreenConfig.scaledY((float) 540)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer20, name, "fonts/raleway.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 600)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer21;
        layer21 = (int) editor.insertLayer(new CakeTextLayer("cak21", "cak21", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak21 is the only one with two texts: "Happy  Birthday" (two spaces) as item 1
        // and the name as item 3, with no item 2. Any code that expects all three items for every
        // template will find the middle one missing here.
        editor.insertStyle(new CakeTextStyle(layer21, "Happy  Birthday", "fonts/gabriola.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 120), ScreenConfig.scaledY((float) 400)
                , ScreenConfig.scaledWidth((float) 300), ScreenConfig.scaledHeight((float) 165)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        // The name box of cak21 is set far left (x 40) and tall (200 units), beneath the combined
        // greeting, instead of following the stacked layout of the other templates.
        editor.insertStyle(new CakeTextStyle(layer21, name, "fonts/gabriola.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 40), ScreenConfig.scaledY((float) 470)
                , ScreenConfig.scaledWidth((float) 180), ScreenConfig.scaledHeight((float) 200)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer22;
        layer22 = (int) editor.insertLayer(new CakeTextLayer("cak22", "cak22", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer22, "Happy", "fonts/font.otf", Color.parseColor("#0B6A8C"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 190), ScreenConfig.scaledY((float) 480)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer22, "Birthday", "fonts/font.otf", Color.parseColor("#0B6A8C"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 160), ScreenConfig.scaledY((float) 560)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer22, name, "fonts/font.otf", Color.parseColor("#0B6A8C"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 160), ScreenConfig.scaledY((float) 615)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 70)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer23;
        layer23 = (int) editor.insertLayer(new CakeTextLayer("cak23", "cak23", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer23, "Happy", "fonts/forte.ttf", Color.parseColor("#F6FE00"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 120), ScreenConfig.scaledY((float) 520)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer23, "Birthday", "fonts/forte.ttf", Color.parseColor("#F6FE00"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 140), ScreenConfig.scaledY((float) 590)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer23, name, "fonts/forte.ttf", Color.parseColor("#F6FE00"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 150), ScreenConfig.scaledY((float) 660)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer24;
        layer24 = (int) editor.insertLayer(new CakeTextLayer("cak24", "cak24", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer24, "Happy", "fonts/raleway.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 130), ScreenConfig.scaledY((float) 480)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer24, "Birthday", "fonts/raleway.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 130), ScreenConfig.scaledY((float) 540)
                , ScreenConfig.scaledWidth((float) 180), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer24, name, "fonts/raleway.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 130), ScreenConfig.scaledY((float) 600)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer25;
        layer25 = (int) editor.insertLayer(new CakeTextLayer("cak25", "cak25", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer25, "Happy", "fonts/comic.ttf", Color.parseColor("#A33F78"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 380)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer25, "Birthday", "fonts/comic.ttf", Color.parseColor("#A33F78"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 160), ScreenConfig.scaledY((float) 440)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer25, name, "fonts/comic.ttf", Color.parseColor("#A33F78"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 500)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer26;
        layer26 = (int) editor.insertLayer(new CakeTextLayer("cak26", "cak26", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer26, "Happy", "fonts/HoboStd.otf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 440)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer26, "Birthday", "fonts/HoboStd.otf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 160), ScreenConfig.scaledY((float) 510)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer26, name, "fonts/HoboStd.otf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 580)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer27;
        layer27 = (int) editor.insertLayer(new CakeTextLayer("cak27", "cak27", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer27, "Happy", "fonts/BloggerSans.ttf", Color.parseColor("#2F0203"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 400)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer27, "Birthday", "fonts/BloggerSans.ttf", Color.parseColor("#2F0203"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 160), ScreenConfig.scaledY((float) 450)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 60)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer27, name, "fonts/BloggerSans.ttf", Color.parseColor("#2F0203"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 490)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer28;
        layer28 = (int) editor.insertLayer(new CakeTextLayer("cak28", "cak28", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // Template cak28 places its lines near the top of the canvas (y 180, 260, 340), well above
        // the 380 to 720 range the other templates use.
        editor.insertStyle(new CakeTextStyle(layer28, "Happy", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 60), ScreenConfig.scaledY((float) 180)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer28, "Birthday", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 60), ScreenConfig.scaledY((float) 260)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer28, name, "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 70), ScreenConfig.scaledY((float) 340)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer29;
        layer29 = (int) editor.insertLayer(new CakeTextLayer("cak29", "cak29", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        editor.insertStyle(new CakeTextStyle(layer29, "Happy", "fonts/moon.otf", Color.parseColor("#D20222"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 180), ScreenConfig.scaledY((float) 600)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer29, "Birthday", "fonts/moon.otf", Color.parseColor("#D20222"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 160), ScreenConfig.scaledY((float) 660)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer29, name, "fonts/moon.otf", Color.parseColor("#D20222"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 170), ScreenConfig.scaledY((float) 720)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        int layer30;
        layer30 = (int) editor.insertLayer(new CakeTextLayer("cak30", "cak30", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // cak30 is the last template. After its three styles are inserted the method returns, and
        // generateCakes emits the name and completes.
        editor.insertStyle(new CakeTextStyle(layer30, "Happy", "fonts/brushscript.otf", Color.parseColor("#E00653"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 220), ScreenConfig.scaledY((float) 500)
                , ScreenConfig.scaledWidth((float) 140), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer30, "Birthday", "fonts/brushscript.otf", Color.parseColor("#E00653"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 230), ScreenConfig.scaledY((float) 550)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        editor.insertStyle(new CakeTextStyle(layer30, name, "fonts/brushscript.otf", Color.parseColor("#E00653"), 255, 0, 0, 0, "0", 0, 0, ScreenConfig.scaledX((float) 240), ScreenConfig.scaledY((float) 600)
                , ScreenConfig.scaledWidth((float) 210), ScreenConfig.scaledHeight((float) 65)
                , 0, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));
    }

    /**
     * Receives the result of the NewBirthday screen started from the edit menu item. Only
     * RESULT_OK finishes this activity. Any other code, including a cancel, leaves it showing the
     * values read from the original intent, since nothing here reloads the record.
     */
    private void onEditResult(ActivityResult activityResult) {
        int resultCode = activityResult.getResultCode();
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * The photo path "1" is the same marker that onCreate treats as "no photo". The picker then
     * receives the four-character string "null", not a null reference. getImagePath must not
     * return null, because equals is called on it.
     */
    private void openPhotoOnCake(Birthday birthday, View view) {
        // No flags are added, so the picker opens on top of this screen and this screen stays in
        // the back stack.
        Intent intent = new Intent(getApplicationContext(), PhotoOnCakeSelection.class);
        String imagePath = birthday.getImagePath();
        if (imagePath.equals("1")) {
            imagePath = "null";
        }
        // The path read from the database in onCreate is sent under "image_path". If the stored
        // value is not "1", it is passed through unchanged.
        intent.putExtra("image_path", imagePath);
        startActivity(intent);
    }

    /**
     * The view argument exists to fit the click-listener lambda. The call starts the background
     * template build, so repeated quick taps each start their own build.
     */
    private void openNameOnCake(View view) {
        // Uses birthdayName as read from the intent in onCreate, not a value read again from the
        // database.
        createCakeAndOpen(birthdayName);
    }

    /**
     * Opens the greetings screen without extras, so nothing about this birthday is passed along.
     */
    private void openGreetings(View view) {
        Intent intent = new Intent(getApplicationContext(), GreetingsSelection.class);
        startActivity(intent);
    }

    /**
     * Reads the record again by the parsed id and deletes that object. finish is called before the
     * toast and the dismiss, which still run because finish only schedules the activity to close.
     * If getBirthday finds no row, what deleteBirthday receives depends on BirthdayDatabase.
     */
    private void confirmDelete(Dialog dialog, View view) {
        Birthday birthday = database.getBirthday(Integer.parseInt(birthdayId));
        database.deleteBirthday(birthday);
        finish();
        // Both calls only request a collection; the runtime is free to ignore them, and the
        // activity continues closing either way.
        System.gc();
        Runtime.getRuntime().gc();
        // Built from birthdayName as read from the intent, not from the deleted record, and shown
        // with the application context because this activity is already finishing.
        Toast.makeText(getApplicationContext(), birthdayName + " has been deleted.", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Static because it needs nothing from the activity. It closes the confirmation dialog without
     * touching the database.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Runs generateCakes once per call, showing a loading dialog until the Observable completes or
     * fails. On success it starts NameOnCakeSelect with the name as the "text" extra. The
     * subscription handle is not stored, so the work continues to completion even if the user
     * leaves this screen.
     */
    @SuppressLint("StaticFieldLeak")
    public void createCakeAndOpen(String name) {
        // subscribeOn(Schedulers.io()) decides which thread runs generateCakes.
        // observeOn(AndroidSchedulers.mainThread()) delivers onNext and onComplete on the main
        // thread, where the dialog can be dismissed and an activity started.
        Observable.<String>create(emitter -> generateCakes(name, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // onSubscribe is called on the subscribing thread, which is the main
                        // thread when this is triggered from the click listener. So the dialog is
                        // created and shown before the io thread begins building templates.
                        loadingDialog = new Dialog(ViewBirthday.this);
                        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (loadingDialog.getWindow() != null) {
                            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        // The dialog shows the effect_rocketloading1 layout, and its imageload
                        // view is spun with the rotation animation for as long as the dialog stays
                        // open.
                        loadingDialog.setContentView(R.layout.effect_rocketloading1);
                        ImageView loadingImage = loadingDialog.findViewById(R.id.imageload);
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
                        loadingImage.startAnimation(anim);
                        // The user cannot cancel this dialog; onComplete and onError are the only
                        // places in this class that dismiss it.
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(String text) {
                        // Called once per emission. generateCakes emits a single value, so this
                        // runs once with the name before onComplete.
                        cakeText = text;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses the dialog and does nothing else, so a failure in
                        // createCakeTemplates leaves the user on this screen with no message and
                        // no navigation.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after the single onNext, so cakeText already
                        // holds the name when it is put into the intent.
                        loadingDialog.dismiss();
                        // Only the name travels in the intent. The templates themselves are read
                        // from the CakeEditor singleton that createCakeTemplates just rebuilt, so
                        // the order matters: completion happens only after the build returns.
                        Intent intent = new Intent(getApplicationContext(), NameOnCakeSelect.class);
                        intent.putExtra("text", cakeText);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Emits the name once, then completes, so onNext stores it in cakeText and onComplete sends it
     * on as the "text" extra.
     */
    private void generateCakes(String name, ObservableEmitter<String> emitter) {
        // Runs on the io thread. The editor and static screen fields are fully written before
        // onNext is emitted, so the main-thread observer never sees a half-built set.
        createCakeTemplates(name);
        emitter.onNext(name);
        emitter.onComplete();
    }

    @Override
    public void onBackPressed() {
        // Requests a collection before handing control to the default back handling, which
        // finishes this activity. The home button in onOptionsItemSelected also routes here.
        System.gc();
        Runtime.getRuntime().gc();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. Otherwise every view lookup
        // returns null and the first setText throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_birthday);

        // banner
        FrameLayout adContainerView = findViewById(R.id.frameLayout);

        // Create an ad request.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
            // A banner is created only when both the network check and canShowAds pass. Otherwise
            // the container is hidden, so it takes no space in the layout.
            BaseAdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));
            // The view is added to its container before its size is set. The size comes from
            // createAdSize, which uses the current screen width in dp, and it is assigned before
            // loadAd is called.
            adContainerView.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = createAdSize();
            adView.setAdSize(adSize);

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        } else {
            adContainerView.setVisibility(View.GONE);
        }

        // The span covers the whole title string, from 0 to its length of 16 characters, so the
        // entire action bar title is drawn in the black colour resource.
        Spannable spannableTitle = new SpannableString("Birthday Details");
        spannableTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The action bar may be absent, depending on the theme, so both the title and the gradient
        // background are applied only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(spannableTitle);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.grady1));
        }

        // Opened before the single read below and closed after it. confirmDelete later uses this
        // same instance.
        database = new BirthdayDatabase(this);

        Intent intent = getIntent();
        // All five values are read as strings. Any key missing from the intent yields null, and
        // birthdayId in particular must be present and numeric, because it is parsed two lines
        // after the views are filled.
        birthdayId = intent.getStringExtra("idBirthday");

        birthdayName = intent.getStringExtra("name1Birthday");
        String date = intent.getStringExtra("dateBirthday");
        String turn = intent.getStringExtra("turn");
        // Stored in a field but, like the date and turn, used only to fill its TextView once.
        number = intent.getStringExtra("number");

        nameView = findViewById(R.id.textViewName);
        numberView = findViewById(R.id.textViewnumber);
        turnView = findViewById(R.id.textViewTurn);
        dateView = findViewById(R.id.textViewDate);
        TextView wishMessage = findViewById(R.id.wishmessage);
        cakeImage = findViewById(R.id.imageView1);

        Button sendGreetings = findViewById(R.id.sendbirthdaygreetings);
        Button photoOnCake = findViewById(R.id.sendphotooncake);
        Button nameOnCake = findViewById(R.id.sendnameoncak);

        nameView.setText(birthdayName);
        numberView.setText(number);
        dateView.setText(date);
        turnView.setText(turn);
        // Built by string concatenation, so a null birthdayName appears as the literal text "null"
        // in the message.
        wishMessage.setText("How do you wish to Congratulate " + birthdayName + " for his/her Birthday");

        // The same parse that confirmDelete repeats. The only field read from this record is the
        // image path; the text fields keep the intent values.
        Birthday birthday = database.getBirthday(Integer.parseInt(birthdayId));
        Bitmap originalBitmap;

        // A stored photo path of "1" means no photo, and the bundled background is shown instead.
        // openPhotoOnCake applies the same rule. getImagePath must not be null here.
        if (birthday.getImagePath().equals("1")) {
            originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_background2);
        } else {
            // BitmapFactory.decodeFile returns null when the path cannot be read or decoded, and
            // that null is passed straight into BitmapScaler.scale on the next line.
            originalBitmap = BitmapFactory.decodeFile(birthday.getImagePath());

        }
        // The decoded bitmap, either the bundled background or the stored file, is passed to
        // BitmapScaler.scale with 500 before being shown, so the full-size decode is not what the
        // ImageView receives.
        Bitmap scaledBitmap = BitmapScaler.scale(originalBitmap, 500);
        cakeImage.setImageBitmap(scaledBitmap);

        // Closed after the only read in this method. birthday is captured by the photo button's
        // listener, so that button uses the photo path read here. confirmDelete later calls the
        // same database object again.
        database.close();  // Closing database connection

        //photo on cake
        photoOnCake.setOnClickListener(v -> openPhotoOnCake(birthday, v));


        //name on cake
        nameOnCake.setOnClickListener(v -> openNameOnCake(v));

        //birthday greetings
        sendGreetings.setOnClickListener(v -> openGreetings(v));

    }

    /**
     * Returning true makes the inflated view_birthday menu, with its edit and delete items,
     * visible in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_birthday, menu);
        return true;
    }

    /**
     * The three checks are separate ifs rather than an else chain, and every path ends in the
     * super call. Adding an item whose id matches more than one check would run each matching
     * branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_edit_birthday) {
            // Starts NewBirthday in edit mode through editLauncher, so its result comes back to
            // onEditResult. Only the id is sent, so the edit screen has to load the rest of the
            // record itself.
            Intent intent = new Intent(getApplicationContext(), NewBirthday.class);
            intent.putExtra("idBirthday", birthdayId);
            intent.putExtra("page", "edit");
            editLauncher.launch(intent);
        }
        if (id == R.id.delete_birthday) {
            // A fresh dialog is built on every delete tap. Tapping delete again while one is open
            // stacks a second dialog with its own buttons.
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.delete_dialog);
            yesButton = dialog.findViewById(R.id.btn_yes);
            noButton = dialog.findViewById(R.id.btn_no);
            // The dialog is shown before its buttons get listeners. Both listeners are attached in
            // the same call, so they are in place before any tap can be processed.
            dialog.show();
            // Yes deletes the record, finishes this activity and closes the dialog. No only closes
            // the dialog.
            yesButton.setOnClickListener(v -> confirmDelete(dialog, v));
            noButton.setOnClickListener(v -> dismissDialog(dialog, v));
        }

        // The up arrow is handled like the back key, so it runs the same gc requests and default
        // back handling as onBackPressed.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // The super result is returned even for items handled above, so the method reports
        // whatever the default implementation decides for these ids.
        return super.onOptionsItemSelected(item);
    }
}
