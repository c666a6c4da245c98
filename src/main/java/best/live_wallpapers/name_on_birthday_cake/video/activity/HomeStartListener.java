/*
 * Animation listener that, when the animation ends, brings StartActivity forward from the
 * VideoPlayActivity it was built with and clears the activities above it. Animation start and
 * repeat do nothing.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import android.content.Intent;
import android.view.animation.Animation;

import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;

class HomeStartListener implements Animation.AnimationListener {
    final VideoPlayActivity activity;

    HomeStartListener(VideoPlayActivity videoPlayActivity) {
        activity = videoPlayActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Built from the application context but started through the activity.
        Intent intent = new Intent(activity.getApplicationContext(), StartActivity.class);
        // An existing StartActivity is reused and the activities above it, this one included, are
        // finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
