/*
 * Drives the effect screens as a user would, with real clips and real ffmpeg jobs. Choosing an
 * effect starts ApplyEffectService and a preview progress screen, which leads to the preview. Done
 * there starts the full save, and the save leads to the saved dialog, the viewer, sharing and
 * rating. Screens hand over only through intents the app asks to start, so each step pulls the
 * next intent with start and builds that activity itself. A job's end is seen through the
 * VideoSettings success flag, which jobEnds waits on before running what the job started.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import movie.videoter.video.effects.R;
import movie.videoter.video.effects.TestDevice;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.fragmentexample.ActivityViewVideo;
import movie.videoter.video.effects.fragmentexamplenew.ActivityOutputFragmentNew;
import movie.videoter.video.effects.services.ApplyEffectService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-8: the effect screen, the preview screen, the progress screen and a failed job. */
@RunWith(RobolectricTestRunner.class)
public class EffectJobsTest {
    /**
     * The pid given to the job's process in the running-services list; the cancel tests check that
     * this pid was killed.
     */
    private static final int JOB_PID = 4242;

    @Test
    public void effectScreenPlaysTheClipAndAnEffectRunsThePreviewJob() throws Exception {
        File clip = TestDevice.makeVideo("Camera", "clip.mp4", 6, false);
        Effect_Activity screen = openEffectScreen(clip);
        VideoView player = screen.findViewById(R.id.video_view);
        assertEquals(clip.getAbsolutePath(), shadowOf(player).getVideoURIString());
        // Once openEffectScreen reports the player prepared, the right pointer shows the clip's
        // full 6-second length.
        assertEquals("00:00:06", text(screen, R.id.right_pointer));
        screen.findViewById(R.id.videoplaybtn).performClick();
        assertTrue(player.isPlaying());

        screen.findViewById(R.id.effectNone).performClick();
        assertTrue(highlighted(screen, R.id.txteffectNone));
        // Choosing none only highlights its label and starts no job.
        assertNull(app().peekNextStartedService());

        screen.findViewById(R.id.effectSepia).performClick();
        assertTrue(highlighted(screen, R.id.txteffectSepia));
        assertFalse(highlighted(screen, R.id.txteffectNone));
        // Choosing a real effect pauses playback before the job is started.
        assertFalse(player.isPlaying());
        // peek leaves the service intent queued, so runStartedServices below can still run it.
        Intent job = app().peekNextStartedService();
        assertEquals(ApplyEffectService.class.getName(), job.getComponent().getClassName());
        assertEquals("Sepia", job.getStringExtra("effectName"));

        EffectPreview_Progress progress = start(EffectPreview_Progress.class);
        TestDevice.runStartedServices();
        TestDevice.waitFor(progress::isFinishing);
        // Waits for the result flag, then runs what the finished job started, so the preview
        // screen's intent is queued for start.
        jobEnds();
        assertDestroyReleases(progress, progress.wakeLock);
        Effect_Preview_Activity preview = start(Effect_Preview_Activity.class);
        String output = preview.getIntent().getStringExtra("videouri");
        // The preview job renders 270 lines high and covers about 5 s of the 6-second clip, within
        // 0.2 s.
        assertEquals("270", probe(output, "stream=height"));
        assertEquals(5.0, Double.parseDouble(probe(output, "format=duration")), 0.2);
        assertDestroyReleases(preview, preview.wakeLock);
        assertDestroyReleases(screen, screen.wakeLock);
    }

    @Test
    public void cancelOnThePreviewProgressStopsTheJobAndDeletesItsOutput() throws Exception {
        Effect_Activity screen = openEffectScreen(TestDevice.makeVideo("Camera", "clip.mp4", 2, false));
        screen.findViewById(R.id.effectBlur).performClick();
        EffectPreview_Progress progress = start(EffectPreview_Progress.class);
        // Cancel is pressed while ffmpeg is still writing, so there is a partial output to delete
        // and a listed process to kill.
        File output = runUntilOutputAppears();
        progress.findViewById(R.id.nbtnCancel).performClick();
        assertCancelled(progress, output);
    }

