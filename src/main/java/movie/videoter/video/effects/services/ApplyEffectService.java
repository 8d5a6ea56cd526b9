/*
 * Runs one ffmpeg effect job as a foreground service. onStartCommand reads the source path, start
 * and end time strings, output path, effect name and resolution choice from the Intent, then
 * starts a worker thread that renders the clip 270 or 720 pixels high. The thread probes the
 * source for an audio codec, builds ffmpeg arguments with the effect's filter chained after a
 * scale, runs them through Videokit and hands the outcome to notifyResult. notifyResult broadcasts
 * success or fail, records flag 2 or 3, kills the process whose pid onStartCommand found and stops
 * the service.
 */
package movie.videoter.video.effects.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.appzcloud.ffmpeg.Videokit;

import java.util.List;

import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.videoeditor.activity.progressShowActivity;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ApplyEffectService extends Service {
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Static so that the static notifyResult can reach it; it stays 0 until onStartCommand finds a
     * running service whose process name contains ApplyEffectService2.
     */
    private static int serviceProcessId;

    @Override
    public IBinder onBind(Intent intent) {
        // A bind gets no interface, so work arrives through onStartCommand.
        return  null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Tapping the notification opens progressShowActivity; NEW_TASK is needed because the
        // launch comes from a service, not an activity.
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(ApplyEffectService.this, 0,
                notificationIntent, 0);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = "2589";

        // The user-visible name of the channel.
        CharSequence channelName = "Video Effect";

        // Notification channels exist only from Android 8.0; on older versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentTitle("Videos Editor Notification");
        builder.setContentText("Video generation in Progress...");
        builder.setTicker("Notification!");
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        // Ongoing keeps the notification from being swiped away while the job runs.
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.icon);
        // The startForeground call below attaches this notification to the service and puts it in
        // the foreground while the work runs.
        notification=builder.build();


        // Make it on Notifications UI.
        startForeground(2991, notification);
    }

    /**
     * Maps an effect name, compared ignoring case, to an ffmpeg filter expression that is chained
     * after the scale filter. For example, "GRAY_SCALE" matches "gray_scale" and returns its
     * colorchannelmixer string. Names not listed return null.
     */
    public String getFilterForEffect(String effect){

        if(effect.equalsIgnoreCase("Sepia")){
            return "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
        }
        else if(effect.equalsIgnoreCase("invert_color")){
            return "curves=negative";
        }
        else if(effect.equalsIgnoreCase("gray_scale")){
            return "colorchannelmixer=.33:.59:.11:0:.33:.59:.11:0:.33:.59:.11";
        }
        else if(effect.equalsIgnoreCase("lighter")){
            return "curves=lighter";
        }
        else if(effect.equalsIgnoreCase("Hue")){
            return "hue=h=90:s=1";

        }
        else if(effect.equalsIgnoreCase("sharpen")){
            // An ffmpeg convolution filter takes one 3x3 matrix per plane, four in all, optionally
            // followed by per-plane divisors and biases.
            return "convolution=0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0";
        }
        else if(effect.equalsIgnoreCase("blur")){
            // Nine ones with a divisor of 1/9 on each plane average each pixel with its eight
            // neighbours.
            return "convolution=1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1/9:1/9:1/9:1/9";
        }else if(effect.equalsIgnoreCase("edgeenhance")){
            return "convolution=0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:5:1:1:1:0:128:128:128";
        }else if(effect.equalsIgnoreCase("edgedetect")){
            return "convolution=0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:5:5:5:1:0:128:128:128";
        }else if(effect.equalsIgnoreCase("emboss")){
            return "convolution=-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2";
        }else if(effect.equalsIgnoreCase("ColorNegative")){
            return "curves=color_negative";
        }else if(effect.equalsIgnoreCase("CrossProcess")){
            return "curves=cross_process";
        }else if(effect.equalsIgnoreCase("darker")){
            return "curves=darker";
        }else if(effect.equalsIgnoreCase("increase_contrast")){
            return "curves=increase_contrast";
        }else if(effect.equalsIgnoreCase("linear_contrast")){
            return "curves=linear_contrast";
        }else if(effect.equalsIgnoreCase("medium_contrast")){
            return "curves=medium_contrast";
        }else if(effect.equalsIgnoreCase("strong_contrast")){
            return "curves=strong_contrast";
        }else if(effect.equalsIgnoreCase("Vintage")){
            return "curves=vintage";
        }
        else if(effect.equalsIgnoreCase("Brightness")){
            return "colorlevels=romin=0.5:gomin=0.5:bomin=0.5";
        }else if(effect.equalsIgnoreCase("Vignette")){
            return "vignette=PI/4";
        }
        return null;
    }

    /**
     * Renders at 720 pixels high on a new thread so that onStartCommand returns at once; the
     * result arrives only through notifyResult. In scale=-1:720 the height is fixed and ffmpeg
     * derives the width from the aspect ratio, so a 1920x1080 source becomes 1280x720.
     */
    public void applyEffectHd(final String videoPath,final String startTime,final String endTime,final String outputPath,final String effect, final Context context){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                String progressPath=FFmpegBroadCastReciever.getProgressFilePath();
                String filterString=getFilterForEffect(effect);
                String audioCodec = null;
                // A source the probe cannot open leaves the codec unknown; ffmpeg then reports the
                // job's result.
                FFmpegMediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                    mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
                    mediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                    mediaMetadataRetriever.setDataSource(videoPath);
                    audioCodec = mediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                }catch (UnsatisfiedLinkError | RuntimeException error){

                } finally {
                    if (mediaMetadataRetriever != null) {
                        // Released in finally, so the native retriever is freed whether or not the
                        // probe succeeded.
                        mediaMetadataRetriever.release();
                    }
                }

                // the audio stream is mapped only when the source has one
                if(audioCodec == null) {
                    // -progress makes ffmpeg write key=value progress lines to progressPath, which
                    // the progress screen can read.
                    if (Videokit.getInstance().run(new String[]{"-progress", progressPath, "-i", videoPath, "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex", "[0:v]scale=-1:720,"+filterString+"[bg]", "-map", "[bg]", "-q:v", "3", "-y", outputPath}))
                    {
                        notifyResult("movie.videoter.video.effects.applyeffectfilter", "success", context);
                    } else {
                        notifyResult("movie.videoter.video.effects.applyeffectfilter", "fail", context);
                    }
                }else{
                    // The same command plus -map 0:a, which adds the source's audio streams.
                    // Because -ss and -t come after -i, ffmpeg decodes up to the start point and
                    // keeps the -t value as a duration from there. -y overwrites any existing file
                    // at outputPath.
                    if(Videokit.getInstance().run(new String[]{"-progress",progressPath,"-i",videoPath,"-ss",startTime,"-t",endTime,"-strict","experimental","-filter_complex","[0:v]scale=-1:720,"+filterString+"[bg]","-map","[bg]","-map","0:a","-q:v","3","-y",outputPath})){
                        notifyResult("movie.videoter.video.effects.applyeffectfilter", "success", context);
                    }
                    else{
                        notifyResult("movie.videoter.video.effects.applyeffectfilter", "fail", context);
                    }
                }
            }
        } );
        thread.start();
    }

    /**
     * Same pipeline as applyEffectHd, but scaled to 270 pixels high, so a 1920x1080 source becomes
     * 480x270.
     */
    public void applyEffectLowRes(final String videoPath,final String startTime,final String endTime,final String outputPath,final String effect, final Context context){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                String progressPath=FFmpegBroadCastReciever.getProgressFilePath();
                String filterString=getFilterForEffect(effect);
                String audioCodec = null;
                FFmpegMediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                    mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
                    mediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                    mediaMetadataRetriever.setDataSource(videoPath);
                    audioCodec = mediaMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                }catch (UnsatisfiedLinkError | RuntimeException error){

                } finally {
                    if (mediaMetadataRetriever != null) {
                        mediaMetadataRetriever.release();
                    }
                }

                // the audio stream is mapped only when the source has one
                if(audioCodec == null) {
                    // Without -map 0:a, the output holds only the filtered video stream.
                    if (Videokit.getInstance().run(new String[]{"-progress", progressPath, "-i", videoPath,"-ss",startTime,"-t",endTime,"-strict","experimental","-filter_complex","[0:v]scale=-1:270,"+filterString+"[bg]","-map","[bg]","-q:v","3","-y",outputPath}))
                    {
                        notifyResult("movie.videoter.video.effects.applyeffectfilter", "success", context);
                    } else {
                        notifyResult("movie.videoter.video.effects.applyeffectfilter", "fail", context);
                    }
                }else{
                    if(Videokit.getInstance().run(new String[]{"-progress",progressPath,"-i",videoPath,"-ss",startTime,"-t",endTime,"-strict","experimental","-filter_complex","[0:v]scale=-1:270,"+filterString+"[bg]","-map","[bg]","-map","0:a","-q:v","3","-y",outputPath})){
                        notifyResult("movie.videoter.video.effects.applyeffectfilter", "success", context);
                    }
                    else{
                        notifyResult("movie.videoter.video.effects.applyeffectfilter", "fail", context);
                    }
                }
            }
        } );
        thread.start();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Assumes a non-null intent; with START_NOT_STICKY the system does not restart the service
        // after killing it, so no null-intent restart reaches this method.
        String videoPath  = intent.getStringExtra("videoUri");
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String outputPath = intent.getStringExtra("outputPath");
        String effectName = intent.getStringExtra("effectName");
        // 0 selects 270p output, any other value 720p
        int previewVal = intent.getIntExtra("previewVal",0);


        // remember the pid of the process running this service so it can be killed when done
            ActivityManager activityManager= (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 1000 running services and matches by substring on the process name;
            // if several match, the last one in the list wins.
            List<ActivityManager.RunningServiceInfo> services= activityManager.getRunningServices(1000);
            for(int i=0;i<services.size();i++){

                if(services.get(i).process.contains("ApplyEffectService2")){
                    serviceProcessId=services.get(i).pid;
                }
            }

        if(previewVal == 0){
            //call 270p resolution function
            applyEffectLowRes(videoPath,startTime,endTime,outputPath,effectName,this);
        } else{
            //call 720p resolution function
            applyEffectHd(videoPath,startTime,endTime,outputPath,effectName,this);
        }

        // If the process dies mid-job, the service is not restarted and the job is not retried.
        return START_NOT_STICKY;
    }

    /**
     * The branches differ only in the result string and the flag: "success" gives flag 2, and any
     * other result gives 3. Each branch broadcasts the action with a "success" extra carrying the
     * result, starts SucessFlagGetService with the flag and "intent" set to "video", saves the
     * same flag in VideoSettings, then kills the recorded process and asks to stop this service.
     */
    private static void notifyResult(String action,String result, Context context)
    {
        if(result.equals("success"))
        {
            Intent resultIntent = new Intent();
            resultIntent.setAction(action);
            resultIntent.putExtra("success",result);
            context.sendBroadcast(resultIntent);

            context.startService(new Intent(context, SucessFlagGetService.class).putExtra("flag", 2).putExtra("intent","video"));
            VideoSettings.getInstance(context).saveSuccessFlag(2);

            // The broadcast, the flag service start and the saved flag all come before the kill,
            // so they are issued even if the kill ends this process.
            android.os.Process.killProcess(serviceProcessId);
            context.stopService(new Intent(context, ApplyEffectService.class));
        }
        else
        {
            Intent resultIntent = new Intent();
            resultIntent.setAction(action);
            resultIntent.putExtra("success",result);
            context.sendBroadcast(resultIntent);

            context.startService(new Intent(context, SucessFlagGetService.class).putExtra("flag", 3).putExtra("intent","video"));
            VideoSettings.getInstance(context).saveSuccessFlag(3);
            android.os.Process.killProcess(serviceProcessId);
            context.stopService(new Intent(context, ApplyEffectService.class));
        }
    }
}
