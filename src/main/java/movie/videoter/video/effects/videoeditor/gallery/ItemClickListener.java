/*
 * Handles a tap on a gallery thumbnail for one fixed position. In merge mode the video goes
 * straight to GalleryAdapter.processVideo. In every other mode a non-cancelable wait dialog is
 * shown and an interstitial ad is requested. AdCallback then shows the ad and processes the video
 * afterwards.
 */
package movie.videoter.video.effects.videoeditor.gallery;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import movie.videoter.video.effects.R;

class ItemClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;
    final int position;

    ItemClickListener(GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        if (adapter.galleryActivity.flag.equals("Mergevideo")) {
            adapter.processVideo(this.position);
        } else {
            // Other modes show an interstitial before the video is processed
            adapter.waitDialog = null;
            adapter.waitDialog = new Dialog(adapter.galleryActivity);
            adapter.waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            adapter.waitDialog.setContentView(R.layout.wait_dialog);
            adapter.waitDialog.setCancelable(false);
            adapter.waitDialog.show();
            adapter.interstitialAd = new InterstitialAd(adapter.galleryActivity);
            adapter.interstitialAd.setAdUnitId(adapter.galleryActivity.getString(R.string.admob_Interstitial));
            AdRequest request = new AdRequest.Builder()
                    .build();
            adapter.interstitialAd.loadAd(request);
            // The callback receives this listener so it can reach the adapter's waitDialog and
            // interstitialAd as well as the tapped position.
            adapter.interstitialAd.setAdListener(new AdCallback(this));
        }
    }
}
