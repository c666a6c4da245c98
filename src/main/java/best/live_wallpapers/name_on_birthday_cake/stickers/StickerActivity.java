/*
 * Shows a tabbed sticker picker. onCreate first adds an adaptive banner ad when a network is
 * available and hides the ad container otherwise. It then picks one of two title sets from the
 * "neon" intent extra, adds one tab per title, and attaches a ViewPager whose nested adapter
 * builds a CropHolder fragment for each page. The extra is kept in a static field that the static
 * adapter reads when it creates pages, so onCreate must store it before the adapter is set. Tab
 * taps and page swipes are wired both ways so they stay in step, and onDestroy releases the banner
 * if one was made.
 */
package best.live_wallpapers.name_on_birthday_cake.stickers;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.google.android.material.tabs.TabLayout;

import fragments.CropHolder;

import app.frames.AdManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class StickerActivity extends AppCompatActivity {

    String[] tabTitles;
    TabLayout tabLayout;
    ViewPager viewPager;
    static String neonExtra;
    AdView adView;
    FrameLayout adContainer;

    /**
     * Adaptive banner sizes take a width in density-independent units, so the screen width in
     * pixels is divided by density; for example, 1080 px at density 3.0 gives an ad width of 360.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }


    private void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        adContainer = findViewById(R.id.frameLayout);
        // With no network no AdView is created and adView stays null, which is the case onDestroy
        // checks for.
        if(AdManager.isNetworkAvailable(getApplicationContext())){

            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            // Request an ad
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = createAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }else {
            adContainer.setVisibility(View.GONE);
        }

        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(view -> StickerActivity.this.closeActivity(view));

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);

        // Static so the static StickerPagerAdapter can pass it to each fragment without holding
        // the activity; each new StickerActivity overwrites it for every adapter.
        neonExtra = getIntent().getStringExtra("neon");

        // Only the exact string "yes" selects the ten neon titles; a missing extra or any other
        // value gives the six default titles.
        if (neonExtra != null && neonExtra.equals("yes")) {
            tabTitles = new String[]{"BirthDay", "Butterfly", "Crown", "Emoji", "Flower", "Leaf", "Love", "Music", "Animal", "Bird"};
        } else {

            tabTitles = new String[]{"Wishes", "Balloons", "Cakes","Gifts", "Numbers", "Emojis"};
        }

        // Loop for create title
        for (String str : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(str));
        }
        // Add tab gravity  - fill
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Create a pager adapter for show different
        // fragments in tabs
        StickerPagerAdapter Adapter = new StickerPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount(), tabTitles);

        // set the adapter
        viewPager.setAdapter(Adapter);

        // Add viewPager on change listener
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Add tab selected listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is null when onCreate found no network, so there is nothing to release in that
        // case.
        if (null != adView) {
            adView.destroy();
            adView = null;
            adContainer.removeAllViews();
        }
    }

    /**
     * Static, so it gets the neon flag through StickerActivity.neonExtra instead of through an
     * enclosing activity.
     */
    public static class StickerPagerAdapter extends FragmentPagerAdapter {

        Context context;
        int pageCount;
        String[] titles;

        /**
         * Holds the most recently built page fragment.
         */
        CropHolder currentFragment;

        public StickerPagerAdapter(StickerActivity stickerActivity, FragmentManager supportFragmentManager, int tabCount, String[] tabTitles) {
            super(supportFragmentManager);
            context = stickerActivity;
            this.pageCount = tabCount;
            this.titles = tabTitles;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * FragmentPagerAdapter calls this only for positions that have no fragment yet, with
         * position from 0 to pageCount - 1. titles[position] therefore stays in range while
         * pageCount equals titles.length. Each pass of the loop uses the same arguments, so the
         * fragment returned is the one built on the final pass.
         */
        @Override
        public Fragment getItem(int position) {

            for (int i = 0; i < pageCount; i ++) {
                currentFragment = CropHolder.newInstance(position, titles[position], neonExtra);
            }
            return currentFragment;
        }

    }
}
