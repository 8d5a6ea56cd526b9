/*
 * Initialises both ad SDKs from one static call; it keeps no flag of its own, so every call
 * reaches both initialize methods.
 */
package appstartup;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

/**
 * The app's one-time start-up step: initialises the two ad SDKs its screens use.
 */
public class AppInitializer {

    public static void init(Context context) {
        MobileAds.initialize(context);
        AudienceNetworkAds.initialize(context);
    }
}
