/*
 * Holds one list cell that shows a native ad. The constructor finds the NativeAdView with id ad
 * and registers its media, headline, body, call-to-action, icon, price and star-rating views once,
 * so AdManager.populateAdView only has to fill them on each bind.
 */
package app.frames;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdViewHolder extends RecyclerView.ViewHolder{

    NativeAdView adView;

    public AdViewHolder(@NonNull View view) {
        super(view);
        // The item layout must contain a NativeAdView with this id; every registration below
        // depends on it.
        adView = view.findViewById(R.id.ad);

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    }

    public NativeAdView getAdView() {
        return adView;
    }
}
