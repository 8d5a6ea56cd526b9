/*
 * Merges a silent or separate audio track into a trimmed video with FFmpeg, running as a service
 * that TrimSegments starts with extension, song name and video path extras. onStartCommand stores
 * those extras in static fields, finds a running process whose name contains "service3", and calls
 * concatAndMerge, which on a new thread joins the clips listed in the concat list file into
 * Audio/Aud.mp3. On success startMerge muxes that audio into the video on a further thread. Then
 * it deletes the input video and the Audio folder. Each outcome is reported through
 * sendResultAndStop, which broadcasts it, notifies SucessFlagGetService, kills the found process
 * and stops this service.
 */
package movie.videoter.video.effects.services.ser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.appzcloud.ffmpeg.Videokit;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import movie.videoter.video.effects.services.SucessFlagGetService;
import movie.videoter.video.effects.videoeditor.activity.FirstActivity;

public class MergeAudio extends Service {
    /**
     * The three static fields are set in onStartCommand and read later by the worker threads, so
     * they must be assigned before concatAndMerge runs.
     */
    public static String videoPath = "";
    public static String songName = "";
    public static String extension = "";
    /**
     * Keeps its previous value (0 at first) when no running service's process name contains
     * "service3".
     */
    static int processId;

    /**
     * The output goes to .videoseg with the current extension, e.g. outputName "3" and extension
     * "mp4" give .videoseg/3.mp4; "-shortest" ends it with the shorter input and "-y" overwrites.
     */
    public static void startMerge(final String inputVideoPath, final String outputName, final Context context, final String audioPath) {
        new Thread(new Runnable() {
            public void run() {
                String result = "fail";
                String audioOutputPath = MergeAudio.getSegmentPath(outputName);
                if (Videokit.getInstance().run(new String[]{"-i", inputVideoPath, "-i", audioPath, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-shortest", "-y", audioOutputPath})) {
                    // i is declared outside the try so that, if deleting the input throws, the
                    // catch runs only the scans still owed, three in total.
                    int i = 0;
                    try {
                        File file = new File(inputVideoPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        for (; i < 3; i++) {
                            MergeAudio.scanMediaFile(audioOutputPath);
                        }
                    } catch (Exception e) {
                        for (; i < 3; i++) {
                            MergeAudio.scanMediaFile(audioOutputPath);
                        }
                    }
                    try {
                        // Removes Aud.mp3 and anything else under Audio; a failure here is ignored
                        // and the run still counts as success.
                        MergeAudio.deleteRecursively(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audio"));
                    } catch (Exception e2) {
                    }
                    result = "success";
                }
                MergeAudio.sendResultAndStop("movie.videoter.video.effects.trimve", result, context);
            }
        }).start();
    }

    /**
     * Deletes children before their directory, since a directory must be empty before File.delete
     * can remove it.
     */
    static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void stopMergeService(Context context) {
        context.stopService(new Intent(context, MergeAudio.class));
    }

    /**
     * With "-codec copy" the listed clips are joined without re-encoding.
     */
    public static void concatAndMerge(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                String opAudioMix = MergeAudio.getAudioOutputPath();
                // The list file is the one TrimSegments.writeConcatList fills, with absolute paths
                // (which need -safe 0); the mixed audio goes to Audio/Aud.mp3.
                if (Videokit.getInstance().run(new String[]{"-f", "concat", "-safe", "0", "-i", TrimSegments.getConcatListPath(), "-codec", "copy", "-y", opAudioMix})) {
                    // startMerge reports the result itself, so this path returns without sending
                    // one.
                    MergeAudio.startMerge(MergeAudio.videoPath, MergeAudio.songName, context, opAudioMix);
                    try {
                        // The list is emptied and then deleted; a failure in either step is
                        // ignored.
                        PrintWriter pw = new PrintWriter(new File(TrimSegments.getConcatListPath()));
                        pw.print("");
                        pw.close();
                    }
                    catch(Exception ex){
                    }
                    try {
                        File file = new File(TrimSegments.getConcatListPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                MergeAudio.sendResultAndStop("movie.videoter.video.effects.trimve", "fail", context);
            }
        }).start();
    }

    public static String getSegmentPath(String filename) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.videoseg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + filename + "." + extension;
    }

    /**
     * The name is fixed, so each run overwrites the previous Aud.mp3.
     */
    public static String getAudioOutputPath() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + "Aud" + "." + "mp3";
    }

    /**
     * Uses FirstActivity.instance as the context; the scan callback does nothing and any exception
     * is swallowed.
     */
    private static void scanMediaFile(String filepath) {
        try {
            MediaScannerConnection.scanFile(FirstActivity.instance, new String[]{filepath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        extension = intent.getStringExtra("extension");
        songName = intent.getStringExtra("songname");
        videoPath = intent.getStringExtra("videopath");
        // Up to 1000 running services are checked; when several match, the last one's pid wins.
        List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).process.contains("service3")) {
                processId = services.get(i).pid;
            }
        }
        concatAndMerge(this);
        // The system does not recreate this service after its process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Both branches differ only in the flag sent to SucessFlagGetService: 2 for "success", 3 for
     * anything else; the broadcast's "success" extra carries the result string.
     */
    private static void sendResultAndStop(String action, String result, Context context) {
        Intent flagIntent;
        if (result.equals("success")) {
            Intent br = new Intent();
            br.setAction(action);
            br.putExtra("success", result);
            context.sendBroadcast(br);
            flagIntent = new Intent(context, SucessFlagGetService.class);
            flagIntent.putExtra("flag", 2);
            flagIntent.putExtra("intent", "video");
            context.startService(flagIntent);
        } else {
            Intent br2 = new Intent();
            br2.setAction(action);
            br2.putExtra("success", result);
            context.sendBroadcast(br2);
            flagIntent = new Intent(context, SucessFlagGetService.class);
            flagIntent.putExtra("flag", 3);
            flagIntent.putExtra("intent", "video");
            context.startService(flagIntent);
        }
        android.os.Process.killProcess(processId);
        stopMergeService(context);
    }
}
