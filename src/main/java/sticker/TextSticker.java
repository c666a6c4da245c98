package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker: centred lines of text with a typeface, a colour or a shader, a shadow and an
 * opacity. Its box is sized to the text by resizeText, which also runs by itself when the text
 * changed.
 */
public class TextSticker extends Sticker {

    /** Text size in sp before the sticker is scaled on the view. */
    private static final float TEXT_SIZE_SP = 36f;

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int padding;
    private CharSequence text = "";
    private StaticLayout layout;
    private int alpha = 255;

    public TextSticker(Context context) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        padding = Math.round(paint.getTextSize() / 4);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    public String getText() {
        return text.toString();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Sets a shader such as a gradient over the text; null goes back to the plain colour. */
    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /** Sets this sticker's opacity, from 0 (clear) to 1 (opaque), as a view's alpha runs. */
    public void setAlpha(float alpha) {
        this.alpha = Math.round(alpha * 255);
    }

    /** Lays the text out and sizes the sticker's box to it. */
    public void resizeText() {
        String[] lines = text.toString().split("\n", -1);
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, Layout.getDesiredWidth(line, paint));
        }
        layout = new StaticLayout(text, paint, (int) Math.ceil(width), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    private StaticLayout layout() {
        if (layout == null) {
            resizeText();
        }
        return layout;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // A layer keeps the span colours and the shadow under one opacity.
        canvas.saveLayerAlpha(null, alpha);
        canvas.translate(padding, padding);
        layout().draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return layout().getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return layout().getHeight() + 2 * padding;
    }
}
