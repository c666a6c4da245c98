/*
 * Shows a launcher screen with six promoted-app tiles and, on back press, a bottom sheet with six
 * more before the app can close. Ad lists come from JSON files cached under the app's files
 * directory, with bundled names, store links and drawables used when a file is empty or an image
 * cannot load. onCreate builds the main slots and loads main ads; when the network is connected an
 * AdLoader is started, and its listener rereads the cached file and redraws the tiles. The exit
 * sheet polls the static adsReady flag on a shared Handler and reloads its tiles once it turns
 * true; onDestroy clears that Handler.
 */
package best.live_wallpapers.name_on_birthday_cake;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdItem;

import ads.AdLoadListener;

import ads.AdLoader;

import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.frames.AdManager;

public class LaunchBirthday extends AppCompatActivity {

    public static String allAppsCurveUrl = "https://ads.example/exitpage_launcher/allappslaunche_curve.txt";
    public static String mainExitNumbersUrl = "https://ads.example/exitpage_launcher/main_exit_numbers.txt";
    /**
     * JSON keys read from each ad entry by both parsers; every key except the local icon path is
     * required.
     */
    public static String appNameKey = "app_name";
    public static String appPlayStoreLinkKey = "app_play_store_link";
    public static String appIconLinkKey = "app_icon_link";
    public static String versionNumberKey = "version_number";
    public static String localPathForAppIconKey ="local_path_for_app_icon";

    /**
     * Polled by the exit sheet's checker to decide when the cached exit-ads file is worth
     * rereading.
     */
    public static boolean isAdsReady(){
        return adsReady;
    }
    /**
     * Static, so it outlives this activity instance; it is set true only by the AdLoader
     * listener's onAdsReady, and nothing shown sets it back to false.
     */
    static boolean adsReady;
    /**
     * Created when the activity is constructed, so it posts to the main thread; it carries the
     * exit-sheet polling and is cleared in onDestroy.
     */
    Handler handler = new Handler();

    RelativeLayout startBar;


