/*
 * Drives the crash notice end to end: a progress screen stopped mid-job leaves a crash flag and
 * time, and the next FirstActivity start ends the leftover job process, deletes the partial output
 * and shows CrashDialog once. The second test sets that flag and time directly, placing the stop
 * just outside and just inside 12 hours. Each FirstActivity start also asks the local apps-list
 * server once, so both tests wait for the request count before the server closes.
 */
package movie.videoter.video.effects;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import movie.videoter.video.effects.videoeditor.activity.AppPreferences;
import movie.videoter.video.effects.videoeditor.activity.Effect_Activity;
import movie.videoter.video.effects.videoeditor.activity.FirstActivity;
import movie.videoter.video.effects.videoeditor.activity.progressShowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the crash notice, and the 12-hour window it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CrashNoticeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Four bytes under the path the effect screen would write to, so a test can check whether the
     * start deletes the file.
     */
    private File partialOutput() throws Exception {
        File output = new File(Effect_Activity.createOutputPath("mp4"));
        Files.write(output.toPath(), new byte[]{0, 0, 0, 24});
        return output;
    }

    @Test
    public void progressScreenStoppedThenNextStartKillsDeletesAndNotifiesOnce() throws Exception {
        File output = partialOutput();
        FFmpegBroadCastReciever.isFinished = false;
        // Starts an effect job with that same output path; this also launches the progress screen
        // captured next.
        new FFmpegBroadCastReciever().startProcess(new String[]{"/sdcard/in.mp4", "0", "2000", output.getPath(), "Sepia", "1"}, "effect", app);
        Intent progress = shadowOf(app).getNextStartedActivity();
        ActivityController<progressShowActivity> screen = Robolectric.buildActivity(progressShowActivity.class, progress).setup();
        try (TestDevice.AppsList list = TestDevice.appsList(null)) {
            // The user leaves while the job runs; then the system ends the app, the job's process remains.
            screen.pause().stop();
            ActivityManager.RunningServiceInfo job = new ActivityManager.RunningServiceInfo();
            // FirstActivity has to find this process name among the running services to kill pid
            // 4242.
            job.process = app.getPackageName() + ":ApplyEffectService2";
            job.pid = 4242;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(job));

            Robolectric.buildActivity(FirstActivity.class).setup();
            assertTrue(ShadowProcess.wasKilled(4242));
            assertFalse(output.exists());
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice instanceof FirstActivity.CrashDialog);
            assertTrue(notice.isShowing());
            notice.findViewById(R.id.gotit).performClick();
            assertFalse(notice.isShowing());

            // A second start shows no new dialog, as the latest is still the dismissed one, so the
            // first start cleared the flag.
            Robolectric.buildActivity(FirstActivity.class).setup();
            assertSame(notice, ShadowDialog.getLatestDialog());
            // Two starts, so two list requests.
            TestDevice.waitFor(() -> list.requests.get() == 2);
        } finally {
            // Ends the stopped screen's polling thread, which the ended process would have taken along.
            FFmpegBroadCastReciever.isFinished = true;
            // The done button shows once the polling thread has seen isFinished; the flag is then
            // reset so later tests start from false.
            TestDevice.waitFor(() -> screen.get().findViewById(R.id.btnDoneLayout).getVisibility() == View.VISIBLE);
            FFmpegBroadCastReciever.isFinished = false;
        }
    }

    @Test
    public void crashNoticeOnlyWithinTwelveHours() throws Exception {
        File output = partialOutput();
        AppPreferences.saveString(app, AppPreferences.outputPathKey, output.getPath());
        // 43,200,000 ms; the two cases sit one minute on either side of it.
        long twelveHours = 12 * 60 * 60 * 1000L;
        try (TestDevice.AppsList list = TestDevice.appsList(null)) {
            stoppedAt(System.currentTimeMillis() - twelveHours - 60000);
            Robolectric.buildActivity(FirstActivity.class).setup();
            // Older than 12 hours: no notice, and the file stays.
            assertNull(ShadowDialog.getLatestDialog());
            assertTrue(output.exists());

            stoppedAt(System.currentTimeMillis() - twelveHours + 60000);
            Robolectric.buildActivity(FirstActivity.class).setup();
            assertTrue(ShadowDialog.getLatestDialog() instanceof FirstActivity.CrashDialog);
            assertFalse(output.exists());
            TestDevice.waitFor(() -> list.requests.get() == 2);
        }
    }

    /** What progressShowActivity.onStop leaves when the app ends while it is stopped. */
    private void stoppedAt(long time) {
        AppPreferences.saveBoolean(app, AppPreferences.crashFlagKey, true);
        AppPreferences.saveLongValue(app, AppPreferences.crashTimeKey, time);
    }
}
