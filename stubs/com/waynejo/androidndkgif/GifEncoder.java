package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for androidndkgif's GifEncoder (its native library can't be had here): a working
 * replacement that hands each frame to com.squareup:gifencoder and writes a real animated GIF
 * that loops forever.
 */
public class GifEncoder {

    /**
     * The native library's speed/quality mode; the Java encoder has only one way to write.
     */
    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST
    }

    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int width;
    private int height;
    private boolean dither;

    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        this.width = width;
        this.height = height;
        out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, 0);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    public void setDither(boolean dither) {
        this.dither = dither;
    }

    /**
     * Adds one frame shown for delayMs; a bitmap of another size is scaled to the GIF's size.
     */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        ImageOptions options = new ImageOptions()
                .setDelay(delayMs, TimeUnit.MILLISECONDS)
                .setDitherer(dither ? FloydSteinbergDitherer.INSTANCE : NearestColorDitherer.INSTANCE);
        try {
            encoder.addImage(pixels, width, options);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        try {
            encoder.finishEncoding();
            out.close();
        } catch (IOException ignored) {
            // The file stays as far as it was written.
        }
    }
}
