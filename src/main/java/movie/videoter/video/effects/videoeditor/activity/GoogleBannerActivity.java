/*
 * A LinearLayout placed from XML through its two-argument constructor that shows a banner ad.
 * Construction alone triggers the whole chain: the constructor calls initView, which inflates
 * ad_layout into this view, and setupAdView puts a new AdView in its container. loadAd then
 * requests an anchored adaptive banner as wide as the screen in dp.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import movie.videoter.video.effects.R;

public class GoogleBannerActivity extends LinearLayout {
    LayoutInflater inflater;
    LinearLayout adContainer;
    AdView adView;
    Context context;
    /**
     * The context is kept for getAdSize, which needs it to be an Activity.
     */
    public GoogleBannerActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initView(context);
    }

    private void loadAd() {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        AdSize adSize = getAdSize();
        // Set the ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad.
        adView.loadAd(adRequest);
        // The listener is attached after loadAd is called and only runs the default behaviour.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void setupAdView(Context context,View view) {
        adContainer = view.findViewById(R.id.native_ad_container);
        adView = new AdView(context);
        adView.setAdUnitId(getResources().getString(R.string.admob_banner));
        // Emptied first so only this AdView sits in the container.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        loadAd();
    }

    private AdSize getAdSize() {
        // The screen width in dp is used as the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: a 1080-pixel-wide screen at density 3.0 gives 360 dp; the cast drops any
        // fraction.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
    public void initView(Context context) {
        View view=inflater.inflate(R.layout.ad_layout, this, true);
        setupAdView(context,view);
    }
}
