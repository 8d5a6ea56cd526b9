/*
 * Shows the progress of one background FFmpeg job, then hands its output to the preview screen.
 * onCreate registers an FFmpegBroadCastReciever for the broadcast action that the "flag" extra
 * selects, holds a dim wake lock, loads a banner ad and starts a polling thread. Every 100 ms that
 * thread reads the progress file, truncates it and posts a percentage to the progress bar on the
 * main thread. It stops on "progress=end", a finished or failed job, or cancellation. It then
 * clears the file and, unless cancelled or already finishing, opens Effect_Preview_Activity with
 * the stored output path. Cancel kills the worker service processes and deletes the partial
 * output.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.VideoSettings;

/**
 * Full-screen progress view for one background FFmpeg job. It polls the job's progress file and
 * blocks Back until the job ends. Then it opens Effect_Preview_Activity with the output path,
 * unless the user cancelled or the failed job already closed this screen.
 */
public class EffectPreview_Progress extends Activity {

	RelativeLayout progressLayout;
	Button cancelButton;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static @SuppressLint("StaticFieldLeak")
    EffectPreview_Progress instance =null;
	/**
	 * Static, so the last bar created is shared; progressValue mirrors the last value actually
	 * shown on it.
	 */
	public static ProgressBar progressBar;

	FFmpegBroadCastReciever receiver;
	public static int progressValue = 0;
	public boolean running = true;
	/**
	 * Created during construction on the main thread, so runnables posted from the polling thread
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Each pid stays 0 until Cancel finds a running service whose process name contains the
	 * matching substring.
	 */
	int progressPercent = 0, speedPid = 0, trimPid = 0, mp3Pid = 0,mergePid = 0,gifPid = 0,effectPid = 0;
	/**
	 * cancelled ends the poll loop and suppresses the preview; endReached is set when the file's
	 * last line reports "progress=end"; ready is set by the polling thread after its final post
	 * and gates Back.
	 */
	boolean cancelled = false,endReached,ready;
	PowerManager.WakeLock wakeLock;
	AdView adView;
	private NativeAdLayout adContainer;
	private LinearLayout bannerLayout;
	/**
	 * Taken from the launching intent; it decides which broadcast action the receiver listens for.
	 */
	String flag ="";
	VideoSettings settings;

	private TextView textView;


