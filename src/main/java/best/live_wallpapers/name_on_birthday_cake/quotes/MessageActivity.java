/*
 * Shows a menu of relationship categories and opens Birthday_Quotes for the tile that is tapped.
 * Each tile's height is scaled from the screen width in onCreate, and this activity is its click
 * listener. A tap first goes through the ads helper's interstitial call, and the category screen
 * opens from its callback. The banner ad is set up as in Birthday_Quotes. onDestroy destroys the
 * banner and clears the helper's pending ad callback.
 */
package best.live_wallpapers.name_on_birthday_cake.quotes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import app.frames.AdManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MessageActivity extends AppCompatActivity implements View.OnClickListener {

 AdView adView;
 AdRequest adRequest;
 AdSize adSize;
 FrameLayout adContainer;
 /**
  * Fetched from the application object in a field initializer, so it exists before onCreate runs.
  */
 GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

 /**
  * Same width-to-dp conversion as in Birthday_Quotes, e.g. 1440 px at density 3.5 gives 411 dp.
  */
 private AdSize createAdSize() {
  Display defaultDisplay = getWindowManager().getDefaultDisplay();
  DisplayMetrics displayMetrics = new DisplayMetrics();
  defaultDisplay.getMetrics(displayMetrics);
  return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
 }


 private void handleCategoryClick(View v) { openCategory(v); }

 private void closeActivity(View v) {
  finish();
 }

 @Override
 public void onClick(View v) {
  // Navigation is deferred to the ad callback; the tapped view is captured so the category can
  // still be resolved once the interstitial step finishes.
  adsUtils.showInterstitialAd(() -> handleCategoryClick(v));
 }

 /**
  * Maps a tile id to the "type" extra that Birthday_Quotes switches on; each string must equal one
  * of its case labels or that screen keeps its previous database and default title.
  */
 @SuppressLint("NonConstantResourceId")
 private void openCategory(View v)
  {
 Intent intent;
   String typeWishes;
   switch (v.getId()){
    case R.id.sonwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "sonWishes";
     break;
    case R.id.sisterwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "sisterWishes";
     break;

    case R.id.husbandwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "husbandWishes";
     break;

    case R.id.motherwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "motherWishes";
     break;

    case R.id.fatherwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "fatherWishes";
     break;

    case R.id.friendwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "friendWishes";
     break;

    case R.id.boyfriend:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "boyfriend";
     break;

    case R.id.brotherwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "brotherWishes";
     break;

    case R.id.girlfriendwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "girlFriendWishes";
     break;

    case R.id.wifewishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "wifeWishes";
     break;

    case R.id.daughterwishes:
     intent = new Intent(getApplicationContext(), Birthday_Quotes.class);
     typeWishes = "daughterWishes";
     break;

    // A view that is not a known tile starts nothing, so intent and typeWishes are assigned on
    // every path that reaches putExtra.
    default:
     return;
   }

   intent.putExtra("type", typeWishes);
   startActivity(intent);

 }




 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_message);

  findViewById(R.id.back).setOnClickListener(this::closeActivity);

  // These metrics come from resources rather than from the default display as in createAdSize, and
  // they size the category tiles below.
  DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
  adContainer = findViewById(R.id.frameLayout);

  if (!AdManager.isNetworkAvailable(getApplicationContext()) || !adsUtils.canShowAds()) {
   // Hide the banner container if no network is available or ads are disabled
   adContainer.setVisibility(View.GONE);
  } else {
   // Initialize and load the AdView
   adView = new AdView(getApplicationContext());
   // The banner unit id comes from a string resource shared with Birthday_Quotes.
   adView.setAdUnitId(getString(R.string.banner_id));
   adContainer.addView(adView);
   adRequest = new AdRequest.Builder().build();
   adSize = createAdSize();
   adView.setAdSize(adSize);
   adView.loadAd(adRequest);
  }

  RelativeLayout relativeLayout1 = findViewById(R.id.fatherwishes);
  relativeLayout1.setOnClickListener(this);
  // Tile height is the screen width divided by 4.5, cast down to whole pixels, e.g. 1080 / 4.5 =
  // 240 px; every tile uses the same formula.
  relativeLayout1.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout3 = findViewById(R.id.motherwishes);
  relativeLayout3.setOnClickListener(this);
  relativeLayout3.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);

  RelativeLayout relativeLayout4 = findViewById(R.id.sisterwishes);
  relativeLayout4.setOnClickListener(this);
  relativeLayout4.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout5 = findViewById(R.id.brotherwishes);
  relativeLayout5.setOnClickListener(this);
  relativeLayout5.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout6 = findViewById(R.id.sonwishes);
  relativeLayout6.setOnClickListener(this);
  relativeLayout6.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout7 = findViewById(R.id.daughterwishes);
  relativeLayout7.setOnClickListener(this);
  relativeLayout7.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout8 = findViewById(R.id.husbandwishes);
  relativeLayout8.setOnClickListener(this);
  relativeLayout8.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout9 = findViewById(R.id.wifewishes);
  relativeLayout9.setOnClickListener(this);
  relativeLayout9.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout10 = findViewById(R.id.boyfriend);
  relativeLayout10.setOnClickListener(this);
  relativeLayout10.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout11 = findViewById(R.id.friendwishes);
  relativeLayout11.setOnClickListener(this);
  relativeLayout11.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);
  RelativeLayout relativeLayout12 = findViewById(R.id.girlfriendwishes);
  relativeLayout12.setOnClickListener(this);
  relativeLayout12.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 4.5);

 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  // adView is null when the banner was never created because the network was down or ads were off.
  if (this.adView != null) {
   adView.destroy();
   adView = null;
   adContainer.removeAllViews();
  }
  // Clearing the callback stops a pending interstitial from calling handleCategoryClick after the
  // activity is gone; nulling the field then blocks any further use here.
  if (adsUtils != null) {
   adsUtils.clearAdCallback();
   adsUtils = null;
  }
 }
}
