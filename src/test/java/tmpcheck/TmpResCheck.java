package tmpcheck;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import movie.videoter.video.effects.R;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TmpResCheck {
    private void launch(Class<? extends Activity> c, String... extras) {
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        try {
            Activity act = Robolectric.buildActivity(c, i).setup().get();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            System.out.println("LAUNCH OK " + c.getSimpleName());
            shot(act, c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("LAUNCH FAIL " + c.getSimpleName() + ": " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("    at " + st[k]);
            if (t.getCause() != null) System.out.println("  cause " + t.getCause());
        }
    }

    private void shot(Activity act, String name) throws Exception {
        View root = act.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/shot-" + name + ".png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void home() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(R.layout.first_screen);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        shot(a, "home");
    }

    @Test
    public void launchAll() {
        launch(movie.videoter.video.effects.videoeditor.gallery.GalleryActivityNew.class, "flag", "Effect");
        launch(movie.videoter.video.effects.fragmentexamplenew.ActivityOutputFragmentNew.class);
        launch(movie.videoter.video.effects.videoeditor.activity.Effect_Activity.class, "videouri", "/tmp/x.mp4");
        launch(movie.videoter.video.effects.videoeditor.activity.EffectPreview_Progress.class, "flag", "effect");
        launch(movie.videoter.video.effects.videoeditor.activity.Effect_Preview_Activity.class, "videouri", "/tmp/x.mp4");
        launch(movie.videoter.video.effects.videoeditor.activity.progressShowActivity.class, "flag", "effect");
        launch(movie.videoter.video.effects.fragmentexample.ActivityViewVideo.class, "videofilename", "/tmp/x.mp4", "flag", "video");
    }

    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        ContextThemeWrapper compat = new ContextThemeWrapper(a, R.style.AppCompatNoActionBar);
        for (Field f : R.layout.class.getFields()) {
            String n = f.getName();
            int id = f.getInt(null);
            if (n.startsWith("abc_") || n.startsWith("design_") || n.startsWith("mtrl_") || n.startsWith("material_")
                    || n.startsWith("notification_") || n.startsWith("select_dialog") || n.startsWith("support_")
                    || n.startsWith("custom_dialog") || n.startsWith("m3_") || n.startsWith("text_view_") || n.startsWith("test_")
                    || n.startsWith("ime_") ) continue;
            try {
                FrameLayout parent = new FrameLayout(compat);
                View v = n.equals("ad_layout") ? LayoutInflater.from(compat).inflate(id, parent, true)
                        : LayoutInflater.from(compat).inflate(id, parent, false);
                System.out.println("OK " + n + " -> " + v.getClass().getSimpleName());
            } catch (Throwable t) {
                System.out.println("FAIL " + n + ": " + t);
            }
        }
        System.out.println("Cancel text class: " + ((TextView) LayoutInflater.from(a).inflate(R.layout.activity_progress_show_new_sb, null).findViewById(R.id.nbtnCancel)).getText().getClass());
        System.out.println("Folder: " + a.getString(R.string.FolderString) + " int " + a.getResources().getInteger(R.integer.column_count) + " " + a.getResources().getInteger(R.integer.column_count_outputlist));
        System.out.println("raw bytes: " + a.getResources().openRawResource(R.raw.ffmpeg).available());
        System.out.println("icon: " + a.getResources().getDrawable(R.drawable.icon, null));
    }
}
