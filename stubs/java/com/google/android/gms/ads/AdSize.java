// Stand-in for the Google Mobile Ads SDK's banner size: holds the asked width in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** An anchored adaptive banner size for the given width in dp. */
    public static AdSize b(Context context, int width) {
        return new AdSize(width);
    }
}
