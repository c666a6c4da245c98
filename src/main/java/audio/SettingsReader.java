package audio;

import android.content.SharedPreferences;

/**
 * Reads the audio editor's playback settings.
 */
public class SettingsReader {

    /** Key of the flag that lets the editor play a part of a file by seeking into it. */
    private static final String KEY_SUBSET_PLAYBACK = "subset_playback";

    private SettingsReader() {
    }

    /** Returns whether the selection may be played by seeking; false unless it was turned on. */
    public static boolean isSubsetPlaybackEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SUBSET_PLAYBACK, false);
    }
}
