/*
 * Holds process-wide state for the app as static fields: the selected images and names, preview
 * and background bitmaps, screen widths and UI flags such as backPressed. It also holds
 * per-instance ad and consent helpers, a scale factor and a recent-files list. onCreate stores
 * itself as the singleton, reads the display width, and builds the consent prefs and ad helper
 * that activities reach through getInstance. Static fields last as long as the process, so every
 * screen reads and changes the same values.
 */
package best.live_wallpapers.name_on_birthday_cake;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import app.frames.ConsentPrefs;
import app.ringtone.MusicInfo;
import app.video.EffectType;

import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import model.ImageItem;

import java.util.ArrayList;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    public static boolean isRunning;
    public static Bitmap previewBitmap;
    private static MyApplication instance;

	public static ArrayList<ImageItem> items = new ArrayList<ImageItem>();
	public static EffectType currentType = EffectType.Whole3D_BT;
    public static Bitmap backgroundBitmap;
    public static ArrayList<String> names = new ArrayList<>();
    public static int fullWidth;
    public static int screenWidth;


    int selectedIndex = -1;

    private GalaxyAdsUtils adsUtils;
    ConsentPrefs consentManager;
    public boolean isLoaded = false;
    public boolean adShown = false;
    public int delayMillis = 10 * 1000;
    private MusicInfo adState;
    private float scale=4;
    public ArrayList<String> recentFiles =new ArrayList<>();


	/**
	 * Returns the object stored by onCreate; only a call made before onCreate runs reaches the
	 * branch that constructs a new one.
	 */
	public static MyApplication getInstance() {
		if (instance == null)
			instance = new MyApplication();
		return instance;
	}

    /**
     * Appends to the shared static list and bumps the item's own counter, so adding the same item
     * twice stores it twice and leaves selectedCount at 2.
     */
    public void addItem(ImageItem item) {
        items.add(item);
        item.selectedCount++;
    }

    public boolean hasConsent(){
        return consentManager.hasConsent();
    }
    public GalaxyAdsUtils getAdsUtils(){
        return adsUtils;
    }


    public static boolean adsEnabled;



    public static int clickCount = 0;

    public static int selectedPosition;
    public static boolean backPressed;
    public static boolean isLocked;

    public MusicInfo getAdState(){
        return adState;

    }
    public float getScale(){
        return scale;
    }
    public ArrayList<ImageItem> getItems(){
        return items;
    }
    public void clearItems(){
        if(items.size()>0){
            items.clear();
        }
    }


    /**
     * Mode 0 opens the "theme" preferences file as private, and commit writes synchronously before
     * returning.
     */
    public void saveTheme(String name) {
        SharedPreferences sp = getSharedPreferences("theme", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("current_theme", name);
        editor.commit();
    }


    /**
     * A new state clears adShown, so the next ad tied to it counts as not yet shown.
     */
    public void setAdState(MusicInfo adState) {
        this.adShown= false;
        this.adState = adState;
    }
    public void setScale(float scale){
         this.scale=scale;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that any getInstance call from here on returns this attached object rather
        // than constructing a new one.
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Both widths start as the raw pixel width; SplashActivity later overwrites them with an
        // even value.
        fullWidth = (int) (dm.widthPixels*1.0f);
        screenWidth = dm.widthPixels;
        consentManager = ConsentPrefs.getInstance(this);
        // getAdsUtils returns null until this line has run.
        adsUtils = new GalaxyAdsUtils(this);

    }

}