	/**
	 * Tints the background translucent black on press and clears it on release; returning false
	 * leaves the event unconsumed, so clicks still fire.
	 */
	private void setButtonEffect(View vw) {

		vw.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())  {
					case MotionEvent.ACTION_DOWN: {
						v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
						v.invalidate();
						break;
					}
					case MotionEvent.ACTION_UP: {
						v.getBackground().clearColorFilter();
						v.invalidate();
						break;
					}
				}
				return false;
			}
		});

	}
	/**
	 * Converts the screen width to dp for the adaptive banner, e.g. 1080 px at density 3.0 gives
	 * 360.
	 */
	private AdSize createAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Fills the inflated layout with the ad's texts and registers the title and call-to-action as
	 * clickable; INVISIBLE keeps the button's space when the ad has no call-to-action.
	 */
	private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {

		// Unregister last ad
		nativeBannerAd.unregisterView();

		adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);

		LayoutInflater inflater = LayoutInflater.from(this);
		bannerLayout = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, adContainer, false);
		adContainer.addView(bannerLayout);

		RelativeLayout adChoicesContainer = bannerLayout.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adContainer);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		TextView nativeAdTitle = bannerLayout.findViewById(R.id.native_ad_title);
		TextView nativeAdSocialContext = bannerLayout.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = bannerLayout.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIconView = bannerLayout.findViewById(R.id.native_icon_view);
		Button nativeAdCallToAction = bannerLayout.findViewById(R.id.native_ad_call_to_action);

		nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(
				nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
		nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		nativeBannerAd.registerViewForInteraction(
				bannerLayout, nativeAdIconView, clickableViews);
	}

	// load google banner
	private void loadAdMobBanner() {
		// adView is only created in the native ad's onError, so this runs only after that fallback
		// has built it.
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = createAdSize();
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

		});

	}

	/**
	 * Kept in a field so onAdLoaded can match the callback's ad and onDestroy can destroy it.
	 */
	private NativeBannerAd nativeBannerAd;

	private void loadNativeBannerAd() {
		// Instantiate a NativeBannerAd object.
		nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
		nativeBannerAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				// Native ad finished downloading all assets
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Native ad failed to load, fall back to the AdMob banner
				LinearLayout nativeAdContainer = (LinearLayout)findViewById(R.id.native_ad_container);
				// The native ad failed, so its container is hidden and a fresh AdMob banner
				// replaces whatever was in google_banner.
				nativeAdContainer.setVisibility(View.GONE);

				LinearLayout linear = (LinearLayout) findViewById(R.id.google_banner);
				adView = new AdView(EffectPreview_Progress.this);

				adView.setAdUnitId(getResources().getString(R.string.admob_banner));
				linear.removeAllViews();
				linear.addView(adView);
				loadAdMobBanner();

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Native ad is loaded and ready to be displayed
				if (nativeBannerAd == null || nativeBannerAd != ad) {
					// Callbacks for any other ad instance, or after the field was cleared, are
					// ignored.
					return;
				}
				// Inflate Native Banner Ad into Container
				showNativeBannerAd(nativeBannerAd);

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
		nativeBannerAd.loadAd();
	}





	/**
	 * The argument is ignored; it returns the latest value readProgressFile stored in outTime.
	 */
	public String getOutTime(String xx) {
		return outTime;
	}

	private Handler uiHandler = new Handler();

	/**
	 * The loop polls until one of its exit conditions holds, then does a single hand-off on the
	 * main thread.
	 */
	public void startProgressThread() {
		Thread triggerObserver = new Thread(new Runnable() {
			public void run() {
				while (true) {
					// Stops on end of progress, the receiver's finished flag, or success flag 2
					// from the settings.
					if (endReached || FFmpegBroadCastReciever.isFinished == true || settings.getSuccessFlag() == 2) {
						break;
					}
					if (cancelled) {
						break;
					}

					try {
						// A failed read is only printed; the loop keeps polling.
						readProgressFile(FFmpegBroadCastReciever.getProgressFilePath());
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					handler.post(new Runnable() {
						public void run() {

							// Computed on the UI thread from outTime, which the polling thread
							// last wrote.
							progressPercent = (int) getProgressPercent();

							// The bar only moves while both the current and the new value are at
							// most 99, so it never shows 100; the jump to the preview marks
							// completion.
							if (progressBar.getProgress() <= 99&&progressPercent<=99){
								progressBar.setProgress(progressPercent);
								progressValue = progressBar.getProgress();
							}

						}

					});
				
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				try {
					// Posted to the main thread, which starts the next activity and finishes this
					// one.
					uiHandler.post(new Runnable() {
			            public void run() {
							clearProgressFile();
			    			// Cancel has already called finish, and isFinishing also skips the
			    			// preview if this screen was closed elsewhere.
			    			if(!cancelled && !isFinishing()){
			    				Intent intent = new Intent(EffectPreview_Progress.this, Effect_Preview_Activity.class);
								intent.putExtra("videouri", "" + AppPreferences.getFilePath(EffectPreview_Progress.this, AppPreferences.outputPathKey));

			    				startActivity(intent);
			    			}
			    			// Runs in every case, so this screen closes whether or not the preview
			    			// opened.
			    			finish();
			            }
			        });}catch (Exception e) {}
				// Set from the worker thread after the post, which unblocks Back.
				ready = true;
			}
		});
		triggerObserver.start();
	}

	/**
	 * Truncates the progress file to empty and ignores any error, so later reads see only newly
	 * written lines.
	 */
	public void clearProgressFile(){
		PrintWriter writer;
		try {
			writer = new PrintWriter(new File(FFmpegBroadCastReciever.getProgressFilePath()));
			writer.print("");
			writer.close();
		} catch (Exception e1) {
		}
	}

	/**
	 * E.g. outTime 5000000 and total time 10000 give ratio 500, and (500 × 100) / 1000 = 50
	 * percent.
	 */
	public double getProgressPercent(){
		double percent = 0.0;
		try{
			double outTimeMs = Double.parseDouble(getOutTime("return"));
			// The total comes from totalTimeKey, which applyEffect in the preview screen stores as
			// the job length.
			double ratio = outTimeMs/AppPreferences.getTotalTime(EffectPreview_Progress.this,AppPreferences.totalTimeKey);
			percent = (ratio*100.0)/1000.0;
		}catch(Exception e){
			// Any parse failure, such as a non-numeric outTime, gives 0.
			percent = 0.0;
		}
		return percent;

	}

	/**
	 * Parses to 0, so the bar starts at 0 percent.
	 */
	String outTime = "00";

	// Reads the last "out_time_ms" value from the progress file and notes when it reports "progress=end"
	public void readProgressFile(String path){
		// After the scan this holds the file's final line, which alone is checked for the end
		// marker.
		String lastLine = "";
		try{
			String[] splitted = {""};
			Scanner scanner = new Scanner(new File(path));
		    while(scanner.hasNextLine()){
		    	lastLine=scanner.nextLine();
		        // Only the last "out_time_ms" line is kept, e.g. "out_time_ms=5000000" splits into
		        // ["out_time_ms", "5000000"].
		        if(lastLine.contains("out_time_ms")){
		        	splitted = lastLine.split("=");
		        }
		    }
		    scanner.close();
		    // With no such line, splitted has one element and this throws. The catch then leaves
		    // outTime unchanged, does not clear the file and skips the end check.
		    outTime = splitted[1];
		    getOutTime(outTime);
		    // Cleared after each successful read, so the next poll sees only lines appended since.
		    clearProgressFile();

		    if(lastLine.contains("progress=end"))
		        endReached = true;
		}catch(Exception e){}
	}

	   @Override
	    public void onBackPressed() {
	        // back is only allowed once the work has finished
	    	if(ready){
	    		 // Before ready is set, Back is swallowed with no other effect.
	    		 super.onBackPressed();
	    	}

	    }

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_show_dialog);
		instance = EffectPreview_Progress.this;

		// Resets the reading state before the polling thread starts.
		outTime = "00";
		endReached = false;
		
		// Its success flag is read by the polling loop as an exit condition.
		settings = VideoSettings.getInstance(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		textView = (TextView) findViewById(R.id.textView1);

		receiver = new FFmpegBroadCastReciever();
		
		flag  =  getIntent().getStringExtra("flag");
		// Each flag maps to one broadcast action; an unmatched flag registers nothing, which is
		// why onDestroy guards unregisterReceiver.
		if(flag.equals("Fragment_TrimVideo")){
			registerReceiver(receiver, new IntentFilter(
					"movie.videoter.video.effects.videoeditortrim"));
		}else if(flag.equals("filter")){
			registerReceiver(receiver, new IntentFilter(
					"movie.videoter.video.effects.applygiffilter"));
		}else if(flag.equals("effect")){
			registerReceiver(receiver, new IntentFilter(
					"movie.videoter.video.effects.applyeffectfilter"));
		}else if(flag.equals("audio")){
			registerReceiver(receiver, new IntentFilter(
					"movie.videoter.video.effects.addaudioTovideo"));
		}else if(flag.equals("videotomp3")){
			registerReceiver(receiver, new IntentFilter(
					"movie.videoter.video.effects.videoeditorvideotomp3"));
		}else if(flag.equals("videospeed")){
			registerReceiver(receiver, new IntentFilter(
					"movie.videoter.video.effects.videoeditorvideospeed"));
		}else if(flag.equals("Mergevideo")){
			registerReceiver(receiver, new IntentFilter(
					"movie.videoter.video.effects.videoeditormerge"));
		}

		ready = false;
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on, dimmed, from here until onDestroy releases the lock.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}

		loadNativeBannerAd();


		cancelButton = ((Button) findViewById(R.id.nbtnCancel));
		setButtonEffect(cancelButton);
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Acts only when the button text equals "Cancel" exactly.
				if(cancelButton.getText().equals("Cancel")){	
					PrintWriter writer;
					running = false;
					// The poll loop reads cancelled and exits; the static isPaused flag is set on
					// the receiver class.
					cancelled = true;
					FFmpegBroadCastReciever.isPaused = true;
					
					handler.removeCallbacks(null);
					progressValue = 0;
					// find the pids of the worker service processes so they can be killed
					ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				    // Scans up to 1000 running services for the worker processes by name.
				    List<ActivityManager.RunningServiceInfo> procList = manager.getRunningServices(1000);
				    for(int i=0; i< procList.size();i++){
				    	if(procList.get(i).process.contains("videospeedservice1")){
				    		speedPid = procList.get(i).pid;
				    	}
				    	if(procList.get(i).process.contains("trimvideoservice2")){
				    		trimPid = procList.get(i).pid;
				    	}
				    	if(procList.get(i).process.contains("videotomp3service3")){
				    		mp3Pid = procList.get(i).pid;
				    	}
				    	if(procList.get(i).process.contains("videotomergeservice4")){
				    		mergePid = procList.get(i).pid;
				    	}
				    	if(procList.get(i).process.contains("ApplyGifService2")){
				    		gifPid = procList.get(i).pid;
				    	}
				    	if(procList.get(i).process.contains("ApplyEffectService2")){
				    		effectPid = procList.get(i).pid;
				    	}

				    }
				    
				    try{
				    	
				    	// Removes the partial output at the stored path; errors are ignored.
				    	File fdelete = new File(AppPreferences.getFilePath(EffectPreview_Progress.this,AppPreferences.outputPathKey));
			            if (fdelete.exists()) {

			            	fdelete.delete();

			            } 
				    }catch(Exception e){}
				    
				    // Kills each worker process found above by its pid.
				    Process.killProcess( speedPid);
				    Process.killProcess(trimPid);
				    Process.killProcess(mp3Pid);
				    Process.killProcess(mergePid);
				    Process.killProcess(gifPid);
				    Process.killProcess(effectPid);
				    
					try {
						// Truncates the progress file so a later job does not read this job's
						// lines.
						writer = new PrintWriter(new File(FFmpegBroadCastReciever.getProgressFilePath()));
						writer.print("");
						writer.close();
					} catch (Exception e1) {
					}
					
					finish();
				}
			}
		});		
		// Polling starts only after the views, receiver and wake lock are set up.
		startProgressThread();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (nativeBannerAd != null) {
			nativeBannerAd.destroy();
		}
		try{
			// Wrapped in try because no receiver is registered when the flag matched no action.
			unregisterReceiver(receiver);
		}catch(Exception e){}
		instance =null;
		// Releases the lock taken in onCreate if it is still held.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

	}
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}


}