    @Test
    public void previewCancelDeletesItAndDoneStartsTheFullJob() throws Exception {
        // Registers ample free primary storage before Done is pressed below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Effect_Activity screen = openEffectScreen(TestDevice.makeVideo("Camera", "clip.mp4", 6, false));
        Effect_Preview_Activity preview = preview(screen, R.id.effectHue);
        File shown = new File(preview.getIntent().getStringExtra("videouri"));
        assertTrue(shown.exists());
        preview.findViewById(R.id.btnCancel).performClick();
        assertFalse(shown.exists());
        assertTrue(preview.isFinishing());
        assertNull(app().peekNextStartedService());

        preview = preview(screen, R.id.effectVintage);
        shown = new File(preview.getIntent().getStringExtra("videouri"));
        preview.findViewById(R.id.btnDone).performClick();
        // Done also deletes the preview file, then starts the full job over the whole 0–6 s range
        // with previewVal 1.
        assertFalse(shown.exists());
        assertTrue(preview.isFinishing());
        assertFullJobStarted("Vintage");

        // The save button starts the same full job with the effect chosen last.
        screen.findViewById(R.id.trim_button).performClick();
        assertFullJobStarted("Vintage");
    }

    @Test
    public void savedVideoShowsTheSavedDialogThenTheViewer() throws Exception {
        Effect_Activity screen = openEffectScreen(TestDevice.makeVideo("Camera", "clip.mp4", 2, true));
        progressShowActivity done = savedScreen(screen);
        // The saved file's path is kept in AppPreferences under outputPathKey; the full job
        // renders 720 lines high.
        String output = AppPreferences.getFilePath(done, AppPreferences.outputPathKey);
        assertEquals("720", probe(output, "stream=height"));

        // Tapping the saved dialog's text closes the effect screen and opens the viewer on the
        // saved file.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtView).performClick();
        assertTrue(screen.isFinishing());
        assertViewerStarted(output);
        // The screen has already finished after Home, yet Play and List still start their screens.
        done.findViewById(R.id.btnHome).performClick();
        assertTrue(done.isFinishing());
        done.findViewById(R.id.btnPlay).performClick();
        assertViewerStarted(output);
        done.findViewById(R.id.btnList).performClick();
        assertEquals(ActivityOutputFragmentNew.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        assertDestroyReleases(done, done.wakeLock);
    }

    @Test
    public void doneScreenSharesAndAsksForARatingOnAlternateBackPresses() throws Exception {
        progressShowActivity done = savedScreen(openEffectScreen(TestDevice.makeVideo("Camera", "clip.mp4", 2, false)));
        String output = AppPreferences.getFilePath(done, AppPreferences.outputPathKey);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtView).performClick();
        assertViewerStarted(output);
        TestDevice.freshFileProviderRoots();
        done.findViewById(R.id.btnShareWhatsapp).performClick();
        // The first share button only shows an install toast and starts nothing. The second opens
        // the general chooser with the same content URI the list screen builds.
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(app().peekNextStartedActivity());
        done.findViewById(R.id.btnShareHangout).performClick();
        Intent chooser = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://movie.videoter.video.effects.provider/video_editors/EffectsVideo/"
                + new File(output).getName(), stream.toString());

