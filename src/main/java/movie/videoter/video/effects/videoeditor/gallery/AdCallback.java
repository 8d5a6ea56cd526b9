/*
 * Connects interstitial ad events to the gallery tap that started the ad. Each callback first
 * dismisses the adapter's wait dialog if there is one. A loaded ad is shown. The tapped item is
 * passed to processVideo only when the ad closes or fails to load, so the chosen video is handled
 * either way.
 */
package movie.videoter.video.effects.videoeditor.gallery;

import android.app.Dialog;

import com.google.android.gms.ads.AdListener;

class AdCallback extends AdListener {
    final ItemClickListener listener;

    AdCallback(ItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Dialog waitDialog = listener.adapter.waitDialog;
        if (waitDialog != null) {
            waitDialog.dismiss();
        }

        listener.adapter.processVideo(listener.position);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        Dialog waitDialog = listener.adapter.waitDialog;
        if (waitDialog != null) {
            waitDialog.dismiss();
        }

        listener.adapter.processVideo(listener.position);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Dialog waitDialog = listener.adapter.waitDialog;
        if (waitDialog != null) {
            waitDialog.dismiss();
        }

        listener.adapter.interstitialAd.show();
    }
}
