/*
 * Builds a swipeable three-tab screen whose pages are created on demand by position and whose tab
 * labels come from TITLES through TabLayoutMediator.
 */
package best.live_wallpapers.name_on_birthday_cake.creations;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.fragment.CakeGalleryFragment;
import app.fragment.GalleryFragment;
import app.fragment.GifGalleryFragment;
import best.live_wallpapers.name_on_birthday_cake.R;

/**
 * My Creations: one tab each for the saved videos, GIFs and pictures. Each tab lists its folder
 * and reloads itself after a delete.
 */
public class AppGallery extends AppCompatActivity {
    /**
     * Order must match createFragment: 0 videos, 1 GIFs, 2 pictures; its length also sets the page
     * count.
     */
    private static final String[] TITLES = {"Videos", "GIFs", "Pictures"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_gallery);
        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new GalleryFragment();
                }
                // Any position other than 0 and 1 gets the pictures fragment.
                return position == 1 ? new GifGalleryFragment() : new CakeGalleryFragment();
            }

            @Override
            public int getItemCount() {
                return TITLES.length;
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // attach() links tabs and pager, so a tab click turns the page and a swipe selects the
        // tab; without it no tabs are created.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(TITLES[position])).attach();
    }
}
