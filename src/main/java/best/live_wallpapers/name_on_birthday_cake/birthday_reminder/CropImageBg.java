/*
 * Lets the user cut a part out of a picture and hands that part back through a static field.
 * onCreate decodes the picture with loadPicture into source, then puts a CropView over it; the
 * view keeps the crop frame in source's pixel coordinates and changes it on touch. done asks the
 * view for the frame as a whole-pixel rectangle, cuts it from source, optionally scales it and
 * stores it in croppedBitmap before answering. A picture that cannot be decoded ends the screen at
 * once with RESULT_CANCELED.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.io.File;
import java.io.InputStream;

/**
 * Crops a picture. The "picturePath" extra is a Uri or a file path; "aspectX"/"aspectY" give the
 * crop frame's aspect, which the user moves (drag inside) and sizes (drag the bottom-right
 * corner). Done puts the crop, scaled to "outputX" x "outputY" when "scale" is set, in
 * {@link #croppedBitmap} and answers RESULT_OK; back or Cancel answers RESULT_CANCELED.
 */
public class CropImageBg extends AppCompatActivity {
    /**
     * The last crop, read by the callers when this screen answers RESULT_OK.
     */
    public static Bitmap croppedBitmap;
    /**
     * Upper bound on the decoded picture's longer side, which keeps large photos from filling
     * memory.
     */
    private static final int MAX_SIDE = 2048;
    private Bitmap source;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_bg);
        Bundle extras = getIntent().getExtras();
        // Without extras the picture is null, which leads to the failure branch below.
        source = loadPicture(extras == null ? null : extras.get("picturePath"));
        if (source == null) {
            Toast.makeText(getApplicationContext(), "The picture could not be opened", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        // A zero or negative aspect extra falls back to a square frame.
        cropView = new CropView(this, source, aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 1f);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.crop_done).setOnClickListener(v -> done());
    }

    /**
     * Decodes the picture, sampled down so that its longer side is at most MAX_SIDE. Returns null
     * when there is no picture or it cannot be read.
     */
    private Bitmap loadPicture(Object picture) {
        if (picture == null) {
            return null;
        }
        // Any extra that is not a Uri is read as a file path and wrapped in a file Uri, so both
        // kinds open through the content resolver.
        Uri uri = picture instanceof Uri ? (Uri) picture : Uri.fromFile(new File(picture.toString()));
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // First pass reads only the picture's size into bounds; no pixels are decoded.
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits, e.g. 5000x3000: 5000 and 2500
            // exceed 2048, 1250 does not, so inSampleSize is 4 and about 1250x750 is decoded.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // The stream is opened again because the first pass consumed it.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void done() {
        Rect r = cropView.getCropRect();
        // The rectangle is in source pixels and already clamped inside it, so createBitmap gets
        // bounds that fit.
        Bitmap crop = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
        int outputX = getIntent().getIntExtra("outputX", 0);
        int outputY = getIntent().getIntExtra("outputY", 0);
        // Scaling happens only when allowed and both output sizes are positive; createScaledBitmap
        // then stretches the crop to exactly outputX by outputY.
        if (getIntent().getBooleanExtra("scale", true) && outputX > 0 && outputY > 0) {
            crop = Bitmap.createScaledBitmap(crop, outputX, outputY, true);
        }
        croppedBitmap = crop;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shows the picture fitted in the view with the crop frame over it. The frame is kept in the
     * picture's own pixels, so the crop does not depend on the view's size.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final float aspect;
        private final RectF crop;
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        private float lastX, lastY;
        private boolean resizing;

        /**
         * The first frame is the largest one of the given aspect that fits, centred. E.g. 1000x600
         * at aspect 1: width 1000 gives height 1000, too tall, so the frame is 600x600 at (200,
         * 0).
         */
        CropView(Context context, Bitmap bitmap, float aspect) {
            super(context);
            this.bitmap = bitmap;
            this.aspect = aspect;
            float w = bitmap.getWidth();
            float h = w / aspect;
            if (h > bitmap.getHeight()) {
                h = bitmap.getHeight();
                w = h * aspect;
            }
            crop = new RectF((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                    (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
            shade.setColor(0x99000000);
            border.setColor(0xFFFFFFFF);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        Rect getCropRect() {
            Rect r = new Rect();
            crop.round(r);
            // Rounding can push an edge one pixel out; intersect pulls it back inside, and an
            // empty result falls back to the whole picture.
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (r.width() < 1 || r.height() < 1) {
                r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            return r;
        }

        private float scale() {
            // Fit-centre factor: the smaller of the two ratios keeps the whole picture visible. It
            // is 0 before layout, which onTouchEvent checks.
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        private RectF toView(RectF r) {
            float s = scale();
            float dx = (getWidth() - bitmap.getWidth() * s) / 2;
            float dy = (getHeight() - bitmap.getHeight() * s) / 2;
            // Adds the margins that centre the fitted picture. E.g. view 1080x1920, picture
            // 1000x600: scale 1.08, dx 0, dy (1920 - 648) / 2 = 636.
            return new RectF(dx + r.left * s, dy + r.top * s, dx + r.right * s, dy + r.bottom * s);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF image = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            canvas.drawBitmap(bitmap, null, image, null);
            RectF frame = toView(crop);
            // Four bands darken the picture outside the frame: above, below, then left and right
            // between the frame's top and bottom.
            canvas.drawRect(image.left, image.top, image.right, frame.top, shade);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shade);
            canvas.drawRect(frame, border);
            float handle = 12 * getResources().getDisplayMetrics().density;
            // A small square outline marks the bottom-right corner that resizes the frame.
            canvas.drawRect(frame.right - handle, frame.bottom - handle, frame.right, frame.bottom, border);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float s = scale();
            if (s <= 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    RectF frame = toView(crop);
                    float reach = 32 * getResources().getDisplayMetrics().density;
                    // Whether a drag resizes is decided only at touch-down: the finger must be
                    // within 32 dp of the frame's bottom-right corner on both axes.
                    resizing = Math.abs(event.getX() - frame.right) < reach && Math.abs(event.getY() - frame.bottom) < reach;
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Finger movement is divided by the scale to get picture pixels, so the frame
                    // follows the finger at any zoom.
                    float dx = (event.getX() - lastX) / s;
                    float dy = (event.getY() - lastY) / s;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (resizing) {
                        // Takes the larger of the horizontal move and the vertical move turned
                        // into width, so dragging right or down both grow the frame. E.g. aspect 2
                        // and 10 pixels down add 20 to the width.
                        resize(crop.width() + Math.max(dx, dy * aspect));
                    } else {
                        // Clamps the new top-left so the whole frame stays inside the picture.
                        float x = Math.max(0, Math.min(crop.left + dx, bitmap.getWidth() - crop.width()));
                        float y = Math.max(0, Math.min(crop.top + dy, bitmap.getHeight() - crop.height()));
                        crop.offsetTo(x, y);
                    }
                    invalidate();
                    return true;
                default:
                    // Consuming every event keeps the following moves coming to this view.
                    return true;
            }
        }

        /**
         * Sets the frame's width, keeping its top-left corner and aspect, within the picture and
         * no smaller than a twentieth of it.
         */
        private void resize(float width) {
            // The largest width that fits both the room to the right and, through the aspect, the
            // room below.
            float max = Math.min(bitmap.getWidth() - crop.left, (bitmap.getHeight() - crop.top) * aspect);
            float min = Math.max(1, bitmap.getWidth() / 20f);
            // Clamps to the range min to max, but the lower bound never exceeds max, so a frame
            // near an edge can end up smaller than a twentieth. E.g. picture 1000x600, left 900,
            // top 0, aspect 1: max 100, min 50, a request of 200 gives 100.
            width = Math.max(Math.min(width, max), Math.min(min, max));
            crop.right = crop.left + width;
            crop.bottom = crop.top + width / aspect;
        }
    }
}
