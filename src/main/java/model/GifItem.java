package model;

/**
 * One online thumbnail (a frame, cake, card, greeting, gif or mosaic). The name is also the key
 * of its views counter in the database, and the index is its number in the list.
 */
public class GifItem {

    private final String name;
    private final String url;
    private final int index;

    public GifItem(String name, String url, int index) {
        this.name = name;
        this.url = url;
        this.index = index;
    }

    /** Returns the name, such as "frame3", which is also the database key. */
    public String getName() {
        return name;
    }

    /** Returns the address of the thumbnail image. */
    public String getUrl() {
        return url;
    }

    /** Returns the number the item was built with. */
    public int getIndex() {
        return index;
    }
}
