/*
 * Lets the user fit a photo behind a chosen frame and mask, tint the frame, and save the layered
 * picture. onCreate loads the photo named by the sel_pic extra into galleryImage and sizes the
 * photo, mask and frame views to one screen-wide square. Picking a thumbnail swaps the frame and
 * mask at the same index. Drag, pinch and twist gestures on the photo edit imageMatrix in onTouch.
 * Tapping save bounces the view, and AnimationEndListener then calls saveImage, which hands
 * composeAndFinish to a worker thread. composeImage runs back on the main thread, the bitmap goes
 * into the static resultBitmap, and the activity finishes with RESULT_OK.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import bitmaps.BitmapLoader;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class MaskFrame extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Static, so the picture outlives this activity instance. Only composeAndFinish assigns it,
     * because the local of the same name inside composeImage shadows it.
     */
    public static Bitmap resultBitmap;
    private ImageView maskImage;
    private ImageView frameImage;
    RecyclerView frameList;
    /**
     * Live photo transform, rebuilt from savedMatrix on each move and applied to the touched view
     * at the end of onTouch.
     */
    public Matrix imageMatrix = new Matrix();
    /**
     * Snapshot taken when a finger goes down, so each move applies the whole offset, scale or
     * angle since the gesture began instead of adding per-event steps.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag, and 2 a two-finger scale and rotate.
     */
    int touchMode = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Non-null only from ACTION_POINTER_DOWN until the next down or pointer-up event; ACTION_MOVE
     * applies rotation only while it is set.
     */
    float[] pointerCoords = null;
    float currentRotation = 0;
    float startSpacing = 1f;
    float startRotation = 0;
    ImageView galleryImage;
   private int screenWidth;
    /**
     * The three arrays hold 14 entries each, matched by index. The adapter position chosen from
     * the thumbnails picks the frame and mask at that same position, so all three must keep the
     * same length and order.
     */
    Integer[] frameDrawables = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8,
            R.drawable.c9, R.drawable.c10, R.drawable.c11, R.drawable.c12, R.drawable.c13 ,R.drawable.c14};


    Integer[] maskDrawables = {R.drawable.m1, R.drawable.m2, R.drawable.m3,

            R.drawable.m4, R.drawable.m5, R.drawable.m6, R.drawable.m7, R.drawable.m8, R.drawable.m9, R.drawable.m10, R.drawable.m11, R.drawable.m12, R.drawable.m13, R.drawable.m14};
    Integer[] thumbnailDrawables = {R.drawable.t1, R.drawable.t2, R.drawable.t3,

            R.drawable.t4, R.drawable.t5, R.drawable.t6, R.drawable.t7, R.drawable.t8, R.drawable.t9, R.drawable.t10, R.drawable.t11, R.drawable.t12, R.drawable.t13, R.drawable.t14};
    /**
     * Passed to the adapter as the initial selection. The default 0 matches the c1 frame and m1
     * mask that onCreate shows first.
     */
    private int selectedIndex = 0;
    WeakReference<MaskFrame> activityRef = new WeakReference<>(this);
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();

    /**
     * The launcher is registered here, before the activity starts, as the Activity Result API
     * requires. Picked images arrive in onImagePicked.
     */
    public MaskFrame() {
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onImagePicked);
    }
    /**
     * Renders the view at its measured size into a new ARGB bitmap. Returns null if the view is
     * null or if creation or drawing throws. An unmeasured view with zero width or height makes
     * createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap viewBitmap = null;
        if (view != null) {
            try {
                // Create a bitmap with the same dimensions as the view
                viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(viewBitmap);
                // Draw the content of the view onto the canvas
                view.draw(canvas);
            } catch (Exception e) {
                Log.e("FAIL", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        return viewBitmap;
    }
    /**
     * RESULT_OK (-1) with an empty intent; the picture travels through resultBitmap, not the
     * intent. Runs on the main thread because it closes the dialog and finishes the activity.
     */
    private void finishWithResult(ProgressDialog progressDialog){
        progressDialog.dismiss();
        setResult(-1, new Intent());
        finish();
    }
    /**
     * Runs on the executor thread. The composition, which draws the views, and the dismiss and
     * finish calls are posted to the main thread because views, dialogs and activity lifecycle
     * calls belong there.
     */
    private void composeAndFinish(Handler mainHandler,ProgressDialog progressDialog) {
        FutureTask<Bitmap> composeTask = new FutureTask<>(this::composeImage);
        mainHandler.post(composeTask);
        try {
            // The worker waits here until the main thread has run composeImage. If composeImage
            // throws, get rethrows the failure wrapped; then only the dialog is dismissed, no
            // result is set, and the activity stays open.
            resultBitmap = composeTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            mainHandler.post(progressDialog::dismiss);
            return;
        }
        // Switch back to the main thread and update the UI
        mainHandler.post(() -> finishWithResult(progressDialog));
    }

    /**
     * Clears the ad flag set in pickImage whatever the outcome. A null intent, as on cancel,
     * leaves the current photo in place.
     */
    private void onImagePicked(ActivityResult result) {
        Intent data = result.getData();
        adsUtils.setAdShowing(false);
        if (data != null) {
            try {
                Uri imageUri = data.getData();
                // BitmapLoader is tried first with 1000, 1000 as its size arguments. A null return
                // sends the same URI to Glide with a 1000 by 1000 override while a dialog waits.
                Bitmap loadedBitmap = BitmapLoader.loadBitmap(activityRef.get(), imageUri, 1000, 1000);
                if (loadedBitmap != null) {
                    galleryImage.setImageBitmap(loadedBitmap);
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(activityRef.get());
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(imageUri)
                            .apply(new RequestOptions().override(1000, 1000))
                            .into(new BitmapTarget(this, progressDialog));
                }
            } catch (Exception e) {
                // Any failure is shown to the user as a long toast with the exception text.
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    /**
     * The colour bar and the frame list take turns: showing one hides the other.
     */
    private void showColorBar(ColorSeekBar colorSeekBar,View view){
        if (frameList.getVisibility() == View.VISIBLE) {
            frameList.setVisibility(View.GONE);
        }
        if (colorSeekBar.getVisibility() == View.GONE) {
            colorSeekBar.setVisibility(View.VISIBLE);
        }
    }
    private void showMaskFrames(ColorSeekBar colorSeekBar,View view){
        if (frameList.getVisibility() == View.GONE) {
            frameList.setVisibility(View.VISIBLE);
        }
        if (colorSeekBar.getVisibility() == View.VISIBLE) {
            colorSeekBar.setVisibility(View.GONE);
        }
    }
    ActivityResultLauncher<Intent> pickImageLauncher;
    private void pickImage(View view){
        // Raised before leaving for the picker; onImagePicked lowers it again.
        adsUtils.setAdShowing(true);
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(pickIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            Intent chooser = Intent.createChooser(intent, "Select Picture");
            pickImageLauncher.launch(intent);
        }
    }

    private void onBackClick(View view){

             finish();
    }

    /**
     * Saving is not started here. AnimationEndListener calls saveImage when the bounce on the
     * tapped view ends.
     */
    private void onSaveClick(View view){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        animation.setAnimationListener(new AnimationEndListener(this));
        view.startAnimation(animation);
    }

    /**
     * Pivot for pinch scaling. Fingers at (100, 200) and (300, 400) give (200, 300).
     */
    private void computeMidpoint(PointF point, MotionEvent motionEvent) {
        point.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2,
                (motionEvent.getY(0) + motionEvent.getY(1)) / 2);
    }
    /**
     * Degrees of the line from pointer 1 to pointer 0; atan2 keeps the result between -180 and
     * 180. Pointer 0 at (200, 100) with pointer 1 at (100, 100) gives 0. Pointer 0 at (100, 200)
     * with pointer 1 at (100, 100) gives 90.
     */
    private float computeAngle(MotionEvent motionEvent) {
        double delta_x = (motionEvent.getX(0) - motionEvent.getX(1));
        double delta_y = (motionEvent.getY(0) - motionEvent.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
    /**
     * Returns the distance. Fingers 100 px apart give 100; at 200 px they give 200, so the scale
     * used in onTouch is 2.
     */
    private float computeSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Builds the mask layer. The drawable is scaled to a screenWidth square and the canvas is
     * filled with colorPrimary. Drawing the mask with DST_OUT then clears the colour wherever the
     * mask is opaque, leaving transparent holes in the mask's shape. Half-transparent mask pixels
     * clear the colour halfway.
     */
    public Bitmap applyMask(Bitmap bmOverlay) {
        try {
            bmOverlay = Bitmap.createScaledBitmap(bmOverlay, screenWidth, (int) (screenWidth * 1.0f), true);
            Bitmap bmp = Bitmap.createBitmap(bmOverlay.getWidth(), bmOverlay.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawBitmap(bmOverlay, 0, 0, paint);
            paint.setXfermode(null);
            return bmp;
        } catch (Exception e) {
            // If the first attempt throws, this branch scales again and, through DST_IN over
            // white, keeps white only where the mask is opaque.
            bmOverlay = Bitmap.createScaledBitmap(bmOverlay, screenWidth, (int) (screenWidth * 1.0f), true);
            Bitmap bmp = Bitmap.createBitmap(bmOverlay.getWidth(), bmOverlay.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawColor(getResources().getColor(android.R.color.white));
            canvas.drawBitmap(bmOverlay, 0, 0, paint);
            paint.setXfermode(null);
            return bmp;
        }
    }
    /**
     * Must run on the main thread because it draws live views. The output takes the captured mask
     * view's size, and onCreate gives all three views the same screenWidth square, so the captures
     * line up at (0, 0).
     */
    public Bitmap composeImage() {

        Bitmap background = captureView(galleryImage);
        Bitmap cutOut = captureView(maskImage);

        Bitmap combinedBitmap = Bitmap.createBitmap(cutOut.getWidth(), cutOut.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas combinedCanvas = new Canvas(combinedBitmap);
        Paint combinedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        combinedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        combinedCanvas.drawBitmap(background, 0, 0, null);
        // DST_OUT erases the photo wherever the captured mask view is opaque, so the photo shows
        // only through its transparent holes.
        combinedCanvas.drawBitmap(cutOut, 0, 0, combinedPaint);


        combinedPaint.setXfermode(null);
        // The frame is captured as drawn, including any colour-bar tint, and is painted last so it
        // covers the cut photo.
        Bitmap frame = captureView(frameImage);
        Bitmap resultBitmap = Bitmap.createBitmap(cutOut.getWidth(), cutOut.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);

        // Draw combined image on the canvas
        resultCanvas.drawBitmap(combinedBitmap, 0, 0, null);

        // Draw foreground image on the canvas
        resultCanvas.drawBitmap(frame, 0, 0, null);

        // Return the resulting Bitmap
        return resultBitmap;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mask_frame);
        frameList = findViewById(R.id.recyclerview);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        galleryImage = findViewById(R.id.gallery_img);
        maskImage = findViewById(R.id.mask_image);
        frameImage = findViewById(R.id.frame_image);
        // The extra must hold the photo URI as a string. The photo is loaded the same two ways as
        // in onImagePicked, and the inline Glide target behaves like BitmapTarget.
        Uri imageUri = Uri.parse(getIntent().getStringExtra("sel_pic"));
        Bitmap loadedBitmap = BitmapLoader.loadBitmap(activityRef.get(), imageUri, 1000, 1000);
        if (loadedBitmap != null) {
            galleryImage.setImageBitmap(loadedBitmap);
        } else {
            ProgressDialog progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(imageUri)
                    .apply(new RequestOptions().override(1000, 1000))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            galleryImage.setImageBitmap(resource);
                            progressDialog.dismiss();
                        }
                    });
        }


        ColorSeekBar colorSeekBar = findViewById(R.id.color_seekbar);
        findViewById(R.id.change_color).setOnClickListener(view -> showColorBar(colorSeekBar,view));
        findViewById(R.id.mask_frames).setOnClickListener(view -> showMaskFrames(colorSeekBar,view));
        findViewById(R.id.add_image).setOnClickListener(view -> pickImage(view));
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        CoverFrameAdapter coverFrameAdapter = new CoverFrameAdapter(getApplicationContext(), thumbnailDrawables, selectedIndex,screenWidth);
        CoverFrameAdapter.OnFrameSelectedListener listener = new CoverFrameAdapter.OnFrameSelectedListener() {
            @Override
            public void onFrameSelected(int position) {
                // Colour 0 is fully transparent, so under ImageView's SRC_ATOP filter the earlier
                // tint stops showing on the new frame.
                frameImage.setColorFilter(0);
                selectedIndex = position;
                // Frame and mask come from the same position. The mask goes through applyMask so
                // it is a screenWidth square like the views.
                Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), frameDrawables[position]);
                frameImage.setImageBitmap(frameBitmap);
                Bitmap mask = applyMask(BitmapFactory.decodeResource(getResources(), maskDrawables[position]));
                maskImage.setImageBitmap(mask);
            }
        };
        frameList.setAdapter(coverFrameAdapter);
        coverFrameAdapter.setItemClickListener(listener);

        // One square LayoutParams is shared by the three views so they overlap exactly;
        // composeImage relies on their equal measured sizes.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth));
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);

        galleryImage.setLayoutParams(layoutParams);
        maskImage.setLayoutParams(layoutParams);
        frameImage.setLayoutParams(layoutParams);


        Bitmap mask = applyMask(BitmapFactory.decodeResource(getResources(), R.drawable.m1));
        Bitmap assetImage = BitmapFactory.decodeResource(getResources(), R.drawable.c1);

        frameImage.setImageBitmap(assetImage);
        maskImage.setImageBitmap(mask);

        // Only the photo takes gestures; the mask and frame stay fixed.
        galleryImage.setOnTouchListener(this);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.ColorChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
            }

            @Override
            public void onColorChanged(int colorPosition, int alphaPosition, int color) {
                frameImage.setColorFilter(color);
            }
        });

        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        findViewById(R.id.save).setOnClickListener(this::onSaveClick);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        // ACTION_MASK drops the pointer-index bits, so second-finger events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // Save the matrix.
                savedMatrix.set(imageMatrix);

                // Save the start position.
                startPoint.set(motionEvent.getX(), motionEvent.getY());

                // Set in the drag mode.
                touchMode = 1;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Save the starting distance.
                startSpacing = computeSpacing(motionEvent);

                // Save the matrix.
                savedMatrix.set(imageMatrix);

                // Get the midpoint of the two fingers.
                computeMidpoint(midPoint, motionEvent);

                // Set in the zoom-n-rotate mode.
                touchMode = 2;
                // Being non-null from here until a pointer goes up is what enables the rotation
                // step in ACTION_MOVE.
                pointerCoords = new float[4];

                // Capture x-coordinates and y-coordinates of two fingers.
                pointerCoords[0] = motionEvent.getX(0);
                pointerCoords[1] = motionEvent.getX(1);
                pointerCoords[2] = motionEvent.getY(0);
                pointerCoords[3] = motionEvent.getY(1);

                // Compute the start rotation angle.
                startRotation = computeAngle(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:

                // Set in the None mode.
                touchMode = 0;
                // Once either finger lifts, mode 0 freezes the photo until a fresh ACTION_DOWN, so
                // the remaining finger does not drag it.
                pointerCoords = null;
                break;
            // A drag moves the photo by the finger's offset from startPoint. A finger moving from
            // (100, 100) to (130, 90) shifts the photo by (30, -10) from where it started.
            case MotionEvent.ACTION_MOVE:

                // One finger is in the screen.
                if (touchMode == 1) {

                    // Get the previous matrix.
                    imageMatrix.set(savedMatrix);

                    // Translate the image.
                    imageMatrix.postTranslate(motionEvent.getX() - startPoint.x,
                            motionEvent.getY() - startPoint.y);
                } else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {

                    // Two fingers are in the screen.

                    // Compute the spacing between the fingers.
                    float spacing = computeSpacing(motionEvent);
                    // Restarting from savedMatrix measures scale and angle from the gesture start
                    // instead of compounding them on every event.
                    imageMatrix.set(savedMatrix);
                    // The threshold is 10 px of finger separation.
                    if (spacing > 10f) {
                        // Scales relative to startSpacing, around the midPoint fixed at
                        // POINTER_DOWN, which does not follow the fingers.
                        float scale = spacing / startSpacing;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Rotates by the change in angle since POINTER_DOWN, around the view centre
                    // rather than midPoint. A start of 0 and a current angle of 30 rotate the
                    // photo by 30 degrees.
                    if (pointerCoords != null) {

                        // Update the rotation angles.
                        currentRotation = computeAngle(motionEvent);

                        // Compute the rotation angle.
                        float deltaRotation = currentRotation - startRotation;

                        // Apply rotation to image matrix.
                        imageMatrix.postRotate(deltaRotation, imageView.getMeasuredWidth() / 2.0f,
                                imageView.getMeasuredHeight() / 2.0f);
                    }
                }
                break;
        }

        // Apply the image matrix.
        imageView.setImageMatrix(imageMatrix);
        // Returning true consumes ACTION_DOWN, so this view keeps receiving the move and up events
        // that follow.
        return true;
    }


    /**
     * The dialog is shown on the main thread. composeAndFinish runs on a new single-thread
     * executor, has the composition drawn on the main thread, and posts back to dismiss the
     * dialog and finish.
     */
    public void saveImage() {
        // Each save makes its own executor. shutdown right after execute still lets the queued
        // task run, and the thread ends afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper()); // Handler to post result on the main thread
        ProgressDialog progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        executor.execute(() -> {
            composeAndFinish(handler,progressDialog);
        });
        executor.shutdown();
    }

}
