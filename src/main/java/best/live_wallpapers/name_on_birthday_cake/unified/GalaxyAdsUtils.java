/*
 * Manages the app's ads. It registers for every activity's lifecycle and for the process lifecycle
 * so it always knows the current foreground activity and can react when the app comes to the
 * front. Once consent is given, it loads the SDK, an app-open ad, one interstitial and a batch of
 * native ads, then shows them on request or, for app-open ads, on process ON_START. Interstitial
 * and app-open ads share a frequency gate. A show is allowed before the first show has happened,
 * or after one once the countdown timer has finished. Each dismissal adds one to showCount and
 * restarts the timer. adShowing blocks a second full-screen ad while one is on screen.
 */
package best.live_wallpapers.name_on_birthday_cake.unified;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;

import callbacks.AdCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GalaxyAdsUtils implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Used as the Context for all loads and inflation, for string resources and for the consent
     * check.
     */
    private final MyApplication app;
    boolean initialized;
    /**
     * Counts down timerDuration after each dismissed ad and sets timerExpired when it finishes,
     * which reopens the show gate.
     */
    public CountDownTimer countDownTimer;
    /**
     * Number of full-screen ads dismissed so far. While it is 0 the gate ignores the timer, so the
     * first ad can show at once.
     */
    public int showCount = 0;
    public boolean timerExpired = false;
    /**
     * Gate length in milliseconds: 50000 is 50 seconds between full-screen ads, with a tick every
     * 50 ms.
     */
    public int timerDuration = 50000;
    /**
     * True while a full-screen ad is on screen. showAppOpenAd refuses to show while it is set.
     */
    private boolean adShowing;
    /**
     * Caller's continuation for the pending interstitial request. It is run once the ad is
     * dismissed or fails to show, or at once if no ad is shown.
     */
    private AdCallback adCallback;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    private AppOpenAd appOpenAd = null;
    /**
     * The activity ads are shown in. It is set on start and resume and cleared only when that same
     * activity is destroyed.
     */
    private Activity currentActivity;
    AppOpenAd.AppOpenAdLoadCallback openAdCallback;
    NativeAdView nativeAdView;
    /**
     * Static pool filled by loadNativeAds. Each loaded ad is appended, and no code in this class
     * removes entries.
     */
    public static List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Without consent at construction, no SDK setup or ad loading happens here.
     */
    public GalaxyAdsUtils(MyApplication app) {
        this.app = app;

        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // initialize Ads
        if (app.hasConsent()) initialize();
    }

    /**
     * Binds a loaded NativeAd to the views of the inflated layout. Optional assets that the ad
     * lacks (body, call to action, icon, price, rating) are set to GONE, and present ones are made
     * VISIBLE again. This matters because the same layout ids can be reused. The caller's separate
     * view is hidden at the end.
     */
    private void populateNativeAdView(View view, NativeAd nativeAd, NativeAdView nativeAdView) {
        MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
        // adjustViewBounds lets image media added to the MediaView keep its aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        nativeAdView.setMediaView(mediaView);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });

        // Set other ad assets.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));


        // The headline and mediaContent are guaranteed to be in every NativeAd.
        ((TextView) Objects.requireNonNull(nativeAdView.getHeadlineView())).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(nativeAdView.getBodyView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(nativeAdView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(nativeAdView.getCallToActionView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(nativeAdView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(nativeAdView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(nativeAdView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(nativeAdView.getPriceView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(nativeAdView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        // The rating comes as a Double and is converted to float for RatingBar.
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(nativeAdView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(nativeAdView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }



        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        nativeAdView.setNativeAd(nativeAd);

        // The caller-supplied view is hidden only after the ad has been bound.
        view.setVisibility(View.GONE);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private static void addNativeAd(NativeAd nativeAd) {
        nativeAds.add(nativeAd);
    }

    /**
     * Each call inflates a fresh NativeAdView. Before it replaces the frame's content, it destroys
     * the NativeAd tagged on the previous one, so only the ad on screen stays alive.
     */
    private void showNativeAd(View view, FrameLayout frameLayout, NativeAd nativeAd) {
        nativeAdView =
                (NativeAdView)
                        ((LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.ad_unified, null);
        populateNativeAdView(view, nativeAd, nativeAdView);
        View oldView = frameLayout.getChildAt(0);
        if (oldView instanceof NativeAdView && oldView.getTag() instanceof NativeAd) {
            ((NativeAd) oldView.getTag()).destroy();
        }
        // Tagging stores the ad on its view, so the next call can find it and destroy it.
        nativeAdView.setTag(nativeAd);
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);
    }

    /**
     * The load is asynchronous. interstitialAd stays null until onAdLoaded, so a show call made
     * right after this still finds no ad.
     */
    private void loadInterstitial() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                app,
                app.getString(R.string.interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                }

        );
    }

    /**
     * Loads a single native ad and shows it in frameLayout. The empty AdListener ignores failures,
     * so on failure the frame and view are left unchanged.
     */
    public void loadNativeAd(FrameLayout frameLayout, View view) {
        AdLoader.Builder builder = new AdLoader.Builder(app, app.getString(R.string.admob_content_unit_id));
        builder.forNativeAd(
                nativeAd -> {
                    showNativeAd(view, frameLayout, nativeAd);
                }
        );
        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                })
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void setAdShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * If any check blocks showing, it only requests another ad, and loadAppOpenAd returns at once
     * if one is already loaded. When shown, dismissal counts the show, restarts the gate timer and
     * loads the next ad.
     */
    public void showAppOpenAd() {
        // Gate example: at start showCount is 0 and timerExpired is false, so the show is allowed.
        // After one dismissal showCount is 1 and the timer runs, so the show is blocked for 50 s.
        // When onFinish sets timerExpired, the show is allowed again.
        if (adShowing || !isAppOpenAdLoaded() || !(!timerExpired && showCount == 0 || timerExpired && showCount > 0)) {
            // If the app open ad is already showing, do not show the ad again.
            loadAppOpenAd();
        } else {
            appOpenAd.show(currentActivity);

            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            adShowing = false;
                            appOpenAd = null;
                            showCount++;
                            // countDownTimer is created by initAds, which initialize runs before
                            // any ad can be loaded.
                            countDownTimer.start();
                            loadAppOpenAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            appOpenAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // An app-open ad can be shown only once, so it is cleared as soon as
                            // it appears. isAppOpenAdLoaded then reports false and a new one can
                            // be loaded.
                            appOpenAd = null;
                            adShowing = true;
                        }
                    }
            );
        }
    }

    public void clearAdCallback() {
        if (adCallback != null) {
            adCallback = null;
        }
    }

    /**
     * The caller's onComplete always runs for a call. It runs at once when consent is missing, the
     * gate blocks, or no ad is ready. It runs later from the dismiss or failed-to-show callback
     * when an ad is actually shown.
     */
    public void showInterstitialAd(AdCallback adCallback) {
        this.adCallback = adCallback;

        if (app.hasConsent()) {

            // The callback is attached whenever an ad is loaded, even if the gate below then
            // blocks showing. It replaces any callback attached earlier.
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                adRequest = null;
                                adShowing = false;
                                showCount++;
                                // Created here if initAds has not built the timer yet, with the
                                // same duration and 50 ms tick.
                                if (countDownTimer == null) {
                                    countDownTimer = new CountDownTimer(timerDuration, 50) {
                                        @Override
                                        public void onTick(long l) {
                                            timerExpired = false;
                                        }

                                        @Override
                                        public void onFinish() {
                                            timerExpired = true;
                                        }
                                    };
                                }
                                countDownTimer.start();

                                // The next interstitial is requested as soon as this one closes,
                                // so one may be ready for the next allowed show.
                                loadInterstitial();
                                // Reads the field rather than the parameter, so the callback
                                // stored by the latest showInterstitialAd call is the one run.
                                GalaxyAdsUtils.this.adCallback.onComplete();
                                if (interstitialAd != null) {
                                    interstitialAd.setFullScreenContentCallback(null);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                adShowing = false;
                                adRequest = null;
                                GalaxyAdsUtils.this.adCallback.onComplete();
                                if (interstitialAd != null) {
                                    interstitialAd.setFullScreenContentCallback(null);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                adShowing = true;
                                // The shown ad is single-use, so it is dropped here to stop it
                                // being shown twice.
                                interstitialAd = null;
                                adRequest = null;
                            }
                        }

                );
            }

            if (!timerExpired && showCount == 0 || (timerExpired && showCount > 0)) {
                // check if interstitial ad is loaded or not
                if ((interstitialAd) != null) {
                    // Set before show so that an app-open attempt during the interstitial is
                    // refused.
                    adShowing = true;
                    interstitialAd.show(currentActivity);
                    return;
                } else {
                    // A load is triggered only when the gate would have allowed a show, and the
                    // caller continues without an ad.
                    loadInterstitial();
                }
            }
        }

        this.adCallback.onComplete();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one stored.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        final String localClassName =
                activity.getLocalClassName();
        // Activities whose local class name contains "google" are never stored, so currentActivity
        // keeps the last other activity.
        if (localClassName.contains("google")) return;
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        final String localClassName =
                activity.getLocalClassName();
        if (localClassName.contains("google")) return;
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Show the app open ad.
        if (currentActivity != null) {

            // Exact match on the local class name. A start that lands on SplashActivity shows no
            // app-open ad.
            if(!currentActivity.getLocalClassName().equals("SplashActivity")){
                if(app.hasConsent()){
                    showAppOpenAd();
                }
            }

        }
    }
    /**
     * Builds the gate timer without starting it, so timerExpired stays false until the first
     * dismissal. It then registers the test device id from resources, initializes the SDK and
     * starts loading the first interstitial.
     */
    public void initAds(){
        countDownTimer = new CountDownTimer(timerDuration, 50) {
            @Override
            public void onTick(long l) {
                timerExpired = false;
            }

            @Override
            public void onFinish() {
                timerExpired = true;
            }
        };

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(app.getString(R.string.device_id));
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(app);
        loadInterstitial();
    }

    /**
     * Ads are allowed exactly when the app reports consent.
     */
    public boolean canShowAds() {
        if(app.hasConsent()){
            return true;
        }
        return false;
    }

    public boolean isAppOpenAdLoaded() {
        return appOpenAd != null;
    }

    public boolean getInitialized() {
        return initialized;
    }

    /**
     * Loads the app-open ad, sets up the timer and interstitial, and requests the native batch. It
     * then marks the manager initialized, which getInitialized reports.
     */
    public void initialize(){
        MobileAds.initialize(app);
        loadAppOpenAd();
        initAds();
        loadNativeAds();
        setInitialized(true);
    }
    /**
     * One loadAds call asks for up to 4 native ads. Each one that arrives is appended to the
     * static nativeAds list, so repeated calls keep growing it.
     */
    public void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(app, app.getString(R.string.admob_content_unit_id));
        builder.forNativeAd(
                nativeAd -> {
                    addNativeAd(nativeAd);
                }
        );
        AdLoader adLoader =
                builder
                        .build();
        adLoader.loadAds(
                new AdRequest.Builder().build(), 4
        );
    }

    /**
     * Returns early so a loaded but unshown ad is not replaced. No failure handler is set, so a
     * failed load leaves appOpenAd null and the next showAppOpenAd call tries again.
     */
    public void loadAppOpenAd(){
        if (isAppOpenAdLoaded()) {
            return;
        }

        openAdCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
            }
        };

        AdRequest request = createAdRequest();
        AppOpenAd.load(app, app.getString(R.string.open_id), request, openAdCallback);
    }
}
