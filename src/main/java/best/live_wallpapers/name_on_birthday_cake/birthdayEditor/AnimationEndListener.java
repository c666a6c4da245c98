/*
 * Links the end of the done button's bounce animation to the editor. When the animation finishes,
 * the activity captures and saves the picture through showSavingDialog; start and repeat events do
 * nothing.
 */
package best.live_wallpapers.name_on_birthday_cake.birthdayEditor;

import android.annotation.SuppressLint;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener{

    final BirthdayEditActivity activity;
    AnimationEndListener(BirthdayEditActivity birthdayEditorActivity) {
        this.activity = birthdayEditorActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.showSavingDialog();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
