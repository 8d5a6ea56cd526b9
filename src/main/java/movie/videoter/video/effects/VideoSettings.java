/*
 * Keeps one lazily created shared instance over the private "videosettings" preferences, storing
 * the job success flag and reading the view type; the view type defaults to 1 and the flag to 0.
 */
package movie.videoter.video.effects;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoSettings {
    private String prefsName, successKey;
    private SharedPreferences prefs;
    private String viewTypeKey;
    private SharedPreferences.Editor editor;
    private static VideoSettings instance;

    public VideoSettings(Context context) {

        successKey = "Successflag";
        prefsName = "videosettings";
        viewTypeKey = "viewType";

        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The context from the first call is the one kept; contexts passed on later calls are ignored.
     */
    public static VideoSettings getInstance(Context context) {
        if (instance == null)
            instance = new VideoSettings(context);
        return instance;
    }

    public void saveSuccessFlag(int value) {
        // commit writes synchronously, so the flag is already stored when this returns.
        editor.putInt(successKey, value).commit();
    }

    public int getSuccessFlag() {
        return prefs.getInt(successKey, 0);
    }

    public int getViewType() {
        return prefs.getInt(viewTypeKey, 1);
    }
}
