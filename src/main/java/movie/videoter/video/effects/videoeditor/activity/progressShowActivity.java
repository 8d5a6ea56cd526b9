/*
 * Shows the progress of a media job that runs in a separate service process, then offers playback,
 * sharing, deletion and a rating prompt once the job ends. onCreate registers a broadcast receiver
 * for the action picked by the "flag" extra, holds a dim-screen wake lock, builds the dialogs and
 * ads, and starts a worker thread. That thread polls the progress file about every 100 ms and
 * posts percent updates to the main thread. When the loop ends, a posted block swaps the progress
 * view for the result view and shows the saved dialog. Input and output paths are read from
 * AppPreferences each time they are needed.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.fragmentexample.ActivityViewVideo;
import movie.videoter.video.effects.fragmentexamplenew.ActivityOutputFragmentNew;
import movie.videoter.video.effects.smilerating.SmileRating;
import movie.videoter.video.effects.videoeditor.applicationclass.Applicationclass;
import movie.videoter.video.effects.videoeditor.gallery.GalleryActivityNew;
import movie.videoter.video.effects.videoeditor.videoutility.BroadcastReciever.CompletionReciever;
import movie.videoter.video.effects.videoeditor.videoutility.Service3;
import outputhelper.OutputHelper;

import static com.facebook.ads.NativeAdBase.NativeComponentTag.AD_BODY;
import static com.facebook.ads.NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION;
import static com.facebook.ads.NativeAdBase.NativeComponentTag.AD_ICON;
import static com.facebook.ads.NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT;
import static com.facebook.ads.NativeAdBase.NativeComponentTag.AD_TITLE;
import static com.facebook.ads.NativeAdBase.NativeComponentTag.tagView;

public class progressShowActivity extends Activity {
    /**
     * Set to the activity in onCreate; confirmDelete builds its dialog on it, and the play and
     * saved-dialog handlers pass it to showAudioPlayerDialog.
     */
    public static progressShowActivity instance;
    /**
     * Last percent shown on the bar, copied from progressBar on each UI update and reset to 0 when
     * the job is cancelled.
     */
    public static int progressPercent;
    public static ProgressBar progressBar;
    static int screenWidth;
    /**
     * Raw text after "out_time_ms=" from the last progress line read; it starts as "00" and
     * getProgressPercent parses it as a number.
     */
    public String outputTime;
    Dialog rateDialog;
    Dialog savedDialog;
    /**
     * Set when the original input is deleted; in the shown code it is only logged.
     */
    private boolean originalDeleted;
    FFmpegBroadCastReciever receiver;
    VideoSettings settings;
    PowerManager.WakeLock wakeLock;
    /**
     * Set by the cancel handler; while true, the worker loop skips its read, UI post and sleep.
     */
    boolean cancelled = false;
    /**
     * Value of the "flag" intent extra; it chooses which broadcast action is registered, and the
     * value "videotomp3" switches the result handling from video to audio.
     */
    String flag = "";
    Button playButton;
    public boolean running = true;
    RelativeLayout progressLayout;
    private TextView progressTextView;
    LinearLayout doneLayout;

    LinearLayout deleteLayout;
    /**
     * Created during field initialisation, which runs on the main thread, so Runnables the worker
     * thread posts here run on the UI thread.
     */
    private Handler handler = new Handler();
    TextView originalSizeTextView;
    TextView createdSizeView;
    TextView originalText;
    TextView createdTextView;
    /**
     * Set by readFfmpegProgress when the last line of the progress file contains "progress=end";
     * this is one of the three conditions that end the worker loop.
     */
    boolean progressEnded;
    RelativeLayout originalSizeBar;
    RelativeLayout createdSizeBar;
    LinearLayout shareLayout;
    Button homeButton;
    Button listButton;
    ImageView thumbnailView;
    TextView messageText;
    Button cancelButton;
    /**
     * Set by the worker thread once it has posted the result block; until then onBackPressed does
     * nothing.
     */
    boolean processingDone;
    RelativeLayout deleteOriginalLayout;
    RelativeLayout deleteCreatedLayout;
    String originalSizeLabel;
    String createdSizeText;
    private MediaPlayer mediaPlayer;
    private SeekBar audioSeekBar;

    /**
     * The argument is ignored; the method returns the current outputTime field.
     */
    public String getOutputTime(String out) {
        return outputTime;

    }

    /**
     * A second main-thread handler, used only for the one-time result block at the end of the
     * worker loop.
     */
    private Handler doneHandler = new Handler();

    /**
     * Process ids found by the cancel handler, one per service process name it matches; any name
     * with no match keeps its previous value, which starts at 0.
     */
    int trimPid, speedPid = 0;
    int mp3Pid = 0;
    int gifPid = 0;
    int effectPid = 0;
    int textPid = 0;
    int conandcomPid = 0;
    int computedPercent = 0;
    int mergePid = 0;
    int addAudioPid = 0;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    LinearLayout adChoicesContainer;
    NativeAdLayout nativeBannerContainer;
    ImageView facebookButton;
    ImageView instagramButton;
    ImageView whatsappButton;
    ImageView hangoutButton;

    private SmileRating smileRating;
    TextView rateButton;
    TextView cancelRateButton;
    /**
     * Starts at 4 to match setSelectedSmile(4), so pressing rate without touching the smileys
     * counts as a rating of 3 or more.
     */
    int selectedRating = 4;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Back-press counter kept in prefsHelper under "count"; its parity decides whether back shows
     * the rate dialog.
     */
    int clickCount;
    AdView adMobBanner;

    /**
     * Deletes a file chosen through confirmDelete. The matching delete button is hidden first: the
     * original's button only when the path equals CompletionReciever.inputPath, and the created
     * one when it equals the stored output path. Then the media row and the file itself are
     * removed, and both paths are rescanned.
     */
    private void deleteVideoFile(String videofile) {
        Log.d("delete file", videofile);
        Log.d("delete file", CompletionReciever.inputPath);
        if (videofile.equals(CompletionReciever.inputPath)) {
            this.originalDeleted = true;
            this.deleteOriginalLayout.setVisibility(View.GONE);
        }
        else if (videofile.equals(AppPreferences.getFilePath(this, AppPreferences.outputPathKey))) {
            this.deleteCreatedLayout.setVisibility(View.GONE);
        }
        Log.d("delete file", originalDeleted + "");
        // Removes rows in the external audio table whose _data column equals the path, before the
        // file itself is deleted.
        instance.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{videofile});
        File file = new File(videofile);
        if (file.exists()) {
            file.delete();
        }
        // Both paths are rescanned so the media store matches what is left on disk after the
        // deletion.
        scanMediaFile(AppPreferences.getFilePath(this, AppPreferences.outputPathKey));
        scanMediaFile(CompletionReciever.inputPath);
    }

    /**
     * Banner width in dp is the screen width in pixels divided by density: 1080 px at density 3.0
     * gives 360 dp for the adaptive size.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    /**
     * Needs adMobBanner to exist with its unit id set, which only happens in the native ad's
     * onError callback.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adMobBanner.setAdSize(adSize);
        adMobBanner.loadAd(adRequest);
        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Loads the com.facebook.ads interstitial that the saved dialog may show. When it is
     * dismissed, the video viewer opens. If it fails to load, an AdMob interstitial is requested
     * instead; that one is only shown later, if the saved dialog finds it loaded.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interestial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                finishOtherActivities();
                // Navigation waits for the dismiss callback because the saved dialog's click shows
                // the ad instead of opening the viewer itself.
                Intent i = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                i.putExtra("videofilename", "" + AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                i.putExtra("flag", "video");
                startActivity(i);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load, fall back to the AdMob interstitial
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(progressShowActivity.this);
                adMobInterstitial.setAdUnitId(getString(R.string.admob_Interstitial));
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobInterstitial.loadAd(adRequest);
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdFailedToLoad(int arg0) {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                        // Same navigation as after the other interstitial is dismissed, so the
                        // user reaches the viewer whichever ad was shown.
                        finishOtherActivities();
                        Intent i = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                        i.putExtra("videofilename", "" + AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                        i.putExtra("flag", "video");
                        startActivity(i);
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAd.loadAd();
    }
    /**
     * Asks the media scanner to index the path; the completion callback does nothing, and any
     * exception is only printed.
     */
    private void scanMediaFile(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{
                    path
            }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String p, Uri u) {
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is turned into
     * false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds the rating dialog once in onCreate. The stored back-press count is read here, and the
     * dialog cannot be cancelled, so only its two buttons close it.
     */
    private void setupRateDialog() {
        clickCount = Applicationclass.prefsHelper.getIntValue("count");
        rateDialog = new Dialog(this, R.style.Theme_Dialog);
        rateDialog.setContentView(R.layout.rate_dialog);
        rateDialog.setCancelable(false);
        smileRating = rateDialog.findViewById(R.id.ratingView);
        rateButton = rateDialog.findViewById(R.id.btnRate);
        cancelRateButton = rateDialog.findViewById(R.id.btnCancel);
        smileRating.setSelectedSmile(4);
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {

            }
        });
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                // Keeps the latest chosen level; the rate button reads it later.
                selectedRating = level;
            }
        });
        cancelRateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                rateDialog.dismiss();

                finishOtherActivities();
                finish();
            }
        });
        rateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                rateDialog.dismiss();

                // Levels 3 and up open the store listing; lower levels show a toast and close. For
                // example, level 2 gives the toast and then finishes this and the other tracked
                // activities.
                if (selectedRating >= 3) {
                    // Tries the market: scheme first; if no app handles it,
                    // ActivityNotFoundException falls through to the web listing URL.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                    // The store opens as a separate document task and is not kept in history, so
                    // returning from it does not stack a store screen here.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    Toast.makeText(progressShowActivity.this, "Thank You for Your Feedback", Toast.LENGTH_SHORT).show();

                    finishOtherActivities();
                    finish();
                }
            }
        });
    }

    /**
     * Builds the dialog shown when processing ends. Tapping its text opens the audio player for
     * "videotomp3". Otherwise it shows whichever interstitial is loaded, the com.facebook.ads one
     * first, and leaves navigation to the ad's close callback. With no ad loaded it opens the
     * viewer directly.
     */
    private void setupSavedDialog() {
        savedDialog = new Dialog(this, R.style.Theme_Dialog);
        savedDialog.setContentView(R.layout.saved_video);
        savedDialog.setCancelable(false);
        TextView txtViewSaved = savedDialog.findViewById(R.id.txtView);
        txtViewSaved.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                savedDialog.dismiss();
                if (flag.equals("videotomp3")) {
                    showAudioPlayerDialog(progressShowActivity.instance, "" + Uri.fromFile(new File(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey))));
                } else {
                    // interstitialAd is set by loadInterstitialAd, which onCreate calls right
                    // after this setup and long before the dialog can be tapped.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                    else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();
                    }
                    else {
                        finishOtherActivities();
                        Intent i = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                        i.putExtra("videofilename", "" + AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                        i.putExtra("flag", "video");
                        startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * Stores the screen width in the static screenWidth, which bindNativeAd uses to size the
     * call-to-action button. It inflates the ad unit into its container and loads the native ad.
     * On failure, the native container is hidden and an AdMob banner is built and loaded in its
     * place.
     */
    private void loadNativeAd() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getResources().getDisplayMetrics().heightPixels;
        nativeBannerContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeBannerContainer, false);
        nativeBannerContainer.addView(nativeAdView);
        nativeAd = new NativeAd(this, getString(R.string.fb_native1));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load, show the AdMob banner instead
                LinearLayout fbADLayout_native = (LinearLayout) findViewById(R.id.native_ad_container);
                fbADLayout_native.setVisibility(View.GONE);
                LinearLayout layout = (LinearLayout) findViewById(R.id.google_banner);
                adMobBanner = new AdView(progressShowActivity.this);
                adMobBanner.setAdUnitId(getResources().getString(R.string.admob_banner));
                layout.removeAllViews();
                layout.addView(adMobBanner);
                loadBannerAd();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (nativeAdView != null) {
                    // Clears any earlier view registration before the ad is bound to the view
                    // again.
                    nativeAd.unregisterView();
                    bindNativeAd(nativeAd, nativeAdView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Fills the inflated unit with the ad's text and registers the icon, media view and
     * call-to-action as clickable. The button is scaled from a 1080-wide design: on a 720 px
     * screen, 720*850/1080 gives 566 px wide and 720*110/1080 gives 73 px high, after integer
     * division.
     */
    public void bindNativeAd(NativeAd ad, View adView) {
        adView.setVisibility(View.VISIBLE);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

        // Looked up in the activity layout rather than inside adView; when it is absent, no
        // options view is added.
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        if (adChoicesContainer != null) {
            AdOptionsView adOptionsView = new AdOptionsView(progressShowActivity.this, ad, nativeBannerContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float v) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

            }


        });

        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.getLayoutParams().width = (screenWidth * 850) / 1080;
        nativeAdCallToAction.getLayoutParams().height = (screenWidth * 110) / 1080;
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Each view is tagged with its role so the ad library can tell which asset it shows.
        tagView(nativeAdIcon, AD_ICON);
        tagView(nativeAdTitle, AD_TITLE);
        tagView(nativeAdBody, AD_BODY);
        tagView(nativeAdSocialContext, AD_SOCIAL_CONTEXT);
        tagView(nativeAdCallToAction, AD_CALL_TO_ACTION);
    }

    /**
     * Scans up to 1000 running services for the process names used by the job services and returns
     * the pid of a match, or 0 when none matches. The if/else chain checks one name per entry, and
     * a later matching entry overwrites an earlier one.
     */
    private int getRunningServicePid() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningservices = manager.getRunningServices(1000);
        int selectedPid = 0;
        for (int i = 0; i < runningservices.size(); i++) {
            if (runningservices.get(i).process.contains("videospeedservice1")) {
                Log.e("running process", "" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
            else if (runningservices.get(i).process.contains("trimvideoservice2")) {
                Log.e("running process", "" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
            else if (runningservices.get(i).process.contains("videotomp3service3")) {
                Log.e("running process", "" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
            else if (runningservices.get(i).process.contains("videotomergeservice4")) {
                Log.e("running process", "" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
            else if (runningservices.get(i).process.contains("ApplyGifService2")) {
                Log.e("running process", "" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
            else if (runningservices.get(i).process.contains("ApplyEffectService2")) {
                Log.e("running process", "" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
            else if (runningservices.get(i).process.contains("ApplyTextService")) {
                Log.e("running process", "" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
            else if (runningservices.get(i).process.contains("conandcom")) {
                Log.e("running process inside", "abcdef" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
            else if (runningservices.get(i).process.contains("add_audio_with_video_process")) {
                Log.e("running process", "" + runningservices.get(i).process + "====and pid=" + runningservices.get(i).pid);
                selectedPid = runningservices.get(i).pid;
            }
        }
        return selectedPid;
    }

    /**
     * Looks for the pid saved in servicePid among running services. The result is only logged;
     * nothing else in the activity acts on it.
     */
    public void checkServiceRunning() {
        Log.e("progressShoActivity", "onresume currentprocessid==" + Applicationclass.servicePid);
        // servicePid of 0 means no matching service was found at launch, so there is nothing to
        // look for.
        if (Applicationclass.servicePid!=0) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningservices = manager.getRunningServices(1000);
            // an empty service list counts as live
            boolean isprocessKilledBySystem = !runningservices.isEmpty();

            int i = 0;
            while (i < runningservices.size()) {
                if (Applicationclass.servicePid == runningservices.get(i).pid) {
                    isprocessKilledBySystem = false;
                    break;
                } else {
                    i++;
                }
            }
            if (isprocessKilledBySystem == false) {
                Log.e("progressShoActivity", "progress is live");
            } else {
                Log.e("progressShoActivity", "progress is killed by system");
            }
        }

    }

    /**
     * Back is ignored until processing is done. After that, an even stored count shows the rate
     * dialog and an odd one closes the screen; each press adds one. For example, count 0 becomes 1
     * and shows the dialog, then 1 becomes 2 and finishes.
     */
    @Override
    public void onBackPressed() {
        if (processingDone) {
            // every other back press after processing shows the rate dialog
            if (clickCount % 2 == 0) {
                Applicationclass.prefsHelper.putIntValue("count", clickCount + 1);
                // Reads the count back after writing it, so the field matches the stored value for
                // the next press.
                clickCount = Applicationclass.prefsHelper.getIntValue("count");
                rateDialog.show();
            } else {
                Applicationclass.prefsHelper.putIntValue("count", clickCount + 1);
                clickCount = Applicationclass.prefsHelper.getIntValue("count");
                finishOtherActivities();
                finish();
            }
        }
    }

    /**
     * Order matters here: instance is set before the dialogs that use it, the views are found
     * before the worker thread starts touching them, and the service pid is recorded last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_show_new_sb);
        instance = this;
        setupSavedDialog();
        this.outputTime = "00";
        this.progressEnded = false;
        settings = VideoSettings.getInstance(this);
        progressBar = findViewById(R.id.progressBar);
        this.progressTextView = findViewById(R.id.textView1);

        this.deleteOriginalLayout = findViewById(R.id.Delete);
        this.deleteCreatedLayout = findViewById(R.id.Deletecreated);

        this.originalSizeTextView = findViewById(R.id.original);
        this.originalText = findViewById(R.id.original_text);
        this.createdSizeView = findViewById(R.id.created);
        this.createdTextView = findViewById(R.id.created_text);

        this.deleteLayout = findViewById(R.id.deleteLayout);
        this.originalSizeBar = findViewById(R.id.OriginalVideoSizeBar);
        this.createdSizeBar = findViewById(R.id.CreatedVideoSizeBar);

        loadInterstitialAd();
        this.shareLayout = findViewById(R.id.btnShareLayout);
        Log.e("progressActivity", "progressshowActivity onCreate ");
        this.receiver = new FFmpegBroadCastReciever();
        this.flag = getIntent().getStringExtra("flag");
        // A null flag, or "Conandcom", registers no receiver; the unregister in onDestroy is
        // wrapped in try for that case.
        if (this.flag != null) {
            switch (this.flag) {
                case "Fragment_TrimVideo":
                    registerReceiver(this.receiver, new IntentFilter("movie.videoter.video.effects.videoeditortrim"));
                    break;
                case "Conandcom":
                    break;
                case "videospeed":
                    registerReceiver(this.receiver, new IntentFilter("movie.videoter.video.effects.videoeditorvideospeed"));
                    break;
                case "videotomp3":
                    registerReceiver(this.receiver, new IntentFilter("movie.videoter.video.effects.videoeditorvideotomp3"));
                    break;
                case "Mergevideo":
                    registerReceiver(this.receiver, new IntentFilter("movie.videoter.video.effects.videoeditormerge"));
                    break;
                case "audio":
                    registerReceiver(this.receiver, new IntentFilter("movie.videoter.video.effects.addaudioTovideo"));
                    break;
                case "effect":
                    registerReceiver(this.receiver, new IntentFilter("movie.videoter.video.effects.applyeffectfilter"));
                    break;
                case "textonvideo":
                    registerReceiver(this.receiver, new IntentFilter("movie.videoter.video.effects.applytextfilter"));
                    break;
                case "filter":
                    registerReceiver(this.receiver, new IntentFilter("movie.videoter.video.effects.applygiffilter"));
                    break;
            }
        }
        this.processingDone = false;
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the job runs; onDestroy releases
        // it.
        this.wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
        }

        setupRateDialog();

        loadNativeAd();

        this.facebookButton = findViewById(R.id.btnShareFacebook);
        this.instagramButton = findViewById(R.id.btnShareinstagram);
        this.whatsappButton = findViewById(R.id.btnShareWhatsapp);
        this.hangoutButton = findViewById(R.id.btnShareHangout);
        this.messageText = findViewById(R.id.textMsg);

        this.facebookButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("mp4")) {
                    shareToApp("com.facebook.katana", "Facebook", "video/*", AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                } else {
                    shareToApp("com.facebook.katana", "Facebook", "audio/*", AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                }

            }
        });

        this.instagramButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("mp4")) {
                    shareToApp("com.instagram.android", "Instagram", "video/*", AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                } else {
                    shareToApp("com.instagram.android", "Instagram", "audio/*", AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                }
            }
        });

        this.whatsappButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("mp4")) {
                    shareToApp("com.whatsapp", "Whatsapp", "video/*", AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                } else {
                    shareToApp("com.whatsapp", "Whatsapp", "audio/*", AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                }
            }
        });

        this.hangoutButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                //Intent to show all social media app
                Intent shareIntent = new Intent(Intent.ACTION_SEND); // Action to perform

                if (AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("mp4") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("3gp") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("avi") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("mpg") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("mov") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("m4v") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("wmv") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("mts") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("m2ts") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("ts") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("mkv") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("vob") || AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey).endsWith("asf")) {
                    shareIntent.setType("video/*"); // Mime type
                } else {
                    shareIntent.setType("audio/*"); // Mime type
                }

                // The authority is the package name plus ".provider", which has to match the
                // FileProvider declared for this app, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(progressShowActivity.this, progressShowActivity.this.getApplicationContext().getPackageName() + ".provider", new File(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey)));

                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                // Grants the receiving app read access to the content URI, since it cannot open
                // the file path directly.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
            }
        });

        this.deleteOriginalLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The label passed here decides which size text and bar confirmDelete clears,
                // through contains("Original").
                confirmDelete(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.inputPathKey), "Original");
            }
        });

        this.deleteCreatedLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                confirmDelete(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey), "Created");
            }
        });

        doneLayout = (LinearLayout) findViewById(R.id.btnDoneLayout);
        homeButton = (Button) findViewById(R.id.btnHome);
        playButton = (Button) findViewById(R.id.btnPlay);
        listButton = (Button) findViewById(R.id.btnList);
        thumbnailView = (ImageView) findViewById(R.id.imgViewIcon);
        // Kept hidden until the worker thread's result block shows it.
        doneLayout.setVisibility(View.GONE);

        homeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finishOtherActivities();
                finish();
            }
        });

        // Audio output opens the in-app player dialog; video output closes the related activities
        // and opens the viewer.
        playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (flag.equals("videotomp3")) {
                    showAudioPlayerDialog(progressShowActivity.instance, "" + Uri.fromFile(new File(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey))));
                } else {
                    finishOtherActivities();
                    Intent i = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                    i.putExtra("videofilename", "" + AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                    i.putExtra("flag", "video");
                    startActivity(i);
                    finish();
                }
            }
        });

        listButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finishOtherActivities();
                startActivity(new Intent(progressShowActivity.this, ActivityOutputFragmentNew.class));
                finish();
            }
        });

        cancelButton = (Button) findViewById(R.id.nbtnCancel);

        progressLayout = findViewById(R.id.progressLayout);


        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // The button's text tells whether the job is still running; any other text makes
                // the button open the output instead of cancelling.
                if (cancelButton.getText().equals("Cancel")) {

                    cancelled = true;
                    running = false;
                    // Marks the receiver as paused and zeroes the shown percent before the service
                    // processes are stopped.
                    FFmpegBroadCastReciever.isPaused = true;
                    handler.removeCallbacks(null);
                    progressPercent = 0;
                    ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> taskList = mngr.getRunningServices(1000);
                    // Unlike getRunningServicePid, each name is tested on its own, so every
                    // matching service process gets its pid recorded.
                    for (int i = 0; i < taskList.size(); i++) {
                        if (taskList.get(i).process.contains("videospeedservice1")) {
                            speedPid = taskList.get(i).pid;
                        }
                        if (taskList.get(i).process.contains("trimvideoservice2")) {
                            trimPid = taskList.get(i).pid;
                        }
                        if (taskList.get(i).process.contains("videotomp3service3")) {
                            mp3Pid = taskList.get(i).pid;
                        }
                        if (taskList.get(i).process.contains("videotomergeservice4")) {
                            mergePid = taskList.get(i).pid;
                        }
                        if (taskList.get(i).process.contains("ApplyGifService2")) {
                            gifPid = taskList.get(i).pid;
                        }
                        if (taskList.get(i).process.contains("ApplyEffectService2")) {
                            effectPid = taskList.get(i).pid;
                        }
                        if (taskList.get(i).process.contains("ApplyTextService")) {
                            textPid = taskList.get(i).pid;
                        }
                        if (taskList.get(i).process.contains("conandcom")) {
                            Log.e("running process inside", "abcdef" + taskList.get(i).process + "====and pid=" + taskList.get(i).pid);
                            conandcomPid = taskList.get(i).pid;
                        }
                        if (taskList.get(i).process.contains("add_audio_with_video_process")) {
                            addAudioPid = taskList.get(i).pid;
                        }

                    }

                    try {
                        // The partial output is removed before the processes are killed; any error
                        // while deleting is ignored.
                        File f = new File(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                        if (f.exists()) {
                            f.delete();
                        }
                    } catch (Exception e2) {
                    }
                    // Each recorded pid is killed in turn, including any that stayed 0 because no
                    // service matched.
                    android.os.Process.killProcess(speedPid);
                    android.os.Process.killProcess(trimPid);
                    android.os.Process.killProcess(mp3Pid);
                    android.os.Process.killProcess(mergePid);
                    android.os.Process.killProcess(gifPid);
                    android.os.Process.killProcess(effectPid);
                    android.os.Process.killProcess(textPid);
                    android.os.Process.killProcess(conandcomPid);
                    android.os.Process.killProcess(addAudioPid);
                    // Empties the progress file so a later progress screen does not read lines
                    // left by the cancelled job.
                    clearProgressFile();
                    // In modes 3 and 4, Service3 is also stopped and OutputHelper.handleCancelled
                    // is given the output path.
                    if (FirstActivity.selectedMode == 3) {
                        stopService(new Intent(progressShowActivity.this, Service3.class));
                        OutputHelper.handleCancelled(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey), progressShowActivity.this);
                    }
                    if (FirstActivity.selectedMode == 4) {
                        stopService(new Intent(progressShowActivity.this, Service3.class));
                        OutputHelper.handleCancelled(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey), progressShowActivity.this);
                    }
                    AppPreferences.saveString(progressShowActivity.this, progressShowActivity.this.createdSizeText, "");
                    finish();
                } else {
                    // When the button does not read "Cancel", audio output goes to an external
                    // viewer through a file URI and video output goes to ActivityViewVideo.
                    if (flag.equals("videotomp3")) {
                        Uri uri = Uri.fromFile(new File(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey)));
                        Intent vintent = new Intent("android.intent.action.VIEW");
                        vintent.setDataAndType(uri, "audio/*");
                        startActivity(vintent);
                    } else {
                        Intent i = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                        i.putExtra("videofilename", "" + AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                        i.putExtra("flag", "video");
                        startActivity(i);
                    }

                }

            }
        });

        // The worker thread starts only after every view it posts to has been found.
        startProgressThread();
        // Recorded for checkServiceRunning, which onResume calls after onCreate has returned.
        Applicationclass.servicePid = getRunningServicePid();
    }

    /**
     * Clears the crash flag and releases the ads, wake lock and player. The receiver is
     * unregistered inside try because onCreate may not have registered one.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void onDestroy() {
        Log.e("ProgressActivity", "ProgressActivity Ondestroy ");
        AppPreferences.saveBoolean(this, AppPreferences.crashFlagKey, false);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        // The audio dialog's player, when it was left open.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        try {
            this.unregisterReceiver(this.receiver);
        } catch (Exception e2) {
        }
    }

    public void onLowMemory() {
        super.onLowMemory();
        Log.e("progressActivity", "progressshowActivity low memory ");
    }

    protected void onPause() {
        Log.e("progressActivity", "progressshowActivity onpause ");
        super.onPause();
    }

    protected void onRestart() {
        Log.e("progressActivity", "progressshowActivity onRestart ");
        super.onRestart();
    }

    /**
     * onStop stores true with the current time and this resets it, so a stored true means the
     * activity stopped and was neither resumed nor destroyed since.
     */
    protected void onResume() {

        AppPreferences.saveBoolean(this, AppPreferences.crashFlagKey, false);
        checkServiceRunning();
        super.onResume();
    }

    protected void onStart() {
        Log.e("progressActivity", "progressshowActivity onstart ");
        super.onStart();
    }

    protected void onStop() {
        Log.e("progressActivity", "progressshowActivity onstop ");
        super.onStop();
        AppPreferences.saveBoolean(this, AppPreferences.crashFlagKey, true);
        AppPreferences.saveLongValue(this, AppPreferences.crashTimeKey, System.currentTimeMillis());
    }

    /**
     * Asks before deleting. On OK the file is removed, and the label decides which size text is
     * reset and which bar is collapsed.
     */
    public void confirmDelete(final String path, final String label) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(instance);
        builder.setTitle("Delete");
        builder.setMessage("Do you really want to delete " + label + " Video?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteVideoFile(path);
                if(label.contains("Original"))
                {
                    originalSizeTextView.setText(R.string.mb_0);
                    // LayoutParams of 0 by 0 collapses the bar, so it disappears along with the
                    // file.
                    originalSizeBar.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                else
                {
                    createdSizeView.setText(R.string.mb_0);
                    createdSizeBar.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Finishes each listed activity whose static instance field is non-null, so leaving this
     * screen does not return to the editing flow.
     */
    public void finishOtherActivities() {
        if (Effect_Activity.instance != null) {
            Effect_Activity.instance.finish();
        }

        if (Effect_Preview_Activity.instance != null) {
            Effect_Preview_Activity.instance.finish();
        }
        if (EffectPreview_Progress.instance != null) {
            EffectPreview_Progress.instance.finish();
        }

        if (GalleryActivityNew.activityInstance != null) {
            GalleryActivityNew.activityInstance.finish();
        }

        if (ActivityOutputFragmentNew.activeInstance != null) {
            ActivityOutputFragmentNew.activeInstance.finish();
        }
    }

    /**
     * Shows a player for an audio uri string such as one built from Uri.fromFile. An existing
     * mediaPlayer is reused, and prepare runs on the calling thread. The seek bar's maximum is the
     * duration in milliseconds. Cancelling or closing the dialog releases the player and stops the
     * seek-bar updates.
     */
    public void showAudioPlayerDialog(Context ctx, final String uri) {
        final Dialog mDialog = new Dialog(ctx, R.style.myTheme);
        mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.layout);
        mDialog.show();
        mDialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        seekBarHandler.removeCallbacks(progressRunnable);
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tViewTitle = (TextView) mDialog.findViewById(R.id.dialog_audio_title);
        ImageView btnCancel = (ImageView) mDialog.findViewById(R.id.dialog_cancel);
        final ImageView mediaControl = (ImageView) mDialog.findViewById(R.id.dialog_play_pause_btn);
        audioSeekBar = (SeekBar) mDialog.findViewById(R.id.dialog_audio_midea_seek);

        // getName returns the last path segment, so both branches show the file name.
        File uriFile = new File(uri);
        if (uriFile.exists()) {
            tViewTitle.setText(uriFile.getName());
        } else {
            try {
                tViewTitle.setText(uriFile.getName());
            } catch (Exception e2) {
            }
        }
        // The completion listener is only attached when the player is first created here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {
                    mediaControl.setBackgroundResource(R.drawable.player_play);
                }
            });
        }
        try {
            mediaPlayer.setDataSource(uri);
            mediaPlayer.prepare();
            audioSeekBar.setMax(mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the 500 ms loop that moves the seek bar with playback.
        updateSeekBar();
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (seekBarHandler != null) {
                        seekBarHandler.removeCallbacks(progressRunnable);
                    }
                }
            }
        });
        audioSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the programmatic setProgress calls from updateSeekBar pass
                // false here and do not loop back into seekTo.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });
        mediaControl.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaControl.setBackgroundResource(R.drawable.player_play);
                        mediaPlayer.pause();
                    } else {
                        mediaControl.setBackgroundResource(R.drawable.player_pause);
                        mediaPlayer.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * created to check progress with respect to seekbar
     */
    private Handler seekBarHandler = new Handler();
    /**
     * Moves the bar to the current position and schedules itself again in 500 ms. The loop stops
     * once the player is released and nulled, or when the position passes the duration.
     */
    public void updateSeekBar() {
        if (mediaPlayer != null) {
            if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
                audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                seekBarHandler.postDelayed(progressRunnable, 500);
            }
        }
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };
    /**
     * calculates percentage of progress
     */
    public double getProgressPercent()
    {
        double d=0.0;
        try {
            String progressvalueString = getOutputTime("return");
            Log.e("match value==", progressvalueString + " ==" + AppPreferences.getTotalTime(this, AppPreferences.totalTimeKey));
            long totalValue = AppPreferences.getTotalTime(this, AppPreferences.totalTimeKey);
            Log.e("match value==", totalValue + " ==" + totalValue);
            double progressvalue = Double.parseDouble(progressvalueString);
            return (progressvalue / totalValue * 100) / 1000.0;
        }
        catch (Exception ex)
        {
            d=0.0;
        }
        return d;
    }

    /**
     * Reads the whole progress file, keeps the last "out_time_ms" line, and checks the last line
     * for "progress=end". It then empties the file so the next poll sees only new lines. With no
     * such line, templine has one element and index 1 throws, so that poll neither clears the file
     * nor checks for the end.
     */
    public void readFfmpegProgress(String path) {
        String[] templine = {""};
        String progress = "";
        try {
            Scanner s = new Scanner(new File(path));
            while (s.hasNextLine()) {
                progress = s.nextLine();
                if (progress.contains("out_time_ms")) {
                    // "out_time_ms=1500000" splits into ["out_time_ms", "1500000"], and the second
                    // part becomes outputTime.
                    templine = progress.split("=");
                }
            }
            s.close();
            outputTime = templine[1];
            // The return value is not used; outputTime has already been set on the line above.
            getOutputTime(outputTime);

            clearProgressFile();
            // progress holds the last line read, so only a final "progress=end" line ends the job.
            if (progress.contains("progress=end")) {
                progressEnded = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs a background loop until progress ends, the receiver reports it has finished, or the
     * settings success flag equals 2. Each pass reads the file, posts a bar update and sleeps 100
     * ms. After the loop, one block is posted to switch the screen to the result view, and
     * processingDone is set.
     */
    public void startProgressThread() {
        Log.e("progressActivity", "progressshowActivity dosomething ");
        Log.e("progressActivity", "progressshowActivity flag_complete==" + progressEnded + " FFmpegBroadCastReciever.FFmpegResultFlag==" + FFmpegBroadCastReciever.isFinished + "  settings.getSuccessFlagVideo()==" + settings.getSuccessFlag());
        if (this.handler != null) {
            Log.e("progressActivity", "progressshowActivity mhandler is not null");
        }
        new Thread(new Runnable() {
            public void run() {
                while (!progressEnded && !FFmpegBroadCastReciever.isFinished && settings.getSuccessFlag()!=2){
                    Log.e("progressActivity", "progressshowActivity thread is running");
                    if (!cancelled) {
                        try {
                            readFfmpegProgress(FFmpegBroadCastReciever.getProgressFilePath());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                computedPercent = (int) getProgressPercent();
                                // Updates only while both the bar and the new value are at most
                                // 99, so this path never shows 100, and a value above 99 leaves
                                // the last one on screen.
                                if (progressBar.getProgress() <= 99 && computedPercent <= 99) {
                                    progressBar.setProgress(computedPercent);
                                    progressPercent = progressBar.getProgress();
                                    progressTextView.setText(progressBar.getProgress() + "%");
                                }

                            }
                        });
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                try{
                    doneHandler.post(new Runnable() {
                        public void run() {
                            clearProgressFile();
                            progressLayout.setVisibility(View.GONE);
                            doneLayout.setVisibility(View.VISIBLE);
                            savedDialog.show();
                            // Only mode 3 shows the size comparison and delete buttons for the
                            // original and created files.
                            if (FirstActivity.selectedMode == 3) {
                                deleteLayout.setVisibility(View.VISIBLE);
                                originalSizeLabel = formatFileSize(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.inputPathKey));
                                createdSizeText = formatFileSize(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                                originalSizeTextView.setText(originalSizeLabel);
                                createdSizeView.setText(createdSizeText);
                                resizeVideoSizeBar(getFileSizeBytes(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.inputPathKey)), getFileSizeBytes(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey)));

                            }
                            cancelButton.setVisibility(View.GONE);
                            messageText.setVisibility(View.GONE);
                            shareLayout.setVisibility(View.VISIBLE);
                            if (flag.equals("videotomp3")) {
                                thumbnailView.setBackgroundResource(R.drawable.progress_audio_default);
                            } else {
                                try {
                                    // Builds a mini video thumbnail scaled to 100 by 100; any
                                    // exception is swallowed and the default background stays.
                                    thumbnailView.setBackgroundDrawable(new BitmapDrawable(getResources(), ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey), MediaStore.Video.Thumbnails.MINI_KIND), 100, 100)));
                                } catch (Exception e) {
                                }
                            }
                            scanMediaFile(AppPreferences.getFilePath(progressShowActivity.this, AppPreferences.outputPathKey));
                        }
                    });
                }
                catch (Exception ex)
                {}
                // Set from the worker thread right after posting, and read by onBackPressed on the
                // main thread.
                processingDone = true;
            }
        }).start();
    }

    /**
     * Opening a PrintWriter on the path truncates the file, which leaves it empty; errors are
     * ignored.
     */
    public void clearProgressFile() {
        try {
            PrintWriter pw = new PrintWriter(new File(FFmpegBroadCastReciever.getProgressFilePath()));
            pw.print("");
            pw.close();
        } catch (Exception e) {
        }
    }

    /**
     * Uses whole kilobytes, then megabytes with up to two decimals. For example, 5,767,168 bytes
     * is 5632 KB, which gives "5.5MB", and 500,000 bytes gives "488KB". A missing file has length
     * 0 and gives "0KB".
     */
    String formatFileSize(String videopathString) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        long fileSizeInBytes = new File(videopathString).length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        double fileSizeInMB  = (double) fileSizeInKB / 1024;

        if (fileSizeInKB >= 1024)
            return decimalFormat.format(fileSizeInMB) + "MB";
        else
            return fileSizeInKB + "KB";
    }

    /**
     * Returned as text and parsed back to a double in resizeVideoSizeBar.
     */
    String getFileSizeBytes(String videopathString) {
        long fileSizeInBytes = new File(videopathString).length();
        return  fileSizeInBytes + "";
    }

    /**
     * Leaves the original bar as laid out and sets the created bar to a share of 5/13 of the
     * screen width, scaled by the size ratio. On a 1080 px screen, the target is 415 px, so a 30
     * MB output from a 60 MB input gets 207 px. An output larger than its input gets a bar wider
     * than the target.
     */
    void resizeVideoSizeBar(String os , String cs)
    {
        originalSizeBar.getLayoutParams();

        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();		// get the screen width
        int targetWidth = screenWidth * 5/13;		// multiply with ratio

        Double originalSize = Double.parseDouble(os);
        Double createdSize = Double.parseDouble(cs);

        Double reducedSize = (targetWidth * (createdSize/originalSize));

        RelativeLayout.LayoutParams crendata = new RelativeLayout.LayoutParams(Integer.valueOf(reducedSize.intValue()), RelativeLayout.LayoutParams.MATCH_PARENT);
        createdSizeBar.setLayoutParams(crendata);			// set the width
    }

    /**
     * Sends the file only to the given package through setPackage, still wrapped in a chooser;
     * when that package is not installed, a toast asks the user to install it.
     */
    public void shareToApp(String appName, String name, String videoFormat, String fullAppPathString) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(videoFormat);

        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(fullAppPathString)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isPackageInstalled(appName, this)) {
            shareIntent.setPackage(appName);
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        } else
            Toast.makeText(getApplicationContext(), "Please Install " + name, Toast.LENGTH_SHORT).show();
    }
}
