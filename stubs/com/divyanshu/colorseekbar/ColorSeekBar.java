package com.divyanshu.colorseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for divyanshu's ColorSeekBar (not served by any registry here): a SeekBar over a
 * rainbow track; the thumb's place picks a hue, and the listener is told the picked colour.
 */
public class ColorSeekBar extends SeekBar {

    private static final int HUES = 360;

    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(HUES);
        int[] rainbow = new int[7];
        for (int i = 0; i < rainbow.length; i++) {
            rainbow[i] = colorAt(i * HUES / (rainbow.length - 1));
        }
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, rainbow));
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onColorChangeListener(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private static int colorAt(int hue) {
        return Color.HSVToColor(new float[]{hue % HUES, 1f, 1f});
    }

    private int getColor() {
        return colorAt(getProgress());
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Told the colour picked on the bar.
     */
    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }
}
