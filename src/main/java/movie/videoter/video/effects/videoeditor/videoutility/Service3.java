package movie.videoter.video.effects.videoeditor.videoutility;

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
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appzcloud.ffmpeg.Videokit;

import java.util.List;
import java.util.concurrent.TimeUnit;

import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.videoeditor.activity.progressShowActivity;

import debug.LogFlags;

/**
 * Holds one conversion job at a time: onStartCommand overwrites the fields from each new Intent,
 * and the worker thread copies most of them into locals when it begins. After that copy, later
 * writes to the fields do not change the argument arrays the thread builds. The type-10 conditions
 * are the exception, since they test the audioChannels field directly.
 */
public class Service3 extends Service {
    /**
     * ffmpeg -vf filter text taken from the "scale" extra. Only button types 6 to 9 use it. It is
     * passed through unchanged, so the caller must supply a filter expression ffmpeg accepts, or
     * the run returns false and the failure broadcast follows.
     */
    static String scale;
    /**
     * Video bitrate in bits per second, held as decimal text from the "bitRate" extra.
     * normalizeBitrate parses it with Long.parseLong on every start, even for type 10, which never
     * uses it. A null or non-numeric extra therefore throws NumberFormatException before any
     * conversion starts.
     */
    static String bitRate;
    /**
     * Custom compression bitrate read as a long; 0 when the extra is absent. After
     * readIntentExtras only its decimal text in bitrateCustomCompressString is used.
     */
    long bitrateCustomCompress;
    /**
     * Width as text. normalizeBitrate parses it with Integer.parseInt, so every start needs a
     * valid integer under the "Width" extra.
     */
    static String widthText;
    /**
     * Optional width text from the conversion request. When present it is parsed into
     * convertWidthValue, and a value of 170 or less forces audioBitrate to "32k".
     */
    static String convertWidthText;
    /**
     * Input media path. It is passed to ffmpeg right after -i and is echoed back in the completion
     * broadcast as PathofInputVideo.
     */
    static String imagePath;
    /**
     * Destination file path. The worker copies it into outputPath before running ffmpeg, so that
     * sendCompletionBroadcast can report it.
     */
    static String outputVideoPath;
    /**
     * Job selector from the "button" extra. 6, 7 and 8 run the first compression switch, 9 the
     * custom-bitrate command and 10 the conversion tree. Any other value, including the default 0,
     * makes the worker return without running ffmpeg.
     */
    static int buttonType;
    /**
     * Read from the "Extension" extra; the worker only logs it.
     */
    static String extension;
    /**
     * Encoder name passed after -c:a in type 10. It starts as aac and selectCodecs reassigns it on
     * each start whose format is non-null. Because the field is static, a null format keeps
     * whatever an earlier start in this process chose.
     */
    static String audioCodec = "aac";
    /**
     * Encoder name passed after -c:v in type 10. It follows the same rules as audioCodec: mpeg4 at
     * first, then reassigned by selectCodecs unless the format is null.
     */
    static String videoCodec = "mpeg4";
    /**
     * Trim start in milliseconds, the unit formatTime expects; the worker turns it into the -ss
     * value. For example, 5000 becomes "00:00:05".
     */
    int minTime;
    /**
     * Trim end in milliseconds. maxTime minus minTime becomes both the -t duration and the total
     * time handed to the progress service. Equal values give a zero-length clip, "00:00:00".
     */
    int maxTime;
    /**
     * Decimal text of bitrateCustomCompress, halved by normalizeBitrate when above 10,000,000. For
     * type 9 it fills -b:v, -minrate and -maxrate alike.
     */
    static String bitrateCustomCompressString;
    /**
     * Parsed integer form of widthText, set in normalizeBitrate.
     */
    static int widthValue;
    /**
     * Parsed integer form of convertWidthText. Being static, it keeps the previous start's value
     * when the text is null.
     */
    static int convertWidthValue;
    /**
     * Read from the extra keyed "videoIsPotrait", so senders must use that exact key; a missing
     * key gives false and no rotation. With type 10, true together with a container outside mp4,
     * mov, 3gp and m4v appends transpose=1 to the filter chain.
     */
    static boolean videoIsPortrait;
    /**
     * Set in showForegroundNotification, where it registers the notification channel on API 26 and
     * later.
     */
    NotificationManager notificationManager;
    /**
     * Foreground notification built once per service instance in showForegroundNotification.
     */
    Notification notification;
    /**
     * Clip length in milliseconds, written by the worker thread as maxTime minus minTime.
     * formatTime converts it into the -t text, e.g. 60000 becomes "00:01:00".
     */
    int duration;
    /**
     * Set by the worker from outputVideoPath just before ffmpeg runs, and reported as
     * PathofOutputVideo by sendCompletionBroadcast. Being static, it keeps the last job's path
     * until the next worker sets it.
     */
    static String outputPath;
    /**
     * These conversion settings start as "Auto Select", the marker the type-10 tree looks for with
     * contains to leave an ffmpeg option out. format is the exception and starts as ".mp4".
     * readIntentExtras overwrites every one of them with getStringExtra, so a missing extra
     * becomes null rather than the marker.
     */
    String frameRate = "Auto Select";
    /**
     * Target container text. selectCodecs, adjustSampleRate and the type-10 rotation test all
     * match it by substring, for example ".mpg" or ".wmv".
     */
    String format = ".mp4";
    /**
     * Filter text for -vf in type 10. On the rotated path it becomes resolution + ",transpose=1",
     * so this filter runs first and the rotation is applied to its output.
     */
    String resolution = "Auto Select";
    /**
     * In type 10 the same text fills -b:v, -minrate and -maxrate, which holds the video encoder to
     * that one rate.
     */
    String videoBitrate = "Auto Select";
    /**
     * Audio bitrate text such as "128k". normalizeBitrate may replace it with "32k", and
     * adjustSampleRate may rewrite 512k and 448k to 384k for mpg and vob. Its final value selects
     * the sample-rate floor in adjustSampleRate.
     */
    String audioBitrate = "Auto Select";
    /**
     * Channel count text for -ac. normalizeBitrate and adjustSampleRate can overwrite it with "2",
     * even when it held "Auto Select", which moves a type-10 job into a branch that passes -ac.
     */
    String audioChannels = "Auto Select";
    /**
     * Sample rate in Hz for -ar. When it is non-null and not "Auto Select", adjustSampleRate
     * parses it with Integer.parseInt and writes back a possibly raised value, so such text must
     * be a plain integer.
     */
    String sampleRate = "Auto Select";

    /**
     * Pid found in startConversion for a running process whose name contains "conandcom". It stays
     * 0 when nothing matches. sendCompletionBroadcast passes it to killProcess.
     */
    int processId=0;

    /**
     * Returns null, so clients cannot bind. The service is driven only through startService and
     * the extras of each start Intent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service instance before the first onStartCommand, so the foreground
     * notification is already up before any ffmpeg work begins.
     */
    @Override
    public void onCreate() {
        showForegroundNotification();
    }

