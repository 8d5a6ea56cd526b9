package movie.videoter.video.effects.videoeditor.applicationclass;

import android.app.Application;
import android.util.Log;

import appstartup.AppInitializer;

import imagetarget.GlideTagInitializer;

import movie.videoter.video.effects.R;
import movie.videoter.video.effects.PrefsHelper;

public class Applicationclass extends Application {
    public static PrefsHelper prefsHelper;
    public static int servicePid = 0;

    @Override
    public void onCreate() {
        // The tag id and the initializer are set before PrefsHelper is built. prefsHelper stays
        // null until this method has run.
        super.onCreate();

        GlideTagInitializer.setTagId(R.id.glide_tag);
        AppInitializer.init(this);

        prefsHelper = new PrefsHelper(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Low_Memory", "Application class low memory " );
    }

}
