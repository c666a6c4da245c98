/*
 * Lets the user choose one of 32 asset fonts for the shared Text_Activity.mainText. onCreateView
 * fills fontNames with 32 copies of the current text and hands it to FontAdapter, which draws each
 * row as that text in the font for its position. Tapping a row's text, or checking its box,
 * applies the font through applyFont and records selectedIndex. notifyDataSetChanged then redraws
 * the rows so only that row shows checked. A ListView item click applies the font through
 * onFontSelected without moving the check. Positions map to files in two switches, applyFont and
 * getView, which must keep the same order.
 */
package app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import java.util.ArrayList;

public class FontFragment extends Fragment{
    /**
     * Backing list for FontAdapter; only its size, 32, matters, since getView ignores the item
     * values and reads mainText directly.
     */
    private final ArrayList<String> fontNames = new ArrayList<>();
    /**
     * Holds the last Typeface loaded by applyFont, or by getView when it draws row 31; besides
     * those writes it is only passed to setTypeface.
     */
    private Typeface typeface;

    /**
     * Maps a list position to an asset font and sets it on mainText. Each call loads a new
     * Typeface with createFromAsset, which throws if the named file is missing from assets. A
     * position outside 0 to 31 matches no case and leaves the font as it was. requireActivity
     * throws when the fragment is detached, so callers need it attached.
     */
    private void applyFont(int position){
        switch (position) {
            case 0:
                // Paths are relative to the assets root, with the fonts folder as prefix.
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/moon.otf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 1:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Adler.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 2:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Windsong.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 3:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Sail.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 4:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Arizonia-Regular.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 5:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/arabella.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 6:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/SEASRN.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 7:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/brushscriptstd.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 8:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/earwigfactoryrg.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 9:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GoodDog.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 10:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/If.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 11:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Sickness.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 12:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/forte.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 13:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/glazkrak.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 14:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/gladifilthefte.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 15:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/punk_kid.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 16:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/immortal.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 17:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/BRICK.TTF");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 18:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/MetalMacabre.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 19:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/chant.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 20:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/lithos.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 21:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Sniglet-ExtraBold.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 22:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/modeschrift.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 23:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/lvnm.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 24:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/rumburak.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 25:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/trajanpro.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 26:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/rundkursiv.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 27:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Quikhand.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 28:
                // The space is part of the file name and is passed through unchanged.
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/still time.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 29:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/njnaruto.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 30:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/blacker.text-regular.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
            case 31:
                typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/barbatrick.ttf");
                Text_Activity.mainText.setTypeface(typeface);
                break;
        }


    }

    /**
     * Handles a ListView item click: it applies the font but leaves FontAdapter's selectedIndex
     * alone, so the checked row does not follow this choice.
     */
    private void onFontSelected(AdapterView parent, View view, int position, long id) {
        applyFont(position);
        Text_Activity.mainText.invalidate();

    }


    /**
     * Inner class, so its rows can call the fragment's applyFont and requireActivity while keeping
     * their own check state in selectedIndex.
     */
    public class FontAdapter extends ArrayAdapter {
        /**
         * getContext here resolves to the inherited ArrayAdapter.getContext, not the fragment's.
         * It returns the context passed to super, which is already set because field initializers
         * run after the super call.
         */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        /**
         * Position drawn as checked. It starts from the int stored under "position" in the default
         * preferences, or 0 when absent, and this class never writes it back.
         */
        int selectedIndex = prefs.getInt("position", 0);

        FontAdapter(Context context, int textViewResourceId, ArrayList<String> fontNames2) {
            super(context, textViewResourceId, fontNames2);
        }


        /**
         * Row text tap: the box is turned off and then on, so it always ends checked. This row
         * then becomes selectedIndex and its font is applied, and notifyDataSetChanged rebuilds
         * the rows so the previously checked one clears.
         */
        private void selectAndApply(CheckBox checkBox1, int position, View v) {
            checkBox1.setChecked(false);
            checkBox1.setChecked(true);
            if (checkBox1.isChecked()) {
                selectedIndex = position;
                applyFont(position);
                Text_Activity.mainText.invalidate();
            } else {
                selectedIndex = 0;
            }
            notifyDataSetChanged();
        }

