/*
 * Recolors the shared Text_Activity.mainText from two horizontal color lists, a random button and
 * an alpha seek bar. onCreateView loads the base colors and the first shade set and connects both
 * adapters to this fragment. Every handler reads fields set there, so it must run first. A
 * base-color tap paints each character of mainText with that color, swaps the shade list to the
 * matching entry of arrayResIds and scrolls it to the start, and a shade tap paints the text with
 * that shade. The random button gives each character its own color from colorResIds, and the seek
 * bar sets the text's alpha.
 */
package app.fragment;

import adapter.ColorListAdapter;
import adapter.OnColorClickListener;
import adapter.OnSwatchClickListener;
import adapter.SwatchListAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import java.util.Random;

public class ColorFragment extends Fragment implements OnSwatchClickListener, OnColorClickListener {
    private ColorListAdapter colorAdapter;
    private SwatchListAdapter swatchAdapter;
    /**
     * Kept in a field, unlike the base list's manager, because onColorItemClick drives the shade
     * list's smooth scroll through it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Shades shown in the shade list. It starts as the first set in arrayResIds, is replaced on
     * each base-color tap, and onSwatchClick indexes into it by the tapped position.
     */
    private int[] arrayColors;
    private Context context;
    private int[] colorValues;
    private Text_Activity activity;
    private ImageView randomView;
    private Animation slideAnimation;
    private RecyclerView colorRecycler;

    public ColorFragment() { }



