/*
 * Hosts a two-tab music picker: a ViewPager2 shows a default list fragment and a device-storage
 * MusicFragment, and TabLayoutMediator attaches the tab titles. The toolbar switches between an
 * action bar and a search field. Text typed into the search field is lowercased and pushed to
 * whatever SearchListener a fragment has registered through setSearchListener. Selecting the first
 * tab hides search and clears any query, so the storage list is reset before it is seen again.
 * Leaving through the back arrow or the system back press resets the static picker modes that the
 * storage fragment reads to decide what a pick does.
 */
package best.live_wallpapers.name_on_birthday_cake.music;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.NameVideoActivity;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicActivity extends AppCompatActivity {

    ImageView searchIcon;

    LinearLayout searchLayout;
    RelativeLayout actionLayout;
    EditText searchEditText;

    /**
     * Null until a fragment registers itself; the text watcher checks for null before each call.
     */
    public SearchListener searchListener;
    InputMethodManager inputMethodManager;
    public MyApplication app;
    /**
     * Becomes true as soon as the second tab is shown, even if nothing was typed. It makes the
     * next switch to tab 0 clear the search field, which resets the storage list to all songs.
     */
    private boolean searchActive;

    public interface SearchListener{
        void search(String query);
    }

    public void setSearchListener(SearchListener searchListener){
        this.searchListener=searchListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music);

        // The toolbar back arrow takes the same exit path as the system back press below.
        findViewById(R.id.back).setOnClickListener(v -> MusicActivity.this.onBackClicked(v));

        app= MyApplication.getInstance();

        searchIcon= findViewById(R.id.search_icon);
        searchLayout= findViewById(R.id.search_layout);
        actionLayout= findViewById(R.id.action_layout);
        searchEditText= findViewById(R.id.editText_search);

        // Passed through untouched to the storage fragment, which forwards it as vLength when
        // opening the trim screen; it is 0 when the extra is missing.
        int duration= getIntent().getIntExtra("duration",0);

        inputMethodManager= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);


        int songs_count= 10;
        File config_file= new File(getFilesDir() + "/music/video_music_data.json");

        if (config_file.exists()) {
            try {

                StringBuilder stringBuilder = new StringBuilder();

                FileInputStream inputStream = new FileInputStream(config_file);
                DataInputStream in = new DataInputStream(inputStream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));

                String strLine;
                while ((strLine = br.readLine()) != null) {
                    stringBuilder.append(strLine);
                }

                in.close();

                try {
                    JSONObject json = new JSONObject(stringBuilder.toString());
                    songs_count= json.getInt("songs");
                } catch (JSONException e) {
                    // error parsing json
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ArrayList<String> urls = new ArrayList<String>();
        for(int i=1;i<=songs_count;i++)
        {
            urls.add("https://music.example/name_video/download_music/Music-"+i+".mp3");
        }


        TabLayout tabLayout= findViewById(R.id.tab_layout);
        ViewPager2 pager= findViewById(R.id.pager);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.black));

        // Fragments must be added before setAdapter, because the item count and createFragment
        // read the list directly. The order fixes tab 0 as Default and tab 1 as Storage, matching
        // the titles array below.
        MusicActivity.TabPagerAdapter adapter= new MusicActivity.TabPagerAdapter(getSupportFragmentManager(), getLifecycle());
        adapter.addFragment(new app.ringtone.MusicFragment());
        adapter.addFragment(MusicFragment.newInstance(duration));

        pager.setAdapter(adapter);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                // Keeps the tab strip in step when the page changes by a swipe.
                tabLayout.selectTab(tabLayout.getTabAt(position));

                // Tab 0 has no search, so the search row is hidden and the action bar comes back.
                if(position==0)   {
                    searchIcon.setVisibility(View.INVISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.INVISIBLE);
                    if(searchActive)   {
                        // Clearing the text fires onTextChanged, which passes the empty string
                        // to the listener.
                        searchEditText.setText("");
                        searchActive = false;
                    }
                    // Uses actionLayout's window token to close a keyboard that the search icon
                    // opened.
                    inputMethodManager.hideSoftInputFromWindow(actionLayout.getWindowToken(), 0);
                }
                else {
                    // Set without any typing, so that selecting tab 0 afterwards runs the reset
                    // above.
                    searchActive = true;
                    searchIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        searchIcon.setOnClickListener(v -> MusicActivity.this.onSearchIconClicked(v));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Lowercased here with the default locale; filterSongs lowercases again, so the
                // match result is the same either way.
                String searchText= searchEditText.getText().toString().toLowerCase(Locale.getDefault());

                // Every change, including an empty query, is passed on once searchListener has
                // been set by MusicFragment when its view is created.
                if(searchListener != null)   {
                    searchListener.search(searchText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // titles has exactly two entries, one per fragment added above. A third fragment would
        // need a third title, or titles[position] throws.
        final String[] titles= new String[]{"Default", "Storage"};
        new TabLayoutMediator(tabLayout, pager, (tab, position) -> MusicActivity.applyTabTitle(titles, tab, position)).attach();

    }

    private void onBackClicked(View v) {
        clearPickerModes();
        finish();
    }

    @Override
    public void onBackPressed() {
        clearPickerModes();
        super.onBackPressed();
    }

    /** Leaving without a pick ends it, so neither caller's mode is left set for a later pick. */
    private void clearPickerModes() {
        NameVideoActivity.audioPickerMode = 0;
        SlideShowVideoPreView.exportMode = 0;
    }

    /**
     * Swaps the action bar for the search row and forces the keyboard up. Selecting tab 0 later
     * hides both again.
     */
    private void onSearchIconClicked(View v) {
        actionLayout.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static void applyTabTitle(final String[] titles, TabLayout.Tab tab, int position) {
        tab.setText(titles[position]);
    }


    /**
     * Serves a fixed list of fragments built up front; createFragment hands back the stored
     * instance for a position rather than constructing a new one.
     */
    public static class TabPagerAdapter extends FragmentStateAdapter{

        private final List<Fragment> fragments= new ArrayList<Fragment>();

        public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment){
            this.fragments.add(fragment);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

}
