/*
 * Shows a birthday-wish category as a scrolling list of messages read from a bundled SQLite
 * database. onCreate reads the "type" extra, stores the matching database file name in the static
 * NetworkUtils.databaseName, sets the toolbar title, then calls loadQuotes. loadQuotes reads that
 * database into three parallel lists and hands them to a MessageAdapter. A banner ad is added only
 * when the network is up and the ads helper allows ads. The help and favourite icons open a
 * full-screen help dialog and the favourites screen.
 */
package best.live_wallpapers.name_on_birthday_cake.quotes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.quotes.favorites.FavoriteQuotesActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import java.util.ArrayList;
import java.util.Objects;

import app.attrs.NetworkUtils;
import app.frames.AdManager;

import messages.MessageAdapter;
import messages.MessageDatabaseHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Birthday_Quotes extends AppCompatActivity {
 private RecyclerView recyclerView;
 /**
  * quoteTexts, quoteIds and quoteTypes are parallel: index i of each describes the same database
  * row, so they must always be filled together.
  */
 public ArrayList<String> quoteTexts;
 public ArrayList<Integer> quoteIds;
 public ArrayList<Integer> quoteTypes;
 FrameLayout adContainer;
 AdView adView;
 GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

 /**
  * Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at density
  * 2.75 gives 392.7, truncated to 392 dp; the division is in float because density is a float.
  */
 private AdSize createAdSize() {
  Display defaultDisplay = getWindowManager().getDefaultDisplay();
  DisplayMetrics displayMetrics = new DisplayMetrics();
  defaultDisplay.getMetrics(displayMetrics);
  return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
 }

 private void closeActivity(View v) {
  finish();
 }

 private static void dismissDialog(Dialog dialog, View v) {
  dialog.dismiss();
 }

 private void showHelpDialog(View v) {
  Dialog dialog = new Dialog(this);
  // requestFeature has to run before setContentView, because Android rejects window features
  // requested after content is added.
  Objects.requireNonNull(dialog.getWindow()).requestFeature(1);
  dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  dialog.setContentView(R.layout.custom_dialog_help);
  dialog.setCancelable(true);
  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
  dialog.getWindow().setGravity(17);
  dialog.findViewById(R.id.positive_button).setOnClickListener(v1 -> dismissDialog(dialog, v1));
  dialog.show();
 }

 private void openFavorites(View v) {
  startActivity(new Intent(getApplicationContext(), FavoriteQuotesActivity.class));
 }

 /**
  * Takes the database name from NetworkUtils.databaseName, so the switch in onCreate must run
  * first; every call reopens the database and rebuilds the lists and adapter.
  */
 public void loadQuotes() {
  SQLiteDatabase databaseN = new MessageDatabaseHelper(this, NetworkUtils.databaseName).openDatabase();
  quoteIds = new ArrayList<>();
  quoteTexts = new ArrayList<>();
  quoteTypes = new ArrayList<>();

  quoteTexts = new ArrayList<>();
  // order by random() reshuffles the messages on every load.
  Cursor query = databaseN.rawQuery("Select * from messages order by random()", null);
  // On an empty table moveToFirst fails, isAfterLast is true, the loop is skipped and the adapter
  // gets three empty lists.
  query.moveToFirst();
  quoteTexts.clear();
  quoteTypes.clear();
  try {
   while (!query.isAfterLast()) {
    // Column 0 is read as the id, 1 as the text and 2 as the type; reordering the table columns
    // would misfill the lists.
    quoteTexts.add(query.getString(1));
    quoteIds.add(query.getInt(0));
    quoteTypes.add(query.getInt(2));
    query.moveToNext();
   }
  } finally {
   // Closing in finally releases the cursor and database even if a read throws.
   query.close();
   databaseN.close();
  }

   // A one-column grid lays the messages out as a single vertical list.
   GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
  recyclerView.setLayoutManager(gridLayoutManager);
  MessageAdapter messageAdapter = new MessageAdapter(this, quoteTexts, quoteIds, quoteTypes);
  recyclerView.setAdapter(messageAdapter);
 }

 @SuppressLint("SetTextI18n")
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.birthday_quotes);
  findViewById(R.id.back).setOnClickListener(this::closeActivity);
  TextView textView2 = findViewById(R.id.toolbarText1);


  adContainer = findViewById(R.id.frameLayout);

  // With no network or ads disabled the container is hidden and adView stays null, which onDestroy
  // checks.
  if (!AdManager.isNetworkAvailable(getApplicationContext()) || !adsUtils.canShowAds()) {
   // Hide the banner container if no network is available or ads are disabled
   adContainer.setVisibility(View.GONE);
  } else {
   // Initialize and load the AdView
   adView = new AdView(this);
   adView.setAdUnitId(getString(R.string.banner_id));
   adContainer.addView(adView);
   AdRequest adRequest = new AdRequest.Builder().build();
   AdSize adSize = createAdSize();
   adView.setAdSize(adSize);
   adView.loadAd(adRequest);
  }

  // requireNonNull throws when the intent carries no extras; a missing "type" key leaves typeView
  // null, and the switch then throws NullPointerException.
  String typeView = Objects.requireNonNull(getIntent().getExtras()).getString("type");

  ImageView imageView = findViewById(R.id.help);
  ImageView imageView2 = findViewById(R.id.favourite);
  imageView.setOnClickListener(this::showHelpDialog);
  imageView2.setOnClickListener(this::openFavorites);
  // Cases must match the strings MessageActivity sends, such as "boyfriend" without a suffix; an
  // unmatched value leaves databaseName at whatever an earlier screen set and the title unchanged.
  switch (typeView) {
   case "sonWishes":
    NetworkUtils.databaseName = "sonmessages.sqlite";
    textView2.setText("Son's Wishes");
    break;
   case "boyfriend":
    NetworkUtils.databaseName = "boyfriend.sqlite";
    textView2.setText("Boy Friend's Wishes");
    break;
   case "daughterWishes":
    NetworkUtils.databaseName = "daughtermessages.sqlite";
    textView2.setText("Daughter's Wishes");
    break;
   case "friendWishes":
    NetworkUtils.databaseName = "friendmessages.sqlite";
    textView2.setText("Friend's Wishes");
    break;
   case "girlFriendWishes":
    NetworkUtils.databaseName = "girlfriend.sqlite";
    textView2.setText("Girl Friend's Wishes");
    break;
   case "husbandWishes":
    NetworkUtils.databaseName = "husbandmessages.sqlite";
    textView2.setText("Husband's Wishes");
    break;
   case "wifeWishes":
    NetworkUtils.databaseName = "wifemessages.sqlite";
    textView2.setText("Wife's Wishes");
    break;
   case "fatherWishes":
    NetworkUtils.databaseName = "fathermessages.sqlite";
    textView2.setText("Father's Wishes");
    break;
   case "sisterWishes":
    NetworkUtils.databaseName = "sistermessages.sqlite";
    textView2.setText("Sister's Wishes");
    break;
   case "motherWishes":
    NetworkUtils.databaseName = "mothermessages.sqlite";
    textView2.setText("Mother's Wishes");
    break;
   case "brotherWishes":
    NetworkUtils.databaseName = "brothermessages.sqlite";
    textView2.setText("Brother's Wishes");
    break;
  }

  // recyclerView has to be assigned before loadQuotes, which sets its layout manager and adapter.
  this.recyclerView = findViewById(R.id.list);

  loadQuotes();
 }

 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
  getMenuInflater().inflate(R.menu.fav, menu);
  return super.onCreateOptionsMenu(menu);
 }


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
