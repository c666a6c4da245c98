/*
 * Forwards the end of an animation to RingEditActivity.showSavedResult, so saving starts only
 * after the save button's bounce finishes; start and repeat events are ignored.
 */
package best.live_wallpapers.name_on_birthday_cake.music;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final RingEditActivity activity;

    AnimationEndListener(RingEditActivity RingEditActivity) {
        this.activity = RingEditActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.showSavedResult();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
