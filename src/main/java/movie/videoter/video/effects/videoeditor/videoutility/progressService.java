/*
 * Started, never bound: turns the totaltime extra into a long under AppPreferences.totalTimeKey
 * and ends the service.
 */
package movie.videoter.video.effects.videoeditor.videoutility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import movie.videoter.video.effects.videoeditor.activity.AppPreferences;

/**
 * Stores the job's length ("totaltime", milliseconds as text) as the total time the progress
 * screen divides ffmpeg's out_time_ms by, then stops.
 */
public class progressService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extra must be decimal digits; null or other text makes Long.parseLong throw before
        // anything is saved.
        AppPreferences.saveLong(this, AppPreferences.totalTimeKey, Long.parseLong(intent.getStringExtra("totaltime")));
        // Stops only when no newer start is pending, and is not restarted after being killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
