/*
 * Splash screen that settles ad consent, loads an app-open ad, and then moves on to
 * LaunchBirthday. onCreate either asks for consent, with onConsentUpdated as the callback, or goes
 * straight to loadOpenAd. loadOpenAd starts the ad load and schedules openNextScreen four seconds
 * later. openNextScreen shows the ad if one arrived in time and opens the next screen when the ad
 * closes or fails, or opens it at once if none arrived. The home key and the recent-apps key both
 * end the process while the splash is watching them.
 */
package best.live_wallpapers.name_on_birthday_cake;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import app.frames.ConsentManager;
import app.frames.ConsentPrefs;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.FormError;

public class SplashActivity extends AppCompatActivity {
    boolean adLoaded;

    SystemDialogWatcher exitHandler;
    public static float density;
    int screenWidth ,screenHeight;
    AppOpenAd interstitialAd;
    private ConsentManager consentInfo;

    ConsentPrefs adConsent;
    /**
     * Read when the activity object is constructed, so it depends on MyApplication.onCreate having
     * already built the helper.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Guards loadOpenAd: onCreate and the consent callback can each call it more than once, but
     * only the first call loads and schedules.
     */
    private final AtomicBoolean adRequested = new AtomicBoolean(false);
    /**
     * Bound to the main looper so openNextScreen runs on the UI thread; onDestroy clears it.
     */
    private final Handler splashHandler = new Handler(Looper.getMainLooper());

    private void loadOpenAd() {
        // getAndSet flips the flag and reports its old value in one step, so a second caller sees
        // true and returns.
        if (adRequested.getAndSet(true)) {
            return;
        }
        AppOpenAd.load(SplashActivity.this, getString(R.string.open_id), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adLoaded = false;
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(interstitialAd);
                interstitialAd = ad;
                adLoaded = true;
            }
        });
        // The four-second timer starts whether or not the ad loads; openNextScreen checks adLoaded
        // to choose its branch.
        splashHandler.postDelayed(this::openNextScreen, 4 * 1000);
    }

    /**
     * A form error still lets the ad load go ahead; granted consent is saved, the ad SDK is
     * initialized once, and the load is started.
     */
    private void onConsentUpdated(FormError error) {
        if (error != null) {
            loadOpenAd();
        }
        // canRequestAds is checked even after an error; if the error branch already loaded, the
        // guard makes this second call do nothing.
        if (consentInfo.canRequestAds()) {
            adConsent.setConsent(true);
            if (!adsUtils.getInitialized()) {
                adsUtils.initialize();
            }
            loadOpenAd();
        }
    }

    private void openNextScreen() {
        // Both checks hold only after onAdLoaded has run within the four-second window.
        if (interstitialAd != null && adLoaded) {
            interstitialAd.show(SplashActivity.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    startActivity(new Intent(SplashActivity.this.getApplicationContext(), LaunchBirthday.class));
                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    startActivity(new Intent(SplashActivity.this.getApplicationContext(), LaunchBirthday.class));
                    finish();
                }
            });
        } else {
            startActivity(new Intent(getApplicationContext(), LaunchBirthday.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), "App is Loading...", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        adConsent = ConsentPrefs.getInstance(this);
        consentInfo = ConsentManager.getInstance(getApplicationContext());
        // Stored consent skips the consent request and loads at once; otherwise loading waits for
        // onConsentUpdated.
        if (!adConsent.hasConsent()) {
            consentInfo.requestConsent(this, this::onConsentUpdated);
        }else {
            loadOpenAd();
        }

        // Covers consent that the consent manager already reports as granted; the flag in
        // loadOpenAd stops a duplicate load.
        if (consentInfo.canRequestAds()) {
            adConsent.setConsent(true);
            loadOpenAd();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        int width = screenWidth;
        // Forces an even width, for example 1081 px becomes 1080 for both
        // MyApplication.screenWidth and fullWidth.
        if (width % 2 == 0) {
            MyApplication.screenWidth = width;
        } else {
            MyApplication.screenWidth = width - 1;
            width--;
        }
        MyApplication.fullWidth = width;
        // A fifth of the screen height, for example 2400 px gives 480.0.
        density = screenHeight / 5.0f;
        exitHandler = new SystemDialogWatcher(getApplicationContext());
        exitHandler.setListener(new SystemDialogWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                System.exit(0);
            }

            @Override
            public void onRecentApps() {
                System.exit(0);
            }
        });
        exitHandler.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending openNextScreen so it cannot start an activity after this one is
        // destroyed.
        splashHandler.removeCallbacksAndMessages(null);
        if (adsUtils != null) {
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The watcher is registered in onCreate and released here, so home and recent-apps presses
        // end the process only until the first pause.
        exitHandler.unregister();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A restarted splash closes itself instead of running the consent and ad flow again.
        finish();
    }
}
