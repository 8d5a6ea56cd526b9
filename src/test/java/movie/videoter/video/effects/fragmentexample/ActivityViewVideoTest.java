/*
 * Starts the single-video viewer with a file path in the "videofilename" extra. Through
 * Robolectric's VideoView shadow, it checks that the viewer plays exactly that path and that
 * taking the activity down to destroy leaves the player stopped.
 */
package movie.videoter.video.effects.fragmentexample;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import movie.videoter.video.effects.R;
import movie.videoter.video.effects.TestDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewVideoTest {

    @Test
    public void viewerPlaysTheGivenFileAndStopsWhenClosed() throws Exception {
        File clip = TestDevice.makeVideo("VideoEditors/EffectsVideo", "done.mp4", 1, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewVideo.class)
                .putExtra("videofilename", clip.getAbsolutePath());
        // setup() runs create, start and resume, so playback must already have begun when it
        // returns.
        ActivityController<ActivityViewVideo> controller = Robolectric.buildActivity(ActivityViewVideo.class, intent).setup();
        VideoView video = controller.get().findViewById(R.id.video_view);
        assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // Pause, stop and destroy run in lifecycle order; the state checked next is the last one
        // the shadow recorded.
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
    }
}
