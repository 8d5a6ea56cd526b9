/*
 * Opens the layout's VideoView on the path from the launching intent and starts playback at once,
 * stopping it when the activity is destroyed.
 */
package movie.videoter.video.effects.fragmentexample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import movie.videoter.video.effects.R;

/**
 * Plays the video file given by the extra "videofilename".
 */
public class ActivityViewVideo extends Activity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the view goes away, so the player does not keep running after
        // the screen closes.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
