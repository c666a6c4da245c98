/*
 * Shows an exit confirmation bottom sheet with six app promotion slots, each an animated icon and
 * a title, plus cancel and exit buttons. Ad entries come from a cached JSON file in the app's
 * files directory when it has content, otherwise from built-in parallel arrays; bindAdViews then
 * loads each entry's local icon and falls back per slot to the built-in entry when that load
 * fails. A handler loop polls LaunchBirthday.isAdsReady() every two seconds and, once it is true,
 * rereads the cache and rebinds the slots. The ads list is shared by onCreate, the reload and the
 * Glide callbacks, and onDestroy clears the polling handler.
 */
package best.live_wallpapers.name_on_birthday_cake.exit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ads.AdItem;

import best.live_wallpapers.name_on_birthday_cake.LaunchBirthday;
import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Sets no content view of its own; everything visible is the bottom sheet built in onCreate.
 */
public class ExitActivity1 extends Activity {
    /**
     * Current ad entries indexed by slot, so entry i is shown in adHolders[i]; replaced wholesale
     * by parsing and reloading, and edited in place by onLoadFailed.
     */
    private ArrayList<AdItem> ads;
    ArrayList<AdViewHolder> adHolders = new ArrayList<>();

    /**
     * adIcons, adNames and marketUrls are parallel: index i of each makes up the built-in ad for
     * slot i, used when the cache is empty or slot i's icon fails to load, so all three must be at
     * least as long as imageIds.
     */
    int[] adIcons = new int[]{
            R.drawable.app7, R.drawable.app8, R.drawable.app9, R.drawable.app10, R.drawable.app3, R.drawable.app12
    };

    String[] adNames = new String[]{
            "Name On Anniversary Cake", "Name Editor In Style-Name Art", "Photo Audio Album Creator", "Love Photo Greetings", "Name On Birthday Cake", "Blur Background-DSLR Effect,After Focus,pro Camera"
    };

    /**
     * imageIds and nameIds pair up by index into the six view slots of the sheet layout; onCreate
     * indexes nameIds inside the imageIds loop, so both need the same length.
     */
    int[] imageIds = new int[]{
            R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o
    };

    int[] nameIds = new int[]{
            R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o
    };

