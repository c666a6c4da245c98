/*
 * Keeps exactly one of the activity's play and pause buttons visible: the pause button while the
 * player is playing, and the play button whenever playback stops.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.view.View;

import com.google.android.exoplayer2.Player;

// Only the play state matters here; all other callbacks keep the listener's default behaviour.
class PlayerStateListener implements Player.Listener {

    final NameVideoActivity mainActivity;

    PlayerStateListener(NameVideoActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            System.out.println("dd fff ");
            mainActivity.playButton.setVisibility(View.GONE);
            mainActivity.pauseButton.setVisibility(View.VISIBLE);

        } else {
            mainActivity.pauseButton.setVisibility(View.GONE);
            mainActivity.playButton.setVisibility(View.VISIBLE);
        }
    }
}
