/*
 * Trims a video with FFmpeg stream copy and, when the source has no audio track, prepares blank
 * audio for MergeAudio to add. onStartCommand stores the counter, start and end times, the file
 * extension and the pid of a process whose name contains "service1", then calls startTrim.
 * startTrim reads the has-audio metadata on the calling thread and does all other work on a new
 * thread. A start of "00:00:00" trims with -t only; any other start also seeks with -ss. Without
 * audio, a concat list of blank clips is written to Audfile.txt and MergeAudio is started; with
 * audio, the trim itself is the result. resetAndStop restores counter and hasAudio for the next
 * run.
 */
package movie.videoter.video.effects.services.ser;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.appzcloud.ffmpeg.Videokit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import movie.videoter.video.effects.services.SucessFlagGetService;
import movie.videoter.video.effects.videoeditor.activity.FirstActivity;

public class TrimSegments extends Service {
    public static String extension = "";
    /**
     * Seconds of audio counted per blank clip when sizing the concat list.
     */
    public static long segmentSeconds = 5L;
    /**
     * Accumulates lines of the form file '<path>' in FFmpeg concat format; the whole string is
     * written out after each addition.
     */
    public static String concatList = "";
    /**
     * startTime and endTime hold millisecond counts as strings, which is why the duration is
     * divided by 1000.
     */
    public static String startTime;
    public static String endTime;
    public static String outputPath;
    static String hasAudio = "";
    /**
     * Number of blank clips already counted; seeded from the "counter" extra.
     */
    static int counter;
    static int processId;

