package ads;

/**
 * Told by AdLoader when the house-ad lists and their icons are cached, or when loading failed.
 * Both methods are called on the loader's background thread.
 */
public interface AdLoadListener {
    void onAdsReady();

    void onAdsFailed();
}
