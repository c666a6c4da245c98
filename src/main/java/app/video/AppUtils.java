/*
 * Static helpers shared by the slideshow views: a fixed output folder under the public Movies
 * directory, recursive deletion that adds the sizes of deleted entries to a process-wide byte
 * counter, a millisecond-to-clock formatter and a connectivity check.
 */
package app.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class AppUtils {
    public static final File creationsDir;
    public static long totalBytes = 0;
    public static int sequence;
    public static String label;
    public static boolean enabled;

    static {
        // Built once at class load; both video views create the folder on demand and write their
        // output files into it.
        creationsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/NameOnBirthdayCake/creations/");
    }

    /**
     * Children are deleted before their parent because a directory must be empty for delete to
     * succeed; null or missing files give false, and the result reflects only this entry's own
     * delete.
     */
    public static boolean deleteRecursive(final File file) {
        if (file == null)
            return false;

        boolean result = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                final File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (final File f : files) {
                        System.out.println(deleteRecursive(f));
                    }
                }
            }

            // Length is read before deleting, since a deleted file reports 0; the counter is never
            // reset here, so it grows across calls.
            totalBytes += file.length();
            result = file.delete();
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
	public static String formatDuration(long duration) {
        // Under one second prints 00:00. For 3725000 ms: 3725 s gives HH 1, MM 2, SS 5, so
        // 01:02:05; for 65000 ms HH is 0 and only 01:05 is printed.
        if (duration < 1000) {
            return String.format("%02d:%02d", 0, 0);
        }
        long seconds = (duration / 1000);
        long HH = seconds / 3600;
        long MM = (seconds - (HH * 3600)) / 60;
        long SS = seconds - (HH * 3600 + MM * 60);
        if (HH == 0) {
            return String.format("%02d:%02d", MM, SS);
        }
        return String.format("%02d:%02d:%02d", HH, MM, SS);

    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // False both when no active network exists and when the active one is not connected.
        return ni != null && ni.isConnected();
    }
}
