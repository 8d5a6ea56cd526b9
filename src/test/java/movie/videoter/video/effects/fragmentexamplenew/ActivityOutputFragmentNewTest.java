/*
 * Exercises the finished-videos list screen from end to end. The first test fills the output
 * folder with clips, opens the screen, and checks the grid cells, their size labels, the play and
 * share intents, and the ask-then-delete flow down to the empty view. The second test calls the
 * folder scan directly to pin which files it lists, and the third pins the size label format. The
 * grid's paths come from the static EffectsListFragment.videoPaths, which the first test indexes
 * in step with the grid's children.
 */
package movie.videoter.video.effects.fragmentexamplenew;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import movie.videoter.video.effects.R;
import movie.videoter.video.effects.TestDevice;
import movie.videoter.video.effects.fragmentexample.ActivityViewVideo;
import movie.videoter.video.effects.videoeditor.activity.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityOutputFragmentNewTest {

    private static void settle() {
        // Advances the main looper's clock by 50 ms and runs whatever falls due, so posted work
        // such as loading the list or closing a dialog is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Presses the positive button of the dialog shown most recently; the cast requires it to be an
     * androidx AlertDialog.
     */
    private static void clickDialogYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void myStudioListsPlaysSharesAndDeletesFinishedVideos() throws Exception {
        File first = TestDevice.makeVideo("VideoEditors/EffectsVideo", "first.mp4", 1, false);
        File second = TestDevice.makeVideo("VideoEditors/EffectsVideo", "second.mp4", 1, true);
        ActivityOutputFragmentNew activity = Robolectric.buildActivity(ActivityOutputFragmentNew.class).setup().get();
        settle();
        RecyclerView grid = activity.findViewById(R.id.gridview12);
        View empty = activity.findViewById(R.id.emptyView);
        assertTrue(grid.isShown());
        assertFalse(empty.isShown());
        assertEquals(2, grid.getChildCount());

        // each cell shows its file's size; a tap plays that file
        List<String> paths = EffectsListFragment.videoPaths;
        // The paths are compared as sets because the listing order is not fixed; after that, cell
        // i is matched to paths.get(i).
        assertEquals(Set.of(first.getPath(), second.getPath()), Set.copyOf(paths));
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(new StorageUtils().formatFileSize(new File(paths.get(i)).length()),
                    ((TextView) cell.findViewById(R.id.videoSize)).getText().toString());
            cell.findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
            // getNextStartedActivity also removes the intent from the queue, so each round sees
            // only the intent its own tap caused.
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityViewVideo.class.getName(), play.getComponent().getClassName());
            assertEquals(paths.get(i), play.getStringExtra("videofilename"));
        }

        // share: the chooser over a send of the file through the app's FileProvider
        File shared = new File(paths.get(0));
        TestDevice.freshFileProviderRoots();
        grid.getChildAt(0).findViewById(R.id.share_img).performClick();
        settle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the file name is appended after the provider's video_editors/EffectsVideo path, so
        // renaming that folder or root changes this expected string.
        assertEquals("content://movie.videoter.video.effects.provider/video_editors/EffectsVideo/" + shared.getName(), uri.toString());

        // delete asks, then removes the file and its cell; the last one leaves the empty view
        grid.getChildAt(0).findViewById(R.id.delete_img).performClick();
        clickDialogYes();
        // The first cell's file is the one shared above, so deleting it removes exactly that file
        // and leaves one cell.
        assertFalse(shared.exists());
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.delete_img).performClick();
        clickDialogYes();
        assertFalse(first.exists() || second.exists());
        assertFalse(grid.isShown());
        assertTrue(empty.isShown());
    }

    @Test
    public void myStudioListsOnlyVideoFilesOverOneKilobyteDirectlyInItsFolder() throws Exception {
        assertTrue(EffectsListFragment.listVideoFiles("VideoEditors").isEmpty());
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoEditors/EffectsVideo");
        new File(dir, "sub.mp4").mkdirs();
        // Each file is 2000 bytes. c.avi shows the extension filter, and sub.mp4/d.mp4 shows that
        // subfolders, even one named like a video, are not scanned.
        for (String name : new String[]{"a.mp4", "b.3gp", "c.avi", "sub.mp4/d.mp4"}) {
            Files.write(new File(dir, name).toPath(), new byte[2000]);
        }
        Files.write(new File(dir, "edge.mp4").toPath(), new byte[1025]);
        // At 1025 bytes a file is listed and at exactly 1024 it is not, so a file must be strictly
        // larger than one kilobyte.
        Files.write(new File(dir, "tiny.mp4").toPath(), new byte[1024]);
        List<String> listed = EffectsListFragment.listVideoFiles("VideoEditors");
        // Sorting by natural order removes any dependence on directory order; this requires
        // listVideoFiles to return a mutable list.
        listed.sort(null);
        assertEquals(List.of(new File(dir, "a.mp4").getPath(), new File(dir, "b.3gp").getPath(),
                new File(dir, "edge.mp4").getPath()), listed);
    }

    @Test
    public void sizeLabelsUse1024BasedUnitsWithTwoDecimals() {
        StorageUtils sizes = new StorageUtils();
        // Below 1024 the count stays in bytes. 1536 / 1024 = 1.5 reads "1.50 KB", and 9/4 MB reads
        // "2.25 MB". Exactly one unit reads without decimals, as "1 KB", yet 3 GB keeps them, as
        // "3.00 GB".
        assertEquals("0 Byte", sizes.formatFileSize(0));
        assertEquals("1023 Byte", sizes.formatFileSize(1023));
        assertEquals("1 KB", sizes.formatFileSize(1024));
        assertEquals("1.50 KB", sizes.formatFileSize(1536));
        assertEquals("1 MB", sizes.formatFileSize(1024 * 1024));
        assertEquals("2.25 MB", sizes.formatFileSize(1024 * 1024 * 9 / 4));
        assertEquals("1 GB", sizes.formatFileSize(1024L * 1024 * 1024));
        assertEquals("3.00 GB", sizes.formatFileSize(3L * 1024 * 1024 * 1024));
    }
}
