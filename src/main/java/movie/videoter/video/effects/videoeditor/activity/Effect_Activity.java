/*
 * Lets the user preview a video, pick one of nineteen colour or filter effects, and hand the
 * effect job to FFmpegBroadCastReciever as a string-array command. onCreate binds the views, sizes
 * the preview to a square as wide as the screen, and loads the video URI from the launching
 * intent. When the video is prepared, duration, trimStart and trimEnd are set and the seek bar is
 * configured. Tapping an effect stores its name in selectedeffect, re-highlights the grid and
 * starts a short preview job. The save button starts the job over the whole trim range.
 * PlaybackHandler polls the player every 50 ms so the seek bar and time label follow playback.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import app.util.SharedStringArrays;

public class Effect_Activity extends Activity {
    /**
     * Its maximum is set to duration in updateTrimRange, so its progress is a playback position in
     * milliseconds.
     */
    SeekBar seekBar;
    Button buttonplayer;
    boolean ready = false;
    VideoView videoView;
    /**
     * Video length in milliseconds, as reported by MediaPlayer in onPrepared; it stays 0 until the
     * video is prepared.
     */
    public int duration;
    /**
     * Static, so the values are shared by every instance and outlive it; updateTrimRange resets
     * them to 0 and duration on each prepare.
     */
    static long trimStart, trimEnd;
    int videoWidth, videoHeight;
    RelativeLayout fmlayout;
    ImageButton saveButton, backButton;

    /**
     * Effect key sent to the processing job; it must match one of the strings tested in
     * refreshEffectSelection for the grid to show a highlight.
     */
    String selectedeffect = "none";

    TextView noneText, invertText, sepiaText, grayScaleText, lighterText, hueText, sharpenText,
            blurText, embossText, negativeText, crossProcessText, darkerText, increaseContrastText,
            linearContrastText, mediumContrastText, strongContrastText, vintageText, brightnessText;
    TextView vignetteText;

    LinearLayout noneOption, invertOption, sepiaOption, grayScaleOption, lighterOption, hueOption,
            sharpenOption, blurOption, embossOption, negativeOption, crossProcessOption,
            darkerOption, increaseContrastOption, linearContrastOption, mediumContrastOption,
            strongContrastOption, vintageOption, brightnessOption;
    LinearLayout vignetteOption;

    String videoUriString;
    Uri videoUri;
    int screenWidth;

    TextView left_pointer, mid_pointer, right_pointer;
    LinearLayout effect_buttons_view;
    /**
     * Length of the preview job in milliseconds; onPrepared lowers it to the video length when the
     * video is shorter than five seconds.
     */
    long clipDuration = 5 * 1000;
    PowerManager.WakeLock wakeLock;
    private PlaybackHandler playbackHandler = new PlaybackHandler();

    /**
     * Drives the progress display with a self-rescheduling message loop that runs while the video
     * plays and stops by itself once playback is paused or reaches the end.
     */
    public class PlaybackHandler extends Handler {
        /**
         * True while a message is queued, so repeated scheduleUpdate calls (from togglePlayback
         * and from updateTask) never queue more than one message at a time.
         */
        private boolean pending = false;
        private Runnable updateTask = new Runnable() {
            public void run() {
                scheduleUpdate();
            }
        };

        /**
         * Queues message 0 only when none is pending; handleMessage clears the flag before
         * deciding whether to continue the loop.
         */
        private void scheduleUpdate() {
            if (!pending) {
                pending = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            pending = false;
            if (videoView.isPlaying() && videoView.getCurrentPosition() < duration) {
                // update handle position
                seekBar.setProgress(videoView.getCurrentPosition());
                left_pointer.setText(formatTime(seekBar.getProgress()));
                postDelayed(updateTask, 50);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    buttonplayer.setBackgroundResource(R.drawable.thumb_trim_play);
                    videoView.seekTo(100);
                    seekBar.setProgress(0);
                    left_pointer.setText(formatTime(seekBar.getProgress()));
                }

                if (!videoView.isPlaying()) {
                    buttonplayer.setBackgroundResource(R.drawable.thumb_trim_play);
                    left_pointer.setText(formatTime(seekBar.getProgress()));
                }
            }
        }
    }

    /**
     * Builds an hh:mm:ss string by subtracting the whole hours from the total minutes and the
     * whole minutes from the total seconds. For example, 3,725,000 ms gives 1 hour, 62 − 60 = 2
     * minutes and 3725 − 3720 = 5 seconds, so "01:02:05". Milliseconds are truncated, and hours do
     * not wrap at 24.
     */
    public static String formatTime(int milliSeconds) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    /**
     * Chooses an output folder, creating it if needed, and returns a timestamped .mp4 path inside
     * it. Two calls in the same millisecond return the same path.
     */
    public static String createOutputPath(String ext) {
        File f = null;

        // From KitKat on, the folder always goes under primary external storage; the
        // SECONDARY_STORAGE branch only applies on older releases.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/EffectsVideo");
            if (!f.exists())
                f.mkdirs();

        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            f = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/EffectsVideo");
            File file = new File(System.getenv("SECONDARY_STORAGE"));
            // Falls back to primary storage when the secondary volume has under 150,000,000 bytes
            // free, or when the folder there cannot be created.
            if (file.getFreeSpace() < 150000000) {
                f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/EffectsVideo");
                if (!f.exists())
                    f.mkdirs();
            } else if (!f.exists()) {
                if (!f.mkdirs()) {
                    f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/EffectsVideo");
                    if (!f.exists())
                        f.mkdirs();
                }
            }
        } else {
            //external
            f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/EffectsVideo");
            if (!f.exists())
                f.mkdirs();
        }
        // For example, a call at currentTimeMillis 1000 returns "<folder>/VideoEditor1000.mp4".
        return f.getAbsolutePath() + "/VideoEditor" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Converts dp to pixels using densityDpi / 160 as the scale. For example, at 480 dpi the scale
     * is 3.0, so 6 dp becomes 18 px. The cast truncates rather than rounds.
     */
    private static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * density);
    }

    /**
     * Shared by the play button and by taps on the video frame. When resuming, it seeks to the
     * seek bar position first, so playback continues from wherever the user dragged. It then
     * restarts the handler loop, because that loop stops whenever playback is paused.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            buttonplayer.setBackgroundResource(R.drawable.thumb_trim_play);
            left_pointer.setText(formatTime(seekBar.getProgress()));
        } else {
            videoView.seekTo(seekBar.getProgress());
            videoView.start();
            playbackHandler.scheduleUpdate();
            left_pointer.setText(formatTime(seekBar.getProgress()));
            buttonplayer.setBackgroundResource(R.drawable.thumb_trim_pause);
        }
    }

    /**
     * Points at the live activity between onCreate and onDestroy, and is null otherwise.
     */
    public static Effect_Activity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_add_effect);

        // Set before setupVideoView, so the prepared listener takes the branch that reads the
        // video's size and duration.
        ready = true;
        instance = this;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim-screen wake lock keeps the screen from turning off during long previews or
        // processing. It is released in onDestroy.
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!wakeLock.isHeld())
            wakeLock.acquire();

        uppercaseTitle();

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        videoView = (VideoView) findViewById(R.id.video_view);
        effect_buttons_view = (LinearLayout) findViewById(R.id.effect_buttons_view);
        buttonplayer = (Button) findViewById(R.id.videoplaybtn);
        backButton = (ImageButton) findViewById(R.id.backButton);
        saveButton = (ImageButton) findViewById(R.id.trim_button);
        left_pointer = (TextView) findViewById(R.id.left_pointer);
        mid_pointer = (TextView) findViewById(R.id.mid_pointer);
        right_pointer = (TextView) findViewById(R.id.right_pointer);
        fmlayout = (RelativeLayout) findViewById(R.id.fmlayout);

        videoUriString = getIntent().getStringExtra("videouri");

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        // Makes the video area a square as wide as the screen, plus 6 dp for the seek bar. For
        // example, a 1080 px screen at 480 dpi gives a 1080 × 1098 px area, with the inner layout
        // at 1080 × 1080.
        RelativeLayout videoAndSeekLayout = (RelativeLayout) findViewById(R.id.vidAndSeekLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoAndSeekLayout.getLayoutParams();
        params.height = screenWidth + dpToPx(6, this);
        params.width = screenWidth;
        videoAndSeekLayout.setLayoutParams(params);

        RelativeLayout lyoutShadow = (RelativeLayout) findViewById(R.id.rout);
        RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) lyoutShadow.getLayoutParams();
        shadowParams.width = screenWidth;
        shadowParams.height = screenWidth;
        lyoutShadow.setLayoutParams(shadowParams);

        // videoUriString comes from the "videouri" intent extra. Its parsed form feeds the
        // VideoView and both job commands.
        videoUri = Uri.parse(videoUriString);

        // Must run after the findViewById calls above, because the prepared listener and
        // updateTrimRange use seekBar, videoView and the pointer labels.
        setupVideoView();
        initEffectViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Takes the text after the last '.', so "…/clip.mp4" gives "mp4". With no '.',
                // lastIndexOf returns −1 and the whole string is used.
                String ext = videoUri.toString().trim().substring(videoUri.toString().trim().lastIndexOf(".") + 1, videoUri.toString().trim().length());
                String filename = createOutputPath(ext);

                // Full-range job: the third value is trimEnd and the flag is "1", unlike the
                // preview command in startEffectProcessing.
                String command[] = new String[]{videoUri + "", trimStart + "", trimEnd + "", filename, selectedeffect, "1"};

                // Job length is the trimmed span. For example, a 12,000 ms video with the default
                // range gives 12,000.
                FFmpegBroadCastReciever.jobLengthMillis = (trimEnd - trimStart);
                AppPreferences.saveLong(Effect_Activity.this, AppPreferences.totalTimeKey, (trimEnd - trimStart));

                new FFmpegBroadCastReciever().startProcess(command, "effect", Effect_Activity.this);
            }
        });

        effect_buttons_view.setVisibility(View.VISIBLE);
        buttonplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        fmlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    /**
     * Loads the URI and installs three listeners. onPrepared supplies duration, which
     * updateTrimRange and the seek bar need. The completion listener rewinds to the start.
     */
    public void setupVideoView() {
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Reads size and duration, caps clipDuration (a 3,000 ms video lowers it from
                // 5,000 to 3,000), and resets the trim range. Start, then pause, then seek leaves
                // the player paused at 300 ms. This listener also runs again after onResume calls
                // resume, because VideoView prepares the video again and the range is reset each
                // time.
                if (ready) {
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    duration = mp.getDuration();

                    if (clipDuration > duration)
                        clipDuration = duration;

                    trimEnd = duration;

                    updateTrimRange(0, duration);
                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(300);
                } else {
                    // Here duration keeps whatever value it already has, and the player is left
                    // paused at 0 ms.
                    updateTrimRange(0, duration);
                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(0);
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(100);
                seekBar.setProgress(0);
            }
        });
    }

    /**
     * Binds the nineteen text/box pairs, paints the initial selection ("none"), and gives each box
     * a listener that stores its effect key. Every key except "none" also starts a preview job
     * right away.
     */
    public void initEffectViews() {
        noneText = (TextView) findViewById(R.id.txteffectNone);
        invertText = (TextView) findViewById(R.id.txteffectblackWhite);
        sepiaText = (TextView) findViewById(R.id.txteffectSepia);
        grayScaleText = (TextView) findViewById(R.id.txteffectGrayScale);
        lighterText = (TextView) findViewById(R.id.txteffectLighter);
        hueText = (TextView) findViewById(R.id.txteffectHue);
        sharpenText = (TextView) findViewById(R.id.txteffectSharpen);
        blurText = (TextView) findViewById(R.id.txteffectBlur);
        embossText = (TextView) findViewById(R.id.txteffectEmboss);
        negativeText = (TextView) findViewById(R.id.txteffectcolorNagative);
        crossProcessText = (TextView) findViewById(R.id.txteffectCrossProcess);
        darkerText = (TextView) findViewById(R.id.txteffectDarker);
        increaseContrastText = (TextView) findViewById(R.id.txteffectIncreaseContrast);
        linearContrastText = (TextView) findViewById(R.id.txteffectLinearContrast);
        mediumContrastText = (TextView) findViewById(R.id.txteffectMediumContrast);
        strongContrastText = (TextView) findViewById(R.id.txteffectStrongContrast);
        vintageText = (TextView) findViewById(R.id.txteffectVintage);
        brightnessText = (TextView) findViewById(R.id.txteffectBrightness);
        vignetteText = (TextView) findViewById(R.id.txteffectVignette);

        noneOption = (LinearLayout) findViewById(R.id.effectNone);
        invertOption = (LinearLayout) findViewById(R.id.effectblackWhite);
        sepiaOption = (LinearLayout) findViewById(R.id.effectSepia);
        grayScaleOption = (LinearLayout) findViewById(R.id.effectGrayScale);
        lighterOption = (LinearLayout) findViewById(R.id.effectLighter);
        hueOption = (LinearLayout) findViewById(R.id.effectHue);
        sharpenOption = (LinearLayout) findViewById(R.id.effectSharpen);
        blurOption = (LinearLayout) findViewById(R.id.effectBlur);
        embossOption = (LinearLayout) findViewById(R.id.effectEmboss);
        negativeOption = (LinearLayout) findViewById(R.id.effectcolorNagative);
        crossProcessOption = (LinearLayout) findViewById(R.id.effectCrossProcess);
        darkerOption = (LinearLayout) findViewById(R.id.effectDarker);
        increaseContrastOption = (LinearLayout) findViewById(R.id.effectIncreaseContrast);
        linearContrastOption = (LinearLayout) findViewById(R.id.effectLinearContrast);
        mediumContrastOption = (LinearLayout) findViewById(R.id.effectMediumContrast);
        strongContrastOption = (LinearLayout) findViewById(R.id.effectStrongContrast);
        vintageOption = (LinearLayout) findViewById(R.id.effectVintage);
        brightnessOption = (LinearLayout) findViewById(R.id.effectBrightness);
        vignetteOption = (LinearLayout) findViewById(R.id.effectVignette);

        // Called before the listeners are attached, so the grid opens with "none" highlighted.
        refreshEffectSelection();


        noneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting "none" only updates the highlight and does not start a preview job.
                selectedeffect = "none";
                refreshEffectSelection();
            }
        });

        sepiaOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "Sepia";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        invertOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "invert_color";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        grayScaleOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "gray_scale";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        lighterOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "lighter";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        hueOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "Hue";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        sharpenOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "sharpen";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        blurOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "blur";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        embossOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "emboss";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        negativeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "ColorNegative";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        crossProcessOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "CrossProcess";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        darkerOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "darker";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        increaseContrastOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "increase_contrast";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        linearContrastOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "linear_contrast";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        mediumContrastOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "medium_contrast";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        strongContrastOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "strong_contrast";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        vintageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "Vintage";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        brightnessOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "Brightness";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });

        vignetteOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedeffect = "Vignette";
                refreshEffectSelection();
                startEffectProcessing();
            }
        });
    }

    /**
     * Pauses playback, starts a preview job, then stores a full-range command in
     * SharedStringArrays.values for code elsewhere to pick up. The two commands differ only in the
     * third value (clipDuration versus trimEnd), the flag ("0" versus "1") and the output path.
     */
    public void startEffectProcessing() {
        if (videoView.isPlaying()) {
            videoView.pause();
            buttonplayer.setBackgroundResource(R.drawable.thumb_trim_play);
        }

        String ext = videoUri.toString().trim().substring(videoUri.toString().trim().lastIndexOf(".") + 1, videoUri.toString().trim().length());

        String filename = createOutputPath(ext);

        // Argument order is source uri, start ms, third value, output path, effect name, flag. The
        // save button uses the same order, with trimEnd as the third value and "1" as the flag.
        String command[] = new String[]{videoUri + "", trimStart + "", clipDuration + "", filename, selectedeffect, "0"};

        // The job length is clipDuration minus trimStart. For example, with clipDuration 5,000 and
        // trimStart 0, both the receiver field and the saved preference get 5,000.
        FFmpegBroadCastReciever.jobLengthMillis = (clipDuration - trimStart);
        AppPreferences.saveLong(this, AppPreferences.totalTimeKey, (clipDuration - trimStart));

        new FFmpegBroadCastReciever().startProcess(command, "effect", this);

        //Set Process Info
        String filenameFull = createOutputPath(ext);

        String fullCommand[] = new String[]{videoUri + "", trimStart + "", trimEnd + "", filenameFull, selectedeffect, "1"};
        SharedStringArrays.values = fullCommand;
    }

    /**
     * Shows minRange on the left label, maxRange on the right label and their difference in the
     * middle. For example, (0, 65000) shows "00:00:00", "00:01:05" and "00:01:05". Each call
     * replaces the seek bar listener and resets trimStart to 0 and trimEnd to duration, whatever
     * the arguments are.
     */
    public void updateTrimRange(int minRange, int maxRange) {

        left_pointer.setText(formatTime(minRange));
        right_pointer.setText(formatTime(maxRange));
        mid_pointer.setText(formatTime(maxRange - minRange));

        seekBar.setMax(duration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Once the user drags or playback moves the bar, the middle label shows the
                // current position instead of the range length.
                mid_pointer.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing when a drag starts stops the handler loop, so it cannot overwrite the
                // bar while the user drags.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    buttonplayer.setBackgroundResource(R.drawable.thumb_trim_play);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, so the video jumps once rather than on every
                // progress change.
                videoView.seekTo(seekBar.getProgress());
                mid_pointer.setText(formatTime(seekBar.getProgress()));
            }
        });

        trimStart = 0;
        trimEnd = duration;
    }


    @Override
    protected void onPause() {
        // stopPlayback releases the player. onResume then calls resume, which prepares the video
        // again and triggers the prepared listener.
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so nothing keeps using a destroyed activity. The wake lock
        // is released only if still held, which avoids releasing one that is not held.
        super.onDestroy();
        instance = null;
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Resets all nineteen labels and boxes to the unselected style, then highlights the one whose
     * key matches selectedeffect, ignoring case. A key that matches none of the branches leaves
     * every item unselected. Adding an effect means adding its views here, in initEffectViews, and
     * as fields.
     */
    public void refreshEffectSelection() {

        noneText.setBackgroundColor(Color.parseColor("#ffffff"));
        invertText.setBackgroundColor(Color.parseColor("#ffffff"));
        sepiaText.setBackgroundColor(Color.parseColor("#ffffff"));
        grayScaleText.setBackgroundColor(Color.parseColor("#ffffff"));
        lighterText.setBackgroundColor(Color.parseColor("#ffffff"));
        hueText.setBackgroundColor(Color.parseColor("#ffffff"));
        sharpenText.setBackgroundColor(Color.parseColor("#ffffff"));
        blurText.setBackgroundColor(Color.parseColor("#ffffff"));
        embossText.setBackgroundColor(Color.parseColor("#ffffff"));
        negativeText.setBackgroundColor(Color.parseColor("#ffffff"));
        crossProcessText.setBackgroundColor(Color.parseColor("#ffffff"));
        darkerText.setBackgroundColor(Color.parseColor("#ffffff"));
        increaseContrastText.setBackgroundColor(Color.parseColor("#ffffff"));
        linearContrastText.setBackgroundColor(Color.parseColor("#ffffff"));
        mediumContrastText.setBackgroundColor(Color.parseColor("#ffffff"));
        strongContrastText.setBackgroundColor(Color.parseColor("#ffffff"));
        vintageText.setBackgroundColor(Color.parseColor("#ffffff"));
        brightnessText.setBackgroundColor(Color.parseColor("#ffffff"));
        vignetteText.setBackgroundColor(Color.parseColor("#ffffff"));

        noneText.setTextColor(Color.parseColor("#000000"));
        invertText.setTextColor(Color.parseColor("#000000"));
        sepiaText.setTextColor(Color.parseColor("#000000"));
        grayScaleText.setTextColor(Color.parseColor("#000000"));
        lighterText.setTextColor(Color.parseColor("#000000"));
        hueText.setTextColor(Color.parseColor("#000000"));
        sharpenText.setTextColor(Color.parseColor("#000000"));
        blurText.setTextColor(Color.parseColor("#000000"));
        embossText.setTextColor(Color.parseColor("#000000"));
        negativeText.setTextColor(Color.parseColor("#000000"));
        crossProcessText.setTextColor(Color.parseColor("#000000"));
        darkerText.setTextColor(Color.parseColor("#000000"));
        increaseContrastText.setTextColor(Color.parseColor("#000000"));
        linearContrastText.setTextColor(Color.parseColor("#000000"));
        mediumContrastText.setTextColor(Color.parseColor("#000000"));
        strongContrastText.setTextColor(Color.parseColor("#000000"));
        vintageText.setTextColor(Color.parseColor("#000000"));
        brightnessText.setTextColor(Color.parseColor("#000000"));
        vignetteText.setTextColor(Color.parseColor("#000000"));

        noneOption.setBackgroundResource(R.drawable.thumb_square_white);
        invertOption.setBackgroundResource(R.drawable.thumb_square_white);
        sepiaOption.setBackgroundResource(R.drawable.thumb_square_white);
        grayScaleOption.setBackgroundResource(R.drawable.thumb_square_white);
        lighterOption.setBackgroundResource(R.drawable.thumb_square_white);
        hueOption.setBackgroundResource(R.drawable.thumb_square_white);
        sharpenOption.setBackgroundResource(R.drawable.thumb_square_white);
        blurOption.setBackgroundResource(R.drawable.thumb_square_white);
        embossOption.setBackgroundResource(R.drawable.thumb_square_white);
        negativeOption.setBackgroundResource(R.drawable.thumb_square_white);
        crossProcessOption.setBackgroundResource(R.drawable.thumb_square_white);
        darkerOption.setBackgroundResource(R.drawable.thumb_square_white);
        increaseContrastOption.setBackgroundResource(R.drawable.thumb_square_white);
        linearContrastOption.setBackgroundResource(R.drawable.thumb_square_white);
        mediumContrastOption.setBackgroundResource(R.drawable.thumb_square_white);
        strongContrastOption.setBackgroundResource(R.drawable.thumb_square_white);
        vintageOption.setBackgroundResource(R.drawable.thumb_square_white);
        brightnessOption.setBackgroundResource(R.drawable.thumb_square_white);
        vignetteOption.setBackgroundResource(R.drawable.thumb_square_white);

        // Each branch's key must match the string set by the corresponding listener in
        // initEffectViews.
        if (selectedeffect.equalsIgnoreCase("none")) {
            noneText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            noneText.setTextColor(Color.parseColor("#ffffff"));
            noneOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("Sepia")) {
            sepiaText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            sepiaText.setTextColor(Color.parseColor("#ffffff"));
            sepiaOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("invert_color")) {
            invertText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            invertText.setTextColor(Color.parseColor("#ffffff"));
            invertOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("gray_scale")) {
            grayScaleText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            grayScaleText.setTextColor(Color.parseColor("#ffffff"));
            grayScaleOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("lighter")) {
            lighterText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            lighterText.setTextColor(Color.parseColor("#ffffff"));
            lighterOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("Hue")) {
            hueText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            hueText.setTextColor(Color.parseColor("#ffffff"));
            hueOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("sharpen")) {
            sharpenText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            sharpenText.setTextColor(Color.parseColor("#ffffff"));
            sharpenOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("blur")) {
            blurText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            blurText.setTextColor(Color.parseColor("#ffffff"));
            blurOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("emboss")) {
            embossText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            embossText.setTextColor(Color.parseColor("#ffffff"));
            embossOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("ColorNegative")) {
            negativeText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            negativeText.setTextColor(Color.parseColor("#ffffff"));
            negativeOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("CrossProcess")) {
            crossProcessText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            crossProcessText.setTextColor(Color.parseColor("#ffffff"));
            crossProcessOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("darker")) {
            darkerText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            darkerText.setTextColor(Color.parseColor("#ffffff"));
            darkerOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("increase_contrast")) {
            increaseContrastText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            increaseContrastText.setTextColor(Color.parseColor("#ffffff"));
            increaseContrastOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("linear_contrast")) {
            linearContrastText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            linearContrastText.setTextColor(Color.parseColor("#ffffff"));
            linearContrastOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("medium_contrast")) {
            mediumContrastText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            mediumContrastText.setTextColor(Color.parseColor("#ffffff"));
            mediumContrastOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("strong_contrast")) {
            strongContrastText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            strongContrastText.setTextColor(Color.parseColor("#ffffff"));
            strongContrastOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("Vintage")) {
            vintageText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            vintageText.setTextColor(Color.parseColor("#ffffff"));
            vintageOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("Brightness")) {
            brightnessText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            brightnessText.setTextColor(Color.parseColor("#ffffff"));
            brightnessOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        } else if (selectedeffect.equalsIgnoreCase("Vignette")) {
            vignetteText.setBackgroundColor(Color.parseColor("#4fa2f2"));
            vignetteText.setTextColor(Color.parseColor("#ffffff"));
            vignetteOption.setBackgroundResource(R.drawable.thumb_stkr_selection);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The null check covers a resume where the view was never bound. resume reloads the video
        // that onPause released.
        super.onResume();
        if (videoView != null)
            videoView.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rewrites the layout's title text in upper case, using the device's default locale.
     */
    public void uppercaseTitle() {
        TextView title = (TextView) findViewById(R.id.centerText);
        title.setText(title.getText().toString().toUpperCase());
    }
}