    /**
     * Only this constructor sets context. applyRandomColors resolves colorResIds through the
     * attached context instead, as a fragment the system recreates comes through the empty one.
     */
    @SuppressLint("ValidFragment")
    public ColorFragment(Context context) {
        this.context = context;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a Text_Activity makes the cast throw; the exception is printed
            // and activity keeps its earlier value, null on a first attach.
            activity = (Text_Activity) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onSwatchClick(View view, int position) {
        // Rebuilds the text as one single-character span per character, so every character carries
        // the tapped shade and any earlier per-character colors, such as random ones, are
        // replaced.
        SpannableStringBuilder summary = new SpannableStringBuilder();
        String text1 = Text_Activity.mainText.getText().toString();
        for (int i = 0; i < text1.length(); i++) {
            SpannableString spannableString = new SpannableString(String.valueOf(text1.charAt(i)));
            spannableString.setSpan(new ForegroundColorSpan(arrayColors[position]), 0, 1, 0);
            summary.append(spannableString);
        }
        Text_Activity.mainText.setText(summary, null);
        // Clearing the paint's shader lets the span colors show; while a shader is set, the paint
        // draws with it instead of its color.
        Text_Activity.mainText.getPaint().setShader(null);
        Text_Activity.mainText.invalidate();
        swatchAdapter.notifyDataSetChanged();
        colorRecycler.invalidate();

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.color_fragment, container, false);
        randomView = rootView.findViewById(R.id.random);
        RecyclerView recyclerView2 = rootView.findViewById(R.id.recyclerView1);
        colorRecycler = rootView.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        colorValues = getResources().getIntArray(R.array.color);
        // Until a base color is tapped, the shade list shows the first set, R.array.color_Grey.
        arrayColors = getResources().getIntArray(arrayResIds[0]);
        colorAdapter = new ColorListAdapter(ColorFragment.this, colorValues);
        swatchAdapter = new SwatchListAdapter(ColorFragment.this, arrayColors);
        recyclerView2.setAdapter(colorAdapter);
        colorRecycler.setAdapter(swatchAdapter);
        randomView.setOnClickListener(this::onRandomClick);
        SeekBar seekBar1 = rootView.findViewById(R.id.alpha);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress onto an alpha from 0 to 1: with a max of 100, progress 25 gives
                // 0.25, and progress 0 hides the text entirely.
                float i = (float) progress / seekBar.getMax();
                Text_Activity.mainText.setAlpha(i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return rootView;
    }

    private void onRandomClick(View view) {
        randomView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce_animation));
        applyRandomColors();

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onColorItemClick(View view, int position) {
        ((LinearLayout) view).startAnimation(slideAnimation);
        ((LinearLayout) view).setBackgroundColor(0xFF00FFFF);
        SpannableStringBuilder summary = new SpannableStringBuilder();
        String text1 = Text_Activity.mainText.getText().toString();
        for (int i = 0; i < text1.length(); i++) {
            SpannableString spannableString = new SpannableString(String.valueOf(text1.charAt(i)));
            spannableString.setSpan(new ForegroundColorSpan(colorValues[position]), 0, 1, 0);
            summary.append(spannableString);
        }
        Text_Activity.mainText.setText(summary, null);
        Text_Activity.mainText.getPaint().setShader(null);
        Text_Activity.mainText.invalidate();
        colorAdapter.notifyDataSetChanged();
        // The tapped base position also picks the shade set, so base color n pairs with
        // arrayResIds[n]. Tapping position 1, for example, loads R.array.color_red, and only
        // positions 0 to 18 have a set.
        arrayColors = getResources().getIntArray(arrayResIds[position]);
        // The adapter gets the same array object that onSwatchClick indexes, so a shade tapped
        // later is looked up in the set just loaded.
        swatchAdapter.setColors(arrayColors);
        swatchAdapter.notifyDataSetChanged();
        LinearSmoothScroller smoothscroller = new LinearSmoothScroller(activity) {
            // Snap the target item to the start
            @Override
            protected int getHorizontalSnapPreference() {
                return -1;
            }
        };
        smoothscroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothscroller);

    }

    /**
     * Palette for the random button. It has 29 entries and YellowGreen appears twice, so a
     * character gets YellowGreen with odds 2 in 29 and any other color 1 in 29.
     */
    private final int[] colorResIds = {
            R.color.Aqua,
            R.color.Aquamarine,
            R.color.YellowGreen,
            R.color.Brown,
            R.color.black,
            R.color.Blue,
            R.color.BurlyWood,
            R.color.CadetBlue,
            R.color.Chartreuse,
            R.color.Crimson,
            R.color.Chocolate,
            R.color.Coral,
            R.color.CornflowerBlue,
            R.color.DarkCyan,
            R.color.DarkGreen,
            R.color.YellowGreen,
            R.color.Yellow,
            R.color.GreenYellow,
            R.color.Khaki,
            R.color.FireBrick,
            R.color.ForestGreen,
            R.color.Fuchsia,
            R.color.Gold,
            R.color.Goldenrod,
            R.color.Gray2,
            R.color.Green,
            R.color.HotPink,
            R.color.IndianRed,
            R.color.Indigo};
    private final int[] arrayResIds = {R.array.color_Grey, R.array.color_red, R.array.color_Pink, R.array.color_Purple, R.array.color_DeepPurple, R.array.color_Indigo, R.array.color_Blue, R.array.color_lightBlue, R.array.color_Cyan, R.array.color_Teal, R.array.color_Green, R.array.color_LightGreen, R.array.color_Lime, R.array.color_Yellow, R.array.color_Amber, R.array.color_Orange, R.array.color_DeepOrange, R.array.color_Brown, R.array.color_BlueGrey};

    private void applyRandomColors()  {
       try {


           Text_Activity.mainText.getPaint().setShader(null);
           Text_Activity.mainText.setText(Text_Activity.mainText.getText());
           SpannableStringBuilder summary = new SpannableStringBuilder();
           String text1 = Text_Activity.mainText.getText().toString();
           Random random = new Random();
           for (int i = 0; i < text1.length(); i++) {

               // nextInt over the palette length yields 0 to 28, drawn independently per
               // character, so neighboring characters may share a color.
               int randomColorIndex = random.nextInt(colorResIds.length);
               SpannableString spannableString = new SpannableString(Character.toString(text1.charAt(i)));
               // requireContext resolves the color resource through the attached context and
               // throws if the fragment is detached; the catch below handles that.
               spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), colorResIds[randomColorIndex])), 0, 1, 0);
               summary.append(spannableString);
           }

           Text_Activity.mainText.setText(summary, null);
           Text_Activity.mainText.invalidate();

       }
       catch (Exception e){
           // Any failure is printed and swallowed; the shader cleared before the loop stays
           // cleared, and the text keeps whatever was last set on it.
           e.printStackTrace();
       }
    }
}
