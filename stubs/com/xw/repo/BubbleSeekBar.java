package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for xw.repo's BubbleSeekBar (not served by any registry here): a plain SeekBar whose
 * value is its progress, set in layouts with android:min and android:max. It tells its listener as
 * the real one does: onProgressChanged on each change, and once a value is final (the finger is
 * lifted, or code set it) getProgressOnFinally, after getProgressOnActionUp for a finger.
 */
public class BubbleSeekBar extends SeekBar {

    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener == null) return;
                listener.onProgressChanged(BubbleSeekBar.this, progress, progress);
                if (!fromUser) listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener == null) return;
                listener.getProgressOnActionUp(BubbleSeekBar.this, getProgress(), getProgress());
                listener.getProgressOnFinally(BubbleSeekBar.this, getProgress(), getProgress());
            }
        });
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Told of the bar's value.
     */
    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