        // Back presses alternate. The first shows the rating dialog and keeps the screen, the
        // second closes the dialog and finishes the screen, and the third shows the dialog again.
        done.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnRate).performClick();
        // Rate with no rating picked opens a market details URI for the app's package id.
        assertEquals(Uri.parse("market://details?id=movie.videoter.video.effects"), app().getNextStartedActivity().getData());
        assertFalse(done.isFinishing());
        done.onBackPressed();
        assertFalse(rate.isShowing());
        assertTrue(done.isFinishing());

        done.onBackPressed();
        assertTrue(rate.isShowing());
        View face = rate.findViewById(R.id.ratingView);
        // An ACTION_UP at a tenth of the rating view's width picks a rating near its left end.
        // After that, Rate shows a thank-you toast and starts nothing.
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, face.getWidth() / 10f, 1, 0));
        rate.findViewById(R.id.btnRate).performClick();
        assertEquals("Thank You for Your Feedback", ShadowToast.getTextOfLatestToast());
        assertNull(app().peekNextStartedActivity());
    }

    @Test
    public void cancelOnTheProgressScreenStopsTheJobAndDeletesThePartialOutput() throws Exception {
        Effect_Activity screen = openEffectScreen(TestDevice.makeVideo("Camera", "clip.mp4", 2, false));
        screen.findViewById(R.id.trim_button).performClick();
        progressShowActivity progress = start(progressShowActivity.class);
        File output = runUntilOutputAppears();
        progress.findViewById(R.id.nbtnCancel).performClick();
        assertCancelled(progress, output);
    }

    @Test
    public void failedJobShowsTheToastClosesItsScreensAndDeletesTheOutput() throws Exception {
        File clip = TestDevice.makeVideo("Camera", "damaged.mp4", 2, false);
        byte[] data = Files.readAllBytes(clip.toPath());
        String boxes = new String(data, StandardCharsets.ISO_8859_1);
        // Zeroes from 4 bytes past "mdat", the end of that box name, up to 4 bytes before "moov",
        // where that box's size field begins. Only the media data between the headers is blanked,
        // so the job fails on content rather than on opening.
        Arrays.fill(data, boxes.indexOf("mdat") + 4, boxes.indexOf("moov") - 4, (byte) 0);
        Files.write(clip.toPath(), data);
        Effect_Activity screen = openEffectScreen(clip);
        String failed = screen.getString(R.string.video_failed_toast);

        screen.findViewById(R.id.effectEmboss).performClick();
        EffectPreview_Progress preview = start(EffectPreview_Progress.class);
        File output = output();
        TestDevice.runStartedServices();
        TestDevice.waitFor(() -> preview.ready);
        jobEnds();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        assertFalse(output.exists());
        // A failed preview opens no preview screen.
        assertNull(app().peekNextStartedActivity());

        // Clears the first toast so the next assertion can only see one shown by the failed save.
        ShadowToast.reset();
        screen.findViewById(R.id.trim_button).performClick();
        progressShowActivity saving = start(progressShowActivity.class);
        output = output();
        TestDevice.runStartedServices();
        TestDevice.waitFor(saving::isFinishing);
        jobEnds();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(output.exists());
    }

    @After
    public void jobThreadsEnd() throws Exception {
        threadsEnd();
    }

    /** Neither a job's thread nor a progress screen's poll outlives its test. */
    static void threadsEnd() throws Exception {
        // Polls every live thread's stack for a frame of a nested or anonymous class (a name
        // containing $) of the job service or either progress screen; the outer classes alone do
        // not count.
        TestDevice.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(frame ->
                frame.getClassName().matches(".*\\.(ApplyEffectService|EffectPreview_Progress|progressShowActivity)\\$.*")));
    }

    static Effect_Activity openEffectScreen(File clip) throws Exception {
        TestDevice.mediaStore(clip);
        FirstActivity.selectedMode = 0; // as the home screen's "Add effect" sets it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Effect_Activity.class)
                .putExtra("videouri", clip.getAbsolutePath());
        Effect_Activity screen = Robolectric.buildActivity(Effect_Activity.class, intent).setup().get();
        // the device's player opens the clip
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip.getAbsolutePath());
        player.prepare();
        shadowOf((VideoView) screen.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(player);
        return screen;
    }

    /** Chooses the effect, runs its preview job and opens the preview it ends with. */
    static Effect_Preview_Activity preview(Effect_Activity screen, int effect) throws Exception {
        screen.findViewById(effect).performClick();
        EffectPreview_Progress progress = start(EffectPreview_Progress.class);
        TestDevice.runStartedServices();
        TestDevice.waitFor(progress::isFinishing);
        jobEnds();
        return start(Effect_Preview_Activity.class);
    }

    /** Saves the clip through the effect screen's save button and waits for the saved dialog. */
    static progressShowActivity savedScreen(Effect_Activity screen) throws Exception {
        screen.findViewById(R.id.trim_button).performClick();
        progressShowActivity progress = start(progressShowActivity.class);
        TestDevice.runStartedServices();
        // Both conditions are needed; getLatestDialog stays null until some dialog has been shown.
        TestDevice.waitFor(() -> progress.processingDone && ShadowDialog.getLatestDialog() != null);
        jobEnds();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return progress;
    }

    /** Runs the job the app asked for until ffmpeg has opened its output; the device lists the job's process. */
    static File runUntilOutputAppears() throws Exception {
        File output = output();
        TestDevice.runStartedServices();
        // Polls every 5 ms for up to 60 s; the assertion fails the test once the deadline passes.
        long end = System.currentTimeMillis() + 60000;
        while (!output.exists()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        // The job's process is listed as running only after its output exists, with the
        // ApplyEffectService2 suffix and JOB_PID, for the cancel to look up and kill.
        ActivityManager.RunningServiceInfo job = new ActivityManager.RunningServiceInfo();
        job.process = "movie.videoter.video.effects:ApplyEffectService2";
        job.pid = JOB_PID;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(job));
        return output;
    }

    static void assertCancelled(Activity progress, File output) throws Exception {
        assertFalse(output.exists());
        assertTrue(ShadowProcess.wasKilled(JOB_PID));
        assertTrue(progress.isFinishing());
        // the job's thread ends here too (on the device its process is gone): nothing comes back
        jobEnds();
        // Checked again after the thread ends, so no late write recreates the file, and the job's
        // result starts no screen.
        assertFalse(output.exists());
        assertNull(app().peekNextStartedActivity());
    }

    /** Waits for the job's result flag, then runs the services the app asked for meanwhile. */
    static void jobEnds() throws Exception {
        // Flag 1 means running; any other value, such as 2 after a trim or 3 after a failure, ends
        // the wait.
        TestDevice.waitFor(() -> VideoSettings.getInstance(RuntimeEnvironment.getApplication()).getSuccessFlag() != 1);
        TestDevice.runStartedServices();
        // Runs main-looper tasks the result posted, such as toasts and finishing screens.
        ShadowLooper.idleMainLooper();
    }

    /** The screen held the screen awake while open; closing it lets go. */
    static void assertDestroyReleases(Activity screen, PowerManager.WakeLock lock) {
        assertTrue(lock.isHeld());
        // Calls onDestroy directly through instrumentation, so the release is checked without a
        // lifecycle controller.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        assertFalse(lock.isHeld());
    }

    static void assertFullJobStarted(String effect) {
        Intent job = app().getNextStartedService();
        assertEquals(ApplyEffectService.class.getName(), job.getComponent().getClassName());
        // previewVal 1 and the whole range mark the full save as opposed to the preview; the
        // 00:00:06 end fits only the 6-second clips the callers make.
        assertEquals(1, job.getIntExtra("previewVal", 0));
        assertEquals(effect, job.getStringExtra("effectName"));
        assertEquals("00:00:00", job.getStringExtra("startTime"));
        assertEquals("00:00:06", job.getStringExtra("endTime"));
        assertEquals(progressShowActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    static void assertViewerStarted(String output) {
        Intent viewer = app().getNextStartedActivity();
        assertEquals(ActivityViewVideo.class.getName(), viewer.getComponent().getClassName());
        assertEquals(output, viewer.getStringExtra("videofilename"));
    }

    /** Starts the activity the app asked for next, which must be of this class. */
    static <T extends Activity> T start(Class<T> type) {
        Intent intent = app().getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Fails unless the next queued activity intent targets this class, then builds the
        // activity from that intent through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static File output() {
        // Reads the output path the app stored in its preferences, fresh on every call.
        return new File(AppPreferences.getFilePath(RuntimeEnvironment.getApplication(), AppPreferences.outputPathKey));
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean highlighted(Activity screen, int id) {
        // Compares the label's background with one fixed color; the cast requires a ColorDrawable
        // background.
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor() == 0xff4fa2f2;
    }

    /** A fact of a video file as ffprobe tells it, e.g. "stream=height" of its picture. */
    static String probe(String file, String entry) throws Exception {
        // Like the trim test's probe, but limited to the first video stream, so "stream=height"
        // yields a single number even when audio is present.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                entry, "-of", "csv=p=0", file).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }
}
