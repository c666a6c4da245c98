/*
 * Receives the result of a Glide bitmap load for PhotoCake. Either outcome first dismisses the
 * progress dialog it was given. A loaded bitmap then goes into the activity's userPhotoView, and a
 * failure shows a short "Photo Error" toast.
 */
package best.live_wallpapers.name_on_birthday_cake.photo_on_cake;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class CakeImageTarget extends CustomTarget<Bitmap> {
    final PhotoCake photoCake;
    final ProgressDialog dialog;

    CakeImageTarget(PhotoCake activity, ProgressDialog dialog) {
        photoCake = activity;
        this.dialog = dialog;

    }

    /**
     * Left empty: the bitmap goes straight to the view, and this class keeps no reference to it
     * that would need releasing.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        dialog.dismiss();
        Toast.makeText(photoCake.getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        dialog.dismiss();
        photoCake.userPhotoView.setImageBitmap(resource);
    }
}
