/*
 * Edits the shadow of Text_Activity.mainText from a radius slider, two offset sliders, a colour
 * slider and a button that opens a colour dialog. The shadow state lives in shadowRadius,
 * shadowDx, shadowDy and shadowColor, which ColorListener also writes through the fragment it is
 * given. setShadowLayer takes all four values at once, so each listener updates its own field and
 * then reapplies the whole set, and every change is drawn at once.
 */
package app.fragment;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.color_picker_and_stickers.ColorPickerSeekBar;
import best.live_wallpapers.name_on_birthday_cake.video.activity.Text_Activity;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ShadowFragment extends Fragment {
    /**
     * Recreated on every button press.
     */
    private AmbilWarnaDialog colorDialog;
    private ImageView colorButton;
    /**
     * Starting colour for the dialog. It is 0 until ColorListener's onOk first sets it to the
     * colour being replaced.
     */
    int previousColor;
    /**
     * Shadow radius and offsets as last applied. All start at 0; the sliders change them, and the
     * first colour move seeds them.
     */
    int shadowRadius, shadowDx, shadowDy;
    int shadowColor = Color.BLACK;

    private void showColorDialog(View view) {
        Animation clickAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_animation);
        colorButton.startAnimation(clickAnim);
        // ColorListener gets this fragment so onOk can write the chosen colour back into these
        // fields.
        colorDialog = new AmbilWarnaDialog(getContext(), previousColor, new ColorListener(this));
        colorDialog.show();
        // Read after show, once the dialog's window exists; the window can be null, so it is
        // checked.
        if (colorDialog.getDialog().getWindow() != null) {
            // LightingColorFilter multiplies each channel by the first colour and adds the second.
            // Any channel times 0 plus 255 gives 255, so the background is painted plain white.
            LightingColorFilter filter = new LightingColorFilter(Color.BLACK, Color.WHITE);
            colorDialog.getDialog().getWindow().getDecorView().getBackground().setColorFilter(filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shadow_fragment, container, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen width in pixels, read to size the colour slider.
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        colorButton = (ImageView) view.findViewById(R.id.picker2);
        colorButton.setOnClickListener(v -> showColorDialog(v));
        ColorPickerSeekBar colorPickerSeekBar = (ColorPickerSeekBar) view.findViewById(R.id.sc);
        // The colour slider takes 80% of the screen width; for example, 864 px on a 1080 px
        // screen.
        colorPickerSeekBar.getLayoutParams().width = (int) (displayWidth*.8);
        // The offset switches below cover progress 0 to 20.
        SeekBar radius = view.findViewById(R.id.radius);
        SeekBar dx = view.findViewById(R.id.x);
        SeekBar dy = view.findViewById(R.id.y);
        radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used as the radius as is. Unlike the colour and offset listeners,
                // this listener leaves the paint's shader alone.
                shadowRadius = progress;
                // The current offsets and colour are passed back in because setShadowLayer
                // replaces the whole shadow.
                Text_Activity.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorPickerSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius and both offsets all still zero count as no shadow yet. A centred offset
                // slider (progress 10 gives offset 0) or radius 0 alone keeps the sliders' values.
                if (shadowDx != 0 || shadowDy != 0 || shadowRadius != 0)
                {
                    // Drops any shader from the text's paint, so the text draws in its plain
                    // colour again.
                    Text_Activity.mainText.getPaint().setShader(null);
                    // The colour slider's progress is taken directly as the colour value.
                    shadowColor = progress;
                }
                else {
                    // The first move seeds radius 1 and offset (2, 2) so the shadow shows, in the
                    // picked colour.
                    shadowRadius = 1;
                    shadowColor = progress;
                    shadowDx = 2;
                    shadowDy = 2;
                }
                // Runs in both branches, so every colour move redraws the shadow.
                Text_Activity.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving an offset also drops any shader from the text's paint.
                Text_Activity.mainText.getPaint().setShader(null);
                    // Raw progress comes first. The switch overwrites it for 0 to 20, so progress
                    // outside that range stays as the offset.
                    shadowDx = progress;
                    // Progress 0 to 20 maps to an offset around the centre. Progress 10 gives 0,
                    // 13 gives 3 and 0 gives -10.
                    switch (progress){
                        case 0:shadowDx = -10;
                            break;
                        case 1:shadowDx = -9;
                            break;
                        case 2:shadowDx = -8;
                            break;
                        case 3:shadowDx = -7;
                            break;
                        case 4:shadowDx = -6;
                            break;
                        case 5:shadowDx = -5;
                            break;
                        case 6:shadowDx = -4;
                            break;
                        case 7:shadowDx = -3;
                            break;
                        case 8:shadowDx = -2;
                            break;
                        case 9:shadowDx = -1;
                            break;
                        case 10:shadowDx = 0;
                            break;
                        case 11:shadowDx = 1;
                            break;
                        case 12:shadowDx = 2;
                            break;
                        case 13:shadowDx = 3;
                            break;
                        case 14:shadowDx = 4;
                            break;
                        case 15:shadowDx = 5;
                            break;
                        case 16:shadowDx = 6;
                            break;
                        case 17:shadowDx = 7;
                            break;
                        case 18:shadowDx = 8;
                            break;
                        case 19:shadowDx = 9;
                            break;
                        case 20:shadowDx = 10;
                            break;
                    }


                // Redraws with the new dx and the other three values as they stand.
                Text_Activity.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Text_Activity.mainText.getPaint().setShader(null);
                    // Same mapping as dx: progress 10 gives 0, 0 gives -10 and 20 gives 10, and
                    // progress outside 0 to 20 keeps the raw value.
                    shadowDy = progress;
                    switch (progress){
                        case 0:shadowDy = -10;
                            break;
                        case 1:shadowDy = -9;
                            break;
                        case 2:shadowDy = -8;
                            break;
                        case 3:shadowDy = -7;
                            break;
                        case 4:shadowDy = -6;
                            break;
                        case 5:shadowDy = -5;
                            break;
                        case 6:shadowDy = -4;
                            break;
                        case 7:shadowDy = -3;
                            break;
                        case 8:shadowDy = -2;
                            break;
                        case 9:shadowDy = -1;
                            break;
                        case 10:shadowDy = 0;
                            break;
                        case 11:shadowDy = 1;
                            break;
                        case 12:shadowDy = 2;
                            break;
                        case 13:shadowDy = 3;
                            break;
                        case 14:shadowDy = 4;
                            break;
                        case 15:shadowDy = 5;
                            break;
                        case 16:shadowDy = 6;
                            break;
                        case 17:shadowDy = 7;
                            break;
                        case 18:shadowDy = 8;
                            break;
                        case 19:shadowDy = 9;
                            break;
                        case 20:shadowDy = 10;
                            break;
                    }

                // Redraws with the new dy and the radius, dx and colour as they stand.
                Text_Activity.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }
}
