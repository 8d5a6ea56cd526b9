/*
 * Reads and writes single values in the app's default SharedPreferences. Each getter reads storage
 * only when its key matches one of the key constants, ignoring case, and any other key returns the
 * getter's fallback. The save methods accept any key and write with commit, so the value is stored
 * before they return.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    public static String crashFlagKey="Crash_Flag";
    public static String crashTimeKey="Crash_Time";
    public static String totalTimeKey="TotalTime_string";
    public static String inputPathKey="inputfilepath_string";
    public static String outputPathKey="outputfilepath_string";


    /**
     * Returns 0 both when nothing is stored and when Key is not totalTimeKey. The check ignores
     * case, but the lookup uses Key exactly as passed, so "totaltime_string" passes the check yet
     * reads a different entry than one saved under totalTimeKey.
     */
    public static  Long getTotalTime(Context context, String Key){

        Long TotalTime = 0L;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(Key.equalsIgnoreCase(totalTimeKey)){
            TotalTime = prefs.getLong(Key,0L);
        }
        return TotalTime;
    }

    /**
     * A false result does not tell apart a stored false, a missing entry, and a key other than
     * crashFlagKey.
     */
    public static  Boolean getCrashFlag(Context context, String Key){

        Boolean CrashFlag = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(Key.equalsIgnoreCase(crashFlagKey)){
           CrashFlag = prefs.getBoolean(Key,false);
        }
        return CrashFlag;
    }

    /**
     * An unmatched key gives an empty string, while a matched key with nothing stored gives "0",
     * so callers see two different "no path" results.
     */
    public static  String getFilePath(Context context, String Key){

        String FilePath = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(Key.equalsIgnoreCase(inputPathKey)){
            FilePath = prefs.getString(Key,"0");
        }

        if(Key.equalsIgnoreCase(outputPathKey)){
            FilePath = prefs.getString(Key,"0");
        }


        return FilePath;
    }

    public static  Long getCrashTime(Context context, String Key){

        Long CrashTime = 0L;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(Key.equalsIgnoreCase(crashTimeKey)){
            CrashTime = prefs.getLong(Key,0L);
        }
        return CrashTime;
    }


    /**
     * commit blocks until the write finishes and returns a success flag that is ignored here; a
     * null value throws when it is unboxed for putLong.
     */
    public static void saveLong(Context context, String key, Long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static void saveBoolean(Context context, String key, Boolean value)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void saveString(Context context,String key,String Value){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, Value);
        edit.commit();

    }

    /**
     * Writes the same way as saveLong, to the same preferences file.
     */
    public static void saveLongValue(Context context,
                                     String key, Long Value) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, Value);
        edit.commit();

    }

}
