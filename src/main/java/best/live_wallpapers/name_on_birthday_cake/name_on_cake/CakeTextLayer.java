/*
 * Holds the settings of one text layer as plain mutable fields: the text and its font, font file,
 * colour, shadow, outline and alignment as strings, plus an ordering index, a rotation, a layer
 * id, a tag and an extra int. An object is either filled at once by the public constructor or
 * built by the package-private empty constructor and then set field by field. No accessor checks
 * or converts a value.
 */
package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

public class CakeTextLayer {
    /**
     * Not taken by either constructor, so it stays 0 until setExtra is called.
     */
    private int extra;
    private String text;
    private String font;
    private String fontFile;
    private String color;
    private String shadow;
    private String outline;
    private String alignment;
    private int index;
    private String layerId;
    private String tag;
    private int rotation;
    /**
     * Sets rotation and index to 0 and tag, layerId and alignment to empty strings. Text, font,
     * fontFile, color, shadow and outline stay null until set, so code reading those getters must
     * allow for null.
     */
    CakeTextLayer(){
        rotation = 0;
        tag = "";
        index = 0;
        layerId = "";
        alignment = "";
    }

    /**
     * Copies each argument as given, nulls included. Extra is not a parameter and is left at 0.
     */
    public CakeTextLayer(String text, String font, String fontFile, String color, String shadow, String outline,
                              String alignment, String layerId, String tag, int index, int rotation){
        this.text = text;
        this.font = font;
        this.fontFile = fontFile;
        this.color = color;
        this.shadow = shadow;
        this.outline = outline;
        this.alignment = alignment;
        this.index = index;
        this.layerId = layerId;
        this.tag = tag;
        this.rotation = rotation;
    }


    String getFont() {
        return font;
    }

    int getRotation() {
        return rotation;
    }

    String getTag() {
        return tag;
    }

    int getIndex() {
        return index;
    }

    String getColor() {
        return color;
    }

    String getFontFile() {
        return this.fontFile;
    }

    String getShadow() {
        return shadow;
    }

    String getLayerId() {
        return this.layerId;
    }

    int getExtra() {
        return extra;
    }

    String getAlignment() {
        return alignment;
    }

    String getText() {
        return text;
    }

    String getOutline() {
        return outline;
    }

    void setFont(String font) {
        this.font = font;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setColor(String color) {
        this.color = color;
    }

    void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    void setShadow(String shadow) {
        this.shadow = shadow;
    }

    void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    void setExtra(int extra) {
        this.extra = extra;
    }

    void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    void setText(String text) {
        this.text = text;
    }

    void setOutline(String outline) {
        this.outline = outline;
    }
}
