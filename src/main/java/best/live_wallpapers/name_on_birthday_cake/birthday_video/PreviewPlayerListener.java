package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.view.View;

import com.google.android.exoplayer2.Player;

// Only the play state matters here; all other callbacks keep the listener's default behaviour.
class PreviewPlayerListener implements Player.Listener {

    /**
     * Keeps the result listener only to reach its activity's play and pause buttons; a new
     * instance is handed to the player after each successful audio replacement.
     */
    PreviewPlayerListener(MusicPickResultListener outer) {
        this.outer = outer;
    }
    final MusicPickResultListener outer;


    /**
     * True shows the pause button and hides play; false does the reverse, so exactly one of the
     * two is visible after every call.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            outer.mainActivity.playButton.setVisibility(View.GONE);
            outer.mainActivity.pauseButton.setVisibility(View.VISIBLE);

        } else {
            // player pause ...
            outer.mainActivity.pauseButton.setVisibility(View.GONE);
            outer.mainActivity.playButton.setVisibility(View.VISIBLE);
        }
    }
}
