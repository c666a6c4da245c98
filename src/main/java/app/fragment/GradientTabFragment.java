/*
 * Restyles the text view held in Text_Activity.mainText with two-color gradient shaders chosen
 * from a list. onCreateView builds a ten-row list and a random button, and GradientAdapter draws
 * each row as a preview of one fixed gradient. Tapping a row's text, its checkbox or the list item
 * puts the matching shader on mainText. The random button instead picks two entries of
 * gradientColors. The adapter's check index marks the chosen row, and one TextWatcher on
 * Text_Activity.changeText, added in getView and removed in onDestroyView, refreshes the previews
 * while the user types.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Reads and writes Text_Activity.mainText and Text_Activity.changeText directly, so both must
 * already be set before onCreateView runs; otherwise the first access throws a
 * NullPointerException.
 */
public class GradientTabFragment extends Fragment {

    /**
     * Backing list for the adapter. Its size, ten, sets how many rows exist, and that matches the
     * ten switch cases 0 to 9. The rows take their text from mainText when drawn, not from these
     * strings.
     */
    private final ArrayList<String> items=new ArrayList<>();
    private ImageButton autoChange;
    /**
     * Kept as a field so the text watcher can call notifyDataSetChanged on the same adapter that
     * the ListView uses.
     */
    private GradientAdapter adapter;
    /**
     * Overwritten on every getView call, so it points at whichever row view was inflated most
     * recently; the text watcher writes into that view.
     */
    private TextView previewText;
    /**
     * Stays null until the first getView call creates the watcher. It is reset to null in
     * onDestroyView, so a recreated view registers a new one.
     */
    private TextWatcher textWatcher;

    /**
     * Palette of 23 colors in #RRGGBB form, which Color.parseColor accepts. The random button may
     * draw any index from 0 to 22, while the fixed radial presets use only indices 1 to 6, 8, 9,
     * 10 and 12.
     */
    private final String[] gradientColors = {"#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500",
            "#FF00FF", "#DC143C", "#C71585", "#BA55D3", "#000080", "#006400", "#00BFFF",
            "#191970", "#8B4513", "#F0DC82", "#FF007F", "#DE5D83", "#FF9966",
            "#7FFFD4", "#008B8B", "#872657", "#FF1C00", "#002147"};

