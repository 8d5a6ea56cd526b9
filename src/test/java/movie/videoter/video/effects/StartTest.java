/*
 * Checks the first launch of FirstActivity: both home buttons and their labels, a storage
 * permission request, the blank audio copied from a raw resource to external storage, the banner
 * shown while the ad area stays gone, and the screen each button opens.
 */
package movie.videoter.video.effects;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import movie.videoter.video.effects.fragmentexamplenew.ActivityOutputFragmentNew;
import movie.videoter.video.effects.videoeditor.activity.FirstActivity;
import movie.videoter.video.effects.videoeditor.gallery.GalleryActivityNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void homeScreenAsksStorageCopiesBlankAudioAndKeepsBanner() throws Exception {
        FirstActivity home;
        // The apps-list server answers 503; the launch's single request is awaited before the
        // server closes, so none goes out without the proxy.
        try (TestDevice.AppsList list = TestDevice.appsList(null)) {
            home = Robolectric.buildActivity(FirstActivity.class).setup().get();
            TestDevice.waitFor(() -> list.requests.get() == 1);
        }
        // The shadow records the permission request and the activities started, which the asserts
        // below read.
        ShadowActivity shadow = shadowOf(home);

        View addEffect = home.findViewById(R.id.addEffectBtn);
        View myStudio = home.findViewById(R.id.mystudioBtn);
        assertEquals("Add effect", text(addEffect));
        assertEquals("My Studio", text(myStudio));
        assertEquals(View.VISIBLE, addEffect.getVisibility());
        assertEquals(View.VISIBLE, myStudio.getVisibility());

        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 7 asks for read and write external storage together.
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The copy must match the raw resource byte for byte.
        File blank = new File(Environment.getExternalStorageDirectory(), "MergedVideos/blank.mp3");
        try (InputStream raw = home.getResources().openRawResource(R.raw.ffmpeg)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(blank.toPath()));
        }

        // The native ad never loads: the banner stays, the ad area keeps its layout's "gone".
        assertEquals(View.VISIBLE, home.findViewById(R.id.topBanner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.native_ad).getVisibility());

        // Add effect opens the gallery with the flag extra Effect; My Studio opens
        // ActivityOutputFragmentNew.
        addEffect.performClick();
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Effect", gallery.getStringExtra("flag"));
        myStudio.performClick();
        assertEquals(ActivityOutputFragmentNew.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Assumes each button is a ViewGroup whose first child is the label TextView; any other layout
     * makes the casts throw.
     */
    private static String text(View button) {
        return ((TextView) ((ViewGroup) button).getChildAt(0)).getText().toString();
    }
}