    /**
     * Prepares every job setting on the main thread, then startConversion moves the ffmpeg run
     * onto a worker thread so this method returns quickly. The order of the calls matters:
     * readIntentExtras fills format and the bitrate fields that selectCodecs and normalizeBitrate
     * read. normalizeBitrate may also set audioBitrate to "32k" or channels to "2" before
     * adjustSampleRate uses them.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // Logging in this class is gated on LogFlags.enabled almost everywhere, so these messages
        // appear only in builds where that flag is set.
        if (LogFlags.enabled) {
            Log.e("Service3", "Service3 you are in onStartCommand of process");
        }

        // Must run first, because each later step reads fields set here. The intent must be
        // non-null, or the first getIntExtra call throws.
        readIntentExtras(intent);
        // Uses the format that readIntentExtras just stored. A null format returns at once and
        // leaves the static codec fields as they were.
        selectCodecs(this.format);
        // Runs before adjustSampleRate, because it can replace audioBitrate with "32k" and
        // channels with "2", and adjustSampleRate chooses its rate floor from audioBitrate. It
        // also parses bitRate and Width, so malformed values for those extras throw here.
        normalizeBitrate();

        // A null or "Auto Select" rate is skipped, because adjustSampleRate needs an integer. A
        // rate left at "Auto Select" also keeps -ar out of the type-10 command entirely.
        if (this.sampleRate != null && this.sampleRate.contains("Auto Select") == false) {

            adjustSampleRate();
        }
        // Passes the service itself as the Context. The method uses it to start the progress
        // service and to send every completion broadcast.
        startConversion(this);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // repeat the job.
        return Service.START_NOT_STICKY;
    }

    /**
     * Copies the extras into fields without validation. An absent int becomes 0, an absent string
     * null and the absent long 0. Static targets are shared by every Service3 in the process, so
     * each start overwrites the previous job's values.
     */
    void readIntentExtras(Intent intent) {
        // Defaults to 0 when absent. The worker treats 0 like any unknown type and returns from
        // run without calling ffmpeg.
        buttonType = intent.getIntExtra("button", 0);
        // With both keys absent, min and max are 0, which gives -ss 00:00:00 and -t 00:00:00 and a
        // total time of "0" for the progress service.
        minTime = intent.getIntExtra("min", 0);
        maxTime = intent.getIntExtra("max", 0);
        imagePath = intent.getStringExtra("imagePath");
        outputVideoPath = intent.getStringExtra("outputvideopath");
        extension = intent.getStringExtra("Extension");
        widthText = intent.getStringExtra("Width");
        convertWidthText = intent.getStringExtra("WidthInConvert");

        // Defaults to false, which takes the unrotated type-10 path whatever the container.
        videoIsPortrait = intent.getBooleanExtra("videoIsPotrait", false);

        // getStringExtra returns null for a missing key, and that null replaces the field default.
        // A null format skips codec selection and a null rate skips adjustSampleRate, but the
        // type-10 tree calls contains on these values, so type-10 senders must supply every key.
        this.format = intent.getStringExtra("Format..");
        this.frameRate = intent.getStringExtra("FPS..");
        this.resolution = intent.getStringExtra("Res..");
        this.videoBitrate = intent.getStringExtra("Bitrate..");
        this.audioBitrate = intent.getStringExtra("Abitrate..");
        this.sampleRate = intent.getStringExtra("Rate..");
        this.audioChannels = intent.getStringExtra("Channel..");

        // Read without null checks. normalizeBitrate parses bitRate immediately, so this extra is
        // required for every button type.
        bitRate=intent.getStringExtra("bitRate");
        scale=intent.getStringExtra("scale");
        // A missing long defaults to 0, which becomes "0" and passes through normalizeBitrate
        // unchanged.
        this.bitrateCustomCompress=intent.getLongExtra("bitrateCustomCompress",0);

        // Converted to text because ffmpeg arguments are strings. normalizeBitrate reparses this
        // text to apply the halving and then stores the result back here.
        bitrateCustomCompressString=String.valueOf(bitrateCustomCompress);
    }

    /**
     * Halves each value at most once. 25,000,000 becomes 12,500,000, which is still above the
     * limit, while 10,000,000 stays because the test is strictly greater than. Integer division
     * drops odd remainders, so 10,000,001 gives 5,000,000. The method also parses both width
     * texts, may force "32k" audio for narrow conversions, and forces two channels for the four
     * highest audio bitrates.
     */
    private void normalizeBitrate() {
        // Halve bitrates above 10 Mbit/s
        long iBit=Long.parseLong(bitRate);
        if(iBit>10000000){
            iBit=iBit/2;
        }
        // Written back as text so the worker can place it straight into the ffmpeg argument array.
        bitRate=String.valueOf(iBit);

        // Reparses the string form. It holds the same number as the long field at this point, and
        // only the string is updated afterwards.
        long custCompBit=Long.parseLong(bitrateCustomCompressString);
        if(custCompBit>10000000){
            custCompBit=custCompBit/2;
        }
        bitrateCustomCompressString=String.valueOf(custCompBit);

        if (LogFlags.enabled) {
            Log.e("Service3", "value of iBit is  " + bitRate);
            Log.e("Service3", "value of bitrateCustomCompressString" +bitrateCustomCompressString);
            Log.e("Service3", "value of Format is " + this.format);
        }

        // Integer.parseInt throws NumberFormatException on null or non-digit text, so the "Width"
        // extra is required for every job, including those that never use widthValue.
        widthValue = Integer.parseInt(widthText);
        // The conversion width is optional. When it is null, convertWidthValue keeps its previous
        // static value and audioBitrate is left alone.
        if (convertWidthText != null) {
            convertWidthValue = Integer.parseInt(convertWidthText);
            // Example: 160 is at most 170, so audioBitrate becomes "32k" whatever the caller
            // chose, and the later four-value check for stereo cannot match. A width of 176 keeps
            // the caller's bitrate.
            if (convertWidthValue <= 170) {
                // Narrow videos get a fixed low audio bitrate
                this.audioBitrate="32k";
            }
        }
        // A null audio bitrate returns here, so the equals calls below are never made on null;
        // channels then stay as sent.
        if(this.audioBitrate==null){
            return;
        }
        // Only these four exact strings force channels to "2". For example, "320k" sent with
        // channel "1" becomes stereo. "256k" is not in this list; adjustSampleRate handles it
        // separately according to the rate.
        if (this.audioBitrate.equals("320k")
                || this.audioBitrate.equals("384k")
                || this.audioBitrate.equals("448k")
                || this.audioBitrate.equals("512k")) {
            this.audioChannels = "2";
        }
    }

    /**
     * Tests the format text in a fixed order and returns at the first substring hit, so a name
     * containing several markers takes the earliest one checked. Anything unmatched, such as
     * ".mp4" or ".mkv", falls through to mpeg4 video with aac audio. It writes the static codec
     * fields that the type-10 worker later copies into -c:v and -c:a.
     */
    private void selectCodecs(String format) {
        // A null format leaves videoCodec and audioCodec untouched, so they keep the class
        // defaults or the codecs of an earlier start in this process.
        if(format==null){
            return;
        }
        // Example: "out.mpg" contains ".mpg", so video becomes mpeg1video and audio mp2, and the
        // method returns before the later tests.
        if (format.contains(".mpg")) {
            videoCodec = "mpeg1video";
            audioCodec = "mp2";
            return;
        }
        // ".asf" pairs msmpeg4 video with aac audio. ".wmv" below uses the same video encoder but
        // wmav2 audio.
        if(format.contains(".asf")){
            videoCodec = "msmpeg4";
            audioCodec = "aac";
            return;
        }
        if(format.contains(".wmv")){
            videoCodec = "msmpeg4";
            audioCodec = "wmav2";
            return;
        }
        // ".vob" gets mpeg2video with mp2. ".m2ts" below keeps mpeg2video but switches audio to
        // aac.
        if(format.contains(".vob")){
            videoCodec = "mpeg2video";
            audioCodec = "mp2";
            return;
        }
        if(format.contains(".m2ts")){
            videoCodec = "mpeg2video";
            audioCodec = "aac";
            return;
        }
        // The default pair. Assigning it explicitly also restores mpeg4 and aac after an earlier
        // start in this process had chosen other codecs.
        audioCodec="aac";
        videoCodec="mpeg4";
    }

