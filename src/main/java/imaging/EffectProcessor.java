/*
 * Copies every pixel of the source into an int array, looks up the effect's colour matrix in
 * matrixFor, multiplies each pixel's red, green, blue and alpha by it, clamps the results and
 * writes them into a new bitmap. matrixFor builds each matrix from the small helpers saturation,
 * brightness, contrast, tint and concat. In tint and concat the order of arguments decides which
 * operation runs first.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * The 30 photo effects of the editors' effect strips (ImageEditActivity and BirthdayEditActivity).
 * Each effect is a colour matrix built from the same operations as ImageEditActivity's
 * brightness, contrast and saturation controls, applied to every pixel of a copy of the picture.
 */
public final class EffectProcessor {

    private EffectProcessor() {
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with effect 1 to 30 applied. The source is
     * left unchanged; any other effect number gives an unfiltered copy.
     */
    public static Bitmap apply(int effect, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Holds one int per pixel at once; a 1000 x 1000 picture needs about 4 MB here.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        ColorMatrix matrix = matrixFor(effect);
        if (matrix != null) {
            // The 20 floats are the matrix in rows for red, green, blue and alpha; each row has
            // factors for r, g, b, a and then an offset.
            float[] m = matrix.getArray();
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // The unsigned shift keeps alpha in 0 to 255 instead of carrying the sign bit
                // down.
                int a = c >>> 24;
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                // Each new channel is one row times (r, g, b, a, 1); with effect 3, a red of 200
                // becomes -200 + 255 = 55.
                int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
                int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
                int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
                int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
                pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(float value) {
        // Out-of-range values saturate, and the cast drops the fraction, so 254.9 becomes 254.
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    /**
     * The matrix of one effect, or null for a number outside 1 to 30.
     */
    private static ColorMatrix matrixFor(int effect) {
        switch (effect) {
            case 1: return saturation(0f);
            // Turns the picture grey first, then scales the channels, so a grey of 100 becomes red
            // 107, green 74 and blue 43.
            case 2: return tint(saturation(0f), 1.07f, 0.74f, 0.43f);
            // Each colour channel becomes 255 minus itself, while alpha is copied unchanged.
            case 3: return new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
            case 4: return saturation(1.8f);
            case 5: return saturation(0.5f);
            case 6: return brightness(40f);
            case 7: return brightness(-40f);
            case 8: return contrast(0.5f);
            case 9: return contrast(-0.3f);
            case 10: return tint(new ColorMatrix(), 1.2f, 1.0f, 0.8f);
            case 11: return tint(new ColorMatrix(), 0.8f, 1.0f, 1.2f);
            case 12: return tint(new ColorMatrix(), 1.0f, 1.2f, 0.9f);
            case 13: return tint(new ColorMatrix(), 1.2f, 0.9f, 1.1f);
            case 14: return tint(saturation(0f), 0.6f, 0.8f, 1.2f);
            case 15: return tint(saturation(0f), 0.7f, 1.1f, 0.7f);
            case 16: return tint(saturation(0f), 1.2f, 0.6f, 0.7f);
            case 17: return concat(saturation(1.5f), contrast(0.3f));
            case 18: return concat(saturation(0.3f), brightness(30f));
            case 19: return concat(saturation(0f), contrast(0.8f));
            // Rotates the channels: new red is old green, new green is old blue and new blue is
            // old red.
            case 20: return new ColorMatrix(new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
            // Rotates the other way: new red is old blue, new green is old red and new blue is old
            // green.
            case 21: return new ColorMatrix(new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
            case 22: return concat(tint(new ColorMatrix(), 1.1f, 1.0f, 0.7f), contrast(0.2f));
            case 23: return concat(tint(new ColorMatrix(), 0.7f, 0.9f, 1.1f), brightness(-20f));
            case 24: return concat(saturation(1.3f), brightness(25f));
            case 25: return concat(saturation(0.7f), contrast(-0.2f));
            case 26: return tint(saturation(0.2f), 1.0f, 0.85f, 0.6f);
            case 27: return concat(saturation(2.5f), contrast(0.4f));
            case 28: return tint(saturation(0f), 1.0f, 1.0f, 0.6f);
            case 29: return concat(tint(new ColorMatrix(), 1.3f, 1.1f, 0.9f), brightness(15f));
            // concat applies its second matrix first, so the picture is turned grey and then
            // inverted.
            case 30: return concat(new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}), saturation(0f));
            default: return null;
        }
    }

    private static ColorMatrix saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix;
    }

    /**
     * Adds the same offset to red, green and blue, like ImageEditActivity.applyBrightness.
     */
    private static ColorMatrix brightness(float offset) {
        return new ColorMatrix(new float[]{1, 0, 0, 0, offset, 0, 1, 0, 0, offset, 0, 0, 1, 0, offset, 0, 0, 0, 1, 0});
    }

    /**
     * Spreads the values around mid grey, like ImageEditActivity.applyContrast.
     */
    private static ColorMatrix contrast(float progress) {
        // A progress of 0.5 gives scale 1.5 and offset -63.75, so 200 becomes 236.25 and 128 stays
        // near 128; a progress of -0.3 gives scale 0.7 and offset 38.25, so 200 becomes 178.25.
        float scale = progress + 1f;
        float offset = (-0.5f * scale + 0.5f) * 255f;
        return new ColorMatrix(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix tint(ColorMatrix base, float red, float green, float blue) {
        ColorMatrix scale = new ColorMatrix();
        scale.setScale(red, green, blue, 1f);
        // Scale is passed first, so it runs after base: base's colours are tinted, not the other
        // way round.
        return concat(scale, base);
    }

    /**
     * The matrix that applies second, then first.
     */
    private static ColorMatrix concat(ColorMatrix first, ColorMatrix second) {
        ColorMatrix matrix = new ColorMatrix();
        // setConcat gives first times second, which applies second to a colour before first.
        matrix.setConcat(first, second);
        return matrix;
    }
}
