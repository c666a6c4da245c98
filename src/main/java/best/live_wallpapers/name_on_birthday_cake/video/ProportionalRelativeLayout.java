/*
 * Measures a RelativeLayout to a fixed ratio, computed once per instance from two MyApplication
 * values. onMeasure turns the parent's width into a matching height spec, or the parent's height
 * into a matching width spec, and passes one of them to the standard measurement.
 */
package best.live_wallpapers.name_on_birthday_cake.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;

public class ProportionalRelativeLayout extends RelativeLayout {

    /**
     * Read at construction, so both values must be set before inflation; float division keeps the
     * fraction (1080 / 720 gives 1.5), and a zero screenWidth would make the ratio infinite.
     */
    private final float aspectRatio = (float)MyApplication.fullWidth / MyApplication.screenWidth;

    @SuppressLint("Recycle")
    public ProportionalRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Height spec that keeps the aspect ratio for the given width
        int possibleMaxWidth = MeasureSpec.makeMeasureSpec((int) Math.ceil((float) (parentWidth * aspectRatio)),
                MeasureSpec.getMode(heightMeasureSpec));
        // Width spec that keeps the aspect ratio for the given height
        if (parentHeight != 0) {
            int possibleMaxHeight = MeasureSpec.makeMeasureSpec((int) Math.ceil((float) (parentHeight / aspectRatio)),
                    MeasureSpec.getMode(heightMeasureSpec));
            // Both specs carry the height mode bits, so this compares sizes: with width 720 and
            // ratio 1.5 the target height is 1080, so a given height of 1200 keeps 720 by 1080,
            // while 1000 gives a width of ceil(1000 / 1.5) = 667.
            if (heightMeasureSpec > possibleMaxWidth) {
                super.onMeasure(widthMeasureSpec, possibleMaxWidth);
            } else {
                super.onMeasure(possibleMaxHeight, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, possibleMaxWidth);
        }
    }
}
