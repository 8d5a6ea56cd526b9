// Stand-in for the Facebook Audience Network SDK's native banner ad (see NativeAdBase: never has
// an ad).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Makes the views clickable for the loaded ad; there never is one. */
    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }
}
