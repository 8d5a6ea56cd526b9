/*
 * Covers the trim path of FFmpegBrocastReceiver.startTrimAction. One test runs a real trim of the
 * 0–2000 ms range of a clip with no sound, then uses ffprobe to check that the segment gained an
 * audio stream and lasts about 2 s. The other test checks which running service processes a new
 * trim kills.
 */
package movie.videoter.video.effects.services.ser;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;

import movie.videoter.video.effects.FFmpegBrocastReceiver;
import movie.videoter.video.effects.TestDevice;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.videoeditor.activity.FirstActivity;
import movie.videoter.video.effects.videoeditor.gallery.GalleryAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrimSegmentsTest {

    /**
     * Returns ffprobe's trimmed stdout: one bare CSV value per requested entry, with no key names.
     * This needs ffprobe on the PATH of the machine running the tests.
     */
    private static String probe(File file, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                file.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void trimOfClipWithoutAudioGetsBlankAudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start writes MergedVideos/blank.mp3, which the blank audio is made of.
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).create().get();
        File clip = TestDevice.makeVideo("Movies", "silent.mp4", 3, false);
        // The wait below ends only once this static dialog has been closed again.
        GalleryAdapter.progressDialog = new Dialog(home);
        GalleryAdapter.progressDialog.show();

        FFmpegBrocastReceiver receiver = new FFmpegBrocastReceiver();
        receiver.startTrimAction(new String[]{"0", "2000", "3000", clip.getPath(), "seg1"}, "trim", app);
        app.registerReceiver(receiver, new IntentFilter("movie.videoter.video.effects.trimve"));
        // Each round runs the services started so far, until the success flag reads 2 and the
        // dialog is closed.
        TestDevice.waitFor(() -> {
            TestDevice.runStartedServices();
            return VideoSettings.getInstance(app).getSuccessFlag() == 2 && !GalleryAdapter.progressDialog.isShowing();
        });

        File videoseg = new File(Environment.getExternalStorageDirectory(), ".videoseg");
        File out = new File(videoseg, "seg1.mp4");
        // A video stream followed by an audio stream means the blank audio was added; the 2 s
        // length gets 0.3 s of slack.
        assertEquals("video\naudio", probe(out, "stream=codec_type"));
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.3);
        assertFalse(new File(videoseg, "seg1audio.mp4").exists());
    }

    @Test
    public void aTrimStopsOnlyTheTrimServicesRunningWhenItStarts() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo earlier = new ActivityManager.RunningServiceInfo();
        // A process of the app's own package with a ":service1" suffix, listed as running before
        // the trim starts.
        earlier.process = "movie.videoter.video.effects:service1";
        earlier.pid = 4243;
        ShadowActivityManager services = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        String[] trim = {"0", "2000", "3000", "/sdcard/clip.mp4", "seg1"};
        services.setServices(List.of(earlier));
        new FFmpegBrocastReceiver().startTrimAction(trim, "trim", app);
        // Robolectric records kills instead of performing them, so wasKilled shows that the trim
        // asked for this pid to be killed.
        assertTrue(ShadowProcess.wasKilled(4243));

        // that service has ended since; the next trim leaves its old pid alone
        ShadowProcess.clearKilledProcesses();
        // With the list now empty, the same pid must be left alone. So each trim takes its kill
        // targets from the running list it reads, not from a remembered pid.
        services.setServices(List.of());
        new FFmpegBrocastReceiver().startTrimAction(trim, "trim", app);
        assertFalse(ShadowProcess.wasKilled(4243));
    }
}