    /**
     * Raises the requested sample rate to a floor that depends on the audio bitrate and the
     * container family. For the first family it may also switch channels to stereo, sometimes
     * without raising the rate. Two families are handled: a wide list including mp4, mkv and wmv,
     * and mpg/vob; any other format only has its value reformatted. Callers ensure sampleRate
     * holds an integer, while format and audioBitrate are used without null checks.
     */
    private void adjustSampleRate() {

        // Integer.parseInt accepts only whole numbers, so "48000" works but "44.1k" would throw
        // NumberFormatException.
        int rate = Integer.parseInt(this.sampleRate);
        // This local shadows the field of the same name; only the local is read below.
        String format = this.format;

        // These are substring tests, and this family is checked before mpg/vob because the mpg/vob
        // test sits in the else. A format text matching both lists therefore takes this branch.
        if (format.contains(".mp4") == true
                || format.contains(".mov") == true
                || format.contains(".3gp") == true
                || format.contains(".m4v") == true
                || format.contains(".avi") == true
                || format.contains(".mkv") == true
                || format.contains(".mts") == true
                || format.contains(".wmv") == true
                || format.contains(".m2ts") == true
                || format.contains(".ts") == true
                || format.contains(".asf") == true) {


            // 512k and 448k require at least 44100 Hz. For example, 512k at 22050 becomes 44100,
            // while 48000 is kept because only smaller values are raised.
            if (this.audioBitrate.equals("512k")) {

                if (rate < 44100) {

                    rate = 44100;

                }

            } else if (this.audioBitrate.equals("448k")) {

                if (rate < 44100) {

                    rate = 44100;

                }

            } else if (this.audioBitrate.equals("384k")) {

                // 384k and 320k below share a 32000 Hz floor, so 22050 becomes 32000 and channels
                // are not touched.
                if (rate < 32000) {

                    rate = 32000;
                }

            } else if (this.audioBitrate.equals("320k")) {

                if (rate < 32000) {

                    rate = 32000;

                }

            } else if (this.audioBitrate.equals("256k")) {

                // For 256k below 44100, a rate under 22050 is raised to 22050 and channels are set
                // to stereo, e.g. 16000 becomes 22050 with channels "2". Between 22050 and 44100
                // the rate is kept and only a mono request becomes stereo.
                if (rate < 44100) {

                    if (rate < 22050) {

                        this.audioChannels = "2";

                        rate = 22050;

                    } else {


                        // Any value other than "1", including "Auto Select", is left unchanged. In
                        // that case -ac stays out of the type-10 command.
                        if (this.audioChannels.equals("1"))

                            this.audioChannels = "2";

                    }

                }

            } else if (this.audioBitrate.equals("192k")) {

                // 192k follows the same pattern with thresholds 32000 and 16000. For example, 8000
                // becomes 16000 in stereo, while 22050 keeps its rate and only turns mono into
                // stereo.
                if (rate < 32000) {

                    if (rate < 16000) {

                        this.audioChannels = "2";

                        rate = 16000;

                    } else {

                        if (this.audioChannels.equals("1"))

                            this.audioChannels = "2";

                    }
                }

            } else if (this.audioBitrate.equals("128k")) {

                // For 128k, a rate under 11025 is raised to 11025 and set to stereo; from 11025 up
                // to 22050 the rate is kept but mono becomes stereo. The else without braces
                // governs only the nested if that follows it.
                if (rate < 22050) {

                    if (rate < 11025) {

                        this.audioChannels = "2";

                        rate = 11025;

                    } else

                        if (this.audioChannels.equals("1"))

                            this.audioChannels = "2";

                }

            } else if (this.audioBitrate.equals("96k")) {

                // 96k and 64k never change the rate. They only force stereo, below 16000 and below
                // 11025 respectively; for example, 96k at 11025 sets channels to "2" and keeps
                // 11025.
                if (rate < 16000) {

                    this.audioChannels = "2";

                }

            } else if (this.audioBitrate.equals("64k")) {

                // Bitrates with no arm in this family, such as "32k" or "24k", leave both rate and
                // channels alone.
                if (rate < 11025) {

                    this.audioChannels = "2";
                }
            }
        }

        else if (format.contains(".mpg")
                || format.contains(".vob")) {

            // For mpg and vob, 512k and 448k are first rewritten to "384k". This also changes the
            // -b:a later sent to ffmpeg, and the 384k arm below then applies its 32000 floor. For
            // example, 448k at 22050 ends as 384k at 32000.
            if (this.audioBitrate.equals("512k") || this.audioBitrate.equals("448k")) {

                this.audioBitrate = "384k";
            }

            if (this.audioBitrate.equals("512k")) {

                if (rate != 32000) {

                    rate = 32000;
                }
            } else if (this.audioBitrate.equals("448k")) {

                if (rate < 44100) {

                    rate = 44100;
                }

            } else if (this.audioBitrate.equals("384k")) {

                // In this family 384k, 320k, 256k and 192k all floor at 32000, so 22050 becomes
                // 32000 and 44100 is kept.
                if (rate < 32000) {

                    rate = 32000;
                }

            } else if (this.audioBitrate.equals("320k")) {

                if (rate < 32000) {

                    rate = 32000;

                }

            } else if (this.audioBitrate.equals("256k")) {

                if (rate < 32000) {

                    rate = 32000;
                }

            } else if (this.audioBitrate.equals("192k")) {

                if (rate < 32000) {

                    rate = 32000;

                }

            } else if (this.audioBitrate.equals("128k")) {
                // 128k floors at 22050, so 11025 becomes 22050.
                if (rate < 22050) {

                    rate = 22050;

                }

            } else if (this.audioBitrate.equals("96k")) {
                // 96k, 64k and 32k floor at 16000, so 32k at 8000 becomes 16000. Nothing in this
                // family changes channels.
                if (rate < 16000) {

                    rate = 16000;

                }

            } else if (this.audioBitrate.equals("64k")) {

                if (rate < 16000) {

                    rate = 16000;
                }

            } else if (this.audioBitrate.equals("32k")) {
                if (rate < 16000) {

                    rate = 16000;
                }

            } else if (this.audioBitrate.equals("24k")) {

                // 24k is the only arm in this family that can lower the rate. Exactly 48000
                // becomes 44100, and every other value is kept.
                if (rate == 48000) {

                    rate = 44100;
                }
            }
        }

        // Writes back plain decimal text. Because the value went through parseInt, an input such
        // as "044100" comes back as "44100".
        this.sampleRate = "" + rate;

    }

    /**
     * Starts the progress service, looks up the pid that sendCompletionBroadcast will kill, then
     * does all ffmpeg work on a new Thread, so onStartCommand is not held up. The method itself
     * returns right after starting that thread. The context argument is used for startService here
     * and for every completion broadcast.
     */
    public void startConversion(final Context context) {
        int start = minTime;
        int end = maxTime;

        // The target component is built against the service itself, while the start request goes
        // through the context argument. In onStartCommand both are this service.
        Intent progressIntent = new Intent(Service3.this, progressService.class);
        // Sent as text. For example, min 5000 and max 65000 send "60000".
        progressIntent.putExtra("totaltime", "" + (end - start));
        context.startService(progressIntent);

        // Asks for up to 1000 running-service entries to search by process name.
        ActivityManager manager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);

        // Keeps the pid of the last matching entry, so with several matches the later one wins.
        // With no match, processId keeps its earlier value, which is 0 for a new instance.
        for (int i=0;i<services.size();i++){
            if(services.get(i).process.contains("conandcom")){
                // This log is not gated on LogFlags.enabled, so it prints in every build whenever
                // a match is found.
                Log.e("start running process",services.get(i).process+"====and pid="+services.get(i).pid);
                processId=services.get(i).pid;
            }
        }