        /**
         * Box tap: CheckBox flips its own state before the click listener runs, so isChecked is
         * the new state. Checking selects and applies this font. Unchecking sets selectedIndex to
         * 0 without touching mainText, so with row 5 selected, unchecking it marks row 0 while the
         * text keeps row 5's font.
         */
        private void selectOnCheck(CheckBox checkBox1, int position, View v) {
            if (checkBox1.isChecked()) {
                selectedIndex = position;
                applyFont(position);
                Text_Activity.mainText.invalidate();
            } else {
                selectedIndex = 0;
            }
            notifyDataSetChanged();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows reuse getView, so they look the same as list rows.
            return getDropDownViewInternal(position, convertView, parent);
        }
        View getDropDownViewInternal(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        /**
         * Builds every row fresh: convertView is not reused, and the row's Typeface is loaded from
         * assets on each call, so each redraw after notifyDataSetChanged reads font files again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = requireActivity().getLayoutInflater();
            View rowView = inflater.inflate(R.layout.font_list_layout1, parent, false);
            TextView textView1 = rowView.findViewById(R.id.text_font1);
            CheckBox checkBox1 = rowView.findViewById(R.id.checkbox1);
            // The box state comes only from selectedIndex, which is how a selection change clears
            // the old row once the list redraws.
            checkBox1.setChecked(position == selectedIndex);
            // Each row previews the current mainText rather than its fontNames entry.
            textView1.setText(Text_Activity.mainText.getText().toString());
            // The emptiness test reads changeText, not mainText; when changeText is empty the row
            // shows the R.string.textFont placeholder.
            if (Text_Activity.changeText.getText().toString().length() == 0) {
                textView1.setText(getString(R.string.textFont));
            }
            // Same position-to-file order as applyFont; a font added or moved in one switch needs
            // the same change in the other.
            switch (position) {
                case 0:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/moon.otf"));
                    break;
                case 1:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Adler.ttf"));
                    break;
                case 2:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Windsong.ttf"));
                    break;
                case 3:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Sail.ttf"));
                    break;
                case 4:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Arizonia-Regular.ttf"));
                    break;
                case 5:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/arabella.ttf"));
                    break;
                case 6:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SEASRN.ttf"));
                    break;
                case 7:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/brushscriptstd.ttf"));
                    break;
                case 8:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/earwigfactoryrg.ttf"));
                    break;
                case 9:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/GoodDog.ttf"));
                    break;
                case 10:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/If.ttf"));
                    break;
                case 11:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Sickness.ttf"));
                    break;
                case 12:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/forte.ttf"));
                    break;
                case 13:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/glazkrak.ttf"));
                    break;
                case 14:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/gladifilthefte.ttf"));
                    break;
                case 15:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/punk_kid.ttf"));
                    break;
                case 16:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/immortal.ttf"));
                    break;
                case 17:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/BRICK.TTF"));
                    break;
                case 18:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/MetalMacabre.ttf"));
                    break;
                case 19:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/chant.ttf"));
                    break;
                case 20:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/lithos.ttf"));
                    break;
                case 21:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Sniglet-ExtraBold.ttf"));
                    break;
                case 22:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/modeschrift.ttf"));
                    break;
                case 23:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/lvnm.ttf"));
                    break;
                case 24:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/rumburak.ttf"));
                    break;
                case 25:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/trajanpro.ttf"));
                    break;
                case 26:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/rundkursiv.ttf"));
                    break;
                case 27:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Quikhand.ttf"));
                    break;
                case 28:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/still time.ttf"));
                    break;
                case 29:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/njnaruto.ttf"));
                    break;
                case 30:
                    textView1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/blacker.text-regular.ttf"));
                    break;
                case 31:
                    // Unlike the other rows, this one loads through the activity's assets and
                    // stores the result in the fragment's typeface field, replacing what applyFont
                    // left there.
                    typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/barbatrick.ttf");
                    textView1.setTypeface(typeface);
                    break;
            }
            // The lambda captures this row's position and box, so each row's listener acts on its
            // own entry.
            textView1.setOnClickListener(v -> selectAndApply(checkBox1, position, v));
            // Covers taps on the box itself; taps on the text go through selectAndApply instead.
            checkBox1.setOnClickListener(v -> selectOnCheck(checkBox1, position, v));
            return rowView;

        }


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.font_tab, container, false);

        // Clearing first keeps the list at 32 entries when the view is created again, instead of
        // growing by 32 each time.
        fontNames.clear();
        // Runs for i from 0 to 31 inclusive, one entry per case in the two switches.
        for (int i = 0; i<=31 ; i++) {
            fontNames.add(Text_Activity.mainText.getText().toString());
        }
        ListView listView = rootView.findViewById(R.id.font_listView);
        // The built-in single-choice layout passed here is not what rows show; getView inflates
        // R.layout.font_list_layout1 instead.
        ArrayAdapter<String> fontAdapter1 = new FontAdapter(getContext(), android.R.layout.simple_list_item_single_choice, fontNames);
        listView.setAdapter(fontAdapter1);
        fontAdapter1.notifyDataSetChanged();
        listView.setOnItemClickListener((parent, view, position, id) -> onFontSelected(parent, view, position, id));
        return rootView;
    }


}
