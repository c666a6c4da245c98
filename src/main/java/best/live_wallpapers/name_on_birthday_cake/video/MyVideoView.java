/*
 * Wraps VideoView so that every start or pause call also tells an optional listener, after the
 * base player has acted; the listener is set through setOnPlayPauseListner and is skipped while
 * null.
 */
package best.live_wallpapers.name_on_birthday_cake.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    PlayPauseListener playPauseListener;

    public MyVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void pause() {
        // The base call runs first, so the listener sees the player already paused.
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause2();
        }
    }

    public void setOnPlayPauseListner(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause2();
    }
}
