/*
 * Receives the Glide fallback decode of a picked photo: on success it closes the wait dialog and
 * passes the bitmap to runSegmentation, and on failure it closes the dialog and shows a toast.
 */
package best.live_wallpapers.name_on_birthday_cake.backgrounds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class PhotoTarget extends CustomTarget<Bitmap> {

    final MosaicEditActivity activity;

    PhotoTarget(MosaicEditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        activity.loadingDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadCleared(Drawable placeholderDrawable) {

    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
        activity.loadingDialog.dismiss();
        // runSegmentation shows the dialog again until its listeners finish.
        activity.runSegmentation(resource);
    }


}
