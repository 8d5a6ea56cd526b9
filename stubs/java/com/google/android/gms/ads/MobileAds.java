// Stand-in for the Google Mobile Ads SDK initialisation: records that the app initialised it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized = false;

    public static void initialize(Context context) {
        initialized = true;
    }
}
