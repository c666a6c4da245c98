package best.live_wallpapers.name_on_birthday_cake.video.mp3cutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A start or end marker of the ringtone cutter. It reports touches, focus and arrow keys to its
 * listener, which moves it over the waveform.
 */
public class MarkerView extends AppCompatImageView {

    /** Receives the marker's touches and key presses. */
    public interface MarkerListener {
        void onMarkerTouchStart(MarkerView marker, float pos);

        void onMarkerDrag(MarkerView marker, float pos);

        void onMarkerTouchEnd(MarkerView marker);

        void onMarkerFocus(MarkerView marker);

        /** The marker moves left by the given number of pixels. */
        void onMarkerNudged(MarkerView marker, int delta);

        /** The marker moves right by the given number of pixels. */
        void onMarkerDelta(MarkerView marker, int delta);

        void onMarkerIdle(MarkerView marker);

        void onScrollStop();
    }

    private MarkerListener listener;
    /** Pixels moved per key press; it grows while an arrow key is held. */
    private int velocity;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.onMarkerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMarkerTouchEnd(this);
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.onMarkerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        velocity++;
        int step = (int) Math.sqrt(1 + velocity / 2);
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMarkerNudged(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMarkerDelta(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                listener.onMarkerIdle(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        velocity = 0;
        if (listener != null) {
            listener.onScrollStop();
        }
        return super.onKeyUp(keyCode, event);
    }
}
