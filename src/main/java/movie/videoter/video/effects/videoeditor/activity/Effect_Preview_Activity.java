/*
 * Plays a finished job's output so the user can discard it or start an effect job. onCreate parses
 * the "videouri" extra, holds a dim wake lock and calls setupPlayer. When the video is prepared,
 * setupPlayer sizes the seek bar through initSeekBar. togglePlayback starts or pauses playback,
 * and ProgressUpdater moves the seek bar forward every 50 ms on the main thread while the video
 * plays. Cancel deletes the previewed file and closes. Done checks free storage, then applyEffect
 * deletes the file, records the job length, starts an "effect" FFmpeg job from
 * SharedStringArrays.values and closes.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.util.SharedStringArrays;
import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.videoeditor.seekbar.MvideoView;

public class Effect_Preview_Activity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static @SuppressLint("StaticFieldLeak")
    Effect_Preview_Activity instance = null;
    /**
     * onCreate sets this to true before setupPlayer, so onPrepared takes the duration from the
     * player.
     */
    boolean seekToMiddle = false;
    /**
     * Length in milliseconds; it is the seek bar's max and the upper bound ProgressUpdater checks.
     */
    public int duration;
    String videoPath;
    MvideoView videoView;
    FrameLayout playerFrame;
    Button playButton, doneButton, cancelButton;
    TextView leftPointer, rightPointer, midPointer;
    SeekBar seekBar;
    PowerManager.WakeLock wakeLock;
    /**
     * Created during construction on the main thread, so its messages are handled there.
     */
    private Effect_Preview_Activity.ProgressUpdater progressHandler = new Effect_Preview_Activity.ProgressUpdater();
    Uri videoUri;


    /**
     * Applies a colour filter while pressed and clears it on release; returning false lets clicks
     * through.
     */
    public static void buttonEffect(View button) {

        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

    }

    // Remove the file from the media store and from disk
    private void deleteAudioFile(String rootpath) {
        // Deletes rows in the external audio table whose DATA column equals the path, then the
        // file itself.
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{rootpath});
        File f = new File(rootpath);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * E.g. 3725000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds, shown as
     * "01:02:05".
     */
    public static String formatTime(int millis) {
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    // toggle play and stop for video view
    private void togglePlayback() {

        if (videoView.isPlaying()) {
            videoView.pause();
            // Re-seeking to the bar on pause keeps the video frame and the bar in step.
            videoView.seekTo(seekBar.getProgress());
            playButton.setBackgroundResource(R.drawable.video_play);
            leftPointer.setText(formatTime(seekBar.getProgress()));
        } else {
            videoView.seekTo(seekBar.getProgress());
            videoView.start();
            leftPointer.setText(formatTime(seekBar.getProgress()));
            // Starts the update chain that moves the bar while the video plays.
            progressHandler.scheduleUpdate();
            playButton.setBackgroundResource(R.drawable.video_pause);

        }
    }

    public void setupPlayer() {

        videoView.setVideoURI(videoUri);
        videoView
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // Pausing right after starting leaves the player stopped; it then seeks to
                        // 300 ms.
                        if (seekToMiddle) {
                            duration = mp.getDuration();
                            initSeekBar(0, duration);
                            videoView.start();
                            videoView.pause();
                            videoView.seekTo(300);
                        } else {
                            // This branch uses the existing duration field instead of asking the
                            // player.
                            initSeekBar(0, duration);
                            videoView.start();
                            videoView.pause();
                            videoView.seekTo(0);
                        }

                    }
                });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                return false;
            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // On completion the video rewinds to 0 and the bar follows; the catch swallows any
                // failure of that sync.
                videoView.seekTo(0);
                playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                try {
                    seekBar.setProgress(videoView.getCurrentPosition());
                } catch (Exception e) {
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                togglePlayback();

            }
        });
        // Tapping the video frame toggles playback just like the play button.
        playerFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                togglePlayback();

            }
        });

    }
    // delete the file and rescan its path
    public void scanMediaFile(final String path) {
        // The file is deleted first and the path is rescanned on a separate thread; the scan
        // callback does nothing.
        deleteAudioFile(path);
        new Thread(new Runnable() {
            public void run() {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                        path}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
        }).start();

    }
    // start apply effect progress
    public void applyEffect() {
        scanMediaFile(videoPath);
        String[] cmds = SharedStringArrays.values;
        // The job length is cmds[2] minus cmds[1], e.g. 15000 and 5000 give 10000.
        FFmpegBroadCastReciever.jobLengthMillis = Long.parseLong(cmds[2])
                - Long.parseLong(cmds[1]);
        // Stored under totalTimeKey, the divisor the progress screen uses to compute its
        // percentage.
        AppPreferences.saveLong(
                this,
                AppPreferences.totalTimeKey,
                FFmpegBroadCastReciever.jobLengthMillis);
        new FFmpegBroadCastReciever().startProcess(
                cmds, "effect", Effect_Preview_Activity.this);

        // Closes this screen right after the job is started.
        Effect_Preview_Activity.this.finish();
    }

    public void initSeekBar(int start, int end) {
        // Left shows start, right shows end, and the middle shows the span, end − start.
        leftPointer.setText(formatTime(start));
        rightPointer.setText(formatTime(end));
        midPointer.setText(formatTime(end - start));
        seekBar = (SeekBar) findViewById(R.id.vidPlaySeek);
        // The max comes from the duration field, not from end; with start 0 and end equal to
        // duration they agree.
        seekBar.setMax(duration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag is released, not on every change.
                videoView.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Dragging pauses playback so the bar can move freely.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setBackgroundResource(R.drawable.video_play);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_preview);
        instance = Effect_Preview_Activity.this;
        videoView = (MvideoView) findViewById(R.id.video_view);
        playerFrame = (FrameLayout) findViewById(R.id.frmLayout);
        playButton = (Button) findViewById(R.id.videoplaybtn);
        cancelButton = ((Button) findViewById(R.id.btnCancel));
        doneButton = ((Button) findViewById(R.id.btnDone));
        leftPointer = ((TextView) findViewById(R.id.left_pointer));
        midPointer = ((TextView) findViewById(R.id.mid_pointer));
        rightPointer = ((TextView) findViewById(R.id.right_pointer));

        seekToMiddle = true;
        videoPath = getIntent().getStringExtra("videouri");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // The path from the progress screen is parsed directly as a Uri.
        videoUri = Uri.parse(videoPath);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanMediaFile(videoPath);
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The effect job starts only when there is enough free storage; otherwise an alert
                // is shown.
                if (new StorageUtils().hasEnoughStorage(Effect_Preview_Activity.this)) {
                    applyEffect();
                } else {
                    new StorageUtils().showMemoryAlert(Effect_Preview_Activity.this);
                }
            }
        });

        setupPlayer();

    }




    @Override
    protected void onDestroy() {
        instance = null;
        // Releases the lock taken in onCreate before the superclass teardown.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            // Playback is stopped on pause; onResume calls resume on the view.
            videoView.stopPlayback();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    public class ProgressUpdater extends Handler {

        /**
         * True while a tick message is queued or its delayed repost is pending.
         */
        private boolean pending = false;

        /**
         * Sends only when nothing is pending, so repeated toggles never start parallel update
         * chains.
         */
        private void scheduleUpdate() {
            if (!pending) {

                pending = true;
                sendEmptyMessage(0);
            }
        }

        private Runnable updateTick = new Runnable() {
            @Override
            public void run() {
                scheduleUpdate();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so this tick can schedule the next one.
            pending = false;

            if (videoView.isPlaying()
                    && videoView.getCurrentPosition() < duration) {
                seekBar.setProgress(videoView.getCurrentPosition());
                leftPointer.setText(formatTime(seekBar.getProgress()));
                // Reposting every 50 ms gives about 20 bar updates per second.
                postDelayed(updateTick, 50);
                return;
            } else {
                // Still playing but at or past duration, so it pauses, rewinds and resets the bar
                // to 0.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoView.seekTo(100);
                    seekBar.setProgress(0);
                    leftPointer.setText(formatTime(seekBar.getProgress()));
                    playButton.setBackgroundResource(R.drawable.video_play);
                    videoView.seekTo(seekBar.getProgress());
                }
            }
            // Whenever the video is not playing, the button shows the play icon.
            if (!videoView.isPlaying()) {
                playButton.setBackgroundResource(R.drawable.video_play);
            }
        }
    }

}
