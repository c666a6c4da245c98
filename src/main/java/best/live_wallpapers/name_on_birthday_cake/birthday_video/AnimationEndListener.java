/*
 * Starts MaskFrame.saveImage once the save view's bounce animation ends; the start and repeat
 * callbacks do nothing.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final MaskFrame maskFrame;
    AnimationEndListener(MaskFrame maskFrame) {
        this.maskFrame = maskFrame;

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // So composition begins only after the bounce has finished.
        maskFrame.saveImage();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
