/*
 * Takes the bitmap Glide loads for a newly picked photo and passes it to the owning SpecialFrame
 * for segmentation, or shows a "Photo Error" toast on failure. The screen's progress dialog is
 * dismissed first in both cases.
 */
package best.live_wallpapers.name_on_birthday_cake.specialFrames;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class PhotoLoadTarget extends CustomTarget<Bitmap> {
    final SpecialFrame specialFrame;

    PhotoLoadTarget(SpecialFrame specialFrame) {
        this.specialFrame = specialFrame;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        specialFrame.progressDialog.dismiss();
        Toast.makeText(specialFrame.getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }


    @Override
    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
        specialFrame.progressDialog.dismiss();
        // segmentPhoto shows the progress dialog again while segmentation runs.
        specialFrame.segmentPhoto(resource);
    }
}
