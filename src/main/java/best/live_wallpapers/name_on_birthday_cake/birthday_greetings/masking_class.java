/*
 * Builds a square photo composite from a picked photo, a mask and a frame, stacked in three views.
 * One- and two-finger touches pan, scale and rotate the photo in the bottom view. Picking an item
 * in the horizontal icon strip swaps the mask and frame above it together, by the same index. On
 * OK, an RxJava chain waits on an I/O thread while the three views are captured on the main
 * thread, and the photo is cut by the captured mask with the frame drawn on top. The result is
 * left in the static savedBitmap before the activity finishes with RESULT_OK, and cancel clears
 * that field instead.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_greetings;

import best.live_wallpapers.name_on_birthday_cake.R;
import listener.OnItemSelectListener;
import adapter.MaskAdapter;
import bitmaps.BitmapLoader;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.FutureTask;

/**
 * Lets the user place a photo under a selectable mask and frame.
 */
public class masking_class extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, OnItemSelectListener {
    /**
     * Static, so it outlives this activity and is shared by every instance. It is written only by
     * generateResult and set to null by cancel, and the caller reads it after RESULT_OK.
     */
    public static Bitmap savedBitmap = null;

    // Touch state
    public Matrix currentTouchMatrix = new Matrix();
    /**
     * Snapshot of currentTouchMatrix taken at each ACTION_DOWN or ACTION_POINTER_DOWN. Every move
     * rebuilds the live matrix from this snapshot, so offsets, scale and rotation are measured
     * from the gesture start rather than added up event by event.
     */
    Matrix matrix = new Matrix();
    final int NONE = 0;
    final int DRAG = 1;
    final int ZOOM = 2;
    /**
     * Left at DRAG after the last finger lifts, because ACTION_UP is not handled; the next
     * ACTION_DOWN resets it anyway.
     */
    int touchMode = NONE;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Its contents are never read again; being non-null is the only thing that enables rotation
     * during a ZOOM move.
     */
    float[] pointerCoordinates = null;
    float newRotation = 0.0f;
    /**
     * Holds the squared pointer distance from calcSpacing, not a plain distance.
     */
    float oldDistance = 1f;
    float oldRotation = 0f;

    private ImageView galleryImageView, maskImageView, frameImageView;
    private int screenWidth;
    private Dialog loadingDialog;

    // Icon resource IDs for the mask selector strip (35 icons, 35 masks, 35 frames)
    private final int[] iconResIds = {
            R.drawable.ic1, R.drawable.ic2, R.drawable.ic3, R.drawable.ic4, R.drawable.ic5,
            R.drawable.ic6, R.drawable.ic7, R.drawable.ic8, R.drawable.ic9, R.drawable.ic10,
            R.drawable.ic11, R.drawable.ic12, R.drawable.ic13, R.drawable.ic14, R.drawable.ic15,
            R.drawable.ic16, R.drawable.ic17, R.drawable.ic18, R.drawable.ic19, R.drawable.ic20,
            R.drawable.icshape21, R.drawable.icshape22, R.drawable.icshape23, R.drawable.icshape24,
            R.drawable.icshape25, R.drawable.icshape26, R.drawable.icshape27, R.drawable.icshape28,
            R.drawable.icshape29, R.drawable.icshape30, R.drawable.icshape31, R.drawable.icshape32,
            R.drawable.icshape33, R.drawable.icshape34, R.drawable.icshape35
    };

    private final int[] maskResIds = {
            R.drawable.mask1, R.drawable.mask2, R.drawable.mask3, R.drawable.mask4, R.drawable.mask5,
            R.drawable.mask6, R.drawable.mask7, R.drawable.mask8, R.drawable.mask9, R.drawable.mask10,
            R.drawable.mask11, R.drawable.mask12, R.drawable.mask13, R.drawable.mask14, R.drawable.mask15,
            R.drawable.mask16, R.drawable.mask17, R.drawable.mask18, R.drawable.mask19, R.drawable.mask20,
            R.drawable.mask21, R.drawable.mask22, R.drawable.mask23, R.drawable.mask24, R.drawable.mask25,
            R.drawable.mask26, R.drawable.mask27, R.drawable.mask28, R.drawable.mask29, R.drawable.mask30,
            R.drawable.mask31, R.drawable.mask32, R.drawable.mask33, R.drawable.mask34, R.drawable.mask35
    };

