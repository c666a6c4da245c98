package model;

/**
 * One online thumbnail (a frame, cake, card, greeting, gif or mosaic). The name is also the key
 * of its views counter in the database.
 */
public class GifItem {

    private final String name;
    private final String url;

    public GifItem(String name, String url, int index) {
        this.name = name;
        this.url = url;
    }

    /** Returns the name, such as "frame3", which is also the database key. */
    public String getName() {
        return name;
    }

    /** Returns the address of the thumbnail image. */
    public String getUrl() {
        return url;
    }
}
