// Stand-in for the Google Mobile Ads SDK's ad request: carries nothing, the stand-in ads never fill.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code passed to onAdFailedToLoad when there is no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