    /**
     * Parses the "exit_ads" array into AdItems, skipping null entries. A JSONException stops
     * parsing but keeps the items already added: if the third entry lacks app_name, the first two
     * are returned. Malformed or empty JSON yields an empty list.
     */
    private ArrayList<AdItem> parseExitAds(String data) {
        //exit_ads is key of array in the json string
        ArrayList<AdItem> ads = new ArrayList<>();
        JSONArray jsonArray;
        JSONObject jsonObject;
        AdItem adItem;
        try {
            JSONObject json = new JSONObject(data);
            if (json.equals(JSONObject.NULL)) return ads;
            jsonArray = json.getJSONArray("exit_ads");
            if (jsonArray.length() <= 0) return ads;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == JSONObject.NULL) continue;
                adItem = new AdItem();
                adItem.setName(jsonObject.getString(appNameKey));
                adItem.setIconLink(jsonObject.getString(appIconLinkKey));
                // The local icon path is optional; a missing key only logs, and the item is still
                // added without a path.
                try{
                    adItem.setLocalPath(jsonObject.getString(localPathForAppIconKey));
                }catch (Exception e){
                    e.printStackTrace();
                }
                adItem.setStoreLink(jsonObject.getString(appPlayStoreLinkKey));
                // getInt throws when version_number is missing or not numeric, which ends parsing
                // for this entry and every later one.
                adItem.setVersion(jsonObject.getInt(versionNumberKey));
                ads.add(adItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }
    /**
     * Same parsing rules as parseExitAds, but for the "main_ads" array of the cached main-ads
     * file.
     */
    private ArrayList<AdItem> parseMainAds(String data){
        //main_ads is key of array in the json string
        ArrayList<AdItem> ads = new ArrayList<>();
        JSONArray jsonArray;
        JSONObject jsonObject;
        AdItem adItem;
        try{
            JSONObject json = new JSONObject(data);
            if (json.equals(JSONObject.NULL)) return ads;
            jsonArray = json.getJSONArray("main_ads");
            if (jsonArray.length() <= 0) return ads;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == JSONObject.NULL) continue;
                adItem = new AdItem();
                adItem.setName(jsonObject.getString(appNameKey));
                adItem.setIconLink(jsonObject.getString(appIconLinkKey));
                try{
                    adItem.setLocalPath(jsonObject.getString(localPathForAppIconKey));
                }catch (Exception e){
                    e.printStackTrace();
                }
                adItem.setStoreLink(jsonObject.getString(appPlayStoreLinkKey));
                adItem.setVersion(jsonObject.getInt(versionNumberKey));
                ads.add(adItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

return ads;


    }
    //json read from the cached exit ads file
    String exitAdsJson;
    private ArrayList<AdItem> exitAds;
    //json read from the cached main ads file
    String mainAdsJson;
    /**
     * Index-aligned with mainSlots: entry i fills slot i. Entries beyond the six slots are never
     * shown.
     */
    ArrayList<AdItem> mainAds;

    /**
     * The loader is started when the network is connected;
     * its listener reloads the main ads from the disk.
     */
    AdLoadListener adLoadListener;
    AdLoader adLoader;

    /**
     * getActiveNetworkInfo returns null with no active network, which counts as not connected
     * here.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Dismisses the exit sheet and leaves the activity open; the view argument is not used.
     */
    private static void dismissDialog(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    /**
     * finish() closes only this activity; the gc calls are requests to the runtime and do not end
     * the process.
     */
    private void exitApp(View v) {
        System.gc();
        Runtime.getRuntime().gc();
        finish();
    }

    /**
     * Started from the start button; this activity stays on the back stack beneath it.
     */
    private void openStartActivity(View view) {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the store link of the main ad at the given index;
     * an invalid link is only logged.
     */
    private void openAppLink(int index , View v){
        try{
            Uri uri = Uri.parse(mainAds.get(index).getStoreLink());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Six view ids each, index-aligned with exitNames, exitLinks and exitImageRes, so slot i uses
     * fallback entry i.
     */
    int[] exitImageIds = {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};
    int[] exitNameIds = {R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};
    /**
     * Pairs one icon view with its label in the exit sheet; onBackPressed rebuilds the list of
     * these on each press.
     */
    private static class ExitSlot {
        ImageView image;
        TextView label;
    }

    /**
     * Loads each exit ad's icon from its local file into the matching slot. Slots beyond the ad
     * count keep their layout contents. Label and click handler are set only in the Glide
     * callbacks, so a slot stays unlabelled until its load ends.
     */
    private void loadExitAdImages(){
        for (int i = 0; i < exitSlots.size(); i++) {
            ExitSlot exitCell = exitSlots.get(i);
            //if there is content in exitAds, load the images
            if (i < exitAds.size()) {
                final int position = i;
                try {

                    // The disk cache is bypassed, so the icon is decoded from the path each time
                    // the tiles are reloaded rather than from Glide's disk cache.
                    Glide
                            .with(getApplicationContext())
                            .load("file://" + exitAds.get(i).getLocalPath())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(new RequestListener<Drawable>() {


                                private void openLinkOnReady(int index, View v) {
                                    try {
                                        Uri uri = Uri.parse(exitAds.get(index).getStoreLink());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                /**
                                 * Opens the store link of the exit ad at the given index;
                                 * an invalid link is only logged.
                                 */
                                private void openLinkOnFailed(int index, View v) {
                                    try {
                                        Uri uri = Uri.parse(exitAds.get(index).getStoreLink());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                                // When the file cannot be loaded, the slot switches to the bundled
                                // drawable, name and link at the same index. The ad entry is also
                                // replaced, so later clicks open the bundled link.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    AdItem adItem = new AdItem();
                                    int drawableId = exitImageRes[position];
                                    exitCell.image.setImageResource(drawableId);
                                    String currentName = exitNames[position];
                                    String currentStoreLink = exitLinks[position];
                                    adItem.setName(currentName);
                                    adItem.setStoreLink(currentStoreLink);
                                    // position is always below exitAds.size() because of the check
                                    // in the loop, so set cannot go out of range here.
                                    exitAds.set(position, adItem);
                                    exitCell.label.setText(exitAds.get(position).getName());
                                    exitCell.image.setOnClickListener(v -> openLinkOnReady(position, v));
                                    // Returning true tells Glide the failure is handled, so it
                                    // does not put its own error drawable over the bundled image
                                    // set above.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    exitCell.label.setText(exitAds.get(position).getName());
                                    exitCell.image.setOnClickListener(v -> openLinkOnFailed(position, v));

                                    // Returning false lets Glide place the loaded drawable into
                                    // the image view itself.
                                    return false;
                                }
                            })
                            .into(exitCell.image);
                } catch (Exception e) {
                }
            }


        }
    }
    /**
     * Bundled exit list used when the cached file is empty and when an icon load fails; all three
     * arrays hold six entries to match the six exit slots.
     */
    String[] exitLinks = {"market://details?id=com.example.anniversarycake", "market://details?id=com.example.nameart", "market://details?id=com.example.birthdaycake","market://details?id=com.example.photogreetings&hl=en","market://details?id=com.example.birthdaycake","market://details?id=com.example.blurbackground"};
    String[] exitNames = {"Name On Anniversary Cake", "Name Editor In Style-Name Art", "Photo Audio Album Creator", "Love Photo Greetings","Name On Birthday Cake","Blur Background-DSLR Effect,After Focus,pro Camera"};
    int[] exitImageRes = {R.drawable.app7, R.drawable.app8, R.drawable.app9, R.drawable.app10,  R.drawable.app3, R.drawable.app12};

    /**
     * Loads each main ad's icon into its slot as loadExitAdImages does. In addition, it sets the
     * label and a click handler right after starting each load. The Glide callbacks also set them,
     * so whichever runs last decides the click target.
     */
    private void loadMainAdImages(){
        for (int i = 0; i < mainSlots.size(); i++) {
            AppSlot currentCell = mainSlots.get(i);
            // if there is content in mainAds, load the images
            if(i<mainAds.size()) {
                try {
                    final int position = i;
                    Glide
                            .with(getApplicationContext())
                            .load("file://" + mainAds.get(i).getLocalPath())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(new RequestListener<Drawable>() {


                                private void openLinkOnReady(int index, View v) {
                                    try {
                                        Uri uri = Uri.parse(mainAds.get(index).getStoreLink());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                /**
                                 * Opens the store link of the main ad at the given index;
                                 * an invalid link is only logged.
                                 */
                                private void openLinkOnFailed(int index, View v) {
                                    try {
                                        Uri uri = Uri.parse(mainAds.get(index).getStoreLink());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    AdItem adItem = new AdItem();
                                    int drawableId = mainImageRes[position];
                                    currentCell.image.setImageResource(drawableId);
                                    String currentName = mainNames[position];
                                    String currentStoreLink = mainLinks[position];
                                    adItem.setName(currentName);
                                    adItem.setStoreLink(currentStoreLink);
                                    mainAds.set(position, adItem);
                                    currentCell.label.setText(mainAds.get(position).getName());
                                    currentCell.image.setOnClickListener(v -> openLinkOnReady(position, v));
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    currentCell.label.setText(mainAds.get(position).getName());
                                    currentCell.image.setOnClickListener(v -> openLinkOnFailed(position, v));

                                    return false;
                                }
                            })
                            .into(currentCell.image);
                } catch (Exception e) {
                }
                // Labels the slot even before the icon arrives, so names show at once.
                currentCell.label.setText(mainAds.get(i).getName());
                final int loopPosition = i;
                currentCell.image.setOnClickListener(v -> openAppLink(loopPosition, v));
            }


        }
    }

    /**
     * Fills mainAds from the cached file, or from the bundled arrays when the file is empty or
     * unreadable, then draws the tiles. mainAds must already be an empty list, since the fallback
     * branch appends to it.
     */
    public void initMainAds(){

        try {
            mainAdsJson = readMainAdsFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        if((mainAdsJson!=null)&&(mainAdsJson.length()>0)){
            mainAds = parseMainAds(mainAdsJson);
        }else{
            // Fallback items get only a name and a link, so their icon loads depend on
            // onLoadFailed to show the bundled drawables.
            for(int i = 0 ;i<mainNames.length; i++){
                AdItem adItem = new AdItem();
                adItem.setName(mainNames[i]);
                adItem.setStoreLink(mainLinks[i]);
                //populate the main ads
                mainAds.add(adItem);
            }
        }
        loadMainAdImages();
        // start the ad loader only when the network is connected
        if(isNetworkConnected()) {
            adLoadListener = new AdLoadListener() {

                // Rereads the main-ads file after the loader finishes; an empty or unreadable file
                // leaves the current tiles untouched.
                private void reloadMainAds(){
                    String json;
                    try {
                        json = readMainAdsFile();
                    }catch (Exception e){
                        e.printStackTrace();
                        json = null;
                    }

                    if((json!=null)&&(json.length()>0)){
                        mainAds = parseMainAds(json);
                        loadMainAdImages();
                    }
                }
                // Runs on the UI thread, so the new Handler posts there; the 500 ms delay
                // separates the reread from the loader's callback. This Handler is separate from
                // the field one, so onDestroy does not cancel it.
                private void postReloadMainAds(){
                    new Handler().postDelayed(() ->{
                        reloadMainAds();
                    } , 500 );
                }
                @Override
                public void onAdsReady() {
                    adsReady = true;
                    runOnUiThread(() ->{
                        postReloadMainAds();
                    });
                }
                @Override
                public void onAdsFailed() {
                    runOnUiThread(() ->{
                        postReloadMainAds();
                    });
                }
            };

            // The application context is passed, not the activity, so the loader does not hold
            // this activity.
            adLoader = new AdLoader(getApplicationContext(), adLoadListener);
            adLoader.start();
        }

    }
    /**
     * Returns the cached exit-ads JSON, or an empty string when the file is missing or a read
     * error occurs, which callers treat as "use the bundled list".
     */
    public String readExitAdsFile(){
        String filePath = getFilesDir().getPath() + new StringBuilder("/").append("Glauncherads").append("/").append("exitAds.txt").toString();
        StringBuilder content = new StringBuilder();
        File jsonFile = new File(filePath);
        if(jsonFile.exists()){
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(jsonFile));
                String line;
                // Lines are joined without separators; this is fine for JSON, where line breaks
                // are only whitespace.
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
            }catch(IOException ie){
                ie.printStackTrace();
                //clean the string builder if there is failure while reading the contents
                if(content.length()>0){
                    content.delete(0,content.length());
                }
            }finally{
                try {
                    if(reader!=null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
        return content.toString();
    }

    /**
     * Same reading rules as readExitAdsFile, for mainAds.txt in the same folder.
     */
    public String readMainAdsFile(){
        String filePath = getFilesDir().getPath() + new StringBuilder("/").append("Glauncherads").append("/").append("mainAds.txt").toString();
        StringBuilder content = new StringBuilder();
        File jsonFile = new File(filePath);
        if(jsonFile.exists()){
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(jsonFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
            }catch(IOException ie){
                ie.printStackTrace();
                //clean the string builder if there is failure while reading the contents
                if(content.length()>0){
                    content.delete(0,content.length());
                }
            }finally{
                try {
                    if(reader!=null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
        return content.toString();
    }
    /**
     * Filled once by initMainViews with six slots, aligned with mainImageIds, mainNameIds and the
     * bundled main arrays.
     */
    ArrayList<AppSlot> mainSlots = new ArrayList<>();
    int[] mainImageIds = {R.id.iapp1, R.id.iapp2, R.id.iapp3, R.id.iapp4, R.id.iapp5, R.id.iapp6};
    int[] mainNameIds = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};

    /**
     * Pairs one main-screen icon view with its label.
     */
    private static class AppSlot {
        ImageView image;
        TextView label;
    }

    /**
     * Must run after setContentView, since it looks the slot views up in the activity layout.
     */
    public void initMainViews(){
        for(int i =0;i<mainImageIds.length;i++){
            AppSlot appSlot = new AppSlot();
            appSlot.image = findViewById(mainImageIds[i]);
            appSlot.label = findViewById(mainNameIds[i]);
            mainSlots.add(appSlot);
        }
        mainAds = new ArrayList<>();
        //now update the apps with cached ads if any and load them in the sub ui;
        initMainAds();
    }

    ArrayList<ExitSlot> exitSlots = new ArrayList<>();


    /**
     * Does not call super, so back never closes the activity directly; the sheet's exit button
     * does. Each press builds a new sheet, rereads the exit file and starts a new polling checker.
     */
    @Override
    public void onBackPressed() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(LaunchBirthday.this, R.style.BottomSheetDialogTheme);

        View sheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.exit_dialog_layout, findViewById(R.id.cardView));
        Animation tiltAnimation = AnimationUtils.loadAnimation(this, R.anim.tilt);

        // Clearing the slots of an earlier sheet lets this press add a fresh set of six instead
        // of appending to old ones.
        exitSlots.clear();
        for(int i = 0;i<exitImageIds.length;i++){
            ExitSlot exitSlot = new ExitSlot();
            exitSlot.image = sheetView.findViewById(exitImageIds[i]);
            exitSlot.label = sheetView.findViewById(exitNameIds[i]);
            exitSlot.image.startAnimation(tiltAnimation);
            exitSlots.add(exitSlot);
        }

        sheetView.findViewById(R.id.cardView).setBackgroundResource(R.drawable.bg_xml);
        // A fresh list each press, so the fallback branch appends to an empty list rather than to
        // the previous sheet's items.
        exitAds = new ArrayList<>();
        try {
            exitAdsJson = readExitAdsFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A non-empty file is parsed even if it yields no items, in which case every slot keeps
        // its layout contents.
        if((exitAdsJson!=null)&&(exitAdsJson.length()>0)){
            exitAds = parseExitAds(exitAdsJson);
        }else{
            for(int i = 0 ;i<exitLinks.length; i++){
                AdItem adItem = new AdItem();
                adItem.setStoreLink(exitLinks[i]);
                adItem.setName(exitNames[i]);
                //populate the exit ads
                this.exitAds.add(adItem);
            }

        }

        /*load the exit ads from files*/
        loadExitAdImages();

        /*keep checking for ads availability*/
        Runnable adChecker = new  Runnable() {

            // Rereads and redraws the exit tiles; an empty or unreadable file leaves the current
            // ones.
            private void reloadExitAds(){
                String json;
                try {
                    json = readExitAdsFile();
                }catch (Exception e){
                    e.printStackTrace();
                    json = null;
                }
                if((json!=null)&&(json.length()>0)){
                    exitAds = parseExitAds(json);
                    loadExitAdImages();
                }
            }

            private void postReloadExitAds(){
                new Handler().postDelayed(() ->{
                    reloadExitAds();
                } , 500 );
            }
            // Polls every 2 s until adsReady is true, then reloads once and stops polling. With
            // adsReady already true from an earlier load, the reload is scheduled on the first
            // run.
            @Override
            public void run() {;
                try {
                    if(LaunchBirthday.isAdsReady()){
                        runOnUiThread(() ->{
                            postReloadExitAds();
                        });
                    }
                    else{
                        // Reposts itself on the shared handler, so onDestroy's
                        // removeCallbacksAndMessages ends this loop.
                        handler.postDelayed(this , 2000 );
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        // A zero delay still defers the first check until after the sheet is shown.
        handler.postDelayed(adChecker , 0 );

        sheetView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismissDialog(bottomSheetDialog, v);
        });
        sheetView.findViewById(R.id.btn_exit).setOnClickListener(v -> {
            exitApp(v);
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.show();
    }
    /**
     * Bundled main list used when the cached file is empty and when an icon fails to load; all
     * three arrays hold six entries to match the six main slots.
     */
    String[] mainLinks = {"market://details?id=com.example.namevideomaker",
            "market://details?id=com.example.profilepicmaker",
            "market://details?id=com.example.videoeditor" ,
            "market://details?id=com.example.photocloneeditor",
            "market://details?id=com.example.birthdaycake" ,
            "market://details?id=com.example.nameart"
    };

    String[] mainNames = {"Name Video Maker", "Profile Pic Maker", "Video Editor" , "Photo Clone Editor", "Name On Birthday Cake" , "Name Art"};
    int[] mainImageRes = {R.drawable.app1, R.drawable.app2, R.drawable.app3, R.drawable.app4,  R.drawable.app5, R.drawable.app6};
    /**
     * The window feature must be requested before setContentView. initMainViews reads the cached
     * file and, with a network, starts the ad loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launch2);
        // Called before the views are built; what it sets up is defined in AdManager.
        AdManager.ensureInstance();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        startBar = (RelativeLayout) findViewById(R.id.start_b);
        initMainViews();

         Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.start_bounce);

        findViewById(R.id.startText).startAnimation(bounceAnimation);

        findViewById(R.id.startButton).setOnClickListener(v -> {openStartActivity(v); });
    }

    /**
     * Removes every pending callback on the shared handler, which stops any exit-sheet polling
     * loop; delayed reloads posted on their own Handlers are not affected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
