package app.attrs;

/**
 * Holds the quote database file of the category opened last (set by Birthday_Quotes, read by the
 * favourites screens). The network checks the callers once made here are
 * app.frames.AdManager.isNetworkAvailable.
 */
public class NetworkUtils {
    public static String databaseName;
}
