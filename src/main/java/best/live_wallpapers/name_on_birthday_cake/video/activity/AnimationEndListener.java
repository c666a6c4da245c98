/*
 * Bridges the done button's bounce animation to saving. When the animation ends, it calls
 * ImageEditActivity.saveAndFinish; start and repeat events are ignored.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final ImageEditActivity activity;

    AnimationEndListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.saveAndFinish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