    String[] marketUrls = new String[]{
            "market://details?id=com.example.app1", "market://details?id=com.example.app2", "market://details?id=com.example.app3", "market://details?id=com.example.app4&hl=en", "market://details?id=com.example.app3", "market://details?id=com.example.app5"
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The sheet, not the activity window, carries the UI; it is final so the button listeners
        // below can dismiss it.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        View sheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.exit_dialog_layout, (CardView) findViewById(R.id.cardView));
        // One Animation instance is started on all six icons, so they tilt in step.
        Animation tiltAnimation = AnimationUtils.loadAnimation(this, R.anim.tilt);
        for (int i = 0; i < this.imageIds.length; i++) {
            AdViewHolder adViewHolder = new AdViewHolder();
            adViewHolder.imageView = (ImageView) sheetView.findViewById(this.imageIds[i]);
            adViewHolder.titleView = (TextView) sheetView.findViewById(this.nameIds[i]);
            adViewHolder.imageView.startAnimation(tiltAnimation);
            this.adHolders.add(adViewHolder);
        }
        this.ads = new ArrayList<>();
        // A failed read is only logged; json then stays null and the built-in list is used.
        try {
            this.json = readCachedAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cachedJson = this.json;
        // Null and empty both select the built-in entries, and readCachedAds returns an empty
        // string when the file is missing or a read fails; these items get a name and store link
        // but no local icon path.
        if (cachedJson == null || cachedJson.length() <= 0) {
            // No cached ads yet: fall back to the built-in list.
            for (int i = 0; i < this.marketUrls.length; i++) {
                AdItem adItem = new AdItem();
                adItem.setAppPlayStoreLink(this.marketUrls[i]);
                adItem.setAppName(this.adNames[i]);
                this.ads.add(adItem);
            }
        } else {
            // A cache that parses to fewer than six items leaves the remaining slots unbound; for
            // example, two items bind slots 0 and 1 only.
            this.ads = parseAds(this.json);
        }
        // Binds at once with whatever was loaded, before the ads-ready poll below gets to run.
        bindAdViews();
        // Polls until the ads are ready, then reloads them from the cache.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The zero delay runs the first check on a later message loop pass; while not
                    // ready the runnable reposts itself every 2000 ms on this.handler, which lets
                    // onDestroy end the loop, and once ready it does not repost, so the reload
                    // happens once.
                    if (LaunchBirthday.isAdsReady()) {
                        ExitActivity1.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scheduleReload();
                            }
                        });
                    } else {
                        ExitActivity1.this.handler.postDelayed(this, 2000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Waits a further 500 ms on a new Handler before rereading the cache.
            private void scheduleReload() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadAds();
                    }
                }, 500L);

            }

            private void reloadAds() {
                String reloadedJson = null;
                try {
                    reloadedJson = ExitActivity1.this.readCachedAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty or unreadable cache keeps the entries and bindings already shown
                // instead of clearing the slots.
                if (reloadedJson == null || reloadedJson.length() <= 0) {
                    return;
                }
                // The new list replaces ads before rebinding, so callbacks from the earlier bind
                // that finish later read the new list; their index checks guard against it being
                // shorter.
                ExitActivity1.this.ads = ExitActivity1.this.parseAds(reloadedJson);
                ExitActivity1.this.bindAdViews();
            }
        }, 0L);
        // Cancel only dismisses the sheet; the activity is not finished here.
        sheetView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        sheetView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                exitApp(view);
            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Starts one Glide load per slot that has an entry; the callback picked by the load's outcome
     * sets the title and click handler, so a slot's title and click target change only when its
     * load ends. reloadAds calls it again, restarting the loads on the same ImageViews.
     */
    private void bindAdViews() {
        for (int i = 0; i < this.adHolders.size(); i++) {
            final AdViewHolder adViewHolder = this.adHolders.get(i);
            // The index is below ads.size() here. Both load callbacks check it again, because a
            // reload may shorten ads before the load ends.
            if (i < this.ads.size()) {
                try {
                    // index is a final copy of i for the callbacks; the icon is read from the
                    // entry's local file path via a file URI, with Glide's disk cache off so each
                    // bind reads the file as it now stands.
                    final int index = i;
                    ((RequestBuilder) ((RequestBuilder) Glide.with(getApplicationContext()).load("file://" + this.ads.get(i).getLocalPathForAppIcon()).centerCrop()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).listener(new RequestListener<Drawable>() {
                        // Icon missing: show the built-in ad for this slot instead.
                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning true tells Glide the failure was handled, so Glide does
                            // not pass the failure on to the target view.
                            if (index >= ExitActivity1.this.ads.size()) {
                                return true;
                            }
                            // The built-in entry for the same index replaces the cached one in
                            // ads, so the title and the link opened on click both come from the
                            // built-in arrays; for example a failure in slot 2 shows adIcons[2]
                            // and adNames[2] and opens marketUrls[2].
                            AdItem adItem = new AdItem();
                            adViewHolder.imageView.setImageResource(ExitActivity1.this.adIcons[index]);
                            adItem.setAppName(ExitActivity1.this.adNames[index]);
                            adItem.setAppPlayStoreLink(ExitActivity1.this.marketUrls[index]);
                            ExitActivity1.this.ads.set(index, adItem);
                            adViewHolder.titleView.setText(ExitActivity1.this.ads.get(index).getAppName());
                            adViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAdOnFailed(index, view);
                                }
                            });
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the
                            // ImageView itself.
                            if (index >= ExitActivity1.this.ads.size()) {
                                return false;
                            }
                            adViewHolder.titleView.setText(ExitActivity1.this.ads.get(index).getAppName());
                            adViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAdOnReady(index, view);
                                }
                            });
                            return false;
                        }

                        // The entry is looked up at click time, not bind time, so a later reload
                        // or fallback changes which link opens; an index past the end, or a device
                        // with no activity for the URI, throws and the catch only logs it.
                        private void openAdOnReady(int i, View view) {
                            try {
                                Uri uri = Uri.parse(ExitActivity1.this.ads.get(i).getAppPlayStoreLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                ExitActivity1.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Same click-time lookup as openAdOnReady, reached from slots that show a
                        // built-in entry.
                        private void openAdOnFailed(int i, View view) {
                            try {
                                Uri uri = Uri.parse(ExitActivity1.this.ads.get(i).getAppPlayStoreLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                ExitActivity1.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).into(adViewHolder.imageView);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Requests garbage collection and finishes without setting a result, unlike onBackPressed,
     * which reports -1.
     */
    private void exitApp(View view) {
        System.gc();
        Runtime.getRuntime().gc();
        finish();
    }

    /**
     * View pair for one slot, built once in onCreate and reused on every bind.
     */
    private static class AdViewHolder {
        ImageView imageView;
        TextView titleView;
    }

    /**
     * Cache text read in onCreate; reloadAds reads into a local and leaves this field unchanged.
     */
    String json;

    /**
     * Created with the activity instance and bound to the looper of the thread that constructs it;
     * it carries the ads-ready poll.
     */
    Handler handler = new Handler();

    /**
     * Builds entries from the "exit_ads" array of the cached JSON; any JSONException, such as
     * invalid text, a missing "exit_ads" key or a missing required field, ends parsing and returns
     * the entries added so far, so a bad third item yields the first two.
     */
    private ArrayList<AdItem> parseAds(String adsJson) {
        ArrayList<AdItem> adsArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(adsJson);
            if (jsonObject.equals(JSONObject.NULL)) {
                return adsArrayList;
            }
            JSONArray adsArray = jsonObject.getJSONArray("exit_ads");
            if (adsArray.length() <= 0) {
                return adsArrayList;
            }
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject adObject = adsArray.getJSONObject(i);
                if (adObject != JSONObject.NULL) {
                    AdItem adItem = new AdItem();
                    adItem.setAppName(adObject.getString(LaunchBirthday.appNameKey));
                    adItem.setAppIconLink(adObject.getString(LaunchBirthday.appIconLinkKey));
                    // Only the local icon path is optional: a missing key is logged and the item
                    // is still added with that field unset.
                    try {
                        adItem.setLocalPathForAppIcon(adObject.getString(LaunchBirthday.localPathForAppIconKey));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adItem.setAppPlayStoreLink(adObject.getString(LaunchBirthday.appPlayStoreLinkKey));
                    // getInt fails for a missing or non-numeric value, which ends parsing like the
                    // other required fields.
                    adItem.setVersionNumber(adObject.getInt(LaunchBirthday.versionNumberKey));
                    adsArrayList.add(adItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adsArrayList;
    }

    // Reads the cached exit ads JSON; empty when the file does not exist.
    public String readCachedAds() {
        String filePath = getFilesDir().getPath() + "/Glauncherads/exitAds.txt";
        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                try {
                    bufferedReader = new BufferedReader(new FileReader(file));
                    // Lines are appended without their terminators, so the result is the file's
                    // text with line breaks removed.
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // A read error discards any partial text, so callers get an empty string
                    // rather than truncated JSON.
                    e.printStackTrace();
                    if (sb.length() > 0) {
                        sb.delete(0, sb.length());
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Throwable th) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any other throwable still closes the reader and is then rethrown to the
                    // caller.
                    throw th;
                }
            } catch (IOException e) {
                // Catches a failed close inside the IOException handler above.
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        System.gc();
        Runtime.getRuntime().gc();
        // -1 is Activity.RESULT_OK, reported to a caller that started this activity for a result.
        setResult(-1);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("NNN 11111111111111111111111111  ");
        Handler handler = this.handler;
        if (handler != null) {
            // A null token removes every pending callback and message, stopping the ads-ready poll
            // if it is still waiting.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
