/*
 * Drives the gallery screen through Robolectric over a fake media store. It opens the screen with
 * a "flag" extra, lets the main looper run, then reads each grid back as a list of paths. One test
 * walks the folder list, the all-videos spinner entry and the rules for opening a clip in the
 * effect screen. One checks that a camera recording still reaches the effect screen after the
 * gallery is recreated. One checks the merge tray's clip count, total duration, drag reordering
 * and where the highlight lands after removals.
 */
package movie.videoter.video.effects.videoeditor.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.GalleryItem;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.TestDevice;
import movie.videoter.video.effects.videoeditor.activity.Effect_Activity;
import movie.videoter.video.effects.videoeditor.activity.PathHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityNewTest {

    /**
     * Runs main-looper tasks due within the next 50 ms, so posted callbacks and short delays
     * finish before a test asserts on views or dialogs.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Starts the screen with the given "flag" extra; setup() takes it through create, start,
     * resume and visible, so the grids are laid out and their children can be clicked.
     */
    private static GalleryActivityNew open(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class).putExtra("flag", flag);
        GalleryActivityNew activity = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The paths the video grid shows, in its order. */
    private static List<String> shown(AdapterView<?> grid) {
        // The grid may be backed by GalleryItem rows (folder and all-videos lists) or PathHolder
        // rows (the merge tray), so each item is read by its own accessor.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            paths.add(item instanceof GalleryItem ? ((GalleryItem) item).path : ((PathHolder) item).getPath());
        }
        return paths;
    }

    private static void tapVideo(GalleryActivityNew activity, int position) {
        // Clicks the thumbnail inside the cell rather than the cell itself, because the selection
        // logic hangs off that inner view's click listener.
        activity.gridView.getChildAt(position).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
    }

    @Test
    public void effectGalleryListsFoldersAndVideosThenOpensTheEffectScreen() throws Exception {
        // A 0.5 s clip is needed to hit the under-one-second rule; the 2 s clips pass it.
        File shortClip = TestDevice.makeVideo("Camera", "short.mp4", 0.5, false);
        File longClip = TestDevice.makeVideo("Camera", "long.mp4", 2, false);
        File other = TestDevice.makeVideo("Movies", "other.mp4", 2, true);
        TestDevice.mediaStore(shortClip, longClip, other);
        GalleryActivityNew activity = open("Effect");

        // the folder list: one row per folder of the media store
        assertEquals(2, activity.gridView.getAdapter().getCount());
        // Rows follow the media store's folder order, so Camera comes before Movies.
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "Camera" : "Movies", ((TextView) activity.gridView.getChildAt(i)
                    .findViewById(R.id.nameTextViewFromMediaChooserBucketRowView)).getText().toString());
        }

        // all videos, from the spinner; Back returns to the folders
        activity.folderSpinner.setSelection(0);
        settle();
        // Spinner entry 0 lists every video across folders in store order; Back then has to
        // restore the two-row folder list instead of leaving the screen.
        assertEquals(List.of(shortClip.getAbsolutePath(), longClip.getAbsolutePath(), other.getAbsolutePath()), shown(activity.gridView));
        activity.onBackPressed();
        settle();
        assertEquals(2, activity.gridView.getAdapter().getCount());

        // a folder's videos
        activity.gridView.getChildAt(0).performClick();
        settle();
        // Tapping folder row 0 narrows the grid to Camera's two clips and puts the folder name in
        // the title.
        assertEquals(List.of(shortClip.getAbsolutePath(), longClip.getAbsolutePath()), shown(activity.gridView));
        assertEquals("Camera", activity.titleText.getText().toString());

        // a clip under 1 s: wait dialog, the interstitial has no fill, then the info dialog
        tapVideo(activity, 0);
        // The wait dialog shows at once on the tap and is gone after one settle, when no
        // interstitial is loaded; only then does the length check raise the info dialog.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        settle();
        assertFalse(wait.isShowing());
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        assertEquals("Video should be more than 1 second.", shadowOf(info).getMessage().toString());
        // A short clip must not start any activity; the positive button only dismisses the info
        // dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // a longer clip opens the effect screen on it
        tapVideo(activity, 1);
        // The 2 s clip passes the length check, so the effect screen is started with its absolute
        // path under "videouri".
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Effect_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(longClip.getAbsolutePath(), next.getStringExtra("videouri"));
    }

    @Test
    public void recordingThatEndsAfterTheGalleryWasRecreatedOpensTheEffectScreen() throws Exception {
        // An empty store keeps the grid empty, so the only file the test looks at is the
        // recording.
        TestDevice.mediaStore();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class).putExtra("flag", "Effect");
        ActivityController<GalleryActivityNew> gallery = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup();
        // Confirming the record dialog starts a video capture for a result and creates the target
        // file in Videditor_CamCapture.
        gallery.get().showRecordDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(gallery.get()).getNextStartedActivityForResult().intent.getAction());
        // the camera records into the file it was given while the system recreates the gallery
        File recorded = new File(Environment.getExternalStorageDirectory(), "Videditor_CamCapture").listFiles()[0];
        // listFiles()[0] depends on the capture folder holding exactly that one file; makeVideo
        // writes a real 2 s clip into it, so the result passes the length check.
        TestDevice.makeVideo(recorded.getParentFile().getName(), recorded.getName(), 2, false);
        // recreate() builds a new activity instance, so the recording path has to survive in saved
        // state rather than in a field of the old instance.
        gallery.recreate();
        // The result arrives with request code 2 and an empty intent, so the path in the
        // "videouri" extra can only come from what the gallery kept itself.
        shadowOf(gallery.get()).callOnActivityResult(2, Activity.RESULT_OK, new Intent());
        Intent next = shadowOf(gallery.get()).getNextStartedActivity();
        assertEquals(Effect_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(recorded.getAbsolutePath(), next.getStringExtra("videouri"));
    }

    private static MotionEvent touch(int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the grid, since getLeft and getTop are measured from the
        // cell's parent; the point is the cell's horizontal centre, 10 px below its top.
        return MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + 10, 0);
    }

    private static int highlighted(GalleryActivityNew activity) {
        for (int i = 0; i < activity.dynamicGrid.getChildCount(); i++) {
            // Returns the index of the first cell whose background is exactly this opaque colour,
            // or -1 when none is; the cast assumes every cell background is a ColorDrawable.
            if (((ColorDrawable) activity.dynamicGrid.getChildAt(i).getBackground()).getColor() == 0xff4fa2f2) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void clipsAreReorderedByDragAndRemovedWithTheirDuration() throws Exception {
        // Durations 1.5 + 2 + 2.5 + 3 s give the 9000 ms total asserted below.
        File a = TestDevice.makeVideo("Camera", "a.mp4", 1.5, true);
        File b = TestDevice.makeVideo("Camera", "b.mp4", 2, true);
        File c = TestDevice.makeVideo("Camera", "c.mp4", 2.5, true);
        File d = TestDevice.makeVideo("Camera", "d.mp4", 3, true);
        TestDevice.mediaStore(a, b, c, d);
        // The "Mergevideo" flag makes each thumbnail tap add the clip to the tray instead of
        // opening another screen.
        GalleryActivityNew activity = open("Mergevideo");
        activity.folderSpinner.setSelection(0);
        settle();
        for (int i = 0; i < 4; i++) {
            tapVideo(activity, i);
            settle();
        }
        assertEquals(List.of(a.getAbsolutePath(), b.getAbsolutePath(), c.getAbsolutePath(), d.getAbsolutePath()), shown(activity.dynamicGrid));
        assertEquals(" 4 Clip", activity.videoCounter.getText().toString());
        assertEquals(9000, activity.totalDuration);

        // long press on the first clip, drag it onto the third, drop: A moves behind C
        View first = activity.dynamicGrid.getChildAt(0);
        // Holding the press while the looper idles 700 ms lets the long-press fire and start the
        // drag; the move and up events then drop clip A over the third cell.
        activity.dynamicGrid.onTouchEvent(touch(MotionEvent.ACTION_DOWN, first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        activity.dynamicGrid.onTouchEvent(touch(MotionEvent.ACTION_MOVE, activity.dynamicGrid.getChildAt(2)));
        activity.dynamicGrid.onTouchEvent(touch(MotionEvent.ACTION_UP, activity.dynamicGrid.getChildAt(2)));
        settle();
        // A leaves index 0 and lands at index 2, giving B, C, A, D, and the highlight follows the
        // dragged clip to index 2.
        assertEquals(List.of(b.getAbsolutePath(), c.getAbsolutePath(), a.getAbsolutePath(), d.getAbsolutePath()), shown(activity.dynamicGrid));
        assertEquals(2, highlighted(activity));

        // removing a clip before the highlighted one keeps the highlight on the same clip
        activity.dynamicGrid.getChildAt(0).findViewById(R.id.imDeleteSeg).performClick();
        settle();
        // Removing B takes its 2000 ms from the total (9000 − 2000 = 7000), and the highlight
        // moves from index 2 to 1 so it stays on A.
        assertEquals(List.of(c.getAbsolutePath(), a.getAbsolutePath(), d.getAbsolutePath()), shown(activity.dynamicGrid));
        assertEquals(" 3 Clip", activity.videoCounter.getText().toString());
        assertEquals(7000, activity.totalDuration);
        assertEquals(1, highlighted(activity));

        // removing the highlighted clip moves the highlight to the one that slid into its place
        activity.dynamicGrid.getChildAt(1).findViewById(R.id.imDeleteSeg).performClick();
        settle();
        assertEquals(List.of(c.getAbsolutePath(), d.getAbsolutePath()), shown(activity.dynamicGrid));
        // Removing A takes 1500 ms (7000 − 1500 = 5500); D slides into index 1 and takes the
        // highlight.
        assertEquals(5500, activity.totalDuration);
        assertEquals(1, highlighted(activity));

        // removing the last clip, when highlighted, brings the highlight back to the first
        activity.dynamicGrid.getChildAt(1).findViewById(R.id.imDeleteSeg).performClick();
        settle();
        assertEquals(List.of(c.getAbsolutePath()), shown(activity.dynamicGrid));
        // With D gone, index 1 no longer exists, so the highlight falls back to index 0.
        assertEquals(0, highlighted(activity));
    }
}
