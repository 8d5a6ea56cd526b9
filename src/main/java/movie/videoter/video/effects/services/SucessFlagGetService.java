/*
 * Started, never bound: each start writes one int into VideoSettings and ends the service.
 */
package movie.videoter.video.effects.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import movie.videoter.video.effects.VideoSettings;

/**
 * Records a job's result flag ("flag": 2 success, 3 failure) in VideoSettings, where the progress
 * screens poll it, then stops.
 */
public class SucessFlagGetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the flag extra stores 0.
        VideoSettings.getInstance(this).saveSuccessFlag(intent.getIntExtra("flag", 0));
        // stopSelf(startId) stops only when no later start has arrived, and START_NOT_STICKY keeps
        // the system from restarting it without an intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
