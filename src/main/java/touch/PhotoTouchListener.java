package touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.gif.ImageTouchListener;
import best.live_wallpapers.name_on_birthday_cake.new_sticker_view.StickerView;

/**
 * Moves the user's photo under a frame: drags, pinch-scales and rotates the touched ImageView
 * (scale type matrix), and clears the sticker selection when the photo is touched so the
 * stickers' handles do not stay over it. The frame is the picture drawn over the photo; it does
 * not move.
 */
public class PhotoTouchListener extends ImageTouchListener {

    private final StickerView stickerView;

    public PhotoTouchListener(StickerView stickerView, ImageView frame) {
        this.stickerView = stickerView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && stickerView != null) {
            stickerView.clearSelection();
        }
        return super.onTouch(v, event);
    }
}
