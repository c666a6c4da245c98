/*
 * Lets the user restyle the picture from GridBitmapsActivity.selectedBitmap and hands back the
 * path of a saved PNG. Effect thumbnails are rendered from a bundled sample image. A tapped effect
 * is applied to the source on an io thread. The brightness, contrast and saturation bars each
 * recolor the current base image through a ColorMatrix when the bar is released; the base is
 * effectBitmap when set and sourceBitmap otherwise. Tab taps slide panels in and out, hiding
 * another visible panel first. Pressing done bounces the button, draws the fitted capture layout
 * into a bitmap, writes it under the app's files directory and finishes with the path as the
 * result, while one CompositeDisposable holds all RxJava work for onDestroy to dispose.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import adapters.EffectAdapter;

import best.live_wallpapers.name_on_birthday_cake.R;

import imaging.EffectProcessor;
import app.video.SizeUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the click listener for the effect list and as the seek-bar listener for the smooth and
 * whiteskin bars; the other three bars get their own anonymous listeners in onCreate.
 */
public class ImageEditActivity extends AppCompatActivity implements EffectAdapter.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    private final float scaleFactor = 3.0f;
    TextView saturationTab;
    TextView effectsTab;
    TextView brightnessTab;
    TextView contrastTab;
    /**
     * The image handed over through GridBitmapsActivity.selectedBitmap; the first pre-draw
     * finishes the activity when it is null.
     */
    private Bitmap originalBitmap;
    /**
     * Base image for every effect and, while no effect is chosen, for every adjustment; it starts
     * as the same reference as originalBitmap.
     */
    private Bitmap sourceBitmap;
    private LinearLayout aspectLayout;
    /**
     * Resized in onPreDraw to the image's fitted size; its drawing is what saveAndFinish writes to
     * disk.
     */
    private RelativeLayout captureLayout;
    private RelativeLayout seekContainer;
    /**
     * Shared with the adapter and appended only in the thumbnail observer's onNext on the main
     * thread, so position p holds effect p + 1.
     */
    private final ArrayList<Bitmap> effectThumbnails = new ArrayList<>();
    private EffectAdapter effectAdapter;
    private ImageView previewImageView;
    /**
     * Sample picture on which each of the 30 thumbnail effects is rendered.
     */
    private Bitmap defaultEffectBitmap;
    private RecyclerView effectsRecycler;
    private LinearLayout whiteskinLayout;
    private LinearLayout smoothLayout;
    private LinearLayout brightnessLayout;
    private SeekBar brightnessSeekBar;
    private SeekBar saturationSeekBar;
    /**
     * Latest result of each adjustment bar; each is rebuilt from effectBitmap or sourceBitmap, so
     * brightness, contrast and saturation changes do not stack on one another.
     */
    private Bitmap brightnessBitmap;
    private Bitmap saturationBitmap;
    private SeekBar smoothSeekBar;
    private LinearLayout contrastLayout;
    private LinearLayout saturationLayout;
    private Bitmap contrastBitmap;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation rotateAnimation;
    // Size of the capture area computed from the image's aspect ratio
    public static int displayHeight;
    public static int displayWidth;
    /**
     * Folder under getFilesDir() for saved captures, created in onCreate and again before a save
     * if it has gone.
     */
    private File tempDir;
    /**
     * Snapshot of captureLayout, taken on the main thread in saveAndFinish's onSubscribe and
     * written out on the io thread.
     */
    private Bitmap captureBitmap;
    /**
     * Set by saveImageToFile on the io thread and read by onComplete on the main thread after
     * observeOn hands control back.
     */
    private File outputFile;
    /**
     * Latest effect result, null until an effect is chosen; the three adjustment bars use it in
     * place of sourceBitmap once set.
     */
    Bitmap effectBitmap;
    private Dialog loadingDialog;
    /**
     * Holds the subscriptions for thumbnail building, effect runs and saving, so onDestroy can
     * dispose all of them at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ImageEditActivity imageEditActivity = this;
        findViewById(R.id.back).setOnClickListener((v) -> imageEditActivity.onBackClicked(v));
        this.effectsTab = findViewById(R.id.effects);
        this.brightnessTab = findViewById(R.id.bright);
        this.saturationTab = findViewById(R.id.saturation);
        this.contrastTab = findViewById(R.id.contrast);
        // mkdirs also creates missing parent folders; its result is only printed, not acted on.
        this.tempDir = new File(ImageEditActivity.this.getFilesDir()+"/NameOnBirthdayCake/temp-Image");

            if (!this.tempDir.exists()) {
                boolean isMkDirs = this.tempDir.mkdirs();
                System.out.println("isMkDir  "+isMkDirs);
            }

        CardView done = findViewById(R.id.done);
        this.effectsTab.setOnClickListener((v) -> imageEditActivity.onEffectsClicked(v));
        this.brightnessTab.setOnClickListener((v) -> imageEditActivity.onBrightnessClicked(v));
        this.contrastTab.setOnClickListener((v) -> imageEditActivity.onContrastClicked(v));
        this.saturationTab.setOnClickListener((v) -> imageEditActivity.onSaturationClicked(v));
        done.setOnClickListener((v) -> imageEditActivity.animateDone(done, v));
        this.captureLayout = findViewById(R.id.capture_rel_layout);
        this.seekContainer = findViewById(R.id.all_seeks);
        this.previewImageView = findViewById(R.id.sel_img_view);
        this.defaultEffectBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_img_effect);
        this.effectsRecycler = findViewById(R.id.effects_recycle);
        this.whiteskinLayout = findViewById(R.id.whitskin_sek_lin_layout);
        this.smoothLayout = findViewById(R.id.smooth_sek_lin_layout);
        this.brightnessLayout = findViewById(R.id.bright_sek_lin_layout);
        this.contrastLayout = findViewById(R.id.cntrst_seek_lin_layout);
        this.saturationLayout = findViewById(R.id.saturation_layout_main);
        this.aspectLayout = findViewById(R.id.aspect);
        this.brightnessSeekBar = findViewById(R.id.seek_bar_bright_ness);
        SeekBar contrastSeekBar = findViewById(R.id.seek_bar_cont_rast);
        this.saturationSeekBar = findViewById(R.id.seek_bar_red);
        this.smoothSeekBar = findViewById(R.id.seek_bar_smooth);
        SeekBar whiteskinSeekBar = findViewById(R.id.seek_bar_whitskin);
        this.smoothSeekBar.setOnSeekBarChangeListener(this);
        whiteskinSeekBar.setOnSeekBarChangeListener(this);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the effect thumbnails scroll
        // sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
        this.effectsRecycler.setLayoutManager(layoutManager);
        this.effectAdapter = new EffectAdapter(this.getApplicationContext(), this.effectThumbnails);
        this.effectsRecycler.setAdapter(this.effectAdapter);
        this.effectAdapter.setOnItemClickListener(this);
        // The adapter must be attached before this call, because the thumbnail observer notifies
        // it as bitmaps arrive.
        this.loadEffectThumbnails();
        Animation effectsBounce = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_animation);
        AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_animation);
        Animation smoothBounce = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_animation);
        Animation brightnessBounce = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_animation);
        Animation contrastBounce = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_animation);
        Animation saturationBounce = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_animation);
        this.slideInAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_in_left_2);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_out_right_2);
        this.rotateAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotation);
        // Taken by reference from a static field set elsewhere; a null value ends the activity at
        // the first pre-draw.
        this.originalBitmap = GridBitmapsActivity.selectedBitmap;
        this.sourceBitmap = this.originalBitmap;
        this.previewImageView.setImageBitmap(this.sourceBitmap);
        // Waits for the first pre-draw because the aspect layout's measured size is only known
        // after layout.
        this.aspectLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so later frames do not resize the capture layout again.
                ImageEditActivity.this.aspectLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                int measuredHeight = ImageEditActivity.this.aspectLayout.getMeasuredHeight();
                int measuredWidth = ImageEditActivity.this.aspectLayout.getMeasuredWidth();
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(measuredWidth, measuredHeight);
                relativeParams.addRule(13);
                if (ImageEditActivity.this.originalBitmap != null) {
                    // Gives SizeUtils.fitSize the image's width and height and the space the
                    // aspect layout offers; the returned point becomes both the capture layout
                    // size and the static display size.
                    Point fittedSize = SizeUtils.fitSize(ImageEditActivity.this.originalBitmap.getWidth(), ImageEditActivity.this.originalBitmap.getHeight(), ImageEditActivity.this.aspectLayout.getWidth(), ImageEditActivity.this.aspectLayout.getHeight());
                    android.widget.LinearLayout.LayoutParams linearParams = new android.widget.LinearLayout.LayoutParams(fittedSize.x, fittedSize.y);
                    ImageEditActivity.this.captureLayout.setLayoutParams(linearParams);
                    ImageEditActivity.displayWidth = fittedSize.x;
                    ImageEditActivity.displayHeight = fittedSize.y;
                } else {
                    ImageEditActivity.this.finish();
                }

                // Returning true lets the current frame go on drawing.
                return true;
            }
        });
        // Only releasing the bar recolors, so dragging does no bitmap work at each step.
        this.saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Bitmap currentEffect = ImageEditActivity.this.effectBitmap;
                // Progress becomes a ColorMatrix saturation where 0 is gray and 1 is unchanged;
                // progress 128 gives 0.5, halfway to gray.
                float saturation = (float)ImageEditActivity.this.saturationSeekBar.getProgress() / 256.0F;

                // Starts from the chosen effect when there is one, never from an earlier
                // adjustment result.
                if (currentEffect != null) {

                    ImageEditActivity.this.saturationBitmap = ImageEditActivity.this.applySaturation(ImageEditActivity.this.effectBitmap, saturation);
                } else {

                    ImageEditActivity.this.saturationBitmap = ImageEditActivity.this.applySaturation(ImageEditActivity.this.sourceBitmap, saturation);
                }


                ImageEditActivity.this.previewImageView.setImageBitmap(ImageEditActivity.this.saturationBitmap);
            }
        });
        // Brightness runs over 0 to 180 steps and starts at 0.
        this.brightnessSeekBar.setMax(180);
        this.brightnessSeekBar.setProgress(0);
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                boolean hasEffect = false;

                Bitmap result = ImageEditActivity.this.effectBitmap;

                if (result != null) {
                    hasEffect = true;

                    // Halving maps 0..180 to 0..90, and applyBrightness adds one more, so progress
                    // 60 lifts red, green and blue each by 31 on the 0..255 scale.
                    result = ImageEditActivity.this.applyBrightness(result, (float)ImageEditActivity.this.brightnessSeekBar.getProgress() / 2.0F);
                   ImageEditActivity.this.brightnessBitmap = result;

                    ImageEditActivity.this.previewImageView.setImageBitmap(ImageEditActivity.this.brightnessBitmap);
                } else {

                    result = ImageEditActivity.this.applyBrightness(ImageEditActivity.this.sourceBitmap, (float)ImageEditActivity.this.brightnessSeekBar.getProgress() / 2.0F);
                    ImageEditActivity.this.brightnessBitmap = result;
                    ImageEditActivity.this.previewImageView.setImageBitmap(ImageEditActivity.this.brightnessBitmap);
                }

                // Even at progress 0, applyBrightness adds an offset of 1, so the untouched base
                // image is shown instead; brightnessBitmap still keeps the copy offset by 1.
                if (ImageEditActivity.this.brightnessSeekBar.getProgress() == 0) {
                    ImageView imageView = ImageEditActivity.this.previewImageView;
                    result = !hasEffect ? ImageEditActivity.this.sourceBitmap : ImageEditActivity.this.effectBitmap;
                    imageView.setImageBitmap(result);
                }

            }
        });
        // Contrast has six steps, 0 to 5, each passed to applyContrast as the raw step.
        contrastSeekBar.setMax(5);
        contrastSeekBar.setProgress(0);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                boolean hasEffect = false;

                // Chooses the base the same way as the brightness bar: the effect result if
                // present, else the source.
                Bitmap result = ImageEditActivity.this.effectBitmap;
                if (result != null) {
                    hasEffect = true;

                    result = ImageEditActivity.this.applyContrast(result, (float)contrastSeekBar.getProgress());
                    ImageEditActivity.this.contrastBitmap = result;
                    ImageEditActivity.this.previewImageView.setImageBitmap(ImageEditActivity.this.contrastBitmap);
                } else {

                    result = ImageEditActivity.this.applyContrast(ImageEditActivity.this.sourceBitmap, (float)contrastSeekBar.getProgress());
                    ImageEditActivity.this.contrastBitmap = result;
                    ImageEditActivity.this.previewImageView.setImageBitmap(ImageEditActivity.this.contrastBitmap);
                }

                // At step 0 the contrast matrix is the identity, so the base image is shown
                // directly.
                if (contrastSeekBar.getProgress() == 0) {
                    ImageView imageView = ImageEditActivity.this.previewImageView;
                    result = !hasEffect ? ImageEditActivity.this.sourceBitmap : ImageEditActivity.this.effectBitmap;
                    imageView.setImageBitmap(result);
                }

            }
        });
        // When this bounce starts, it flips the effect strip and hides the seek panels, just as
        // onEffectsClicked does.
        effectsBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (ImageEditActivity.this.effectsRecycler.getVisibility() == View.INVISIBLE) {
                    ImageEditActivity.this.effectsRecycler.setVisibility(View.VISIBLE);
                } else {
                    ImageEditActivity.this.effectsRecycler.setVisibility(View.INVISIBLE);
                }

                ImageEditActivity.this.seekContainer.setVisibility(View.INVISIBLE);
            }
        });
        // The other four bounces open their panel only once the bounce has ended.
        smoothBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ImageEditActivity.this.toggleSmoothPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        brightnessBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ImageEditActivity.this.toggleBrightnessPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        contrastBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ImageEditActivity.this.toggleContrastPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        saturationBounce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ImageEditActivity.this.toggleSaturationPanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Adds 1 because thumbnail position 0 was rendered with effect 1; applying to sourceBitmap
     * makes a new choice replace the old one rather than layer on it.
     */
    @Override
    public void onItemClick(View view, int position) {
        this.applyEffect(position + 1, this.sourceBitmap);
    }

    @Override
    public void onDestroy() {
        // Disposing first keeps pending io work from calling back into a destroyed activity.
        this.disposables.dispose();
        // A dialog still showing is dismissed so its window is not left attached to the finished
        // activity.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides an open effect strip; the next one finishes.
        if(this.effectsRecycler.getVisibility()==View.VISIBLE)
            this.effectsRecycler.setVisibility(View.INVISIBLE);
        else
            finish();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shared by the smooth and whiteskin bars; a release of either one checks only the smooth bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        showSourceIfZero();

    }


    private void onBackClicked(View view) {
        this.finish();
    }

    private void onEffectsClicked(View view) {
        if(this.effectsRecycler.getVisibility()==View.INVISIBLE)
            this.effectsRecycler.setVisibility(View.VISIBLE);
        else {
            this.effectsRecycler.setVisibility(View.INVISIBLE);
        }
        // Opening or closing the effect strip always hides the adjustment panels.
        this.seekContainer.setVisibility(View.INVISIBLE);
    }

    private void onBrightnessClicked(View view) {
        this.toggleBrightnessPanel();
    }

    private void onContrastClicked(View view) {
        this.toggleContrastPanel();
    }

    private void onSaturationClicked(View view) {
        this.toggleSaturationPanel();
    }

    /**
     * Saving waits for the bounce, since AnimationEndListener calls saveAndFinish only when the
     * animation ends.
     */
    private void animateDone(CardView doneCard, View view) {
        Animation bounce = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce_anim);
        doneCard.startAnimation(bounce);
        bounce.setAnimationListener(new AnimationEndListener(this));
    }

    /**
     * Media-scanner callback target that logs the scanned path and its uri under the tag
     * ExternalStorage.
     */
    private static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Renders the view as it looks on screen into a new ARGB_8888 bitmap of its current size; the
     * view must be laid out, since a zero width or height makes createBitmap throw.
     */
    private Bitmap drawViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            // -1 is the packed color 0xFFFFFFFF, opaque white, drawn when the view has no
            // background so uncovered areas are not left transparent.
            canvas.drawColor(-1);
        }

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Runs on an io thread and reads captureBitmap, which onSubscribe has already set on the main
     * thread.
     */
    private void saveImageToFile(ObservableEmitter<Bitmap> emitter) {
        // Names run from image0.png to image9999.png, so two saves can pick the same name.
        String fileName = "image"+new Random().nextInt(10000)+".png";
         this.outputFile = new File(this.tempDir, fileName);
        if (this.outputFile.exists()) {
            boolean isDel = outputFile.mkdirs();
            System.out.println("isDel   "+isDel);
        }
        try (FileOutputStream outStream = new FileOutputStream(outputFile)) {
            // PNG is lossless, so the quality value 90 has no effect on the output.
            this.captureBitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            outStream.flush();
        } catch (Exception e) {
            // A write failure is printed and reported as an error, so no path is returned.
            e.printStackTrace();
            emitter.tryOnError(e);
            return;
        }

      // Tells the media scanner about the new file; its callback only logs the result.
      MediaScannerConnection.scanFile(this, new String[]{outputFile.toString()}, null, (path, uri) -> {
          ImageEditActivity.logScanResult(path, uri);
      });

        // The emitted bitmap is ignored downstream; onComplete is what returns the path.
        emitter.onNext(this.captureBitmap);
        emitter.onComplete();
    }

    /**
     * Opens the seek area with brightness as its panel, or slides brightness out if already open;
     * only the first other visible panel found is slid out, which suffices while at most one is
     * visible.
     */
    private void toggleBrightnessPanel() {
        if (this.effectsRecycler.getVisibility() == View.VISIBLE) {
            this.effectsRecycler.setVisibility(View.INVISIBLE);
        }

        if (this.seekContainer.getVisibility() == View.INVISIBLE) {
            this.seekContainer.setVisibility(View.VISIBLE);
        }

        if (this.brightnessLayout.getVisibility() == View.INVISIBLE) {
            if (this.contrastLayout.getVisibility() == View.VISIBLE) {
                // Hiding right after startAnimation is fine, because a view with a running
                // animation is still drawn, so the slide stays visible.
                this.contrastLayout.startAnimation(this.slideOutAnimation);
                this.contrastLayout.setVisibility(View.INVISIBLE);
            } else if (this.saturationLayout.getVisibility() == View.VISIBLE) {
                this.saturationLayout.startAnimation(this.slideOutAnimation);
                this.saturationLayout.setVisibility(View.INVISIBLE);
            } else if (this.smoothLayout.getVisibility() == View.VISIBLE) {
                this.smoothLayout.startAnimation(this.slideOutAnimation);
                this.smoothLayout.setVisibility(View.INVISIBLE);
            } else if (this.whiteskinLayout.getVisibility() == View.VISIBLE) {
                this.whiteskinLayout.startAnimation(this.slideOutAnimation);
                this.whiteskinLayout.setVisibility(View.INVISIBLE);
            }

            this.brightnessLayout.startAnimation(this.slideInAnimation);
            this.brightnessLayout.setVisibility(View.VISIBLE);
        } else {
            this.brightnessLayout.startAnimation(this.slideOutAnimation);
            this.brightnessLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same pattern as toggleBrightnessPanel for the contrast panel, checking brightness,
     * saturation, smooth and whiteskin in that order.
     */
    private void toggleContrastPanel() {
        if (this.effectsRecycler.getVisibility() == View.VISIBLE) {
            this.effectsRecycler.setVisibility(View.INVISIBLE);
        }

        if (this.seekContainer.getVisibility() == View.INVISIBLE) {
            this.seekContainer.setVisibility(View.VISIBLE);
        }

        if (this.contrastLayout.getVisibility() == View.INVISIBLE) {
            if (this.brightnessLayout.getVisibility() == View.VISIBLE) {
                this.brightnessLayout.startAnimation(this.slideOutAnimation);
                this.brightnessLayout.setVisibility(View.INVISIBLE);
            } else if (this.saturationLayout.getVisibility() == View.VISIBLE) {
                this.saturationLayout.startAnimation(this.slideOutAnimation);
                this.saturationLayout.setVisibility(View.INVISIBLE);
            } else if (this.smoothLayout.getVisibility() == View.VISIBLE) {
                this.smoothLayout.startAnimation(this.slideOutAnimation);
                this.smoothLayout.setVisibility(View.INVISIBLE);
            } else if (this.whiteskinLayout.getVisibility() == View.VISIBLE) {
                this.whiteskinLayout.startAnimation(this.slideOutAnimation);
                this.whiteskinLayout.setVisibility(View.INVISIBLE);
            }

            this.contrastLayout.startAnimation(this.slideInAnimation);
            this.contrastLayout.setVisibility(View.VISIBLE);
        } else {
            this.contrastLayout.startAnimation(this.slideOutAnimation);
            this.contrastLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same pattern for the saturation panel, checking brightness, contrast, smooth and whiteskin
     * in that order.
     */
    private void toggleSaturationPanel() {
        if (this.effectsRecycler.getVisibility() == View.VISIBLE) {
            this.effectsRecycler.setVisibility(View.INVISIBLE);
        }

        if (this.seekContainer.getVisibility() == View.INVISIBLE) {
            this.seekContainer.setVisibility(View.VISIBLE);
        }

        if (this.saturationLayout.getVisibility() == View.INVISIBLE) {
            if (this.brightnessLayout.getVisibility() == View.VISIBLE) {
                this.brightnessLayout.startAnimation(this.slideOutAnimation);
                this.brightnessLayout.setVisibility(View.INVISIBLE);
            } else if (this.contrastLayout.getVisibility() == View.VISIBLE) {
                this.contrastLayout.startAnimation(this.slideOutAnimation);
                this.contrastLayout.setVisibility(View.INVISIBLE);
            } else if (this.smoothLayout.getVisibility() == View.VISIBLE) {
                this.smoothLayout.startAnimation(this.slideOutAnimation);
                this.smoothLayout.setVisibility(View.INVISIBLE);
            } else if (this.whiteskinLayout.getVisibility() == View.VISIBLE) {
                this.whiteskinLayout.startAnimation(this.slideOutAnimation);
                this.whiteskinLayout.setVisibility(View.INVISIBLE);
            }

            this.saturationLayout.startAnimation(this.slideInAnimation);
            this.saturationLayout.setVisibility(View.VISIBLE);
        } else {
            this.saturationLayout.startAnimation(this.slideOutAnimation);
            this.saturationLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Captures on the main thread in onSubscribe, writes the file on an io thread and delivers the
     * result back on the main thread.
     */
    final void saveAndFinish() {
        // subscribeOn calls onSubscribe on the calling thread before the io work is scheduled,
        // which is why captureBitmap can be drawn from views there.
        Observable.<Bitmap>create(imageEditor -> this.saveImageToFile(imageEditor)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {

            @Override
            public void onComplete() {
                Intent intent = new Intent();
                // The caller receives the saved file's path under the key path.
                intent.putExtra("path",outputFile.toString());
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                captureBitmap = Bitmap.createBitmap(drawViewToBitmap(captureLayout));

                // Recreates the folder if it was removed since onCreate, before the io thread
                // writes into it.
                if (!tempDir.exists()) {
                    boolean isMkDir = tempDir.mkdirs();
                    System.out.println("isDel   "+isMkDir);
                }


            }

            @Override
            public void onNext(Bitmap bitmap) {

            }

            // A failed save leaves the activity open with no result set.
            @Override
            public void onError(Throwable e) {
            }
        });
    }


    /**
     * Same pattern for the smooth panel, checking contrast, saturation, brightness and whiteskin
     * in that order.
     */
    private void toggleSmoothPanel() {
        if (this.effectsRecycler.getVisibility() == View.VISIBLE) {
            this.effectsRecycler.setVisibility(View.INVISIBLE);
        }

        if (this.seekContainer.getVisibility() == View.INVISIBLE) {
            this.seekContainer.setVisibility(View.VISIBLE);
        }

        if (this.smoothLayout.getVisibility() == View.INVISIBLE) {
            if (this.contrastLayout.getVisibility() == View.VISIBLE) {
                this.contrastLayout.startAnimation(this.slideOutAnimation);
                this.contrastLayout.setVisibility(View.INVISIBLE);
            } else if (this.saturationLayout.getVisibility() == View.VISIBLE) {
                this.saturationLayout.startAnimation(this.slideOutAnimation);
                this.saturationLayout.setVisibility(View.INVISIBLE);
            } else if (this.brightnessLayout.getVisibility() == View.VISIBLE) {
                this.brightnessLayout.startAnimation(this.slideOutAnimation);
                this.brightnessLayout.setVisibility(View.INVISIBLE);
            } else if (this.whiteskinLayout.getVisibility() == View.VISIBLE) {
                this.whiteskinLayout.startAnimation(this.slideOutAnimation);
                this.whiteskinLayout.setVisibility(View.INVISIBLE);
            }

            this.smoothLayout.startAnimation(this.slideInAnimation);
            this.smoothLayout.setVisibility(View.VISIBLE);
        } else {
            this.smoothLayout.startAnimation(this.slideOutAnimation);
            this.smoothLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Draws the bitmap through a saturation filter into a new ARGB_8888 bitmap of the same size,
     * leaving the input as it was; a null input finishes the activity and returns null.
     */
    private Bitmap applySaturation(Bitmap bitmap, float intensity) {
        if (bitmap != null) {
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(intensity);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            paint.setColorFilter(filter);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            return resultBitmap;
        } else {
            ImageEditActivity.this.finish();
            return null;
        }
    }

    /**
     * Adds 1 + progress to red, green and blue and leaves alpha as is; with progress 30, a channel
     * of 100 becomes 131, and sums past 255 are clamped. A null input finishes the activity and
     * returns null.
     */
    public Bitmap applyBrightness(final Bitmap bitmap, final float progress) {
        if (bitmap != null) {
            final float progr = 1.0f + progress;
            // A row-major 4x5 matrix: each color row keeps its own channel at 1 and puts progr in
            // the fifth, additive column.
            final ColorMatrix cm = new ColorMatrix(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, progr, 0.0f, 1.0f, 0.0f, 0.0f, progr, 0.0f, 0.0f, 1.0f, 0.0f, progr, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });


            final Bitmap retBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            final Canvas canvas = new Canvas(retBitmap);
            final Paint paint = new Paint();
            final ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return retBitmap;
        }
        ImageEditActivity.this.finish();
        return null;
    }

    public Bitmap applyContrast(final Bitmap bitmap, final float progress) {
        if (bitmap != null) {
            // Scales each color by progress + 1 and shifts it by (0.5 - half) * 255, which keeps
            // the midpoint 127.5 fixed; for progress 1, scale 2 and shift -127.5 turn 100 into
            // 72.5 and 200 into 272.5, clamped to 255.
            final float multParam = progress + 1.0f;
            final float half = 0.5f * multParam;
            final float invert = -half + 0.5f;
            final ColorMatrix cm = new ColorMatrix(new float[] { multParam, 0.0f, 0.0f, 0.0f, invert * 255.0f, 0.0f, multParam, 0.0f, 0.0f, invert * 255.0f, 0.0f, 0.0f, multParam, 0.0f, invert * 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
            final Bitmap retBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            final Canvas canvas = new Canvas(retBitmap);
            final Paint paint = new Paint();
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);

            return retBitmap;
        } else {

            ImageEditActivity.this.finish();
            return null;
        }

    }



    /**
     * Renders effects 1 to 30 on the sample image on the io thread, one emission each, in order,
     * so thumbnail position p holds effect p + 1.
     */
    private void generateEffectThumbnails(ObservableEmitter<Bitmap> emitter) {

        for(int i = 1; i < 31; ++i) {
            emitter.onNext(EffectProcessor.apply(i, this.defaultEffectBitmap));
            // Each refresh is posted apart from the observeOn onNext that adds the bitmap, so it
            // can run before that add; the notify in onComplete covers this.
            this.runOnUiThread(() -> {
                this.refreshEffects();
            });
        }

        emitter.onComplete();
    }

    private void refreshEffects() {
        this.effectAdapter.notifyDataSetChanged();
    }

    public  void loadEffectThumbnails() {
        // Bitmaps are produced on io and appended on the main thread, so the adapter's list only
        // changes on the UI thread.
        Observable.<Bitmap>create(effectEmitter -> this.generateEffectThumbnails(effectEmitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onComplete() {
                effectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Bitmap bitm) {
                effectThumbnails.add(bitm);

            }

            @Override
            public void onError(Throwable e) {


            }
        });
    }

    /**
     * Shows the untouched source when the smooth bar is at 0, dropping any effect from the
     * preview.
     */
    protected void showSourceIfZero() {
        if (this.smoothSeekBar.getProgress() == 0) {
            this.previewImageView.setImageBitmap(this.sourceBitmap);
        }

    }

    /**
     * Runs effect effectPos on the given bitmap off the main thread while a spinning dialog blocks
     * input, then makes the result the new effectBitmap.
     */
    public void applyEffect(int effectPos, Bitmap bitmap) {
        Observable.<Bitmap>create(effectEmitter -> {
            emitEffect(effectPos, bitmap,  effectEmitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                // A new non-cancelable dialog for each request keeps the user from starting
                // another effect while one runs. Only onComplete or onError dismisses it.
                loadingDialog = new Dialog(ImageEditActivity.this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if(loadingDialog.getWindow()!=null) {
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                }
                loadingDialog.setContentView(R.layout.effect_rocketloading1);
                View imageview = loadingDialog.findViewById(R.id.imageload);
                imageview.startAnimation(rotateAnimation);
                TextView percentage = loadingDialog.findViewById(R.id.percentage);
                // No progress value is reported, so the percentage text is hidden.
                percentage.setVisibility(View.GONE);
                loadingDialog.setCancelable(false);
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }




            }

            @Override
            public void onNext(Bitmap bitm) {
                // Later brightness, contrast and saturation changes start from this bitmap.
                effectBitmap = bitm;
                previewImageView.setImageBitmap(effectBitmap);

            }

            // An exception thrown inside EffectProcessor.apply reaches here through
            // Observable.create, so the dialog is still dismissed.
            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Emits exactly one result and then completes; it runs on the io thread and touches no views.
     */
    private static void emitEffect(int effectPos, Bitmap bitmap, ObservableEmitter<Bitmap> effectEmitter) {
        final Bitmap output = EffectProcessor.apply(effectPos, bitmap);
        effectEmitter.onNext(output);
        effectEmitter.onComplete();
    }

}
