/*
 * Lets the user type a short line of text, mirrors it live into a styled preview, offers styling
 * panels, and returns a result to the caller. onCreate wires the views, loads an adaptive banner
 * only when the network is up and ads are allowed, and shows the font panel first; the four tab
 * buttons each replace the panel in one container. Typed text flows from changeText through a
 * TextWatcher into mainText, and both are held in static fields. onClick handles the edit area and
 * the Next button, and onDestroy releases the banner.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.fragment.ColorFragment;
import app.fragment.FontFragment;
import app.fragment.GradientTabFragment;
import app.fragment.ShadowFragment;

import app.frames.AdManager;

public class Text_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so each onCreate overwrites them, and they keep pointing at the latest instance's
     * views even after that instance is destroyed.
     */
    public static @SuppressLint("StaticFieldLeak")
    TextView mainText;
    public static @SuppressLint("StaticFieldLeak")
    EditText changeText;

    TextView fontButton;
    TextView colorButton;
    TextView shadowButton;
    TextView gradientButton;
    /**
     * Taken from the application singleton when the activity object is constructed, before
     * onCreate.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    FrameLayout adContainer;
    AdView adView;

    /**
     * Converts the screen width from pixels to dp, which the adaptive banner call expects: 1080 px
     * at density 2.625 gives 411 dp after truncation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int) (widthPixels/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void closeActivity(View view) {
        finish();
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the focused view is needed to hide the keyboard, and getCurrentFocus
        // is null when nothing has focus.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showFontFragment(View view) {
        FontFragment font_fragment = new FontFragment();
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        // replace removes whichever panel is in fragment_place, so one panel shows at a time; no
        // back stack entry is added, so Back leaves the activity.
        fragmentTransaction.replace(R.id.fragment_place,font_fragment);
        fragmentTransaction.commit();
    }

    private void showColorFragment(View view) {
        // Unlike the other panels, this one is built with the application context.
        ColorFragment colorfragment = new ColorFragment(getApplicationContext());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place,colorfragment);
        fragmentTransaction.commit();
    }

    private void showGradientFragment(View view) {
        GradientTabFragment gradientfragment = new GradientTabFragment();
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place,gradientfragment);
        fragmentTransaction.commit();
    }

    private void showShadowFragment(View view) {
        ShadowFragment shadow_fragment = new ShadowFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place,shadow_fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if (id == R.id.next) {
            // Both the preview and the input must be non-empty; the watcher copies the input into
            // the preview on every change.
            if (!mainText.getText().toString().isEmpty() && !changeText.getText().toString().isEmpty()) {
                String text = mainText.getText().toString();
                Intent intent=new Intent();
                // Only a boolean goes in the extra, and it is always true here because the text
                // was checked above.
                intent.putExtra("text", !text.isEmpty());
                // -1 equals Activity.RESULT_OK.
                setResult(-1, intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Please Enter Something", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.edit) {
            // Focusable flags are set before requestFocus, which does nothing on a view that
            // cannot take focus.
            changeText.setFocusable(true);
            changeText.setFocusableInTouchMode(true);
            changeText.setHint("");
            changeText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // This toggles, so a second tap on the edit area hides the keyboard again.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_text);
        findViewById(R.id.back).setOnClickListener(view -> closeActivity(view));
        fontButton = findViewById(R.id.font);
        colorButton = findViewById(R.id.color);
        gradientButton = findViewById(R.id.gradient);
        shadowButton = findViewById(R.id.shadow);
        adContainer = findViewById(R.id.frameLayout);
        // Without a connection, or when the ad policy refuses, the container is set to GONE so it
        // takes no space.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()){
            adView= new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            // The size must be set before loadAd.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }else {
            adContainer.setVisibility(View.GONE);
        }
        mainText = findViewById(R.id.mainText);
        // Throws at startup if the font asset is missing.
        mainText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/moon.otf"));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        changeText = findViewById(R.id.changeText);
        changeText.requestFocus();
        ((RelativeLayout) findViewById(R.id.edit)).setOnClickListener(this);
        RelativeLayout relativeLayout = findViewById(R.id.text_layout);
        // The text preview area takes a quarter of the screen height
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        double heightPx = screenHeight;
        // A 2400 px tall screen gives a 600 px preview; the params are changed in place before the
        // first layout pass, so they take effect.
        layoutParams.height = (int) (heightPx * 0.25d);
        relativeLayout.setOnClickListener(view -> hideKeyboard(view));
        ((TextView) findViewById(R.id.next)).setOnClickListener(this);
        // The font panel is the one shown first.
        FontFragment font_fragment = new FontFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place,font_fragment);
        fragmentTransaction.commit();
        fontButton.setOnClickListener(view -> showFontFragment(view));
        colorButton.setOnClickListener(view -> showColorFragment(view));
        gradientButton.setOnClickListener(view -> showGradientFragment(view));
        shadowButton.setOnClickListener(view -> showShadowFragment(view));
        // Caps the input at 15 characters, and longer pastes are cut to that length.
        changeText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        changeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Copies the whole input on every change, so the preview also empties when the
                // input is cleared.
                Text_Activity.mainText.setText(Text_Activity.changeText.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is set only when the banner was created, so when ads were off the container
        // cleanup is skipped too.
        if (adView != null){
            adView.destroy();
            adView=null;
            adContainer.removeAllViews();
        }
    }
}
