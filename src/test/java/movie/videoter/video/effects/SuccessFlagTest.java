/*
 * Opens both progress screens with the flag at 1, as a started job leaves it, then sends 3 and
 * then 2 through SucessFlagGetService as a job would. After 3 both screens keep waiting; after 2
 * the preview screen finishes and opens Effect_Preview_Activity, and the other screen shows its
 * done button.
 */
package movie.videoter.video.effects;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import movie.videoter.video.effects.services.SucessFlagGetService;
import movie.videoter.video.effects.videoeditor.activity.EffectPreview_Progress;
import movie.videoter.video.effects.videoeditor.activity.Effect_Preview_Activity;
import movie.videoter.video.effects.videoeditor.activity.progressShowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rule: a job's result flag, sent by the job service through SucessFlagGetService (2 success,
 * 3 failure) into VideoSettings, where both progress screens poll it; only 2 ends them.
 */
@RunWith(RobolectricTestRunner.class)
public class SuccessFlagTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void flagTwoEndsBothProgressScreensFlagThreeDoesNot() throws Exception {
        // With this at true the progress screen would show its done button without any flag, as
        // CrashNoticeTest relies on.
        FFmpegBroadCastReciever.isFinished = false;
        VideoSettings settings = VideoSettings.getInstance(app);
        settings.saveSuccessFlag(1); // as FFmpegBroadCastReciever.startProcess does when a job starts
        Activity preview = Robolectric.buildActivity(EffectPreview_Progress.class,
                new Intent(app, EffectPreview_Progress.class).putExtra("flag", "effect")).setup().get();
        Activity progress = Robolectric.buildActivity(progressShowActivity.class,
                new Intent(app, progressShowActivity.class).putExtra("flag", "effect")).setup().get();
        View done = progress.findViewById(R.id.btnDoneLayout);

        assertEquals(3, sendFlag(3));
        // Half a second of looper runs (10 × 50 ms) gives the polling the chance to see the 3.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(preview.isFinishing());
        assertEquals(View.GONE, done.getVisibility());

        assertEquals(2, sendFlag(2));
        // Both changes are polled for, since the screens pick up the flag on their own schedule.
        TestDevice.waitFor(() -> preview.isFinishing() && done.getVisibility() == View.VISIBLE);
        assertEquals(Effect_Preview_Activity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /** What a job service does at its end; returns the flag the screens then read. */
    private int sendFlag(int flag) {
        app.startService(new Intent(app, SucessFlagGetService.class).putExtra("flag", flag).putExtra("intent", "video"));
        // Runs the queued start at once, so the flag is stored by the time this returns.
        Service service = TestDevice.runStartedServices();
        // The service has to end itself after storing the flag.
        assertTrue(shadowOf(service).isStoppedBySelf());
        return VideoSettings.getInstance(app).getSuccessFlag();
    }
}
