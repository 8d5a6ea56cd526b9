// Stand-in for the Facebook Audience Network SDK initialisation: records that the app initialised it.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized = false;

    public static void initialize(Context context) {
        initialized = true;
    }
}
