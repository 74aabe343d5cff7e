package mobi.ixlarel.library.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.Date;

public class Utils {
    private static final String PREF_KEY_UTILS_LOG = "PREF_KEY_UTILS_LOG";

    /**
     * The application context, set first in BaseApp.onCreate.
     */
    public static Context AppContext;

    /**
     * Writes a logcat line tagged with the caller's class and appends it to the stored log that
     * the Logger page shows.
     */
    public static void log(Object caller, String message) {
        String className = caller.getClass().getName();
        Log.d(className, String.valueOf(message));

        if (AppContext != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppContext);
            String line = String.format("%s %s: %s\n", DateTime.toString(new Date()), className, message);
            settings.edit().putString(PREF_KEY_UTILS_LOG, settings.getString(PREF_KEY_UTILS_LOG, "") + line).apply();
        }
    }
}
