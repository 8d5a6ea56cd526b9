/*
 * Builds FirstActivity, runs its pending main-thread work, prints every shown non-empty text and
 * renders the decor view into a PNG. It then presses Back and prints the exit dialog once its list
 * has rows or five seconds have passed. The native graphics mode is what lets the drawn bitmap
 * hold real pixels.
 */
package movie.videoter.video.effects;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import movie.videoter.video.effects.videoeditor.activity.FirstActivity;

/**
 * The start, not a test: opens the app as its host does (Robolectric creates Applicationclass and
 * launches FirstActivity), prints the home screen's texts and saves a picture of it to
 * target/home-screen.png, then presses Back and prints the exit dialog's texts. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Uses the decor view's laid-out size; setup has already measured and laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + picture.getAbsolutePath());

        // Back shows the exit dialog, with the apps that the list service names, if one answers.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        RecyclerView apps = exit.findViewById(R.id.recycler_view);
        // At most 100 rounds of 50 ms; with no answer the loop ends and the dialog prints without
        // rows.
        for (int i = 0; i < 100 && (apps.getAdapter() == null || apps.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The recycler is measured and laid out here so its row views exist before their texts are
        // printed.
        apps.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        apps.layout(0, 0, apps.getMeasuredWidth(), apps.getMeasuredHeight());
        System.out.println("Exit dialog:");
        printTexts(exit.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Visits views depth first; buttons are TextViews too, so their labels print, and views
        // not shown are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
