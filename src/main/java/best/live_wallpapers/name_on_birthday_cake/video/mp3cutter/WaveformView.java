/*
 * Draws a scrollable waveform for the audio cutter from the frame gains of a SoundFile.
 * setSoundFile has to come first: it fills gains and maxGain and sets the zoom, and every
 * conversion between pixels, seconds, milliseconds and frames reads the sound file and the current
 * zoom factor. The owner stores the selection, offset and playback pixel through setters, and each
 * onDraw then paints one column per pixel.
 */
package best.live_wallpapers.name_on_birthday_cake.video.mp3cutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import soundfile.SoundFile;

/**
 * Draws the gains of a {@link SoundFile} as a waveform, scrolled by an offset, with the selection
 * shaded and the playback position as a line. Positions are pixels at the current zoom level.
 * Every draw ends with {@link WaveformListener#onWaveformLayout()}, which lets the editor move
 * the scroll and the playback cursor.
 */
public class WaveformView extends View {

    /** Receives the waveform's touches and draw ticks. */
    public interface WaveformListener {
        /**
         * x is in view coordinates and is not shifted by the scroll offset.
         */
        void onWaveformTouchStart(float x);

        void onWaveformDrag(float x);

        void onWaveformTouchEnd();

        /**
         * vx is the fling velocity along x, in pixels per second.
         */
        void onWaveformFling(float vx);

        /** Called at the end of every draw of a loaded waveform. */
        void onWaveformLayout();

        /** Called at the end of every draw while no sound file is set. */
        void onWaveformIdle();
    }

    /** Pixels per frame at each zoom level. */
    private static final double[] ZOOM_FACTORS = {0.125, 0.25, 0.5, 1, 2, 4};

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Handles only flings; every other gesture falls through to the switch in onTouchEvent.
     */
    private final GestureDetector gestureDetector;

    private WaveformListener listener;
    private SoundFile soundFile;
    private int[] gains;
    /**
     * The largest gain, kept at least 1 so that the column height division never divides by zero.
     */
    private int maxGain;
    private int zoomLevel;
    /**
     * The file pixel shown at the left edge of the view.
     */
    private int offset;
    private int selectionStart;
    private int selectionEnd;
    private int playbackPos = -1;
    /**
     * Set once a sound file is given and never cleared here.
     */
    private boolean initialized;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setColor(Color.rgb(255, 152, 0));
        unselectedPaint.setColor(Color.rgb(120, 120, 120));
        playbackPaint.setColor(Color.WHITE);
        borderPaint.setColor(Color.rgb(255, 87, 34));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (listener != null) {
                    listener.onWaveformFling(vx);
                }
                // Returning true makes onTouchEvent skip its switch for that event, so the up
                // event of a fling goes to onWaveformFling instead of onWaveformTouchEnd.
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /** Takes the gains of a decoded file and starts at the zoom level of one pixel per frame. */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        gains = soundFile.getFrameGains();
        maxGain = 1;
        // Only the first getNumFrames entries of gains are scanned.
        for (int i = 0; i < soundFile.getNumFrames(); i++) {
            maxGain = Math.max(maxGain, gains[i]);
        }
        zoomLevel = 3;
        initialized = true;
        invalidate();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Strokes are 2 dp wide; for example, density 3 gives 6 px lines.
     */
    public void setDensity(float density) {
        playbackPaint.setStrokeWidth(2 * density);
        borderPaint.setStrokeWidth(2 * density);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** Sets the zoom level, keeping the selection and offset at the same place in the file. */
    public void setZoomLevel(int level) {
        if (level < 0 || level >= ZOOM_FACTORS.length || level == zoomLevel) {
            return;
        }
        // Example: going from level 3 to level 4 gives a ratio of 2. With width 1000 and offset 0,
        // the centre 500 becomes 1000, so the offset becomes 500, and a selection of 100 to 300
        // becomes 200 to 600.
        double ratio = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
        int center = offset + getMeasuredWidth() / 2;
        selectionStart = (int) (selectionStart * ratio);
        selectionEnd = (int) (selectionEnd * ratio);
        // Clamped at 0: zooming out from level 3 to level 2 at offset 0 and width 1000 gives 250 −
        // 500 = −250, so the offset stays 0.
        offset = Math.max(0, (int) (center * ratio) - getMeasuredWidth() / 2);
        zoomLevel = level;
        invalidate();
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            setZoomLevel(zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setZoomLevel(zoomLevel - 1);
        }
    }

    /** Width of the whole file in pixels at the current zoom level. */
    public int getMaxPosition() {
        // For example, 10000 frames at level 1 (factor 0.25) give 2500 pixels.
        return soundFile == null ? 0 : (int) (soundFile.getNumFrames() * ZOOM_FACTORS[zoomLevel]);
    }

    private double pixelsPerSecond() {
        // Frames per second times pixels per frame; a sound file must be set.
        return ZOOM_FACTORS[zoomLevel] * soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerSecond();
    }

    public int secondsToPixels(double seconds) {
        // Adding 0.5 before the cast rounds non-negative values to the nearest whole unit, as the
        // conversions below also do.
        return (int) (seconds * pixelsPerSecond() + 0.5);
    }

    public int pixelsToMs(int pixels) {
        return (int) (pixels * 1000.0 / pixelsPerSecond() + 0.5);
    }

    public int msToPixels(int ms) {
        return (int) (ms * pixelsPerSecond() / 1000.0 + 0.5);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    /**
     * No redraw is requested here; the new values show on the next draw.
     */
    public void setSelection(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    /** Shows the playback line at the given pixel; -1 hides it. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, every touch is consumed and ignored.
        if (listener == null || gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformDrag(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            if (listener != null) {
                listener.onWaveformIdle();
            }
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int center = height / 2;
        double factor = ZOOM_FACTORS[zoomLevel];
        int numFrames = soundFile.getNumFrames();
        for (int x = 0; x < width; x++) {
            int pos = offset + x;
            // first and last bound the frames under this pixel column. At factor 0.5, pos 10
            // covers frames 20 and 21. At factor 2, pos 10 and pos 11 both map to frame 5, because
            // last is kept at least first + 1.
            int first = (int) (pos / factor);
            int last = Math.max(first + 1, (int) ((pos + 1) / factor));
            // Stops at the end of the file and leaves the rest of the view blank.
            if (first >= numFrames) {
                break;
            }
            int gain = 0;
            for (int f = first; f < last && f < numFrames; f++) {
                gain = Math.max(gain, gains[f]);
            }
            // The height is scaled to at most center − 1, so the loudest frame spans nearly the
            // full height.
            int h = gain * (center - 1) / maxGain;
            // Columns in the half-open range [selectionStart, selectionEnd) are shaded.
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
            canvas.drawLine(x, center - h, x, center + 1 + h, paint);
        }
        // The borders are converted to view coordinates by subtracting offset, so they can fall
        // outside the view.
        canvas.drawLine(selectionStart - offset, 0, selectionStart - offset, height, borderPaint);
        canvas.drawLine(selectionEnd - offset, 0, selectionEnd - offset, height, borderPaint);
        if (playbackPos >= 0) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height, playbackPaint);
        }
        if (listener != null) {
            listener.onWaveformLayout();
        }
    }
}
