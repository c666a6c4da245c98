/*
 * Listens for the end of an animation and then continues the StartActivity flow, calling
 * requestStoragePermission on API level 23 and up and handlePendingAction on older releases; start
 * and repeat events do nothing.
 */
package best.live_wallpapers.name_on_birthday_cake.StartNew;

import android.os.Build;
import android.view.animation.Animation;

class AnimationEndHandlerN implements Animation.AnimationListener {
    private final StartActivity activity;

    AnimationEndHandlerN(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestStoragePermission();
        } else {
            activity.handlePendingAction();
        }
    }

    @Override public void onAnimationStart(Animation animation) {}
    @Override public void onAnimationRepeat(Animation animation) {}
}
