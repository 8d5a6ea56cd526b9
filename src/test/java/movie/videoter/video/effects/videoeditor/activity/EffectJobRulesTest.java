/*
 * Pins the rules beneath the effect jobs: the filter string each effect name maps to, the start
 * time and length handed to ApplyEffectService, how the progress screens turn ffmpeg's -progress
 * file into a percent, and the failure flag set for an unreadable source. It borrows
 * openEffectScreen, start, text and app from EffectJobsTest and shares its after-test thread
 * check.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.TestDevice;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.services.ApplyEffectService;

import static movie.videoter.video.effects.videoeditor.activity.EffectJobsTest.app;
import static movie.videoter.video.effects.videoeditor.activity.EffectJobsTest.openEffectScreen;
import static movie.videoter.video.effects.videoeditor.activity.EffectJobsTest.start;
import static movie.videoter.video.effects.videoeditor.activity.EffectJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under jobs 5-8: effect filters, the times given to ffmpeg, the progress percent. */
@RunWith(RobolectricTestRunner.class)
public class EffectJobRulesTest {

    @After
    public void jobThreadsEnd() throws Exception {
        // Without this wait, a polling thread left from one test could read the progress file
        // written by the next.
        EffectJobsTest.threadsEnd();
    }

    @Test
    public void eachEffectNameGivesItsFfmpegFilter() {
        // %1$s repeats one kernel for all four planes; blur then appends a 1/9 scale per plane.
        String planes = "convolution=%1$s:%1$s:%1$s:%1$s";
        Map<String, String> filters = Map.ofEntries(
                Map.entry("none", "null"),
                Map.entry("Sepia", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"),
                Map.entry("invert_color", "curves=negative"),
                Map.entry("gray_scale", "colorchannelmixer=.33:.59:.11:0:.33:.59:.11:0:.33:.59:.11"),
                Map.entry("lighter", "curves=lighter"),
                Map.entry("Hue", "hue=h=90:s=1"),
                Map.entry("sharpen", String.format(planes, "0 -1 0 -1 5 -1 0 -1 0")),
                Map.entry("blur", String.format(planes, "1 1 1 1 1 1 1 1 1") + ":1/9:1/9:1/9:1/9"),
                Map.entry("emboss", String.format(planes, "-2 -1 0 -1 1 1 0 1 2")),
                Map.entry("ColorNegative", "curves=color_negative"),
                Map.entry("CrossProcess", "curves=cross_process"),
                Map.entry("darker", "curves=darker"),
                Map.entry("increase_contrast", "curves=increase_contrast"),
                Map.entry("linear_contrast", "curves=linear_contrast"),
                Map.entry("medium_contrast", "curves=medium_contrast"),
                Map.entry("strong_contrast", "curves=strong_contrast"),
                Map.entry("Vintage", "curves=vintage"),
                Map.entry("Brightness", "colorlevels=romin=0.5:gomin=0.5:bomin=0.5"),
                Map.entry("Vignette", "vignette=PI/4"));
        ApplyEffectService service = new ApplyEffectService();
        for (Map.Entry<String, String> effect : filters.entrySet()) {
            // the graph takes the filter after scale; "none" has none, which reads as ffmpeg's "null"
            assertEquals(effect.getKey(), effect.getValue(), "" + service.getFilterForEffect(effect.getKey()));
            // The upper-cased name must give the same filter, so the lookup ignores case.
            assertEquals(effect.getValue(), "" + service.getFilterForEffect(effect.getKey().toUpperCase()));
        }
    }

    @Test
    public void ffmpegGetsTheStartAndTheLengthOfTheRange() {
        Context context = RuntimeEnvironment.getApplication();
        // Columns: range start ms, range end ms, previewVal, expected startTime, expected endTime,
        // expected progress screen. In row two, 5000 ms gives "00:00:05", and 65000 − 5000 = 60000
        // ms gives "00:01:00", so endTime carries the length of the range, not its end. In row
        // three, 3725000 ms is 1 h 2 min 5 s.
        String[][] jobs = {
                {"0", "5000", "0", "00:00:00", "00:00:05", EffectPreview_Progress.class.getName()},
                {"5000", "65000", "1", "00:00:05", "00:01:00", progressShowActivity.class.getName()},
                {"0", "3725000", "1", "00:00:00", "01:02:05", progressShowActivity.class.getName()}};
        for (String[] job : jobs) {
            new FFmpegBroadCastReciever().startProcess(
                    new String[]{"/sdcard/clip.mp4", job[0], job[1], "/sdcard/out.mp4", "blur", job[2]}, "effect", context);
            // Both getNext calls remove the intents they return, so each round checks only the
            // ones its own call made.
            Intent effect = app().getNextStartedService();
            assertEquals(job[3], effect.getStringExtra("startTime"));
            assertEquals(job[4], effect.getStringExtra("endTime"));
            assertEquals(Integer.parseInt(job[2]), effect.getIntExtra("previewVal", -1));
            assertEquals(job[5], app().getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void progressScreensShowOutTimeOverTheJobsLength() throws Exception {
        Effect_Activity screen = openEffectScreen(TestDevice.makeVideo("Camera", "clip.mp4", 8, false));
        File progressFile = new File(FFmpegBroadCastReciever.getProgressFilePath());

        screen.findViewById(R.id.trim_button).performClick();
        // Discards the service intent so the job never runs; progress comes only from the writes
        // below.
        app().getNextStartedService();
        progressShowActivity saving = start(progressShowActivity.class);
        // ffmpeg's -progress file: blocks of key=value lines, out_time_ms in microseconds; the last block counts
        String blocks = "frame=10\nout_time_ms=1000000\nprogress=continue\nframe=20\nout_time_ms=2000000\nprogress=continue\n";
        // The 8-second clip is the job's length. The last block's out_time_ms is 2000000 µs = 2 s,
        // and 2 / 8 = 25%.
        TestDevice.waitFor(() -> write(progressFile, blocks) && text(saving, R.id.textView1).equals("25%"));
        // the end block ends the job; 100% is never shown while it runs
        TestDevice.waitFor(() -> write(progressFile, "out_time_ms=8000000\nprogress=end\n") && saving.processingDone);
        // After the end block the label still shows the earlier 25%, not a value computed from
        // that block's 8 s.
        assertEquals("25%", text(saving, R.id.textView1));
        ShadowLooper.idleMainLooper();
        // Empties the file so the finished block is not read by the preview screen started next.
        write(progressFile, "");

        screen.findViewById(R.id.effectDarker).performClick();
        app().getNextStartedService();
        EffectPreview_Progress preview = start(EffectPreview_Progress.class);
        ProgressBar bar = preview.findViewById(R.id.progressBar);
        // A bar at 50 after 2.5 s means the preview job's length counts as 5 s: 2500000 µs = 2.5
        // s, and 2.5 / 5 = 50%.
        TestDevice.waitFor(() -> write(progressFile, "out_time_ms=2500000\nprogress=continue\n") && bar.getProgress() == 50);
        // polls of a block without out_time_ms leave no handle open on the file
        write(progressFile, "frame=30\nprogress=continue\n");
        // Sleeps a second with a block lacking out_time_ms in place; afterwards at most one
        // handle, one possibly mid-read, may remain open.
        Thread.sleep(1000);
        assertTrue(openHandles(progressFile) <= 1);
        TestDevice.waitFor(() -> write(progressFile, "out_time_ms=5000000\nprogress=end\n") && preview.isFinishing());
        // The end block finishes the screen without moving the bar past its last value.
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void aSourceThatCannotBeOpenedFailsTheJobAndStopsTheService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoSettings settings = VideoSettings.getInstance(context);
        File missing = new File(Environment.getExternalStorageDirectory(), "Camera/missing.mp4");
        for (int previewVal = 0; previewVal <= 1; previewVal++) { // the 270p preview, then the 720p save
            // Flag 1 marks a job as running. Once the service has stopped, the flag must read 3
            // for the failed source.
            settings.saveSuccessFlag(1);
            Intent job = new Intent(context, ApplyEffectService.class).putExtra("videoUri", missing.getPath())
                    .putExtra("startTime", "00:00:00").putExtra("endTime", "00:00:02").putExtra("effectName", "Sepia")
                    .putExtra("outputPath", new File(missing.getParent(), "out.mp4").getPath()).putExtra("previewVal", previewVal);
            Robolectric.buildService(ApplyEffectService.class, job).create().startCommand(0, 1);
            Intent[] stopped = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled; the loop ends once
            // a stop has been recorded.
            TestDevice.waitFor(() -> (stopped[0] = app().getNextStoppedService()) != null);
            assertEquals(ApplyEffectService.class.getName(), stopped[0].getComponent().getClassName());
            assertEquals(3, settings.getSuccessFlag());
        }
    }

    @Test
    public void olderReleasesWithoutSecondaryStorageCheckPrimaryStorage() {
        // Gives primary storage 100000 blocks total, free and available, so its check can pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to the JELLY_BEAN_MR2 level. The finally block restores it, because the
        // static field outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            assertTrue(new StorageUtils().hasEnoughStorage(RuntimeEnvironment.getApplication()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The handles this process holds open on the file. */
    private static long openHandles(File file) throws Exception {
        // Uses the canonical form because /proc/self/fd links resolve to real paths; a path
        // through a symlink would never match.
        Path target = file.getCanonicalFile().toPath();
        // Lists this JVM's open descriptors, each a link to the file it refers to; this needs a
        // Linux-style /proc.
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            return handles.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    /** Writes the file as ffmpeg does; the screens empty it after each read. */
    private static boolean write(File file, String text) {
        try {
            Files.writeString(file.toPath(), text);
            return true;
        } catch (Exception e) {
            // Turns an I/O failure into a test failure. Returning true lets callers chain the
            // write with && inside waitFor conditions.
            throw new AssertionError(e);
        }
    }
}
