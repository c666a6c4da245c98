package app.frames;

/**
 * Placeholder for the native-ad loader of AdManager; AdManager builds its loaders where it uses
 * them, so this holds nothing.
 */
public class AdLoaderHolder {
}
