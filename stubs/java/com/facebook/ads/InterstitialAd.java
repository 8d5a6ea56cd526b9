// Stand-in for the Facebook Audience Network SDK's interstitial: never has an ad; each load answers
// on the main thread through the listener's onError(ad, NO_FILL), and it is never loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Always false here; in the SDK it turns true once a load has succeeded and onAdLoaded has
     * run.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows the loaded ad; there never is one, so nothing is shown. */
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
