/*
 * Animation listener that, when the animation it is attached to ends, passes control back to the
 * StartActivity. On API level 23 or higher it calls requestStoragePermission; below that it calls
 * handlePendingAction directly. Start and repeat events are ignored.
 */
package best.live_wallpapers.name_on_birthday_cake.StartNew;

import android.os.Build;
import android.view.animation.Animation;

class AnimationEndHandlerM implements Animation.AnimationListener {
    private final StartActivity activity;

    // Pass activity reference when creating this handler
    AnimationEndHandlerM(StartActivity activity) {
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
