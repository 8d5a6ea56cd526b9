/*
 * Starts background video jobs, either applying an effect or trimming, and handles the single
 * result broadcast that follows each one. startProcess must run first: it stores the context in
 * the static appContext, resets receiveCount and isFinished, creates the progress file and kills
 * running helper service processes. It then dispatches on origin to startEffect or startTrim,
 * which launch ApplyEffectService or TrimSegments, and startEffect also saves the input and output
 * paths in AppPreferences. onReceive reads the saved output path back, scanning that file into the
 * media store on success or deleting it on failure, and truncates the log files in both cases.
 */
package movie.videoter.video.effects;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import movie.videoter.video.effects.services.ApplyEffectService;
import movie.videoter.video.effects.services.ser.TrimSegments;
import movie.videoter.video.effects.videoeditor.activity.AppPreferences;
import movie.videoter.video.effects.videoeditor.activity.EffectPreview_Progress;
import movie.videoter.video.effects.videoeditor.activity.Effect_Preview_Activity;
import movie.videoter.video.effects.videoeditor.activity.progressShowActivity;
import movie.videoter.video.effects.videoeditor.gallery.GalleryAdapter;

public class FFmpegBroadCastReciever extends BroadcastReceiver {

    public static long jobLengthMillis;
    /**
     * Static flag other classes can read: false from construction or startProcess until onReceive
     * handles the job's result, whether that result is success or failure.
     */
    public static boolean isFinished = false;
    /**
     * Counts result broadcasts handled since the last startProcess; onReceive acts only while it
     * is 0, so each job's result is processed once and any repeat is ignored.
     */
    static int receiveCount = 0;
    VideoSettings prefs;
    public static boolean isPaused = false;

    /**
     * Static so that the context stored by startProcess is also seen by the static scanMediaFile
     * and by whichever receiver instance gets the result broadcast.
     */
    private static Context appContext;
    int mainPid = 0;
    int recorderPid = 0;
    int encoderPid = 0;
    int muxerPid = 0;
    int previewPid = 0;
    int applyEffectPid = 0;
    int service3Pid = 0;
    int service1Pid = 0;
    /**
     * Trim bounds in milliseconds, set by startProcess for "trimwithblankaudio" and read by
     * startTrim, so startTrim depends on startProcess having set them on this same instance.
     */
    long trimStart;
    long trimEnd;

    public FFmpegBroadCastReciever() {
        isFinished = false;
    }

    /**
     * On API 19 and above the directory is always external storage /VideoEditors. Below that,
     * SECONDARY_STORAGE/MergedVideos is used when that variable is set, unless the card has under
     * 150,000,000 bytes free or the folder can't be created, which both fall back to
     * /VideoEditors. The directory is created as needed, but the file itself is not.
     */
    public static String getProgressFilePath() {
        File dir;
        if (Build.VERSION.SDK_INT >= 19) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            dir = new File(System.getenv("SECONDARY_STORAGE") + "/MergedVideos");
            final File sdCard = new File(System.getenv("SECONDARY_STORAGE"));

            // getFreeSpace returns 0 for a path that names no partition, which also lands in the
            // fallback below.
            long availableSpace = sdCard.getFreeSpace();

            if (availableSpace < 150000000L) {
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } else if (!dir.exists() && !dir.mkdirs()) {
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        } else {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }


        return dir.getAbsolutePath() + "/vidEditors.txt";
    }


