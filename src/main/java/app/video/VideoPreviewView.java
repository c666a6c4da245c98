/*
 * A custom View that plays a slideshow by redrawing itself: each onDraw advances a frame counter,
 * picks the current image pair and a transition from MyApplication.currentType, composes a layered
 * bitmap and draws it. In preview mode it reschedules itself with postInvalidateDelayed and
 * reports each position to the host. After startRecording it redraws immediately, feeds every
 * composed bitmap to a VideoEncoder and reports percent progress; on the last frame it finishes
 * the encoder and passes the file to the host. Each pair of consecutive images gets 30 frames, and
 * currentFrame is the shared position that setCount, setFrameRate and startRecording reset.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoPreviewView extends View {

    private final SlideShowVideoPreView host;
    private final ArrayList<Bitmap> images;
    private final int frameWidth;
    private final int frameHeight;
    private Bitmap frame;
    /**
     * After each increment this is 1-based: frame k belongs to pair (k - 1) / 30, so frames 1 to
     * 30 are pair 0.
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
     * -1 matches no pair index, so the next draw is forced to choose and prime a transition.
     */
    int lastTransitionIndex = -1;

    public VideoPreviewView(SlideShowVideoPreView host, ArrayList<Bitmap> images, int width, int height) {
        super(host);
        this.host = host;
        this.images = images;
        this.frameWidth = width;
        this.frameHeight = height;
        // 30 frames per image
        totalFrames = (images.size() - 1) * 30;
        frameRate = MyApplication.getInstance().getScale();

        // A scale of 1.5 gives (1.5 * 1000) / 30 = 50 ms between preview frames, so one 30-frame
        // pair lasts 1.5 s.
        frameDelayMs = (long) ((frameRate * 1000) / 30);
        File checkFolder = AppUtils.creationsDir;
        if (!checkFolder.exists()) {
            boolean result = checkFolder.mkdirs();
            System.out.println(result);
        }
        // The name is fixed at construction, so every recording from this view targets the same
        // file.
        outputFile = new File(checkFolder, getVideoName());
        invalidate();
    }

    private String getVideoName() {
        // Locale.ENGLISH keeps the month abbreviation the same whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        String currentDateandTime = sdf.format(new Date());
        return ("video_" + currentDateandTime + ".mp4");
    }


    Bitmap composeFrame(int index, int nextIndex, Transitions.Transition transition) {


        Bitmap tempBmp = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(tempBmp);
        canvas.drawColor(Color.BLACK);
        if (frame != null)
            canvas.drawBitmap(frame, 0, 0, new Paint());

        // Frames into the current pair, capped at 17, so the transition receives step 0 to 16 and
        // later frames of the pair repeat step 16. currentFrame 35 with index 1 gives 5, so step 4
        // is requested.
        int localCount = currentFrame - index * 30;
        localCount = localCount > 17 ? 17 : localCount;
        Bitmap button = transition.getFrame(images.get(index), images.get(nextIndex), localCount - 1, MyApplication.backgroundBitmap);
        canvas.drawBitmap(button, 0, 0, new Paint());
        if (MyApplication.previewBitmap != null) {
            Bitmap ovelayBmp = MyApplication.previewBitmap;
            canvas.drawBitmap(ovelayBmp, 0, 0, null);
        }
        return tempBmp;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    /**
     * Resets the position and transition cache so encoding starts from the first pair. The audio
     * path comes from the ad state when one exists; otherwise the previous value is kept.
     */
    public void startRecording() {
        paused = false;
        recording = true;
        currentFrame = 0;
        lastTransitionIndex = -1;
        if (MyApplication.getInstance().getAdState() != null)
            audioPath = MyApplication.getInstance().getAdState().path;

        // 30 / frameRate is passed as the encoder's rate argument, for example 20 for a scale of
        // 1.5.
        encoder = new VideoEncoder(host, outputFile, MyApplication.screenWidth, MyApplication.fullWidth, 30 / frameRate);
        // Duration is (item count - 1) * scale, for example 8 for 5 items at scale 2.
        int dur = (int) ((MyApplication.getInstance().getItems().size() - 1) * MyApplication.getInstance().getScale());
        encoder.start(audioPath, dur);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // Recomputed on every draw, so images added to the shared list after construction
            // extend the run.
            totalFrames = (images.size() - 1) * 30;
            boolean ended = false;
            if (!recording) {
                // Below the end the counter advances. Above it, for example after setCount, only
                // the loader is shown. At the end, playback stops only once every item has loaded;
                // otherwise the loader stays visible and drawing keeps polling.
                if (currentFrame != totalFrames) {
                    if (currentFrame < totalFrames) {
                        currentFrame++;
                        frameIndex = (currentFrame - 1) / 30;
                        nextFrameIndex = frameIndex + 1;
                        host.setLoaderVisible(false);
                        // The transition changes only when a new pair begins; setImages primes it
                        // with that pair's two bitmaps.
                        if (lastTransitionIndex != frameIndex) {
                            transition = (Transitions.Transition) MyApplication.currentType.getTransitions().get(frameIndex % MyApplication.currentType.getTransitions().size());
                            transition.setImages(images.get(frameIndex), images.get(nextFrameIndex));
                            lastTransitionIndex = frameIndex;
                        }
                        host.seekToFrame(currentFrame);

                    } else {
                        //busy
                        host.setLoaderVisible(true);
                    }
                } else if (currentFrame == totalFrames && images.size() == MyApplication.getInstance().getItems().size()) {
                    host.setLoaderVisible(false);
                    ended = true;
                    paused = true;
                    this.host.stopTicker();
                } else {
                    //busy
                    host.setLoaderVisible(true);
                }
                // A frame is composed even when the counter did not advance, so the current
                // picture stays on screen while busy.
                Bitmap cf = composeFrame(frameIndex, nextFrameIndex, transition);
                canvas.drawBitmap(cf, 0, 0, new Paint());
                if (ended) {
                    // The reset happens after drawing, so the last frame stays visible and the
                    // next play starts again from frame 1.
                    currentFrame = 0;
                }
                if (!paused) {
                    // Clearing paused stops this loop; setPaused(false) invalidates to restart it.
                    postInvalidateDelayed(frameDelayMs);
                }
            } else {
                System.out.println("NNN $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$   ");
                // invalidate rather than a delayed post, so encoding runs as fast as draws arrive.
                if (currentFrame != totalFrames) {
                    currentFrame++;
                    int ii = (currentFrame - 1) / 30;
                    int jj = ii + 1;
                    if (lastTransitionIndex != ii) {
                        transition = (Transitions.Transition) MyApplication.currentType.getTransitions().get(ii % MyApplication.currentType.getTransitions().size());
                        transition.setImages(images.get(ii), images.get(jj));
                        lastTransitionIndex = ii;
                    }

                    Bitmap fb = composeFrame(ii, jj, transition);


                    canvas.drawBitmap(fb, 0, 0, new Paint());
                    // Percent done: frame 60 of 120 gives 50.
                    int nn = (int) (((float) currentFrame / (float) totalFrames) * 100f);
                    System.out.println("NNN 99999999999999999999999999    " + nn + "     " + currentFrame + "    " + (float) totalFrames);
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
        // The next preview draw advances to count + 1.
        this.currentFrame = count;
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