    private final int[] frameResIds = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5,
            R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10,
            R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20,
            R.drawable.frame21, R.drawable.frame22, R.drawable.frame23, R.drawable.frame24, R.drawable.frame25,
            R.drawable.frame26, R.drawable.frame27, R.drawable.frame28, R.drawable.frame29, R.drawable.frame30,
            R.drawable.frame31, R.drawable.frame32, R.drawable.frame33, R.drawable.frame34, R.drawable.frame35
    };

    /**
     * A weak reference to this same activity, used as the context for loading the photo and for
     * the fallback progress dialog.
     */
    WeakReference<masking_class> activityRef;

    public masking_class() {
        this.activityRef = new WeakReference<masking_class>(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.selected_frame);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Every layer is sized from this value, so the photo, mask and frame views and the
        // processed mask are all screenWidth by screenWidth pixels.
        screenWidth = metrics.widthPixels;

        Intent intent = getIntent();
        // The photo to place under the mask arrives as a Uri extra; this code does not check it
        // for null.
        Uri photoUri = intent.getParcelableExtra("mask_path");

        RecyclerView recyclerView = findViewById(R.id.circle_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is built from iconResIds, so the positions it reports index into maskResIds
        // and frameResIds. All three arrays hold 35 entries.
        recyclerView.setAdapter(new MaskAdapter(this, iconResIds, this));

        galleryImageView = findViewById(R.id.gallery_img);
        maskImageView = findViewById(R.id.mask_image);
        frameImageView = findViewById(R.id.frame_image);

        // One shared params object makes the three views an identical square, which is what lets
        // buildMaskedBitmap overlay their captures pixel for pixel at the origin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);

        galleryImageView.setLayoutParams(layoutParams);
        maskImageView.setLayoutParams(layoutParams);
        frameImageView.setLayoutParams(layoutParams);

        // The first mask and frame are shown at start, so the screen matches selecting position 0
        // in the strip.
        Bitmap maskBmp = applyMask(BitmapFactory.decodeResource(getResources(), R.drawable.mask1));
        Bitmap frameBmp = BitmapFactory.decodeResource(getResources(), R.drawable.frame1);
        frameImageView.setImageBitmap(frameBmp);
        maskImageView.setImageBitmap(maskBmp);

        galleryImageView.setOnTouchListener(this);

        try {
            // Bounded to 1000 by 1000. If this direct load throws for any reason, the catch falls
            // back to an asynchronous Glide load.
            Bitmap photo0 = BitmapLoader.loadBitmap(activityRef.get(), photoUri, 1000, 1000);
            galleryImageView.setImageBitmap(photo0);
        } catch (Exception e) {
            // The dialog is not cancelable, and it is dismissed in both the failure and the
            // success callback below.
            ProgressDialog progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
            // Disk and memory caching are both turned off, so each open decodes the photo again
            // from the Uri.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(photoUri)
                    .override(1000, 1000)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Photo Error", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResourceReady(Bitmap loadedBitmap, Transition<? super Bitmap> transition) {
                            progressDialog.dismiss();
                            galleryImageView.setImageBitmap(loadedBitmap);
                        }
                    });
        }

        // The listeners are set last, after the views and the first mask and frame are ready.
        findViewById(R.id.ok_mask).setOnClickListener((v) -> this.onOkClicked(v));
        findViewById(R.id.cancel_mask).setOnClickListener((v) -> this.onCancelClicked(v));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        // Masking with ACTION_MASK strips the pointer index bits, so a second finger reports as
        // ACTION_POINTER_DOWN whichever index it has.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                matrix.set(currentTouchMatrix);
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                touchMode = DRAG;
                pointerCoordinates = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing, midpoint and angle are all taken at the moment the second finger lands.
                // Each ZOOM move is then judged against these saved values.
                oldDistance = calcSpacing(motionEvent);
                matrix.set(currentTouchMatrix);
                calcMidPoint(midPoint, motionEvent);
                touchMode = ZOOM;
                pointerCoordinates = new float[4];
                pointerCoordinates[0] = motionEvent.getX(0);
                pointerCoordinates[1] = motionEvent.getX(1);
                pointerCoordinates[2] = motionEvent.getY(0);
                pointerCoordinates[3] = motionEvent.getY(1);
                oldRotation = calcRotation(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With the mode set to NONE, the finger that is still down no longer drags until a
                // fresh ACTION_DOWN starts a new gesture.
                touchMode = NONE;
                pointerCoordinates = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    currentTouchMatrix.set(matrix);
                    currentTouchMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                } else if (touchMode == ZOOM && motionEvent.getPointerCount() == 2) {
                    float newDistance = calcSpacing(motionEvent);
                    currentTouchMatrix.set(matrix);
                    // The threshold applies to the squared distance, so scaling is skipped while
                    // the fingers are closer than about 3.16 px. This also keeps a tiny
                    // newDistance from shrinking the image sharply.
                    if (newDistance > 10f) {
                        // Because both spacings are squared, the square root gives the ratio of
                        // the real distances. For example, fingers that go from 100 px apart
                        // (10000) to 200 px apart (40000) give sqrt(4) = 2, so the image doubles,
                        // centred on the first midpoint.
                        float scale = (float) Math.sqrt(newDistance / oldDistance);
                        currentTouchMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (pointerCoordinates != null) {
                        newRotation = calcRotation(motionEvent);
                        float rotation = newRotation - oldRotation;
                        float px = (float) imageView.getMeasuredWidth() / 2.0F;
                        float py = (float) imageView.getMeasuredHeight() / 2.0F;
                        // The rotation pivots on the view's centre, not on the finger midpoint
                        // used for scaling.
                        currentTouchMatrix.postRotate(rotation, px, py);
                    }
                }
        }
        // The matrix is applied after every event, including DOWN and POINTER_UP, which leave it
        // unchanged. Returning true consumes the event, so the rest of the gesture keeps arriving
        // here.
        imageView.setImageMatrix(currentTouchMatrix);
        return true;
    }

    private void onOkClicked(View v) {
        saveMaskedImage();
    }

    private void onCancelClicked(View v) {
        // No setResult is called on this path, so the caller receives the default RESULT_CANCELED.
        savedBitmap = null; // discard any previous result
        this.finish();
        System.gc();
        Runtime.getRuntime().gc();
    }

    private void calcMidPoint(PointF pointF, MotionEvent motionEvent) {
        float x = motionEvent.getX(0) + motionEvent.getX(1);
        float y = motionEvent.getY(0) + motionEvent.getY(1);
        pointF.set(x / 2.0F, y / 2.0F);
    }

    private float calcRotation(MotionEvent motionEvent) {
        double dx = motionEvent.getX(0) - motionEvent.getX(1);
        double dy = motionEvent.getY(0) - motionEvent.getY(1);
        // atan2 gives the angle of the vector from pointer 1 to pointer 0 in the range -180 to 180
        // degrees. For example, dx = 100 and dy = 100 give 45 degrees.
        double radianAngle = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radianAngle);
    }

    // Squared distance between the first two pointers
    private float calcSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return x * x + y * y;
    }

    @Override
    public void onClick(View view) {
        // no direct clicks handled here; mask selection via onItemSelected
    }

    @Override
    public void onItemSelected(int position) {
        // Colour 0 is passed to the frame's colour filter before the new frame bitmap is set.
        frameImageView.setColorFilter(0);
        // Position must lie in 0 to 34. The same index picks the frame and the mask, so both
        // arrays must stay in step with iconResIds.
        Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), frameResIds[position]);
        frameImageView.setImageBitmap(frameBitmap);
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), maskResIds[position]);
        Bitmap originalMask = applyMask(maskBitmap);
        maskImageView.setImageBitmap(originalMask);
    }

    /**
     * Turns a mask drawable into a screenWidth square overlay. It fills the square with white,
     * then draws the scaled mask with DST_OUT, which removes the white wherever the mask is
     * opaque. For example, with screenWidth 1080, a 500 px mask is scaled to 1080 by 1080, and its
     * opaque shape becomes a transparent hole in a white square.
     */
    public Bitmap applyMask(Bitmap imageBitmap) {
        try {
            int targetWidth = screenWidth;
            // Multiplying by 1.0F keeps the height equal to the width, so the output is always
            // square.
            int targetHeight = (int) ((float) targetWidth * 1.0F);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, targetWidth, targetHeight, true);
            Bitmap resultBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(1);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawColor(getResources().getColor(R.color.white));
            canvas.drawBitmap(scaledBitmap, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            return resultBitmap;
        } catch (Exception e) {
            // If any step above throws, the same steps run again with DST_IN, which keeps the
            // white only where the mask is opaque. This gives the opposite coverage from the
            // normal path.
            int targetWidth = screenWidth;
            int targetHeight = (int) ((float) targetWidth * 1.0F);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, targetWidth, targetHeight, true);
            Bitmap resultBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint(1);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawColor(this.getResources().getColor(android.R.color.white));
            canvas.drawBitmap(scaledBitmap, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            return resultBitmap;
        }
    }

    public Bitmap buildMaskedBitmap() {
        // Each capture is a bitmap of the view's measured size, so all three are screenWidth
        // squares under the shared layout params. This must run on the main thread, which
        // generateResult arranges.
        Bitmap gallery = captureView(this.galleryImageView);
        Bitmap mask = captureView(this.maskImageView);
        Bitmap frame = captureView(this.frameImageView);

        Bitmap overlapped = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlappedCanvas = new Canvas(overlapped);
        Paint paint = new Paint(1);

        // DST_OUT removes the photo wherever the captured mask view is opaque. Only the photo
        // pixels under the mask's transparent areas survive.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        overlappedCanvas.drawBitmap(gallery, 0.0F, 0.0F, null);
        overlappedCanvas.drawBitmap(mask, 0.0F, 0.0F, paint);
        paint.setXfermode(null);

        Bitmap finalBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(finalBitmap);
        finalCanvas.drawBitmap(overlapped, 0.0F, 0.0F, null);
        // The frame is drawn unmasked over the cut-out photo, so it always ends up on top of the
        // final image.
        finalCanvas.drawBitmap(frame, 0.0F, 0.0F, null);

        return finalBitmap;
    }

    private void saveMaskedImage() {

        // The work is subscribed on the I/O scheduler and observed on the main thread. subscribe
        // itself runs on the main thread from the OK click, so onSubscribe shows the dialog before
        // any work begins.
        Observable.create((ObservableEmitter<Bitmap> emitter) -> this.generateResult(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onComplete() {
                // loadingDialog is created in onSubscribe, so this dismissal relies on onSubscribe
                // having run first.
                loadingDialog.dismiss();

                // The returned intent carries no data; the result is handed over only through the
                // static savedBitmap.
                Intent returnIntent = new Intent();
                setResult(AppCompatActivity.RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                loadingDialog = new Dialog(masking_class.this);
                loadingDialog.setContentView(R.layout.effect_rocketloading1);
                TextView textView = loadingDialog.findViewById(R.id.percentage);
                textView.setVisibility(View.GONE);

                ImageView imageView = loadingDialog.findViewById(R.id.imageload);
                TextView loadingLableTv = loadingDialog.findViewById(R.id.load);
                loadingLableTv.setText(getResources().getString(R.string.please_wait));

                Animation rotation = AnimationUtils.loadAnimation(masking_class.this, R.anim.rotation);
                imageView.setAnimation(rotation);
                loadingDialog.setCancelable(false);
                loadingDialog.show();

            }

            @Override
            public void onNext(Bitmap bitmap) {
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure, the activity stays open, savedBitmap keeps whatever value it held,
                // and the user can press OK again.
                loadingDialog.dismiss();
                Toast.makeText(masking_class.this, "Masking Creation Failed", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void generateResult(ObservableEmitter<Bitmap> emitter) throws Exception {
        // The composite is built on the main thread, since it draws the views, and stored in the
        // static field before being passed on, so the caller can read it after RESULT_OK.
        FutureTask<Bitmap> buildTask = new FutureTask<>(this::buildMaskedBitmap);
        // The I/O thread blocks on get() until the main looper has run the task. If
        // buildMaskedBitmap throws, get() rethrows it wrapped, and Observable.create passes the
        // error to onError.
        new Handler(Looper.getMainLooper()).post(buildTask);
        savedBitmap = buildTask.get(); // keep the composite in the static field for the caller
        emitter.onNext(savedBitmap);
        emitter.onComplete();
    }

    /**
     * Returns null if the view is null or if creating or drawing the bitmap throws. The exception
     * is logged and the null is returned to buildMaskedBitmap.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                // A view that has not been measured yet has a width or height of 0. createBitmap
                // rejects that, so this lands in the catch below.
                bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } catch (Exception e) {
                Log.e("FAIL", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        return bitmap;
    }
}
