// Stand-in for the Google Mobile Ads SDK's interstitial: never has an ad; each load answers on the
// main thread through onAdFailedToLoad(no fill), and it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No request is made here; the SDK fetches an ad, calls onAdLoaded on success, and isLoaded
     * then answers true.
     */
    public void loadAd(AdRequest request) {
        // the listener is read when the answer runs, as callers set it after loadAd
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; there never is one. */
    public void show() {
    }
}
