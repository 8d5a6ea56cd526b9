// Stand-in for the Facebook Audience Network SDK initialisation: with no ads served, there is
// nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
