package app.attrs;

/**
 * Holds the quote database file of the category opened last (set by Birthday_Quotes, read by the
 * favourites screens).
 */
public class NetworkUtils {
    public static String databaseName;
}