    /**
     * Asks the media scanner to index one file so it appears in galleries; it relies on appContext
     * from startProcess, and any exception is swallowed.
     */
    private static void scanMediaFile(String path) {
        try {

            MediaScannerConnection.scanFile(appContext, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {


                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Unlike getProgressFilePath, this path is always under external storage, and the directory is
     * not created here.
     */
    public static String getVideosListFilePath() {
        return Environment.getExternalStorageDirectory() + "/VideoEditors/videos.txt";
    }

    /**
     * Truncates the videos list and the progress file to empty, creating them if missing. Separate
     * try blocks, so a failure on the first file does not skip the second.
     */
    public static void clearLogFiles() {
        try {
            File file = new File(getVideosListFilePath());
            PrintWriter writer = new PrintWriter(file);
            writer.print("");
            writer.close();
        } catch (Exception e) {
        }
        try {
            File file1 = new File(getProgressFilePath());
            PrintWriter writer = new PrintWriter(file1);
            writer.print("");
            writer.close();
        } catch (Exception e) {

        }
    }

    /**
     * Formats a millisecond span as HH:MM:SS, subtracting whole hours and whole minutes so each
     * field keeps only its remainder; hours are not wrapped at 24. Example: 3,725,000 ms gives 1
     * h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so "01:02:05".
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Converts the millisecond strings to clock strings for ApplyEffectService, where endTime is
     * the clip length rather than its end: sttime "5000" and endt "65000" give "00:00:05" and
     * "00:01:00". effectValue picks the progress screen: 0 opens EffectPreview_Progress, 1 opens
     * progressShowActivity and closes Effect_Preview_Activity, and any other value only starts the
     * service. A non-numeric string throws NumberFormatException before anything starts.
     */
    public void startEffect(String videopath, String sttime, String endt, String outputPath, String effectName, String effectValue) {
        int previewValue = Integer.parseInt(effectValue);
        long startMillis = Long.parseLong(sttime);
        String startTime = formatTime(startMillis);
        String endTime = formatTime(Long.parseLong(endt) - startMillis);
        Intent i = new Intent(appContext, ApplyEffectService.class);
        i.putExtra("videoUri", videopath);
        i.putExtra("startTime", startTime);
        i.putExtra("endTime", endTime);
        i.putExtra("outputPath", outputPath);
        i.putExtra("effectName", effectName);
        i.putExtra("previewVal", previewValue);
        appContext.startService(i);

        if (previewValue == 0) {
            Intent intent = new Intent(appContext, EffectPreview_Progress.class);
            // NEW_TASK is needed because appContext need not be an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag", "effect");
            appContext.startActivity(intent);
            // onReceive later reads this output path to scan or delete the result file.
            AppPreferences.saveString(appContext, AppPreferences.outputPathKey, outputPath);
            AppPreferences.saveString(appContext, AppPreferences.inputPathKey, videopath);
        } else if (previewValue == 1) {
            Intent intent = new Intent(appContext, progressShowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag", "effect");
            appContext.startActivity(intent);
            AppPreferences.saveString(appContext, AppPreferences.outputPathKey, outputPath);
            AppPreferences.saveString(appContext, AppPreferences.inputPathKey, videopath);

            if (Effect_Preview_Activity.instance != null) {
                Effect_Preview_Activity.instance.finish();
            }
        }
    }

    /**
     * createNewFile leaves an existing file untouched, so old progress text stays until
     * clearLogFiles truncates it.
     */
    public void createProgressFile() throws IOException {
        File file = new File(getProgressFilePath());
        file.createNewFile();
    }

    /**
     * Must run before the result broadcast arrives, since it sets appContext and resets
     * receiveCount. An unknown origin only creates the progress file and kills processes.
     */
    public void startProcess(String[] command, String origin, Context context) {

        receiveCount = 0;
        isFinished = false;
        appContext = context;

        try {
            createProgressFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Looks at up to 1000 running services and records the pid of each one whose process name
        // contains one of the three markers; when several match, the last one wins.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000)) {
            if (runningServiceInfo.process.contains("ApplyEffectService2")) {
                applyEffectPid = runningServiceInfo.pid;
            }
            if (runningServiceInfo.process.contains("service1")) {
                service1Pid = runningServiceInfo.pid;
            }
            if (runningServiceInfo.process.contains("service3")) {
                service3Pid = runningServiceInfo.pid;
            }
        }

        // Clears out helper processes from a previous job before the new one is launched below.
        android.os.Process.killProcess(recorderPid);
        android.os.Process.killProcess(encoderPid);
        android.os.Process.killProcess(muxerPid);
        android.os.Process.killProcess(previewPid);
        android.os.Process.killProcess(applyEffectPid);
        android.os.Process.killProcess(service1Pid);
        android.os.Process.killProcess(service3Pid);
        android.os.Process.killProcess(mainPid);

        prefs = VideoSettings.getInstance(appContext);
        // Resets shared job state, the success flag to 1 and the shown progress to 0, before the
        // new service is started.
        prefs.saveSuccessFlag(1);
        progressShowActivity.progressPercent = 0;
        // The command layout depends on origin. For "effect" it is video path, start ms, end ms,
        // output path, effect name and preview value; for "trimwithblankaudio" it is start ms, end
        // ms, total duration, video path and pos. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        if (origin.equals("effect")) {
            String videoPath = command[0];
            String sttime = command[1];
            String endtime = command[2];
            String outputpath = command[3];
            System.out.println("OUTPUT== " + outputpath);
            String effectname = command[4];
            String effectValue = command[5];
            startEffect(videoPath, sttime, endtime, outputpath, effectname, effectValue);

        } else if (origin.equals("trimwithblankaudio")) {
            String startMs = command[0];
            String endMs = command[1];
            String totalDuration = command[2];
            trimStart = Long.parseLong(startMs);
            trimEnd = Long.parseLong(endMs);
            String mintime = formatTime(trimStart);
            // maxtime is the trim length: start 2000 and end 12000 give mintime "00:00:02" and
            // maxtime "00:00:10".
            String maxtime = formatTime(trimEnd - trimStart);
            startTrim(mintime, maxtime, totalDuration, command[3], command[4]);
        }
    }

    /**
     * Stops any running TrimSegments first, so the new intent starts fresh. sttime and endt carry
     * the raw milliseconds from trimStart and trimEnd. The totalDuration parameter is passed on as
     * "totalduration".
     */
    public void startTrim(String mintime, String maxtime, String totalDuration, String videopath, String pos) {
        try {
            appContext.stopService(new Intent(appContext, TrimSegments.class));
        } catch (Exception e) {

        }
        Intent in = new Intent(appContext, TrimSegments.class);
        in.putExtra("mintime", mintime + "");
        in.putExtra("maxtime", maxtime + "");
        in.putExtra("sttime", trimStart + "");
        in.putExtra("endt", trimEnd + "");
        // Every value goes out as a string, the counter included, which starts at "0".
        in.putExtra("counter", 0 + "");
        in.putExtra("videopath", videopath);
        in.putExtra("totalduration", totalDuration);
        in.putExtra("pos", pos);
        appContext.startService(in);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a value of exactly "success" counts as success; anything else takes the failure
        // path.
        String finish = intent.getStringExtra("success");
        if (receiveCount == 0) {
            receiveCount++;
            if (finish.equals("success")) {
                isFinished = true;
                clearLogFiles();
                try {
                    // Scans the saved output path three times; if reading the path fails, the
                    // method returns early and skips the dialog dismissal.
                    for (int i = 0; i <= 2; i++) {
                        scanMediaFile(AppPreferences.getFilePath(appContext, AppPreferences.outputPathKey));
                    }
                } catch (Exception e) {
                    return;
                }

                if (GalleryAdapter.progressDialog != null) {
                    GalleryAdapter.progressDialog.dismiss();
                }
                // Returns so that the failure-only steps below, which delete the output file,
                // don't run after a success.
                return;

            } else {
                // Closes whichever progress or preview screens are still open, checking each one
                // through its static instance field.
                Toast.makeText(context, context.getResources().getString(R.string.video_failed_toast), Toast.LENGTH_SHORT).show();
                if (progressShowActivity.instance != null) {
                    progressShowActivity.instance.finish();
                }
                if (EffectPreview_Progress.instance != null) {
                    EffectPreview_Progress.instance.finish();
                }
                if (Effect_Preview_Activity.instance != null) {
                    Effect_Preview_Activity.instance.finish();
                }
            }
            isFinished = true;
            clearLogFiles();

            try {
                // Removes the output file left by the failed job, using the path that startEffect
                // saved.
                File file = new File(AppPreferences.getFilePath(appContext, AppPreferences.outputPathKey));
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {

            }
        }
    }
}
