/*
 * A custom View that plays and records a slideshow by redrawing itself. Each onDraw advances a
 * frame counter, chooses a transition from MyApplication.currentType for the current image pair,
 * composes a bitmap and draws it. Preview mode reschedules itself with postInvalidateDelayed and
 * reports positions to the host. After startRecording every frame is drawn at once, passed to a
 * VideoEncoder and counted as progress until the encoder is finished and the file handed to the
 * host. Each pair of consecutive images gets 30 frames; currentFrame is the shared position that
 * setCount, setFrameRate and startRecording reset.
 */
package app.video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class VideoRecordView extends View {

    private final SlideShowVideoPreView host;
    private final ArrayList<Bitmap> images;
    Bitmap frame;
    private final int frameWidth;
    private final int frameHeight;
    /**
     * After each increment this is 1-based: frame k belongs to pair (k - 1) / 30.
     */
    private int currentFrame;
    private int totalFrames;
    private float frameRate;
    private long frameDelayMs;
    private final File outputFile;
    private int frameIndex;
    private int nextFrameIndex;
    private Transitions.Transition transition;
    private VideoEncoder encoder;
    private boolean recording;
    private String audioPath;
    private boolean paused = false;
    /**
     * -1 matches no pair index, so the next draw is forced to reset and choose a transition.
     */
    int lastTransitionIndex = -1;

    public VideoRecordView(SlideShowVideoPreView host, ArrayList<Bitmap> images, int width, int height) {
        super(host);
        this.host = host;
        this.images = images;
        this.frameWidth = width;
        this.frameHeight = height;
        // 30 frames per image
        totalFrames = (images.size() - 1) * 30;
        frameRate = MyApplication.getInstance().getScale();


        // A scale of 2 gives 2000 / 30 = 66 ms between preview frames, so one pair lasts about 2
        // s.
        frameDelayMs = (long) ((frameRate * 1000) / 30);
        File checkFolder = AppUtils.creationsDir;
        if (!checkFolder.exists()) {
            checkFolder.mkdirs();
        }
        // The name is fixed at construction, so every recording from this view targets the same
        // file.
        outputFile = new File(AppUtils.creationsDir, getVideoName());
    }

    private String getVideoName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        String currentDateandTime = sdf.format(new Date());
        return ("video_" + currentDateandTime + ".mp4");
    }


    Bitmap composeFrame(int index, int nextIndex, Transitions.Transition transition) {
        System.out.println("KKK  " + frameWidth + "  " + frameHeight);
        Bitmap ovelayBmp;

        int localCount = currentFrame - index * 30;
        // Steps 1 to 21 pass through, and anything else maps to 21, giving the transition step 20.
        // After playback ends, currentFrame is 0 while frameIndex stays on the last pair, for
        // example 3, so 0 - 90 = -90 is clamped and the finished state of that pair is drawn.
        localCount = localCount > 21 || localCount < 1 ? 21 : localCount;
        Bitmap tempBmp = transition.getFrame(images.get(index), images.get(nextIndex), localCount - 1, MyApplication.backgroundBitmap);
        // The output is sized from MyApplication.screenWidth and fullWidth rather than this view's
        // width and height, matching the size handed to the encoder.
        Bitmap outBitmap = Bitmap.createBitmap(MyApplication.screenWidth, MyApplication.fullWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        // The next image is drawn first as a base, so any area the transition bitmap leaves
        // transparent shows the incoming picture.
        canvas.drawBitmap(images.get(nextIndex), 0, 0, null);
        canvas.drawBitmap(tempBmp, 0, 0, new Paint());
        if (MyApplication.previewBitmap != null) {
            ovelayBmp = MyApplication.previewBitmap;
            canvas.drawBitmap(ovelayBmp, 0, 0, null);
        }

        return outBitmap;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    /**
     * Resets the position and transition cache so encoding starts from the first pair; the audio
     * path comes from the ad state when present, otherwise the earlier value is kept.
     */
    public void startRecording() {
        paused = false;
        recording = true;
        currentFrame = 0;
        lastTransitionIndex = -1;
        if (MyApplication.getInstance().getAdState() != null)
            audioPath = MyApplication.getInstance().getAdState().path;
        // 30 / frameRate is passed as the encoder's rate argument, for example 15 at scale 2; the
        // duration passed next is (item count - 1) * scale.
        encoder = new VideoEncoder(host, outputFile, MyApplication.screenWidth, MyApplication.fullWidth, 30 / frameRate);
        int dur = (int) ((MyApplication.getInstance().getItems().size() - 1) * MyApplication.getInstance().getScale());
        encoder.start(audioPath, dur);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {

            // Recomputed on every draw, so images added to the shared list later extend the run.
            totalFrames = (images.size() - 1) * 30;
            if (!recording) {
                // Below the end the counter advances. At the end, once every item has loaded, the
                // counter is reset before composing and the view pauses. In every other case the
                // loader stays visible and drawing keeps polling.
                if (currentFrame != totalFrames) {
                    if (currentFrame < totalFrames) {
                        currentFrame++;
                        frameIndex = (currentFrame - 1) / 30;
                        nextFrameIndex = frameIndex + 1;
                        host.setLoaderVisibleAgain(false);
                        // Transitions.reset runs only when a new pair begins, before that pair's
                        // transition is chosen.
                        if (lastTransitionIndex != frameIndex) {
                            lastTransitionIndex = frameIndex;
                            Transitions.reset();
                            transition = (Transitions.Transition) MyApplication.currentType.getTransitions().get(frameIndex % MyApplication.currentType.getTransitions().size());
                        }
                        host.seekToPosition(currentFrame);

                    } else {
                        //busy
                        host.setLoaderVisibleAgain(true);
                    }
                } else if (currentFrame == totalFrames && images.size() == MyApplication.getInstance().getItems().size()) {
                    host.setLoaderVisibleAgain(false);
                    currentFrame = 0;
                    paused = true;
                    this.host.stopTicker();
                } else {
                    //busy
                    host.setLoaderVisibleAgain(true);
                }
                // Composed even when the counter did not advance, so the screen keeps a picture
                // while waiting.
                Bitmap cf = composeFrame(frameIndex, nextFrameIndex, transition);
                canvas.drawBitmap(cf, 0, 0, null);
                if (!paused) {
                    postInvalidateDelayed(frameDelayMs);
                }
            } else {
                // invalidate rather than a delayed post, so recording runs as fast as draws
                // arrive; progress is currentFrame / totalFrames as a percent, for example 45 of
                // 90 gives 50.
                if (currentFrame != totalFrames) {
                    currentFrame++;
                    int ii = (currentFrame - 1) / 30;
                    int jj = ii + 1;
                    if (lastTransitionIndex != ii) {
                        Transitions.reset();
                        transition = (Transitions.Transition) MyApplication.currentType.getTransitions().get(ii % MyApplication.currentType.getTransitions().size());
                        lastTransitionIndex = ii;

                    }
                    Bitmap fb = composeFrame(ii, jj, transition);


                    canvas.drawBitmap(fb, 0, 0, null);
                    int nn = (int) (((float) currentFrame / (float) totalFrames) * 100f);
                    host.onProgressUpdate(nn);
                    encoder.addFrame(fb);
                    invalidate();
                } else if (currentFrame == totalFrames) {
                    // State is reset and the host notified only when finish reports success.
                    if (encoder.finish()) {
                        recording = false;
                        currentFrame = 0;
                        lastTransitionIndex = -1;
                        host.onVideoEncoded(outputFile);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while composing or encoding ends in host.onCleanup, and no further
            // redraw is scheduled from here.
            host.onCleanup();
        }
    }


    public void setCount(int count) {
        this.currentFrame = count;
        invalidate();
    }

    /**
     * -1 clears the stored frame; any other value is decoded as a resource and scaled to
     * screenWidth by fullWidth.
     */
    public void setFrame(int r) {
        frame = r == -1 ? null : Bitmap.createScaledBitmap(BitmapFactory.decodeResource(host.getResources(), r), MyApplication.screenWidth, MyApplication.fullWidth, true);
        invalidate();
    }

    /**
     * Restarts from frame 0 with the new delay but does not trigger a redraw itself.
     */
    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
        this.frameDelayMs = (long) ((frameRate) * 1000 / 30);
        this.currentFrame = 0;
    }

}