    public static void startTrim(final String videoPath, final String mintime, final String maxtime, final Context context, final String songName) {
        try {
            // If reading metadata throws, hasAudio keeps its earlier value, "" after
            // resetAndStop, so the clip is treated as having audio.
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(videoPath);
            // null when the video has no audio track
            hasAudio = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            metaRetriever.release();
        } catch (Exception e) {
        }
        new Thread(new Runnable() {
            public void run() {
                // Integer division truncates, e.g. startTime "2000" and endTime "14500" give 12500
                // / 1000 = 12 seconds.
                long audioFileDuration = (Long.parseLong(TrimSegments.endTime) - Long.parseLong(TrimSegments.startTime)) / 1000;
                if (mintime.equals("00:00:00")) {
                    if (TrimSegments.hasAudio == null) {
                        // The trimmed video gets an "audio" suffix so MergeAudio can write the
                        // final file under songName itself.
                        TrimSegments.outputPath = TrimSegments.getOutputPath(songName + "audio");
                        // list enough blank audio clips to cover the trimmed duration
                        if (TrimSegments.segmentSeconds < audioFileDuration) {
                            // With counter 0 and 12 seconds, counter goes 1, 2, 3 and stops at 3 *
                            // 5 = 15 ≥ 12, so three clips are listed; a non-zero starting counter
                            // lists fewer.
                            while (TrimSegments.counter * TrimSegments.segmentSeconds < audioFileDuration) {
                                TrimSegments.counter = TrimSegments.counter + 1;
                                TrimSegments.concatList += "file '" + FirstActivity.getBlankAudioPath() + "'\n";
                                if (TrimSegments.concatList != null) {
                                    try {
                                        TrimSegments.writeConcatList(TrimSegments.concatList);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // A duration of at most segmentSeconds still gets one blank clip.
                            TrimSegments.concatList += "file '" + FirstActivity.getBlankAudioPath() + "'\n";
                            try {
                                TrimSegments.writeConcatList(TrimSegments.concatList);
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        try {
                            // Scans the fixed path /storage/emulated/0/Audfile.txt; any failure is
                            // ignored.
                            TrimSegments.scanFile(context, new File("/storage/emulated/0/Audfile.txt"));
                        } catch (Exception e3) {
                        }
                    } else {
                        TrimSegments.outputPath = TrimSegments.getOutputPath(songName);
                    }
                    // "-t" before "-i" limits reading to the first maxtime of the input; both
                    // streams are copied and "-y" overwrites.
                    if (!Videokit.getInstance().run(new String[]{"-t", maxtime, "-i", videoPath, "-c:v", "copy", "-c:a", "copy", "-y", TrimSegments.outputPath})) {
                        TrimSegments.sendResultAndStop("movie.videoter.video.effects.trimve", "fail", context);
                        android.os.Process.killProcess(TrimSegments.processId);
                        return;
                    }
                    // MergeAudio reports the final result, so this service stops without
                    // broadcasting one.
                    if (TrimSegments.hasAudio == null) {
                        Intent mergeIntent = new Intent(context, MergeAudio.class);
                        mergeIntent.putExtra("extension", TrimSegments.extension);
                        mergeIntent.putExtra("videopath", TrimSegments.outputPath);
                        mergeIntent.putExtra("songname", songName);
                        context.startService(mergeIntent);
                        android.os.Process.killProcess(TrimSegments.processId);
                        TrimSegments.resetAndStop(context);
                        return;
                    }
                    // The file is scanned three times; exceptions from each attempt are ignored.
                    for (int i = 0; i < 3; i++) {
                        try {
                            TrimSegments.scanMediaFile(TrimSegments.outputPath);
                        } catch (Exception e6) {
                        }
                    }
                    TrimSegments.sendResultAndStop("movie.videoter.video.effects.trimve", "success", context);
                    TrimSegments.resetAndStop(context);
                    android.os.Process.killProcess(TrimSegments.processId);
                    return;
                } else if (TrimSegments.hasAudio == null) {
                    TrimSegments.outputPath = TrimSegments.getOutputPath(songName + "audio");
                    // list enough blank audio clips to cover the trimmed duration
                    if (TrimSegments.segmentSeconds < audioFileDuration) {
                        while (TrimSegments.counter * TrimSegments.segmentSeconds < audioFileDuration) {
                            TrimSegments.counter = TrimSegments.counter + 1;
                            TrimSegments.concatList += "file '" + FirstActivity.getBlankAudioPath() + "'\n";
                            if (TrimSegments.concatList != null) {
                                try {
                                    TrimSegments.writeConcatList(TrimSegments.concatList);
                                } catch (IOException e4) {
                                    e4.printStackTrace();
                                }
                            }
                        }
                    } else {
                        TrimSegments.concatList += "file '" + FirstActivity.getBlankAudioPath() + "'\n";
                        try {
                            TrimSegments.writeConcatList(TrimSegments.concatList);
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                    try {
                        TrimSegments.scanFile(context, new File("/storage/emulated/0/Audfile.txt"));
                    } catch (Exception e5) {
                    }
                } else {
                    TrimSegments.outputPath = TrimSegments.getOutputPath(songName);
                }
                // "-ss" before "-i" seeks the input to mintime, and "-t" after it caps the output
                // at maxtime, so maxtime acts as a length measured from mintime.
                if (Videokit.getInstance().run(new String[]{"-ss", mintime, "-i", videoPath, "-t", maxtime, "-c:v", "copy", "-c:a", "copy", "-y", TrimSegments.outputPath})) {
                    if (TrimSegments.hasAudio == null) {
                        Intent mergeIntent = new Intent(context, MergeAudio.class);
                        mergeIntent.putExtra("extension", TrimSegments.extension);
                        mergeIntent.putExtra("videopath", TrimSegments.outputPath);
                        mergeIntent.putExtra("songname", songName);
                        context.startService(mergeIntent);
                    } else {
                        for (int i = 0; i < 3; i++) {
                            TrimSegments.scanMediaFile(TrimSegments.outputPath);
                        }
                        TrimSegments.sendResultAndStop("movie.videoter.video.effects.trimve", "success", context);
                    }
                    // Reached on both the audio and no-audio success paths; only the failure path
                    // below skips resetAndStop.
                    android.os.Process.killProcess(TrimSegments.processId);
                    TrimSegments.resetAndStop(context);
                    return;
                }
                TrimSegments.sendResultAndStop("movie.videoter.video.effects.trimve", "fail", context);
                android.os.Process.killProcess(TrimSegments.processId);
            }
        }).start();
    }

    /**
     * hasAudio returns to "", so a failed metadata read on the next run counts as audio present.
     */
    public static void resetAndStop(Context context) {
        context.stopService(new Intent(context, TrimSegments.class));
        counter = 0;
        hasAudio = "";
    }

    /**
     * Same folder as MergeAudio.getSegmentPath, e.g. "3audio" with extension "mp4" gives
     * .videoseg/3audio.mp4.
     */
    public static String getOutputPath(String filename) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.videoseg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + filename + "." + extension;
    }

    private static void scanMediaFile(String filepath) {
        try {
            MediaScannerConnection.scanFile(FirstActivity.instance, new String[]{filepath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Unlike scanMediaFile, scans with the given context; the callback does nothing and exceptions
     * are swallowed.
     */
    public static void scanFile(Context context, File myFile) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{myFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same reporting as in MergeAudio (flag 2 for "success", 3 otherwise), but it finishes with
     * resetAndStop so counter and hasAudio are cleared.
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
        resetAndStop(context);
    }

    public static String getConcatListPath() {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        // Builds the path as Audfile.txt at the external storage root, the same file MergeAudio
        // reads as its concat input.
        return Environment.getExternalStorageDirectory() + "/Audfile.txt";
    }

    /**
     * Each call replaces the whole file with content, since FileOutputStream truncates on open.
     * Exceptions while opening or writing are thrown on after the stream is closed.
     */
    public static void writeConcatList(String content) throws IOException {
        File myFile = new File(getConcatListPath());

        FileOutputStream bw = null;
        try {
            bw = new FileOutputStream(myFile);
            myFile.createNewFile();
            // getBytes uses the platform default charset.
            bw.write(content.getBytes());
            bw.flush();
            try {
                bw.close();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception e2) {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw e2;
        } catch (Throwable th2) {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th2;
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Every extra is read without a default; a missing or non-numeric "counter" makes
     * Integer.parseInt throw.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String videoPath = intent.getStringExtra("videopath");
        String mintime = intent.getStringExtra("mintime");
        String maxtime = intent.getStringExtra("maxtime");
        String songName = intent.getStringExtra("pos");
        counter = Integer.parseInt(intent.getStringExtra("counter"));
        startTime = intent.getStringExtra("sttime");
        endTime = intent.getStringExtra("endt");
        // Up to 1000 running services are checked; the last one whose process name contains
        // "service1" sets processId.
        List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).process.contains("service1")) {
                processId = services.get(i).pid;
            }
        }
        // Takes the text after the last dot, e.g. "/x/clip.mp4" gives "mp4"; with no dot,
        // lastIndexOf returns -1 and the whole trimmed path is kept.
        extension = videoPath.trim().substring(videoPath.trim().lastIndexOf(".") + 1, videoPath.trim().length());
        startTrim(videoPath, mintime, maxtime, this, songName);
        // As in MergeAudio, the system does not recreate this service after its process is killed.
        return START_NOT_STICKY;
    }
}
