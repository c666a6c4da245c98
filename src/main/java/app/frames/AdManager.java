/*
 * Loads and displays AdMob native ads for the app's screens. loadNativeAd requests one ad and
 * passes it to inflateNativeAd, which inflates the ad_unified layout and lets bindAdViews fill and
 * register its asset views. It then swaps the new view into the given FrameLayout and destroys the
 * ad it replaces. populateAdView is the list-cell path: it fills a NativeAdView whose asset views
 * were already registered, as AdViewHolder does. One shared instance is created lazily by
 * getInstance or ensureInstance.
 */
package app.frames;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdManager {

    private AdManager() {
    }

    /**
     * Shared instance, created on the first getInstance or ensureInstance call and reused after
     * that.
     */
    private static AdManager instance;
    AdLoaderHolder adLoader = new AdLoaderHolder();

    /**
     * Returns the shared instance and constructs it on the first call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Does the same lazy creation as getInstance, for callers that only need the instance to
     * exist.
     */
    public static void ensureInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
    }

    /**
     * True only when there is an active network and it reports connected; with no active network,
     * getActiveNetworkInfo returns null and this returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void inflateNativeAd(Context context, View adContainer, FrameLayout fl, NativeAd nativeAd) {
        // Inflated with no parent, so the view gets its layout params when addView attaches it
        // below; the cast requires the root of ad_unified to be a NativeAdView.
        NativeAdView root = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unified, null);
        bindAdViews(adContainer, nativeAd, root);
        // The previous ad view stores its NativeAd in its tag. Destroying that ad before the view
        // is removed releases it, because after removeAllViews nothing here refers to it any more.
        View oldView = fl.getChildAt(0);
        if (oldView instanceof NativeAdView && oldView.getTag() instanceof NativeAd) {
            ((NativeAd) oldView.getTag()).destroy();
        }
        // Stored so the next call can find and destroy this ad when it is replaced.
        root.setTag(nativeAd);
        fl.removeAllViews();
        fl.addView(root);
    }

    /**
     * Binds every asset view of the freshly inflated layout, hides each optional asset the ad
     * lacks, registers the ad with the view and then hides adContainer. Every id used here must
     * exist in ad_unified, or the casts and setVisibility calls fail.
     */
    private void bindAdViews(View adContainer, NativeAd nativeAd, NativeAdView root) {
        MediaView mediaView = root.findViewById(R.id.ad_media);
        // Media images get adjustViewBounds, so their height follows their aspect ratio instead of
        // a fixed box.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {
                if (view1 instanceof ImageView) {
                    ImageView imageView = (ImageView) view1;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View view, View view1) {

            }
        });
        root.setMediaView(mediaView);
        // i is 0, which is the value of View.VISIBLE, so setVisibility(i) below shows the view.
        int i = 0;
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {
                if (view1 instanceof ImageView) {
                    ImageView imageView = (ImageView) view1;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View view, View view1) {

            }
        });
        root.setHeadlineView(root.findViewById(R.id.ad_headline));
        root.setBodyView(root.findViewById(R.id.ad_body));
        root.setCallToActionView(root.findViewById(R.id.ad_call_to_action));
        root.setIconView(root.findViewById(R.id.ad_app_icon));
        root.setPriceView(root.findViewById(R.id.ad_price));
        root.setStarRatingView(root.findViewById(R.id.ad_stars));
        ((TextView) root.getHeadlineView()).setText(nativeAd.getHeadline());
        // Each optional asset follows the same rule: a null value hides its view with GONE so it
        // takes no space, and a present value shows the view and sets its content.
        if (nativeAd.getBody() == null) {
            root.getBodyView().setVisibility(View.GONE);
        } else {
            root.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) root.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            root.getCallToActionView().setVisibility(View.GONE);
        } else {
            root.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) root.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            root.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) root.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            root.getIconView().setVisibility(i);
        }
        if (nativeAd.getPrice() == null) {
            root.getPriceView().setVisibility(View.GONE);
        } else {
            root.getPriceView().setVisibility(i);
            ((TextView) root.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStarRating() == null) {
            root.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) root.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            root.getStarRatingView().setVisibility(i);
        }
        // Comes after all asset views are set, so the SDK registers clicks and impressions on the
        // completed view.
        root.setNativeAd(nativeAd);
        // Hides the view passed as adContainer once the ad is bound.
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Fills an already registered NativeAdView, as prepared by AdViewHolder, and runs again each
     * time a recycled list cell gets a new ad. Unlike bindAdViews, it does not hide the body or
     * call-to-action views; only the icon, price and star rating are hidden when missing.
     */
    public void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the text view for the ad headline
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Set the text view for ad body
        ((TextView)adView.getBodyView()).setText(nativeAd.getBody());

        // Set the text for the ad call-to-action
        ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Let images in the media view keep their aspect ratio
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {
                if (view1 instanceof ImageView) {
                    ImageView imageView = (ImageView) view1;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View view, View view1) {

            }
        });

        adView.setMediaView(mediaView);

        // Load app's icon representing logo
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Provide store details if available
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // Set star ratings if available
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }



        // Call the NativeAdView's setNativeAd() method to register the native ad.
        adView.setNativeAd(nativeAd);
    }

    public void loadNativeAd(Context context, FrameLayout frameLayout,View adContainer) {
        // The ad unit id comes from the admob_content_unit_id string resource.
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admob_content_unit_id));
        // Runs when an ad has loaded; each load replaces whatever ad view frameLayout currently
        // shows.
        builder.forNativeAd(nativeAd -> {
            inflateNativeAd(context, adContainer, frameLayout, nativeAd);
        });
        // Default video options, attached so that video creatives in the media view use them.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            // A failed load only reaches the base listener, so frameLayout and adContainer keep
            // their current state.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
