/*
 * Reacts to the broadcast that ends a video processing job. It keeps the output and input paths in
 * static fields, stores the output path in preferences and saves the reported counter through
 * VideoSettings. When the saved counter reads back as 3, it shows the failure toast, closes the
 * progress activity if one is open and deletes the file at the stored output path. Log files are
 * cleared on every broadcast that carries the completion action, whatever the counter says.
 */
package movie.videoter.video.effects.videoeditor.videoutility.BroadcastReciever;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import debug.LogFlags;
import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.videoeditor.activity.AppPreferences;
import movie.videoter.video.effects.videoeditor.activity.progressShowActivity;

public class CompletionReciever extends BroadcastReceiver {
    /**
     * These are overwritten by each completion broadcast and readable from anywhere. They stay
     * null until the first one arrives.
     */
    public static String outputPath=null;
    public static String inputPath = null;

    VideoSettings videoSettings;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Other actions delivered to this receiver are ignored completely.
        if(intent.getAction().equals("movie.videoter.video.effects.intent.action.PROGRESS_COMPLETED")){
            videoSettings = VideoSettings.getInstance(context);
            outputPath = intent.getStringExtra("PathofOutputVideo");
            AppPreferences.saveString(context,AppPreferences.outputPathKey,outputPath);
            inputPath = intent.getStringExtra("PathofInputVideo");
            // Defaults to 0 when the extra is missing, which does not reach the failure branch.
            int successFlag = intent.getIntExtra("SuccessCounterValue", 0);
            if (LogFlags.enabled) {
                Log.e("Service 4", "value of rotVideoPath" + outputPath + "success counter" + successFlag);
                Log.e("Service 4", "value of videoPath" + inputPath);

            }
            // The value is saved first and then read back, so the check uses what VideoSettings
            // returns, not the local variable.
            videoSettings.saveSuccessFlag(successFlag);
            if (videoSettings.getSuccessFlag() == 3) {
                Toast.makeText(context, context.getResources().getString(R.string.video_failed_toast), Toast.LENGTH_SHORT).show();


                // The progress screen is reached through its static instance field, which may be
                // null when the screen is not showing.
                Activity activity = progressShowActivity.instance;
                if (activity != null)
                    activity.finish();

                // The path is read back from preferences under the key saved above. Any exception
                // while resolving or deleting the file is swallowed, so the log cleanup below
                // still runs.
                try {
                    File file = new File(AppPreferences.getFilePath(context, AppPreferences.outputPathKey));
                    if (file.exists()) {
                        file.delete();
                    }
                }catch (Exception e){}

            }
            FFmpegBroadCastReciever.clearLogFiles();

        }




    }
}
