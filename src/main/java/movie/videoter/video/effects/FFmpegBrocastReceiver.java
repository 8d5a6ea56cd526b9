/*
 * Launches a trim job through the TrimSegments service and handles the one result broadcast that
 * follows it. startTrimAction must run first: it resets receiveCount, creates the merge list file,
 * stores the context and origin in static fields and kills running service processes. For origin
 * "trim" it then formats the times and calls startTrimService. onReceive stops TrimSegments and
 * dismisses the gallery progress dialog on failure, and on success only when the stored action is
 * "trim".
 */
package movie.videoter.video.effects;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import movie.videoter.video.effects.services.ser.TrimSegments;
import movie.videoter.video.effects.videoeditor.activity.progressShowActivity;
import movie.videoter.video.effects.videoeditor.gallery.GalleryAdapter;

public class FFmpegBrocastReceiver extends BroadcastReceiver {

    VideoSettings prefs;
    private static Context appContext;
    /**
     * Static fields, shared by all instances; startTrimAction finds the service pids anew on
     * each call.
     */
    static int trimPid =
            0, service1Pid = 0, service2Pid = 0, service3Pid = 0, service4Pid = 0;
    /**
     * Set by startTrimAction and read by startTrimService, so the service start depends on
     * startTrimAction having run on this same instance.
     */
    long trimStart, trimEnd;

    /**
     * Origin of the last startTrimAction; it is static so that onReceive, possibly on another
     * instance, can check it.
     */
    public static String action;

    /**
     * Creates the MergedVideos directory under external storage if needed and returns the path of
     * VidMerge.txt inside it; the file itself is made by createMergeListFile.
     */
    public static String getMergeListPath() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath() + "/VidMerge.txt";
    }

    /**
     * onReceive handles a broadcast only while this is 0, so just the first result after each
     * startTrimAction is processed.
     */
    static int receiveCount = 0;

    /**
     * createNewFile does nothing if the file already exists, so any earlier content is kept.
     */
    public void createMergeListFile() throws IOException {
        File file = new File(getMergeListPath());
        file.createNewFile();
    }

    public static void cleanupDirs() {
        try {
            File recordedVidDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.videoseg");
        } catch (Exception e) {

        }
        try {
            File dir1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audio");
        } catch (Exception e) {

        }
    }

    /**
     * Same HH:MM:SS conversion as the other receiver: 61,000 ms gives 0 h, 1 min and 61 - 60 = 1
     * s, so "00:01:01".
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public void startTrimAction(String[] command, String origin, Context context) {
        receiveCount = 0;

        try {
            createMergeListFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The static context is what startTrimService and the later calls use.
        appContext = context;

        prefs = VideoSettings.getInstance(appContext);
        // Resets the shared success flag to 1 and the shown progress to 0 before the new job
        // starts.
        prefs.saveSuccessFlag(1);
        action = origin;
        progressShowActivity.progressPercent = 0;
        // Limited to 1000 services. The substring match means "service1" also matches "service10",
        // and the last match wins. Pids of services that no longer run are not kept from an earlier
        // call.
        service1Pid = service2Pid = service3Pid = service4Pid = 0;
        for (ActivityManager.RunningServiceInfo runningServiceInfo
                : ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000)) {
            if (runningServiceInfo.process.contains("service1")) {
                service1Pid = runningServiceInfo.pid;
            }
            if (runningServiceInfo.process.contains("service2")) {
                service2Pid = runningServiceInfo.pid;
            }
            if (runningServiceInfo.process.contains("service3")) {
                service3Pid = runningServiceInfo.pid;
            }
            if (runningServiceInfo.process.contains("service4")) {
                service4Pid = runningServiceInfo.pid;
            }
        }

        // Ends the matched service processes, then hints the VM to collect garbage before the trim
        // service is started.
        android.os.Process.killProcess(service1Pid);
        android.os.Process.killProcess(service2Pid);
        android.os.Process.killProcess(service3Pid);
        android.os.Process.killProcess(service4Pid);
        System.gc();

        // Only "trim" starts a job. For it, command holds start ms, end ms, total duration, video
        // path and pos, and maxtime is the length: start 1000 and end 31000 give "00:00:01" and
        // "00:00:30".
        if (origin.equals("trim")) {
            String startMs = command[0];
            String endMs = command[1];
            String totalDuration = command[2];
            trimStart = Long.parseLong(startMs);
            trimEnd = Long.parseLong(endMs);
            String mintime = formatTime(trimStart);
            String maxtime = formatTime(trimEnd - trimStart);
            startTrimService(mintime, maxtime, totalDuration, command[3], command[4]);

        }
    }

    /**
     * Stops any running TrimSegments, then starts it again with fresh extras. Every extra is sent
     * as a string, with the counter starting at "0", and sttime and endt carry the raw
     * milliseconds.
     */
    public void startTrimService(String mintime, String maxtime, String totalDuration, String videopath, String pos) {
        try {
            appContext.stopService(new Intent(appContext, TrimSegments.class));
        } catch (Exception e) {

        }
        Intent in = new Intent(appContext, TrimSegments.class);
        in.putExtra("mintime", mintime + "");
        in.putExtra("maxtime", maxtime + "");
        in.putExtra("sttime", trimStart + "");
        in.putExtra("endt", trimEnd + "");
        in.putExtra("counter", 0 + "");
        in.putExtra("videopath", videopath);
        in.putExtra("totalduration", totalDuration);
        in.putExtra("pos", pos);
        appContext.startService(in);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the exact string "success" is treated as success.
        String finish = intent.getStringExtra("success");
        if (receiveCount == 0) {
            receiveCount++;
            if (finish.equals("success")) {


                // On success, cleanup runs only when the job came from "trim"; any other action
                // does nothing here.
                if (action.equals("trim")) {
                    try {
                        android.os.Process.killProcess(trimPid);
                        context.stopService(new Intent(context, TrimSegments.class));
                        // The inner try makes a dismiss failure print its stack trace instead of
                        // being swallowed by the outer catch.
                        try {
                            if (GalleryAdapter.progressDialog != null) {
                                GalleryAdapter.progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                    cleanupDirs();
                }
            } else {
                // On failure, the same stop and dismiss steps run whatever the action was.
                try {
                    android.os.Process.killProcess(trimPid);
                    context.stopService(new Intent(context, TrimSegments.class));
                    try {
                        if (GalleryAdapter.progressDialog != null) {
                            GalleryAdapter.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
                cleanupDirs();


                cleanupDirs();


            }
        }
    }
}
