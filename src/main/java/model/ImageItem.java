package model;

/**
 * A photo picked for the slideshow. selectedCount counts how many times it was added.
 */
public class ImageItem {

    public int selectedCount;

    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    /** Returns the file path of the photo. */
    public String getPath() {
        return path;
    }
}
