/*
 * Checks the exit dialog that Back on FirstActivity shows, against a local apps-list server. A
 * good list fills the dialog's recycler and shows its header, a tap on a row opens that app's
 * link, No keeps the activity and Yes finishes it. An unreachable service or a list with a broken
 * entry leaves the header hidden and no adapter set.
 */
package movie.videoter.video.effects;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import movie.videoter.video.effects.videoeditor.activity.FirstActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the exit dialog and the apps list it shows. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    /**
     * Builds one JSON entry with name, icn and path; PORT becomes the server's port, so icon loads
     * reach the local server, which answers 404 for them.
     */
    private static String app(String name, String slug) {
        return "{\"name\":\"" + name + "\",\"icn\":\"http://127.0.0.1:PORT/icons/" + slug + ".png\","
                + "\"path\":\"http://www.apps.example/apps/" + slug + "\"}";
    }

    @Test
    public void backListsAppsTapOpensLinkNoStaysYesCloses() throws Exception {
        String body = "{\"apilist\":[" + app("Photo Frames", "photo-frames") + "," + app("Music Cutter", "music-cutter") + "]}";
        try (TestDevice.AppsList list = TestDevice.appsList(body)) {
            FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
            home.onBackPressed();
            Dialog exit = ShadowDialog.getLatestDialog();
            assertTrue(exit.isShowing());
            RecyclerView apps = exit.findViewById(R.id.recycler_view);
            // The rows appear only after the request is answered and the main looper runs, so the
            // test polls for them.
            TestDevice.waitFor(() -> apps.getChildCount() == 2);
            assertEquals(View.VISIBLE, exit.findViewById(R.id.linTop).getVisibility());
            assertEquals("Photo Frames", ((TextView) apps.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
            assertEquals("Music Cutter", ((TextView) apps.getChildAt(1).findViewById(R.id.txtName)).getText().toString());

            apps.getChildAt(1).performClick();
            // The tapped row opens its path as a VIEW intent; the second row gives the second
            // entry's path.
            Intent link = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("http://www.apps.example/apps/music-cutter", link.getDataString());

            exit.findViewById(R.id.txtNo).performClick();
            assertFalse(exit.isShowing());
            assertFalse(home.isFinishing());

            // Back again shows the same dialog object rather than a new one.
            home.onBackPressed();
            assertTrue(exit.isShowing());
            exit.findViewById(R.id.txtYes).performClick();
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void unreachableOrMalformedListStaysEmpty() throws Exception {
        // null: the service is out of reach; the second entry lacks icn and path, so the parse stops there.
        for (String body : new String[]{null, "{\"apilist\":[" + app("Photo Frames", "photo-frames") + ",{\"name\":\"Music Cutter\"}]}"}) {
            try (TestDevice.AppsList list = TestDevice.appsList(body)) {
                FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
                home.onBackPressed();
                Dialog exit = ShadowDialog.getLatestDialog();
                // One answered request is not enough: the looper then runs for about a second (20
                // × 50 ms), so a late result would still appear before the asserts.
                TestDevice.waitFor(() -> list.requests.get() == 1);
                for (int i = 0; i < 20; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(50);
                }
                assertEquals(View.GONE, exit.findViewById(R.id.linTop).getVisibility());
                // Even the valid first entry is not shown; a parse error drops the whole list.
                assertNull(((RecyclerView) exit.findViewById(R.id.recycler_view)).getAdapter());
            }
        }
    }
}
