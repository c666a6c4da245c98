package app.frames;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user's ad consent was gathered, in SharedPreferences, across starts.
 */
public class ConsentPrefs {

    private static final String PREFS = "consent_prefs";
    private static final String KEY_CONSENT = "has_consent";

    private final SharedPreferences prefs;

    private ConsentPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Returns the consent store of the app; every instance reads the same preferences. */
    public static ConsentPrefs getInstance(Context context) {
        return new ConsentPrefs(context);
    }

    public boolean hasConsent() {
        return prefs.getBoolean(KEY_CONSENT, false);
    }

    public void setConsent(boolean consent) {
        prefs.edit().putBoolean(KEY_CONSENT, consent).apply();
    }
}
