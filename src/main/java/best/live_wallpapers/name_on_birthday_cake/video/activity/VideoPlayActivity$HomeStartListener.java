package best.live_wallpapers.name_on_birthday_cake.video.activity;

import android.content.Intent;
import android.view.animation.Animation;

import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;

class VideoPlayActivity$HomeStartListener implements Animation.AnimationListener {
    final VideoPlayActivity activity;

    VideoPlayActivity$HomeStartListener(VideoPlayActivity videoPlayActivity) {
        activity = videoPlayActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent2 = new Intent(VideoPlayActivity$HomeStartListener.this.activity.getApplicationContext(), StartActivity.class);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP. An existing StartActivity is reused and the
        // activities above it, this one included, are finished.
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        VideoPlayActivity$HomeStartListener.this.activity.startActivity(intent2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
