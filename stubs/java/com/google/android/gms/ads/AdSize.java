// Stand-in for the Google Mobile Ads SDK's banner size: no banner is ever shown, so it holds nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** An anchored adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The width is ignored here; the SDK works out a banner size for that width.
        return new AdSize();
    }
}