        // Runs the single ffmpeg job. The boolean from each Videokit run call chooses the path:
        // success broadcasts and ends the process, while failure falls through to the counter-2
        // broadcast at the end of run.
        new Thread() {
            @Override
            public void run() {

                // Snapshots of the shared fields are taken into locals here. The argument arrays
                // below use these copies.
                String outputvideo = outputVideoPath;
                if (LogFlags.enabled) {
                    Log.e("Service3", "value of outputvideopath is  " + outputvideo);
                    Log.e("Service3", "value of maxtime  " + maxTime);
                    Log.e("Service3", "value of mintime  " + minTime);

                }
                String imagepath = imagePath;
                // Example: maxTime 65000 and minTime 5000 give 60000.
                duration = maxTime - minTime;
                // Both go through formatTime, so 5000 gives "00:00:05" and 60000 gives "00:01:00".
                // Sub-second parts are dropped, e.g. 1500 becomes "00:00:01".
                String minT = formatTime(minTime);
                String dif = formatTime(duration);
                // Already halved by normalizeBitrate when it was above 10,000,000; types 6 to 8
                // use it for -b:v, -minrate and -maxrate.
                String iBit = bitRate;

                // This local shadows the static field of the same name, hence the explicit class
                // qualifier.
                String scale=Service3.scale;

                // Only the custom-bitrate command for type 9 uses this value.
                String customCompress=bitrateCustomCompressString;
                String ext = extension;
                boolean vidPotrait = videoIsPortrait;
                String vidCodec = videoCodec;
                String audCodec = audioCodec;
                // Service3.this is needed because these locals shadow the instance fields they
                // copy.
                String format=Service3.this.format;
                String frameRate=Service3.this.frameRate;
                String resolution=Service3.this.resolution;
                String videoBitrate=Service3.this.videoBitrate;
                String audioBitrate=Service3.this.audioBitrate;
                String sampleRate=Service3.this.sampleRate;
                String audioChannel=Service3.this.audioChannels;

                if (LogFlags.enabled) {
                    Log.e("Service3", "this is value of Extension" + ext);
                    Log.e("Service3", "this is value of type" + buttonType);
                    Log.e("Service3", "this is value og ibit" + iBit);
                    Log.e("Service3", "value of min is  " + minT);
                    Log.e("Service3", "value of dif is  " + dif);
                    Log.e("Values", "value of -ss and -t are" + minT + "...." + dif);
                    Log.e("value", "This is path of input file------" + imagePath);
                }

                // 6, 7 and 8 build identical argument arrays, so the compression level comes only
                // from the scale filter and bitRate the caller sent.
                if (buttonType == 6 || buttonType == 7 || buttonType == 8) {

                    //FFMPEG video compression commands for all extensions

                    outputPath = outputvideo;

                    switch (buttonType) {

                        // -ss and -t appear before -i, so they apply to the input: ffmpeg seeks to
                        // minT and reads only dif of it. The scale filter sizes the frames, -b:v,
                        // -minrate and -maxrate all take iBit to pin the video rate, and audio is
                        // fixed at 32k regardless of the source.
                        case 6: { //FFMPEG video compression command for low

                            // -progress writes progress to the path from getProgressFilePath. -y
                            // overwrites an existing output file. -strict -2 allows encoders that
                            // ffmpeg marks experimental.
                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", scale,
                                    "-b:v", iBit, "-minrate", iBit, "-maxrate", iBit, "-b:a", "32k", "-strict", "-2", outputvideo})) {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "low compress completed");
                                }
                                // The success broadcast passes counter 1, which becomes
                                // SuccessCounterValue 2, and sendCompletionBroadcast kills
                                // processId before returning.
                                sendCompletionBroadcast(context,1);
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "service4 started");
                                }
                                // Ends the whole process through exitApp, not just this service.
                                stopAndExit();
                            } else {
                                // On failure only this log is written. The break then leaves the
                                // switch, and control reaches the counter-2 broadcast at the end
                                // of run.
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "low compress not completed");
                                }
                            }
                            break;
                        }

                        // Same arguments as case 6; only the log text differs.
                        case 7: {//FFMPEG video compression command for medium

                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", scale,
                                    "-b:v", iBit, "-minrate", iBit, "-maxrate", iBit, "-b:a", "32k", "-strict", "-2", outputvideo})) {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "medium compress");
                                }
                                sendCompletionBroadcast(context,1);
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopAndExit();
                            } else {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "medium compress not completed");
                                }
                            }
                            break;
                        }

                        // Same arguments again; a "high" result depends entirely on the scale and
                        // bitRate extras.
                        case 8: {//FFMPEG video compression command for high

                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", scale,
                                    "-b:v", iBit, "-minrate", iBit, "-maxrate", iBit, "-b:a", "32k", "-strict", "-2", outputvideo})) {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "high compress");
                                }
                                sendCompletionBroadcast(context,1);
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopAndExit();
                            } else {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "high compress not completed");
                                }
                            }
                            break;
                        }
                        case 9: {   //FFMPEG custom compression using bitrate
                            if(Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath,
                                    "-b:v", customCompress, "-minrate", customCompress, "-maxrate", customCompress, "-b:a", "32k", "-vf", scale, "-strict", "-2", outputvideo})) {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "Convert");
                                }
                                sendCompletionBroadcast(context,1);
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopAndExit();
                            } else {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "Convert not completed");
                                }
                            }
                            break;
                        }
                        default:
                            return;
                    }

                }

                else if (buttonType == 6 || buttonType == 7 || buttonType == 8 || buttonType == 9) {

                    //FFMPEG video compression commands for all extensions

                    outputPath = outputvideo;

                    // Control arrives here only with buttonType 9, because 6, 7 and 8 were taken
                    // by the first branch; so case 9 below is the one that runs.
                    switch (buttonType) {

                        case 6: {  //FFmpeg command for low compress

                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath,
                                    "-vf", scale, "-b:v", iBit, "-minrate", iBit, "-maxrate", iBit, "-strict", "-2", outputvideo})) {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "low compress completed");
                                }
                                sendCompletionBroadcast(context,1);
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopAndExit();
                            } else {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "low compress not completed");
                                }
                            }
                            break;

                        }

                        case 7: {  //FFmpeg command for med compress

                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath,
                                    "-vf", scale, "-b:v", iBit, "-minrate", iBit, "-maxrate", iBit, "-strict", "-2", outputvideo})) {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "medium compress");
                                }

                                sendCompletionBroadcast(context,1);
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopAndExit();
                            } else {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "medium compress not completed");
                                }
                            }
                            break;
                        }

                        case 8: { //FFMPEG command for high compress
                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath,
                                    "-vf", scale, "-b:v", iBit, "-minrate", iBit, "-maxrate", iBit, "-strict", "-2", outputvideo})) {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "high compress");
                                }

                                sendCompletionBroadcast(context,1);
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopAndExit();
                            } else {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "high compress not completed");
                                }
                            }
                            break;
                        }

                        // Custom compression: bitrateCustomCompressString fills -b:v, -minrate and
                        // -maxrate, and the scale filter is applied. Unlike types 6 to 8 in the
                        // first branch, no -b:a is given, so ffmpeg chooses the audio bitrate.
                        // Example: a custom value of 24,000,000 arrives here as "12000000".
                        case 9:{

                            // The -vf option comes after the bitrate options here. Both are output
                            // options after -i, so the order does not change the command's effect.
                            if(Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath,
                                    "-b:v",customCompress,
                                    "-minrate", customCompress, "-maxrate",customCompress,
                                    "-vf",scale
                                    ,"-strict", "-2",outputvideo})){
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "Convert");
                                }
                                // Success follows the same path as the other types: broadcast with
                                // counter 1, then end the process.
                                sendCompletionBroadcast(context,1);
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "service4 started");
                                }
                                stopAndExit();
                            } else {
                                if (LogFlags.enabled) {
                                    Log.e("Service3", "Convert not completed");
                                }
                            }
                            break;
                        }

                        default:
                            return;
                    }

                }

                else {
                    // Any type other than 6 to 10 returns from run here. It sends no broadcast and
                    // does not call stopAndExit, so the process and its foreground notification
                    // remain.
                    if (buttonType != 10)
                        return;
                    // Set before any type-10 run so that both the success and failure broadcasts
                    // report the output path.
                    outputPath = outputvideo;

                    // Portrait videos in containers other than mp4, mov, 3gp and m4v are rotated with transpose
                    if (vidPotrait == false
                            || format.contains(".mp4") == true
                            || format.contains(".mov") == true
                            || format.contains(".3gp") == true
                            || format.contains(".m4v") == true) {

                        // Unrotated path with a frame rate chosen. The five nested tests below
                        // each add one option when the setting is not "Auto Select", so this
                        // subtree has 32 leaves, and every one passes -r.
                        if (frameRate.contains("Auto Select") == false) {
                            // With a resolution chosen, every leaf in this half passes the
                            // caller's filter text after -vf, unchanged.
                            if (resolution.contains("Auto Select") == false) {
                                // With video bitrate chosen, each leaf below passes it three
                                // times, as -b:v, -minrate and -maxrate.
                                if (videoBitrate.contains("Auto Select") == false) {
                                    // This branch still reads audioChannels from the field, but
                                    // the argument arrays use the local audioChannel copy; both
                                    // hold the same value once the thread has started.
                                    if (audioBitrate.contains("Auto Select") == false) {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, bitrate, Rate, res, FPS");
                                                }
                                                // Reached when none of the six settings is "Auto
                                                // Select", so every option is present. Trace: .mp4,
                                                // FPS "30", channels "1", rate "22050" and audio
                                                // "256k" arrive here as -ac 2 -ar 22050.
                                                // adjustSampleRate kept that rate and only switched
                                                // mono to stereo. No transpose is added because this
                                                // container needs no rotation.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-b:a", audioBitrate, "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    // Every leaf ends the same way. On success it
                                                    // broadcasts counter 1 and exits the process; on
                                                    // failure it only logs, falls out of the nested ifs
                                                    // and reaches the counter-2 broadcast at the end of
                                                    // run.
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Bitrate, Abitrate, Rate, res, FPS");
                                                }
                                                // Channels stayed "Auto Select" after preprocessing,
                                                // so -ac is left out and ffmpeg chooses the layout.
                                                // For example, .mp4 with 512k audio never lands
                                                // here, because normalizeBitrate already set
                                                // channels to "2".
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ar", sampleRate, "-b:a", audioBitrate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, Bitrate, res, FPS");
                                                }
                                                // Sample rate is "Auto Select", so there is no -ar
                                                // and adjustSampleRate was skipped. Channel forcing
                                                // from normalizeBitrate still applies: 384k audio
                                                // sends -ac 2 even if the caller chose one channel.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-b:a", audioBitrate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "bitrate, Abitrate, res, FPS");
                                                }
                                                // Video settings plus audio bitrate only: -r, the
                                                // pinned video rate, -b:a and -vf. With FPS "24" and
                                                // audio "128k", ffmpeg decides the sample rate and
                                                // channel count because neither -ar nor -ac appears.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-b:a", audioBitrate, "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, bitrate, Rate, res, FPS");
                                                }
                                                // Audio bitrate is "Auto Select", so no -b:a.
                                                // adjustSampleRate still ran, but none of its
                                                // bitrate arms match "Auto Select", so the rate goes
                                                // out as sent; "8000" stays 8000.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Rate, bitrate, res, FPS");
                                                }
                                                // Rate without channels or audio bitrate. -ar
                                                // carries the caller's value unchanged for the
                                                // reason given above, and ffmpeg picks channels and
                                                // audio bitrate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, bitrate, res, FPS");
                                                }
                                                // Channels without rate or audio bitrate, so -ac is
                                                // the only audio option; e.g. "1" downmixes to mono
                                                // while ffmpeg picks the rest.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "bitrate, res, FPS");
                                                }
                                                // Only video settings are fixed here: frame rate,
                                                // pinned bitrate and filter. All three audio options
                                                // are left to ffmpeg, and the codecs still come from
                                                // selectCodecs.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Resolution chosen but video bitrate "Auto Select": the eight
                                    // leaves below never pass -b:v, -minrate or -maxrate, so the
                                    // encoder uses its own rate control.
                                    if (audioBitrate.contains("Auto Select") == false) {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Rate, Channel, Abit, FPS");
                                                }
                                                // All audio options with filter and frame rate.
                                                // Example: .mkv with audio "192k", rate "8000" and
                                                // channels "1" arrives with -ar 16000 and -ac 2,
                                                // because adjustSampleRate raised the rate and
                                                // forced stereo.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Rate, Abitrate, FPS");
                                                }
                                                // Audio bitrate and rate, channels unset. Arriving
                                                // here means preprocessing left channels at "Auto
                                                // Select"; e.g. "128k" at "44100" changes nothing,
                                                // while "128k" at "8000" would have set channels to
                                                // "2" and gone to the previous leaf.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-r", frameRate, "-b:a", audioBitrate,
                                                        "-ar", sampleRate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Abitrate, Channel, FPS");
                                                }
                                                // Audio bitrate and channels without a rate: no -ar,
                                                // so ffmpeg picks the rate for the chosen encoder.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-r", frameRate, "-ac", audioChannel, "-b:a", audioBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Abitrate, FPS");
                                                }
                                                // Filter, frame rate and audio bitrate only. A
                                                // conversion with WidthInConvert of 170 or less
                                                // always carries "32k" here as -b:a, whatever the
                                                // caller asked for.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-r", frameRate, "-b:a", audioBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Neither bitrate is set. The four leaves below differ
                                        // only in whether -ac and -ar appear.
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Rate, Channel, FPS");
                                                }
                                                // Example: .3gp with rate "11025" and audio "Auto
                                                // Select" passes -ar 11025 untouched, because
                                                // adjustSampleRate acts only on listed bitrates.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-vf", resolution, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Rate, FPS");
                                                }
                                                // The sample rate is the only audio option; channels
                                                // and audio bitrate are left to ffmpeg.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-vf", resolution, "-ar", sampleRate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Channel, FPS");
                                                }
                                                // The channel count is the only audio option, e.g.
                                                // "2" makes stereo output from a mono source.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-vf", resolution, "-ac", audioChannel,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, FPS");
                                                }
                                                // Frame rate and filter only. With format .mp4 this
                                                // encodes mpeg4 and aac at ffmpeg's default
                                                // bitrates.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-vf", resolution,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Resolution is "Auto Select", so the sixteen leaves below pass no
                                // -vf and no filtering is requested on this unrotated path.
                                if (videoBitrate.contains("Auto Select") == false) {
                                    if (audioBitrate.contains("Auto Select") == false) {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, bitrate, Rate, FPS");
                                                }
                                                // Every setting except resolution. Trace: .wmv with
                                                // audio "512k", rate "22050" and channels "1".
                                                // normalizeBitrate sets channels to "2" and
                                                // adjustSampleRate raises the rate to 44100, so this
                                                // array carries -ac 2 -ar 44100 -b:a 512k with
                                                // msmpeg4 video and wmav2 audio.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Bitrate, Abitrate, Rate, FPS");
                                                }
                                                // Here -ar comes before -r, which is only an
                                                // ordering difference among output options. The leaf
                                                // is reached when channels remain "Auto Select"
                                                // after preprocessing.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ar", sampleRate, "-r", frameRate, "-b:a", audioBitrate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, Bitrate, FPS");
                                                }
                                                // No -ar because sample rate is "Auto Select".
                                                // -minrate and -maxrate equal to -b:v hold the video
                                                // near that single rate; e.g. "2M" is used for all
                                                // three.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-b:a", audioBitrate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "bitrate, Abitrate, FPS");
                                                }
                                                // Frame rate plus both bitrates; channels and rate
                                                // are left to ffmpeg.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate set, audio bitrate "Auto Select". Rates in
                                        // these leaves pass through adjustSampleRate unchanged.
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, bitrate, Rate, FPS");
                                                }
                                                // Channels and rate are passed as given, since
                                                // adjustSampleRate makes no change without a listed
                                                // audio bitrate; "22050" and "1" go out as -ar 22050
                                                // -ac 1.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Rate, bitrate, FPS");
                                                }
                                                // Rate and video bitrate; the encoder chooses the
                                                // channel layout.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, bitrate, FPS");
                                                }
                                                // Channels and video bitrate; the encoder chooses
                                                // the sample rate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "bitrate, FPS");
                                                }
                                                // Frame rate and pinned video bitrate are the only
                                                // settings applied beyond codecs and trimming.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Among resolution, video bitrate and audio bitrate, only
                                    // audio bitrate is chosen in this subtree: no -vf and no video
                                    // bitrate options.
                                    if (audioBitrate.contains("Auto Select") == false) {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, Rate, FPS");
                                                }
                                                // Example: .ts with "64k", rate "8000" and channels
                                                // "1". adjustSampleRate forces channels to "2" but
                                                // keeps 8000, since 64k never raises the rate in
                                                // this family.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-b:a", audioBitrate, "-ar", sampleRate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Rate, Abitrate, FPS");
                                                }
                                                // Audio bitrate and rate without channels. A 96k or
                                                // 64k request can only land here at rates high
                                                // enough that adjustSampleRate did not force stereo:
                                                // 16000 or more for 96k, 11025 or more for 64k.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ar", sampleRate, "-b:a", audioBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, FPS");
                                                }
                                                // Audio bitrate and channels. Sample rate "Auto
                                                // Select" means adjustSampleRate never ran, so only
                                                // normalizeBitrate could have altered channels.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-b:a", audioBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Abitrate, FPS");
                                                }
                                                // Frame rate and audio bitrate only.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-b:a", audioBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Resolution, video bitrate and audio bitrate are all
                                        // "Auto Select". The four leaves below vary only by
                                        // channels and rate.
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Rate, FPS");
                                                }
                                                // Channels and rate as sent, since no bitrate rule
                                                // applies; e.g. "1" and "16000" give -ac 1 -ar
                                                // 16000.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Rate, FPS");
                                                }
                                                // Frame rate and sample rate only.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ar", sampleRate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, FPS");
                                                }
                                                // Frame rate and channel count only.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-r", frameRate, "-ac", audioChannel,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "FPS ");
                                                }
                                                // Frame rate is the only chosen setting. The array
                                                // holds just the trimming, codecs, -r, the -strict
                                                // pair and the output path; e.g. FPS "15" gives half
                                                // as many frames as a 30 fps source over the same
                                                // clip.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Frame rate is "Auto Select" in this half, so no -r appears and
                            // ffmpeg picks the output frame rate. The nesting mirrors the
                            // frame-rate half above.
                            if (resolution.contains("Auto Select") == false) {
                                if (videoBitrate.contains("Auto Select") == false) {
                                    if (audioBitrate.contains("Auto Select") == false) {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                // All settings but frame rate. Example: .mov with
                                                // audio "320k", rate "16000" and channels "1".
                                                // normalizeBitrate makes channels "2" and
                                                // adjustSampleRate raises the rate to 32000.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ac", audioChannel, "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-b:a", audioBitrate, "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Bitrate, Abitrate, Rate, res");
                                                }
                                                // No -ac, because channels stayed "Auto Select".
                                                // This is impossible when audio is 320k, 384k, 448k
                                                // or 512k, since normalizeBitrate would have set
                                                // "2".
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ar", sampleRate,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-b:a", audioBitrate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, Bitrate, res");
                                                }
                                                // Channels, both bitrates and filter. No -ar because
                                                // the rate was "Auto Select", so adjustSampleRate
                                                // did not run.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ac", audioChannel, "-b:a", audioBitrate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "bitrate, Abitrate, res");
                                                }
                                                // Both bitrates and filter; ffmpeg picks rate and
                                                // channels.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-b:a", audioBitrate, "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate and filter without an audio bitrate;
                                        // channel and rate values reach ffmpeg as sent.
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, bitrate, Rate, res");
                                                }
                                                // Example: rate "22050" and channels "2" with audio
                                                // "Auto Select" go out unchanged as -ar 22050 -ac 2.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ac", audioChannel, "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Rate, bitrate, res");
                                                }
                                                // Rate, video bitrate and filter.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, bitrate, res");
                                                }
                                                // Channels, video bitrate and filter.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ac", audioChannel,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "bitrate, res");
                                                }
                                                // Pinned video bitrate and filter only; the audio is
                                                // encoded with the selectCodecs encoder at its
                                                // defaults.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Filter chosen, video bitrate "Auto Select" and audio bitrate
                                    // chosen; these leaves give no video rate options.
                                    if (audioBitrate.contains("Auto Select") == false) {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Rate, Channel, Abit");
                                                }
                                                // -vf comes directly after the input path here; it
                                                // is still an output option, like the audio options
                                                // after it. Example: .avi with "256k" and rate
                                                // "8000" leaves adjustSampleRate with rate 22050 and
                                                // channels "2".
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", resolution,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Rate, Abitrate");
                                                }
                                                // Filter, audio bitrate and rate. Example: "512k" at
                                                // "22050" on .mp4 would be raised to 44100 but would
                                                // also force channels and go to the previous leaf,
                                                // so this leaf sees lower bitrates such as "32k".
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-b:a", audioBitrate, "-ar", sampleRate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Abitrate, Channel");
                                                }
                                                // Filter, channels and audio bitrate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-ac", audioChannel, "-b:a", audioBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Abitrate");
                                                }
                                                // Filter and audio bitrate only.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-b:a", audioBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Filter only among the first three settings; the leaves
                                        // differ by -ac and -ar.
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Rate, Channel");
                                                }
                                                // Filter, channels and rate as sent.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", resolution,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Rate");
                                                }
                                                // Filter and sample rate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-ar", sampleRate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res, Channel");
                                                }
                                                // Filter and channel count.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-ac", audioChannel,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Res");
                                                }
                                                // The filter is the only chosen setting; the codecs
                                                // still come from selectCodecs, so .vob gives
                                                // mpeg2video with mp2.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-vf", resolution, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Neither frame rate nor resolution is set: no -r and no -vf, so
                                // these sixteen leaves change only bitrates, rate and channels.
                                if (videoBitrate.contains("Auto Select") == false) {
                                    if (audioBitrate.contains("Auto Select") == false) {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, bitrate, Rate");
                                                }
                                                // -ac and -ar appear right after the input path, but
                                                // they remain output options. Example: .mpg with
                                                // "448k" and rate "22050" arrives as -b:a 384k -ar
                                                // 32000 because of the mpg remap.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Bitrate, Abitrate, Rate");
                                                }
                                                // Both bitrates and rate, channels left to ffmpeg.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ar", sampleRate, "-b:a", audioBitrate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, Bitrate");
                                                }
                                                // Both bitrates and channels, rate left to ffmpeg.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ac", audioChannel, "-b:a", audioBitrate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "bitrate, Abitrate");
                                                }
                                                // Both bitrates only: video pinned to videoBitrate
                                                // and audio set to audioBitrate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Video bitrate only among bitrates; channel and rate
                                        // reach ffmpeg unchanged.
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, bitrate, Rate");
                                                }
                                                // Video bitrate, channels and rate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Rate, bitrate");
                                                }
                                                // Video bitrate and rate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ar", sampleRate,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, bitrate");
                                                }
                                                // Video bitrate and channels.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ac", audioChannel,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "bitrate");
                                                }
                                                // The video bitrate options come before the codec
                                                // options in this array; all of them still sit
                                                // between -i and the output path.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath,
                                                        "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Only the audio side is configured in this subtree; video
                                    // uses the selectCodecs encoder at its defaults.
                                    if (audioBitrate.contains("Auto Select") == false) {
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate, Rate");
                                                }
                                                // Example: .vob with audio "24k" and rate "48000"
                                                // arrives as -ar 44100, the one case where
                                                // adjustSampleRate lowers a rate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ac", audioChannel,
                                                        "-b:a", audioBitrate, "-ar", sampleRate, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Rate, Abitrate");
                                                }
                                                // Rate and audio bitrate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ar", sampleRate,
                                                        "-b:a", audioBitrate, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Abitrate");
                                                }
                                                // Channels and audio bitrate.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-ac", audioChannel, "-b:a", audioBitrate,
                                                        "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Abitrate");
                                                }
                                                // The audio bitrate is the only setting applied.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                        "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // No bitrates at all; the leaves below pass at most -ac
                                        // and -ar.
                                        if (sampleRate.contains("Auto Select") == false) {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel, Rate");
                                                }
                                                // Channels and rate only.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ac", audioChannel, "-ar", sampleRate,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Rate");
                                                }
                                                // Sample rate only.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ar", sampleRate,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        } else {
                                            if (audioChannels.contains("Auto Select") == false) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Channel");
                                                }
                                                // Channel count only.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ac", audioChannel,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Everything Auto select");
                                                }
                                                // Every setting is "Auto Select": the command only
                                                // trims and re-encodes with the codecs from
                                                // selectCodecs, e.g. mpeg4 and aac for .mp4.
                                                if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                        "-y", "-ss", minT, "-t", dif, "-i", imagepath,
                                                        "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert");
                                                    }
                                                    sendCompletionBroadcast(context,1);
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "service4 started");
                                                    }
                                                    stopAndExit();
                                                } else {
                                                    if (LogFlags.enabled) {
                                                        Log.e("Service3", "Convert not completed");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (frameRate.contains("Auto Select") == false) {

                        // Rotated path: reached for portrait clips whose format has none of mp4,
                        // mov, 3gp or m4v, with a frame rate set. It mirrors the unrotated tree,
                        // but any -vf now carries resolution + ",transpose=1". The comma chains
                        // the filters, so the caller's filter runs first and its output is turned
                        // 90 degrees clockwise.
                        if (resolution.contains("Auto Select") == false) {
                            if (videoBitrate.contains("Auto Select") == false) {
                                if (audioBitrate.contains("Auto Select") == false) {
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, bitrate, Rate, res, FPS");
                                            }
                                            // All six settings on the rotated path. Example: .avi
                                            // with Res.. text R gives -vf "R,transpose=1", so a
                                            // portrait source leaves the filter with its width and
                                            // height swapped.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-b:a", audioBitrate, "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Bitrate, Abitrate, Rate, res, FPS");
                                            }
                                            // Rotated, channels "Auto Select"; otherwise the same
                                            // as the full leaf.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-ar", sampleRate, "-b:a", audioBitrate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, Bitrate, res, FPS");
                                            }
                                            // Rotated, no -ar because the rate was "Auto Select".
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-ac", audioChannel, "-b:a", audioBitrate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "bitrate, Abitrate, res, FPS");
                                            }
                                            // Rotated with frame rate, both bitrates and filter.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-b:a", audioBitrate, "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rotated, audio bitrate "Auto Select"; rates reach ffmpeg
                                    // unchanged.
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, bitrate, Rate, res, FPS");
                                            }
                                            // Rotated with frame rate, video bitrate, channels and
                                            // rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Rate, bitrate, res, FPS");
                                            }
                                            // Rotated with frame rate, video bitrate and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, bitrate, res, FPS");
                                            }
                                            // Rotated with frame rate, video bitrate and channels.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-ac", audioChannel,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "bitrate, res, FPS");
                                            }
                                            // Rotated with frame rate, pinned video bitrate and
                                            // filter chain.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Rotated, video bitrate "Auto Select", audio bitrate chosen.
                                if (audioBitrate.contains("Auto Select") == false) {
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Rate, Channel, Abit, FPS");
                                            }
                                            // Example: .mkv portrait with "192k", rate "16000" and
                                            // channels "1". Preprocessing turns mono into stereo
                                            // and keeps 16000, so the array has -ac 2 -ar 16000
                                            // after the rotated filter chain.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-r", frameRate, "-ac", audioChannel,
                                                    "-ar", sampleRate, "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Rate, Abitrate, FPS");
                                            }
                                            // Rotated with filter, frame rate, audio bitrate and
                                            // rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-r", frameRate, "-b:a", audioBitrate,
                                                    "-ar", sampleRate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Abitrate, Channel, FPS");
                                            }
                                            // Rotated with filter, frame rate, channels and audio
                                            // bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-r", frameRate, "-ac", audioChannel,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Abitrate, FPS");
                                            }
                                            // Rotated with filter, frame rate and audio bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-r", frameRate, "-b:a", audioBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rotated, no bitrates; leaves differ by -ac and -ar.
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Rate, Channel, FPS");
                                            }
                                            // Rotated with frame rate, filter, channels and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-vf", resolution + ",transpose=1", "-ac", audioChannel,
                                                    "-ar", sampleRate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Rate, FPS");
                                            }
                                            // Rotated with frame rate, filter and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-vf", resolution + ",transpose=1", "-ar", sampleRate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Channel, FPS");
                                            }
                                            // Rotated with frame rate, filter and channels.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-vf", resolution + ",transpose=1", "-ac", audioChannel,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, FPS");
                                            }
                                            // Rotated with only frame rate and the filter chain
                                            // beyond trimming and codecs.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-r", frameRate, "-vf", resolution + ",transpose=1",
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Resolution "Auto Select" on the rotated path: -vf is just
                            // "transpose=1", so the rotation is applied without any other
                            // filtering.
                            if (videoBitrate.contains("Auto Select") == false) {
                                if (audioBitrate.contains("Auto Select") == false) {
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, bitrate, Rate, FPS");
                                            }
                                            // Rotation alone as the filter, with every other
                                            // setting present. Example: .wmv portrait with "512k"
                                            // and "22050" gets -ar 44100 and -ac 2.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Bitrate, Abitrate, Rate, FPS");
                                            }
                                            // Rotation only, with frame rate, rate and both
                                            // bitrates; channels left to ffmpeg.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-ar", sampleRate, "-r", frameRate, "-b:a", audioBitrate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, Bitrate, FPS");
                                            }
                                            // Rotation only, with frame rate, channels and both
                                            // bitrates; rate left to ffmpeg.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ac", audioChannel, "-b:a", audioBitrate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "bitrate, Abitrate, FPS");
                                            }
                                            // Rotation only, with frame rate and both bitrates.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rotation only, audio bitrate "Auto Select".
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, bitrate, Rate, FPS");
                                            }
                                            // Rotation only, with frame rate, channels, rate and
                                            // video bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ac", audioChannel, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Rate, bitrate, FPS");
                                            }
                                            // Rotation only, with frame rate, rate and video
                                            // bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, bitrate, FPS");
                                            }
                                            // Rotation only, with frame rate, channels and video
                                            // bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ac", audioChannel,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "bitrate, FPS");
                                            }
                                            // Rotation only, with frame rate and pinned video
                                            // bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Rotation only, video bitrate "Auto Select", audio bitrate
                                // chosen.
                                if (audioBitrate.contains("Auto Select") == false) {
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, Rate, FPS");
                                            }
                                            // Rotation only, with frame rate and all three audio
                                            // options.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ac", audioChannel,
                                                    "-b:a", audioBitrate, "-ar", sampleRate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Rate, Abitrate, FPS");
                                            }
                                            // Rotation only, with frame rate, rate and audio
                                            // bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ar", sampleRate,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, FPS");
                                            }
                                            // Rotation only, with frame rate, channels and audio
                                            // bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ac", audioChannel,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Abitrate, FPS");
                                            }
                                            // Rotation only, with frame rate and audio bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rotation only, no bitrates; leaves differ by -ac and -ar.
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Rate, FPS");
                                            }
                                            // Rotation only, with frame rate, channels and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ac", audioChannel,
                                                    "-ar", sampleRate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Rate, FPS");
                                            }
                                            // Rotation only, with frame rate and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ar", sampleRate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, FPS");
                                            }
                                            // Rotation only, with frame rate and channels.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-ac", audioChannel,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "FPS ");
                                            }
                                            // Rotation and frame rate are the only changes; e.g.
                                            // FPS "25" with a portrait .avi gives a
                                            // clockwise-turned 25 fps clip.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-r", frameRate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {

                        // Rotated path with frame rate "Auto Select": no -r, and any -vf still
                        // ends with transpose=1.
                        if (resolution.contains("Auto Select") == false) {
                            if (videoBitrate.contains("Auto Select") == false) {
                                if (audioBitrate.contains("Auto Select") == false) {
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            // Rotated, every setting but frame rate. Example:
                                            // .m2ts portrait uses mpeg2video with aac, per
                                            // selectCodecs, along with the caller's filter
                                            // followed by the rotation.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-ac", audioChannel, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-b:a", audioBitrate, "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Bitrate, Abitrate, Rate, res");
                                            }
                                            // Rotated without frame rate or channels.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ar", sampleRate,
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-b:a", audioBitrate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, Bitrate, res");
                                            }
                                            // Rotated without frame rate or rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-ac", audioChannel, "-b:a", audioBitrate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "bitrate, Abitrate, res");
                                            }
                                            // Rotated with both bitrates and filter chain.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-b:a", audioBitrate, "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rotated, no frame rate, audio bitrate "Auto Select".
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, bitrate, Rate, res");
                                            }
                                            // Rotated with video bitrate, channels and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-ac", audioChannel, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Rate, bitrate, res");
                                            }
                                            // Rotated with video bitrate and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, bitrate, res");
                                            }
                                            // Rotated with video bitrate and channels.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-ac", audioChannel,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "bitrate, res");
                                            }
                                            // Rotated with pinned video bitrate and filter chain.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Rotated, no frame rate or video bitrate, audio bitrate chosen.
                                if (audioBitrate.contains("Auto Select") == false) {
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Rate, Channel, Abit");
                                            }
                                            // Rotated with all three audio options; -vf sits
                                            // directly after the input path but is still an output
                                            // option.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", resolution + ",transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-ac", audioChannel, "-ar", sampleRate,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Rate, Abitrate");
                                            }
                                            // Rotated with audio bitrate and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-b:a", audioBitrate, "-ar", sampleRate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Abitrate, Channel");
                                            }
                                            // Rotated with channels and audio bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-ac", audioChannel, "-b:a", audioBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Abitrate");
                                            }
                                            // Rotated with audio bitrate only.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-b:a", audioBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rotated, filter chosen, no bitrates.
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Rate, Channel");
                                            }
                                            // Rotated with channels and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", resolution + ",transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-ac", audioChannel, "-ar", sampleRate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Rate");
                                            }
                                            // Rotated with rate only.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-ar", sampleRate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res, Channel");
                                            }
                                            // Rotated with channels only.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-ac", audioChannel,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Res");
                                            }
                                            // Rotated with only the caller's filter followed by
                                            // transpose=1.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-vf", resolution + ",transpose=1", "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Rotated with neither frame rate nor resolution: -vf is "transpose=1"
                            // alone in every leaf below.
                            if (videoBitrate.contains("Auto Select") == false) {
                                if (audioBitrate.contains("Auto Select") == false) {
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, bitrate, Rate");
                                            }
                                            // Rotation only, with both bitrates, channels and
                                            // rate. Example: .mpg portrait with "512k" becomes
                                            // -b:a 384k with a rate of at least 32000.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-ac", audioChannel, "-ar", sampleRate, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Bitrate, Abitrate, Rate");
                                            }
                                            // Rotation only, with both bitrates and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-ar", sampleRate, "-b:a", audioBitrate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, Bitrate");
                                            }
                                            // Rotation only, with both bitrates and channels.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-ac", audioChannel, "-b:a", audioBitrate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "bitrate, Abitrate");
                                            }
                                            // Rotation only, with both bitrates.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-b:a", audioBitrate, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rotation only, audio bitrate "Auto Select".
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, bitrate, Rate");
                                            }
                                            // Here -ac and -ar come before -vf; all three follow
                                            // -i, so ordering does not matter.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ac", audioChannel, "-ar", sampleRate,
                                                    "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Rate, bitrate");
                                            }
                                            // Rotation only, with video bitrate and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-ar", sampleRate,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, bitrate");
                                            }
                                            // Rotation only, with video bitrate and channels.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-ac", audioChannel,
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "bitrate");
                                            }
                                            // Rotation with pinned video bitrate only.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-b:v", videoBitrate, "-minrate", videoBitrate, "-maxrate", videoBitrate,
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Rotation only, audio options configurable.
                                if (audioBitrate.contains("Auto Select") == false) {
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate, Rate");
                                            }
                                            // Rotation with channels, audio bitrate and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-ac", audioChannel, "-b:a", audioBitrate, "-ar", sampleRate,
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Rate, Abitrate");
                                            }
                                            // Rotation with rate and audio bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-ar", sampleRate, "-b:a", audioBitrate,
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Abitrate");
                                            }
                                            // Rotation with channels and audio bitrate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-ac", audioChannel, "-b:a", audioBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Abitrate");
                                            }
                                            // Rotation with audio bitrate only.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-b:a", audioBitrate,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rotation only, no bitrates.
                                    if (sampleRate.contains("Auto Select") == false) {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel, Rate");
                                            }
                                            // Rotation with channels and rate.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-ac", audioChannel, "-ar", sampleRate, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Rate");
                                            }
                                            // Rotation with rate only; -ar precedes -vf here
                                            // without effect on the result.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-ar", sampleRate,
                                                    "-vf", "transpose=1", "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    } else {
                                        if (audioChannels.contains("Auto Select") == false) {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Channel");
                                            }
                                            // Rotation with channel count only.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-ac", audioChannel, "-c:v", vidCodec, "-c:a", audCodec,
                                                    "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        } else {
                                            if (LogFlags.enabled) {
                                                Log.e("Service3", "Everything Auto select");
                                            }
                                            // Every setting is "Auto Select" on the rotated path:
                                            // the clip is trimmed, turned clockwise and re-encoded
                                            // with the codecs from selectCodecs.
                                            if (Videokit.getInstance().run(new String[]{"-progress", FFmpegBroadCastReciever.getProgressFilePath(),
                                                    "-y", "-ss", minT, "-t", dif, "-i", imagepath, "-vf", "transpose=1",
                                                    "-c:v", vidCodec, "-c:a", audCodec, "-strict", "-2", outputvideo})) {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert");
                                                }
                                                sendCompletionBroadcast(context,1);
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "service4 started");
                                                }
                                                stopAndExit();
                                            } else {
                                                if (LogFlags.enabled) {
                                                    Log.e("Service3", "Convert not completed");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached after a Videokit run reports failure, since the success paths end the
                // process first and unknown types return earlier. Counter 2 makes
                // SuccessCounterValue 3, distinct from the 2 a success sends.
                sendCompletionBroadcast(context,2);
                // Ends the process after the failure broadcast, just as the success paths do.
                stopAndExit();


            }
        }.start();

    }
    /**
     * Splits milliseconds into whole hours, the minutes left over and the seconds left over, and
     * drops any fraction of a second. Example: 3,723,500 gives hours 1, minutes 62 - 60 = 2 and
     * seconds 3723 - 3720 = 3, so "01:02:03". Hours are not capped at 24, so 90,000,000 gives
     * "25:00:00".
     */
    public static String formatTime(int milliseconds) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }


    /**
     * Static so the worker thread can call it. It creates a Service3 only to reach exitApp, which
     * calls System.exit(0) and so ends every component running in this process.
     */
    public static void stopAndExit(){
        if(LogFlags.enabled ) {
            Log.e("Service3", "you are in stopService()");
        }
        new Service3().exitApp();
    }

    /**
     * Builds the ongoing notification and promotes the service to the foreground with id 2291;
     * tapping it opens progressShowActivity. On API 26 and later the low-importance channel "2589"
     * is created first, because a notification on those versions must name an existing channel.
     * Creating it again on later service starts with the same id does not add a second channel.
     */
    public void showForegroundNotification(){
        Intent intent=new Intent(this,progressShowActivity.class);
        // NEW_TASK is needed because the activity is launched from outside any activity, through
        // the pending intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,0);
        String channelId="2589";
        notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            String name="Video Effect";
            int importance= NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel=new NotificationChannel(channelId,name,importance);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this,channelId);
        builder.setContentTitle("Videos Editor Notification");
        builder.setContentText("Video generation in Progress...");
        builder.setTicker("Notification!");
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        // Ongoing keeps the notification from being swiped away while the job runs, and auto
        // cancel removes it when tapped.
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.icon);
        notification=builder.build();
        int id=2291;
        // Called after the channel exists. The id is the same on every creation, so a new service
        // instance replaces the earlier notification instead of adding another.
        startForeground(id,notification);
    }

    /**
     * Sends an implicit broadcast with the completion action, carrying both paths and counter + 1.
     * The success calls pass 1 and the fall-through at the end of run passes 2. After sending, it
     * kills the pid recorded in startConversion.
     */
    public void sendCompletionBroadcast(Context context,int counter){
        Intent completionIntent = new Intent();
        completionIntent.setAction("movie.videoter.video.effects.intent.action.PROGRESS_COMPLETED");
        completionIntent.putExtra("PathofOutputVideo",outputPath);
        if(LogFlags.enabled){
            Log.e("Service3","PathofOunputVideo is "+ outputPath);
            Log.e("Service3","PathofInputVideo is "+ imagePath);
        }
        completionIntent.putExtra("PathofInputVideo",imagePath);
        // Example: a success passes 1, so receivers read 2; the failure path passes 2 and they
        // read 3.
        completionIntent.putExtra("SuccessCounterValue",counter+1);
        context.sendBroadcast(completionIntent);

        // Uses the pid found in startConversion; when no process matched, processId is 0.
        android.os.Process.killProcess(processId);
    }


    /**
     * Ends the whole app process at once, this service and its worker thread included, without
     * going through stopSelf.
     */
    public void exitApp(){
        if( LogFlags.enabled) {Log.e("Service3", "you are in stopSelf()");}
        System.exit(0);

        if(LogFlags.enabled){
            Log.e("Service3", "service3 is not stoped....");
        }
    }



}
