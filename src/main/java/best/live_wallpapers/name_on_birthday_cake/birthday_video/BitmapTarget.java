package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target for the fallback photo load. It shows the loaded bitmap in the photo layer and
 * dismisses the dialog. On clear or failure it only dismisses the dialog, leaving the image
 * unchanged.
 */
class BitmapTarget extends CustomTarget<Bitmap> {
    final MaskFrame maskFrame;
    final ProgressDialog dialog;
    BitmapTarget(MaskFrame maskFrame, ProgressDialog dialog) {
        this.maskFrame = maskFrame;
        this.dialog = dialog;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        dialog.dismiss();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        dialog.dismiss();
    }

    @Override
    public void onResourceReady(Bitmap mBitmap, Transition<? super Bitmap> transition) {
       maskFrame. galleryImage.setImageBitmap(mBitmap);
        dialog.dismiss();
    }

}