    /**
     * The public no-argument constructor lets the fragment framework recreate this fragment by
     * reflection, for example after a configuration change.
     */
    public GradientTabFragment() {
    }
    /**
     * Plays the bounce animation on the button and then replaces mainText's shader with a random
     * vertical gradient. Nothing is stored, so each tap discards the previous random choice.
     */
    private void onAutoChangeClick(View view) {
        autoChange.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce_animation));
        Random random = new Random();
        // The two indices are drawn independently from 0 to 22 and may be equal; with indices 7
        // and 7, both stops share one color and the text comes out flat.
        int randomColors1 = random.nextInt(gradientColors.length);
        int randomColors2 = random.nextInt(gradientColors.length);
        int color1 = Color.parseColor(gradientColors[randomColors1]);
        int color2 = Color.parseColor(gradientColors[randomColors2]);
        int colors[] = {color1, color2};
        // Stops at 0 and 1 place the first color at the gradient start and the second at its end.
        float position[] = {0, 1};
        // The gradient runs from y=0 to y=50 in the text view's coordinates. MIRROR tiling
        // reflects it past that span, so y=75 gets the same color as y=25 and the bands repeat
        // every 100 pixels.
        LinearGradient gradientEffect = new LinearGradient(0f, 0f, 0f, 50f, colors, position, Shader.TileMode.MIRROR);
        // The view switches to a software layer before the shader is set. invalidate then forces a
        // redraw, because changing the paint alone does not schedule one.
        Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Text_Activity.mainText.getPaint().setShader(gradientEffect);
        Text_Activity.mainText.invalidate();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.gradient_tab, container, false);

        autoChange=view.findViewById(R.id.autoChange);
        autoChange.setOnClickListener(this::onAutoChangeClick);
    // Clearing first keeps the list at ten entries when the view is recreated; without it, every
    // onCreateView would add ten more rows.
    items.clear();
    // The bound is inclusive, i <= 9, so ten items are added: positions 0 to 9. Each one is
    // mainText's text as it stands at this moment.
    for(int i=0;i<=9;i++)
        items.add(Text_Activity.mainText.getText().toString());

        ListView gradient_listview=view.findViewById(R.id.gradient_ListView);
        // The single-choice resource is not used for normal rows, because getView inflates its own
        // layout. It only reaches super.getDropDownView through buildDropDownView.
        adapter=new GradientAdapter(getContext(), android.R.layout.simple_list_item_single_choice, items);
        gradient_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A list-item click routes to onGradientSelected with the row position. It applies the
        // same gradient that the row previews, without changing the adapter's check index.
        gradient_listview.setOnItemClickListener(this::onGradientSelected);
        return view;
    }

    /**
     * Maps a list position to a shader and installs it on mainText. Positions outside 0 to 9 match
     * no case, and mainText then keeps its current shader.
     */
    private void onGradientSelected(AdapterView<?> parent, View view, int position, long id) {
        Shader shader;
        switch (position){
            case 0:
                int color[]={Color.DKGRAY ,Color.CYAN};
                // A null positions array makes Android spread the colors evenly. With two colors,
                // that is the same as stops {0, 1}, which the other cases pass explicitly.
                shader= new LinearGradient( 0f,0f, 0f, 50f,color,null, Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                Text_Activity.mainText.invalidate();
                break;
            case 1:
                int color1[]={Color.parseColor("#DD5E89") ,Color.parseColor("#F7BB97")};
                float position1[]={0,1};
                shader= new LinearGradient( 0f,0f, 0f, 50f,color1,position1, Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;
            case 2:
                int color2[]={Color.parseColor("#4CB8C4") ,Color.parseColor("#3CD3AD")};
                float position2[]={0,1};
                shader= new LinearGradient( 0f,0f, 0f, 50f,color2,position2, Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;
            case 3:
                int color3[]={Color.parseColor("#1D2B64") ,Color.parseColor("#F8CDDA")};
                float position3[]={0,1};
                shader= new LinearGradient( 0f,0f, 0f, 50f,color3,position3, Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;
            case 4:
                int color4[]={Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                float position4[]={0,1};
                // A radial gradient centred at the view's top-left corner with a radius of 3
                // pixels. MIRROR reflects it outward, so the two colors alternate in rings whose
                // radius grows by 3 pixels each, across the text.
                shader=new RadialGradient(0,0,3, color4,position4,Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;
            case 5:
                // From here on, the presets take their colors from gradientColors by fixed index.
                // Case 5, for example, blends entry 1 into entry 2.
                int color5[]={Color.parseColor(gradientColors[1]), Color.parseColor(gradientColors[2])};
                float position5[]={0,1};
                shader=new RadialGradient(0,0,3, color5,position5,Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;
            case 6:
                int color6[]={Color.parseColor(gradientColors[3]), Color.parseColor(gradientColors[4])};
                float position6[]={0,1};
                shader=new RadialGradient(0,0,3, color6,position6,Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;
            case 7:
                int color7[]={Color.parseColor(gradientColors[5]), Color.parseColor(gradientColors[6])};
                float position7[]={0,1};
                shader=new RadialGradient(0,0,3, color7,position7,Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;
            case 8:
                // Case 8 pairs index 12 with index 8, not a neighbouring pair like the cases
                // around it. Its preview and both click handlers use the same pair, so they stay
                // consistent.
                int color9[]={Color.parseColor(gradientColors[12]), Color.parseColor(gradientColors[8])};
                float position9[]={0,1};
                shader=new RadialGradient(0,0,3, color9,position9,Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;
            case 9:
                int color10[]={Color.parseColor(gradientColors[9]), Color.parseColor(gradientColors[10])};
                float position10[]={0,1};
                shader=new RadialGradient(0,0,3, color10,position10,Shader.TileMode.MIRROR);
                Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Text_Activity.mainText.getPaint().setShader(shader);
                break;

        }

    }


    /**
     * Adds nothing beyond the framework's own attach handling.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // The watcher is removed while the reference still exists and is nulled only afterwards.
        // Clearing it first would pass null and leave the old watcher attached to changeText after
        // the view is gone.
        Text_Activity.changeText.removeTextChangedListener(textWatcher);
        textWatcher = null;
        // super.onDestroyView runs last, after the fragment's own listener is detached.
        super.onDestroyView();
    }

    /**
     * A raw ArrayAdapter whose rows are built entirely in getView. The strings it holds decide
     * only the row count.
     */
    public class GradientAdapter extends ArrayAdapter {
        /**
         * Position of the row whose checkbox shows as checked. It starts at 0, so the first row
         * appears selected before the user chooses anything.
         */
        int check=0;

        /**
         * Hands the list to ArrayAdapter without copying it here, so later changes to items show
         * up after notifyDataSetChanged.
         */
        GradientAdapter(Context context, int resource, ArrayList<String> objects) {
            super(context, resource,objects);
        }

        /**
         * Delegates straight to ArrayAdapter's drop-down view, which inflates the resource passed
         * to the constructor and shows each item's string.
         */
        View buildDropDownView(int position, View convertView, ViewGroup parent) {
            return super.getDropDownView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Kept as an override that forwards to buildDropDownView. The drop-down path therefore
            // does not use the custom gradient rows that getView builds.
            return buildDropDownView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView. requireActivity throws
            // IllegalStateException if the adapter draws while the fragment is detached.
            View view = requireActivity().getLayoutInflater().inflate(R.layout.gradient_list_layout1, parent, false);
            previewText = view.findViewById(R.id.gradient_font1);
            CheckBox checkBox = view.findViewById(R.id.gradient_checkbox1);
            // Checks only the row at index check. Every notifyDataSetChanged below redraws all
            // rows, which unchecks the rest.
            checkBox.setChecked(position==check);

            // The preview copies mainText's current text. When changeText is empty, the next check
            // puts the R.string.abc text there instead.
            previewText.setText(Text_Activity.mainText.getText().toString());
            if (Text_Activity.changeText.getText().toString().length() == 0) {
                previewText.setText(getResources().getString(R.string.abc));
            }

            // The null check limits the adapter to one watcher, created on the first getView call,
            // even though getView runs once per row.
            if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Copies changeText into whichever row previewText last referred to.
                    // notifyDataSetChanged then rebuilds every row, and each row reads mainText's
                    // text again.
                    previewText.setText(Text_Activity.changeText.getText().toString());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Repeats the copy after the edit is applied, so the final text of changeText
                    // is what lands in previewText.
                    previewText.setText(Text_Activity.changeText.getText().toString());
                }

            };
            // Registered only alongside the creation above; onDestroyView removes this same
            // instance.
            Text_Activity.changeText.addTextChangedListener(textWatcher);
            }

            // This switch repeats the gradients of onGradientSelected, applied to the row's own
            // preview. A row shows the same colors and shapes that a tap gives mainText.
            Shader shader;
            switch (position){
                case 0:
                    int color[]={Color.DKGRAY ,Color.CYAN};
                    float gradient[]={0,1};
                    Shader.TileMode mode=Shader.TileMode.MIRROR;
                    // Case 0 here uses explicit {0, 1} stops where onGradientSelected passes null,
                    // and both give the same even blend of two colors.
                    shader= new LinearGradient( 0f,0f, 0f, 50f,color,gradient, mode);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 1:
                    int color1[]={Color.parseColor("#DD5E89") ,Color.parseColor("#F7BB97")};
                    float position1[]={0,1};
                    Shader.TileMode gradientType=Shader.TileMode.MIRROR;
                    shader= new LinearGradient( 0f,0f, 0f, 50f,color1,position1, gradientType);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 2:
                    int color2[]={Color.parseColor("#4CB8C4") ,Color.parseColor("#3CD3AD")};
                    float position2[]={0,1};
                    shader= new LinearGradient( 0f,0f, 0f, 50f,color2,position2, Shader.TileMode.MIRROR);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 3:
                    int color3[]={Color.parseColor("#1D2B64") ,Color.parseColor("#F8CDDA")};
                    float position3[]={0,1};
                    shader= new LinearGradient( 0f,0f, 0f, 50f,color3,position3, Shader.TileMode.MIRROR);
                    previewText.setLayerType(View.LAYER_TYPE_NONE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 4:
                    int color4[]={Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                    float position4[]={0,1};
                    // Uses the same 3-pixel radial pattern as the radial presets in
                    // onGradientSelected, so the preview rings match the rings that mainText gets.
                    shader=new RadialGradient(0,0,3, color4,position4,Shader.TileMode.MIRROR);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 5:
                    int color5[]={Color.parseColor(gradientColors[1]), Color.parseColor(gradientColors[2])};
                    float position5[]={0,1};
                    shader=new RadialGradient(0,0,3, color5,position5,Shader.TileMode.MIRROR);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 6:
                    int color6[]={Color.parseColor(gradientColors[3]), Color.parseColor(gradientColors[4])};
                    float position6[]={0,1};
                    shader=new RadialGradient(0,0,3, color6,position6,Shader.TileMode.MIRROR);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 7:
                    int color7[]={Color.parseColor(gradientColors[5]), Color.parseColor(gradientColors[6])};
                    float position7[]={0,1};
                    shader=new RadialGradient(0,0,3, color7,position7,Shader.TileMode.MIRROR);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 8:
                    int color9[]={Color.parseColor(gradientColors[12]), Color.parseColor(gradientColors[8])};
                    float position9[]={0,1};
                    shader=new RadialGradient(0,0,3, color9,position9,Shader.TileMode.MIRROR);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
                case 9:
                    int color10[]={Color.parseColor(gradientColors[9]), Color.parseColor(gradientColors[10])};
                    float position10[]={0,1};
                    shader=new RadialGradient(0,0,3, color10,position10,Shader.TileMode.MIRROR);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(shader);
                    break;
            }

            // Tapping the preview text acts like selecting this row: it moves check here, sets
            // mainText's shader for this position, and redraws the list.
            previewText.setOnClickListener(v -> {
                // Switching the box off and then on leaves it checked whatever its earlier state
                // was, so a text tap always selects rather than toggles.
                checkBox.setChecked(false);
                checkBox.setChecked(true);

                if (checkBox.isChecked()) {
                    // Records the selection before the redraw below, so the rebuilt rows show this
                    // position as the only checked box.
                    check = position;
                    Shader mainShader;
                    // Each case builds a new shader that matches this row's preview and sets it on
                    // mainText's paint after switching mainText to a software layer.
                    switch (position){
                        case 0:
                            int color[]={Color.DKGRAY ,Color.CYAN};
                            float gradient[]={0,1};
                            Shader.TileMode mode=Shader.TileMode.MIRROR;
                            mainShader= new LinearGradient( 0f,0f, 0f, 50f,color,gradient, mode);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            Text_Activity.mainText.invalidate();
                            break;
                        case 1:
                            int color1[]={Color.parseColor("#DD5E89") , Color.parseColor("#F7BB97")};
                            float position1[]={0,1};
                            Shader.TileMode gradientType=Shader.TileMode.MIRROR;
                            mainShader= new LinearGradient( 0f,0f, 0f, 50f,color1,position1, gradientType);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 2:
                            int color2[]={Color.parseColor("#4CB8C4") ,Color.parseColor("#3CD3AD")};
                            float position2[]={0,1};
                            mainShader= new LinearGradient( 0f,0f, 0f, 50f,color2,position2, Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 3:
                            int color3[]={Color.parseColor("#1D2B64") ,Color.parseColor("#F8CDDA")};
                            float position3[]={0,1};
                            mainShader= new LinearGradient( 0f,0f, 0f, 50f,color3,position3, Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 4:
                            int color4[]={Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                            float position4[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color4,position4,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 5:
                            int color5[]={Color.parseColor(gradientColors[1]), Color.parseColor(gradientColors[2])};
                            float position5[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color5,position5,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 6:
                            int color6[]={Color.parseColor(gradientColors[3]), Color.parseColor(gradientColors[4])};
                            float position6[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color6,position6,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 7:
                            int color7[]={Color.parseColor(gradientColors[5]), Color.parseColor(gradientColors[6])};
                            float position7[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color7,position7,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 8:
                            int color9[]={Color.parseColor(gradientColors[12]), Color.parseColor(gradientColors[8])};
                            float position9[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color9,position9,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 9:
                            int color10[]={Color.parseColor(gradientColors[9]), Color.parseColor(gradientColors[10])};
                            float position10[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color10,position10,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                    }

                    } else {
                    check = 0;
                }

                // Rebuilds all rows so the checkbox states follow the new check value.
                notifyDataSetChanged();
            });

            // A click on the checkbox toggles it before this listener runs, so isChecked already
            // holds the new state.
            checkBox.setOnClickListener(v -> {

                // When the click turned the box on, this row becomes the selection and its
                // gradient goes to mainText, as in the text-tap handler.
                if (checkBox.isChecked()) {
                    check = position;
                    Shader mainShader;
                    switch (position){
                        case 0:
                            int color[]={Color.DKGRAY ,Color.CYAN};
                            float gradient[]={0,1};
                            Shader.TileMode mode=Shader.TileMode.MIRROR;
                            mainShader= new LinearGradient( 0f,0f, 0f, 50f,color,gradient, mode);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            Text_Activity.mainText.invalidate();
                            break;
                        case 1:
                            int color1[]={Color.parseColor("#DD5E89") ,Color.parseColor("#F7BB97")};
                            float position1[]={0,1};
                            Shader.TileMode gradientType=Shader.TileMode.MIRROR;
                            mainShader= new LinearGradient( 0f,0f, 0f, 50f,color1,position1, gradientType);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 2:
                            int color2[]={Color.parseColor("#4CB8C4") ,Color.parseColor("#3CD3AD")};
                            float position2[]={0,1};
                            mainShader= new LinearGradient( 0f,0f, 0f, 50f,color2,position2, Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 3:
                            int color3[]={Color.parseColor("#1D2B64") ,Color.parseColor("#F8CDDA")};
                            float position3[]={0,1};
                            mainShader= new LinearGradient( 0f,0f, 0f, 50f,color3,position3, Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 4:
                            int color4[]={Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                            float position4[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color4,position4,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 5:
                            int color5[]={Color.parseColor(gradientColors[1]), Color.parseColor(gradientColors[2])};
                            float position5[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color5,position5,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 6:
                            int color6[]={Color.parseColor(gradientColors[3]), Color.parseColor(gradientColors[4])};
                            float position6[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color6,position6,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 7:
                            int color7[]={Color.parseColor(gradientColors[5]), Color.parseColor(gradientColors[6])};
                            float position7[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color7,position7,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 8:
                            int color9[]={Color.parseColor(gradientColors[12]), Color.parseColor(gradientColors[8])};
                            float position9[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color9,position9,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                        case 9:
                            int color10[]={Color.parseColor(gradientColors[9]), Color.parseColor(gradientColors[10])};
                            float position10[]={0,1};
                            mainShader=new RadialGradient(0,0,3, color10,position10,Shader.TileMode.MIRROR);
                            Text_Activity.mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            Text_Activity.mainText.getPaint().setShader(mainShader);
                            break;
                    }

                    } else {
                    // When the click turned the box off, the selection falls back to position 0.
                    // After the redraw the first row shows as checked, while mainText keeps
                    // whatever shader it last received.
                    check = 0;
                }

                // The redraw rebuilds every row from check, so an unchecked box elsewhere cannot
                // stay out of step with the selection.
                notifyDataSetChanged();
            });
            // Returns the newly inflated row with both click listeners bound to this position.
            return view;

        }
    }

}
