// Stand-in for the Google Mobile Ads SDK initialisation: with no ads served, there is
// nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
