/*
 * Carries the styling of one text item: size, colour, opacity and alpha, offsets, scale, skew,
 * spacing, padding, gravity, depth and font details, stored in plain mutable fields with no
 * validation. Several fields are read back under two getter names. getIndex, getFont, getShadow,
 * getShadowColor and getOutlineColor return maxLength, name, rotation, offsetX and outlineWidth,
 * so calling the setter for one of those fields changes both readings. Instances come either from
 * the public all-fields constructor or from the package-private default constructor followed by
 * setters.
 */
package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

import android.graphics.Color;

public class CakeTextStyle {
    private int width;
    private String text;
    private String name;
    /**
     * Packed ARGB int in the form used by android.graphics.Color. The default constructor sets it
     * to Color.BLACK.
     */
    private int color;
    private int opacity;
    private int offsetX;
    private int offsetY;
    private int alpha;
    private int style;
    /**
     * Kept as a String rather than a number. It is also what getShadow returns, and the default
     * constructor sets it to "0".
     */
    private String rotation;
    private int outlineWidth;
    private float scaleX;
    private float scaleY;
    private int height;
    private float skewValue;
    private int maxLength;
    private String fontPath;
    private int gravity;
    private int paddingTop;
    private int paddingBottom;
    private int depth;
    private int letterSpacing;
    private String label;
    private String typeface;
    private String fontFamily;
    private int lineSpacing;

    /**
     * Sets alpha to 255, opacity to 100 and colour to black. Every String field gets a non-null
     * value: "0" for rotation and empty for the other six. scaleX and scaleY are set to 0, and
     * width, height, skew, maxLength, gravity, padding, depth and lineSpacing stay at Java's
     * default of 0.
     */
    CakeTextStyle(){
        alpha = 255;
        outlineWidth = 0;
        rotation = "0";
        fontFamily = "";
        letterSpacing = 0;
        typeface = "";
        label = "";
        name = "";
        scaleX = 0;
        scaleY = 0;
        offsetX = 0;
        offsetY = 0;
        text = "";
        opacity = 100;
        color = Color.BLACK;
        fontPath = "";
        style = 0;
    }

    /**
     * Stores each of the 26 arguments as given, with no range checks, so null strings and any int
     * pass straight through. The parameter order differs from the field order; for example, style
     * is the eighth argument and alpha the eleventh, so positional calls must follow this list.
     */
    public CakeTextStyle(int width, String text, String name, int color, int opacity, int offsetX, int offsetY, int style,
            String rotation, int outlineWidth, int alpha, float scaleX, float scaleY, int height, int lineSpacing,
            float skewValue, String fontPath, int maxLength, int gravity, int paddingTop, int paddingBottom, int depth,
            int letterSpacing, String label, String typeface, String fontFamily){


        this.width = width;
        this.text = text;
        this.name = name;
        this.color = color;
        this.opacity = opacity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
        this.outlineWidth = outlineWidth;
        this.alpha = alpha;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.style = style;
        this.height = height;
        this.lineSpacing = lineSpacing;
        this.skewValue = skewValue;
        this.fontPath = fontPath;
        this.maxLength = maxLength;
        this.gravity = gravity;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.depth = depth;
        this.letterSpacing = letterSpacing;
        this.label = label;
        this.typeface = typeface;
        this.fontFamily = fontFamily;
    }

    /**
     * No clamping: any int is stored, and opacity is a separate field this setter leaves
     * unchanged.
     */
    void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Also changes what getOutlineColor returns, since both use outlineWidth.
     */
    void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    /**
     * Also changes what getShadow returns, since it reads the same field.
     */
    void setRotation(String rotation) {
        this.rotation = rotation;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    void setLabel(String label) {
        this.label = label;
    }

    /**
     * Also changes what getFont returns, since it reads name.
     */
    void setName(String name) {
        this.name = name;
    }

    void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Also changes what getIndex returns, since it reads maxLength.
     */
    void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    void setSkew(float skewValue) {
        this.skewValue = skewValue;
    }

    /**
     * Also changes what getShadowColor returns, since it reads offsetX.
     */
    void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    void setStyle(int style) {
        this.style = style;
    }

    // Has no effect.
    void noOp(){

    }
    void setWidth(int width) {
        this.width = width;
    }

    void setText(String text) {
        this.text = text;
    }

    /**
     * Stored independently of alpha; this setter leaves alpha unchanged.
     */
    void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    void setColor(int color) {
        this.color = color;
    }

    /**
     * Prints the int argument to standard output and touches no field.
     */
    void printValue(int name) {
        System.out.println(name);
    }

    void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    void setHeight(int height) {
        this.height = height;
    }

    void setGravity(int gravity) {
        this.gravity = gravity;
    }

    void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }


    int getAlpha() {
        return alpha;
    }

    int getOutlineWidth() {
        return outlineWidth;
    }

    String getRotation() {
        return rotation;
    }

    int getDepth() {
        return depth;
    }

    String getFontFamily() {
        return fontFamily;
    }

    int getLetterSpacing() {
        return letterSpacing;
    }

    String getTypeface() {
        return typeface;
    }

    String getLabel() {
        return label;
    }

    String getName() {
        return name;
    }

    int getLineSpacing() {
        return lineSpacing;
    }

    int getMaxLength() {
        return maxLength;
    }

    float getScaleX() {
        return scaleX;
    }

    float getScaleY() {
        return scaleY;
    }

    float getSkew() {
        return skewValue;
    }

    int getOffsetX() {
        return offsetX;
    }

    int getOffsetY() {
        return offsetY;
    }

    int getStyle() {
        return style;
    }

    int getWidth() {
        return this.width;
    }

    String getText() {
        return text;
    }

    int getOpacity() {
        return opacity;
    }

    int getColor() {
        return color;
    }

    String getFontPath() {
        return fontPath;
    }

    int getHeight() {
        return height;
    }

    int getGravity() {
        return gravity;
    }

    int getPaddingTop() {
        return paddingTop;
    }

    int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * The layer order (1, 2, 3 from the top line down), which callers pass in maxLength.
     */
    int getIndex() {
        return maxLength;
    }

    /**
     * The font asset path, which callers pass in name.
     */
    String getFont() {
        return name;
    }

    /**
     * The shadow radius as a string, which callers pass in rotation.
     */
    String getShadow() {
        return rotation;
    }

    /**
     * The shadow colour, which callers pass in offsetX (0, no shadow, in every template).
     */
    int getShadowColor() {
        return offsetX;
    }

    /**
     * The outline colour, which callers pass in outlineWidth (0, no outline, in every template).
     */
    int getOutlineColor() {
        return outlineWidth;
    }
}
