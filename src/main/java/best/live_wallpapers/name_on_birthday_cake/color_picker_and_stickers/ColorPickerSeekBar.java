package best.live_wallpapers.name_on_birthday_cake.color_picker_and_stickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over a colour strip (black, the hues, white). Each progress step is one colour, and
 * the listener gets that colour rather than the progress.
 */
public class ColorPickerSeekBar extends SeekBar {

    /** Told about the picked colour and the start and end of a drag. */
    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    /** Progress steps between two neighbouring colours of the strip. */
    private static final int STEPS = 256;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS * (COLORS.length - 1));
        GradientDrawable strip = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        strip.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setProgressDrawable(strip);
    }

    public void setOnColorSeekBarChangeListener(OnColorSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onColorChanged(seekBar, colorAt(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /** Returns the colour at a progress value, blending the two nearest colours of the strip. */
    private int colorAt(int progress) {
        int clamped = Math.max(0, Math.min(progress, getMax()));
        int i = Math.min(clamped / STEPS, COLORS.length - 2);
        float p = (clamped - i * STEPS) / (float) STEPS;
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(c0) + p * (Color.red(c1) - Color.red(c0))),
                Math.round(Color.green(c0) + p * (Color.green(c1) - Color.green(c0))),
                Math.round(Color.blue(c0) + p * (Color.blue(c1) - Color.blue(c0))));
    }
}
