/*
 * Wraps the app's default SharedPreferences for int values: a missing key reads as 0, and
 * putIntValue rejects a null key with NullPointerException before saving asynchronously through
 * apply.
 */
package movie.videoter.video.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    private SharedPreferences prefs;

    public PrefsHelper(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getIntValue(String key) {
        return this.prefs.getInt(key, 0);
    }

    public void putIntValue(String key, int value) {
        requireNonNull(key);
        this.prefs.edit().putInt(key, value).apply();
    }

    public void requireNonNull(String key) {
        if (key == null) throw new NullPointerException();
    }
}
