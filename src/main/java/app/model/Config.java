/*
 * Static fields hold state shared across the app for the life of the process.
 */
package app.model;

public class Config {
    public static String filePath = "";
    public static String fileName = "";
    public static int loadCount = 0;
    public static boolean isLoading = false;
}
