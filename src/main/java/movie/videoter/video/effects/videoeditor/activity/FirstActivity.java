/*
 * Home screen of the video editor. onCreate inflates the layout, starts a native ad load, checks a
 * stored crash flag and copies a raw resource to a fixed file on external storage. It then asks
 * for storage permission and builds the exit dialog. setupExitDialog also starts an HTTP fetch
 * whose worker thread fills the shared items list and posts message 1 to the handler, which then
 * shows a list of links inside that dialog on the main thread. Back press only shows that dialog,
 * and its yes button finishes the activity, while two buttons open the gallery and studio screens.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import movie.videoter.video.effects.AdsExitAdapter;
import movie.videoter.video.effects.ApiItem;
import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.fragmentexamplenew.ActivityOutputFragmentNew;
import movie.videoter.video.effects.videoeditor.gallery.GalleryActivityNew;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy, so it points at this activity only while it is
     * alive; onActivityResult finishes the activity through it.
     */
    public static FirstActivity instance;
    /**
     * Both button handlers set this to 0 just before starting the next screen.
     */
    public static int selectedMode = 0;
    /**
     * Screen width in pixels, stored by loadNativeAd and used by populateNativeAd to scale the
     * call-to-action button against a 1080-pixel-wide reference.
     */
    static int screenWidth;
    LinearLayout addEffectButton,myStudioButton;
    Dialog exitDialog;
    TextView noText, yesText;
    LinearLayout topBanner, nativeAdView;
    LinearLayout adChoicesContainer;
    RecyclerView recyclerView;
    LinearLayout topLayout;
    /**
     * Written by the worker thread in fetchApiList, then read by the handler and the adapter's
     * click listener on the main thread; entries are only ever appended, never removed.
     */
    ArrayList<ApiItem> items = new ArrayList<>();
    NativeAdLayout nativeAdContainer;
    private NativeAd nativeAd;
    private LinearLayout adUnitView;
    /**
     * Created while the activity is constructed on the main thread, so its callback runs there and
     * the fetch thread's results reach the views safely through it; only message 1 is acted on,
     * while messages 2 and 3 from parse failures fall through and change nothing.
     */
    private Handler handler = new Handler (new Handler.Callback () {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // An empty list leaves the link area hidden, for example when the response had
                    // no apilist key or its first entry failed to parse.
                    if (items.size () > 0) {
                        topLayout.setVisibility (View.VISIBLE);
                        // The adapter is built here, after the fetch, because the list and its
                        // layout manager were set up earlier in setupExitDialog.
                        recyclerView.setAdapter (new AdsExitAdapter (FirstActivity.this, items, new AdsExitAdapter.OnItemClickListener () {
                            @Override
                            public void onItemClick (int position) {
                                try {
                                    // Each click opens the item's link as a browsable view intent;
                                    // clearing component and selector leaves resolution to the
                                    // system, and a bad link or no app to handle it is swallowed
                                    // by the empty catch.
                                    Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse (items.get (position).getLink ()));
                                    intent.addCategory (Intent.CATEGORY_BROWSABLE);
                                    intent.setComponent (null);
                                    intent.setSelector (null);
                                    startActivity (intent);
                                } catch (Exception e) {

                                }

                            }
                        }));

                    }

                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    /**
     * Asks for both storage permissions with request code 7, the code onRequestPermissionsResult
     * matches.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions (this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE},
                7);

    }

    /**
     * Builds the path of blank.mp3 inside a MergedVideos folder at the root of external storage,
     * creating the folder when missing; the file itself is not created here, copyBlankAudio writes
     * it.
     */
    public static String getBlankAudioPath() {
        File blank = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos");
        if (!blank.exists()) {
            blank.mkdirs();
        }
        File myFile = new File(blank.getAbsolutePath() + "/blank.mp3");

        return myFile.getAbsolutePath();

    }

    /**
     * Inflates the ad unit layout into the native ad container before any ad arrives, then starts
     * an asynchronous load whose listener fills that unit on success; onError does nothing, so on
     * failure the top banner stays visible and the native view stays as it was.
     */
    private void loadNativeAd() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Create native UI using the ad metadata.
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adUnitView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adUnitView);
        nativeAd = new NativeAd(this, getString(R.string.fb_native));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {


                    // The banner swap runs before the checks below, so the native view is shown
                    // even when this callback returns early.
                    topBanner.setVisibility (View.GONE);
                    nativeAdView.setVisibility (View.VISIBLE);
                    // Only show the ad this listener was set for
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    if (adUnitView == null)
                        return;
                    // Unregister last ad
                    nativeAd.unregisterView();

                    populateNativeAd(nativeAd, adUnitView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Request an ad
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
            nativeAd.loadAd();


    }



    /**
     * Stops background work after a crash: it marks the broadcast receiver paused and resets the
     * progress percent, finds the pid of each service whose process name contains one of nine
     * markers, deletes the stored output file, kills each collected pid and finally empties the
     * progress file.
     */
    private void killProcesses() {
        try {

            // Wrapped in its own try so a failure here does not stop the scan and kills below.
            FFmpegBroadCastReciever.isPaused = true;
            progressShowActivity.progressPercent = 0;
        } catch (Exception e) {

        }
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Each id stays 0 when no matching service is running; if two services match the same
        // marker, the later one in the list wins.
        int videoSpeedServiceId=0,trimVideoServiceId=0,videoToMp3ServiceId=0,videoToMergeServiceId=0,gifServiceId=0,effectServiceId=0,textServiceId=0,conandServiceId=0,audioServiceId=0;
        // Looks at no more than 1000 running services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);

        for (int i = 0; i < services.size(); i++)

        {
            if (services.get(i).process.contains("videospeedservice1")) {
                videoSpeedServiceId = services.get(i).pid;

            }
            if (services.get(i).process.contains("trimvideoservice2")) {
                trimVideoServiceId = services.get(i).pid;

            }
            if (services.get(i).process.contains("videotomp3service3")) {
                videoToMp3ServiceId = services.get(i).pid;

            }
            if (services.get(i).process.contains("videotomergeservice4")) {
                videoToMergeServiceId= services.get(i).pid;

            }
            if (services.get(i).process.contains("ApplyGifService2")) {
                gifServiceId = services.get(i).pid;

            }
            if (services.get(i).process.contains("ApplyEffectService2")) {
                effectServiceId = services.get(i).pid;

            }
            if (services.get(i).process.contains("ApplyTextService")) {
                textServiceId = services.get(i).pid;

            }
            if (services.get(i).process.contains("conandcom")) {
                Log.e("running process inside","abcdef"+services.get(i).process+"====and pid="+services.get(i).pid);
                conandServiceId = services.get(i).pid;

            }
            if (services.get(i).process.contains("add_audio_with_video_process")) {
                audioServiceId = services.get(i).pid;

            }
        }
        try {
            // The output path comes from preferences; any exception while building or deleting the
            // file is swallowed so the kills below still run.
            File output = new File(AppPreferences.getFilePath(FirstActivity.this, AppPreferences.outputPathKey));
            if (output.exists()) {
                output.delete();
            }

        } catch (Exception e) {

        }
        // Kills happen only after the scan and the file deletion, one call per marker.
        android.os.Process.killProcess(videoSpeedServiceId);
        android.os.Process.killProcess(trimVideoServiceId);
        android.os.Process.killProcess(videoToMp3ServiceId);
        android.os.Process.killProcess(videoToMergeServiceId);
        android.os.Process.killProcess(gifServiceId);
        android.os.Process.killProcess(effectServiceId);
        android.os.Process.killProcess(textServiceId);
        android.os.Process.killProcess(conandServiceId);
        android.os.Process.killProcess(audioServiceId);
        clearProgressFile ();

    }

    /**
     * Builds the exit dialog once and keeps its views in fields so the handler can fill the
     * recycler view later. The list is fetched last, after recyclerView and topLayout are
     * assigned, because the handler writes to both when message 1 arrives.
     */
    private void setupExitDialog() {
        exitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        exitDialog.setContentView(R.layout.exit_page);
        // Back and outside touches never close the dialog; only the two text buttons do.
        exitDialog.setCancelable(false);
        topLayout = exitDialog.findViewById(R.id.linTop);
        recyclerView = exitDialog.findViewById(R.id.recycler_view);
        noText = exitDialog.findViewById(R.id.txtNo);
        yesText = exitDialog.findViewById(R.id.txtYes);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before finishing so the dialog's window is not left attached to a
                // finishing activity.
                exitDialog.dismiss();
                FirstActivity.this.finish();
            }
        });
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        fetchApiList();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Only request code 3231 with RESULT_OK finishes the activity, and it does so through the
        // static instance.
        if (requestCode == 3231  && resultCode == RESULT_OK) {
            instance.finish();
        }
    }

    /**
     * True only when both read and write external storage permissions are granted, checked against
     * the application context.
     */
    public boolean hasStoragePermissions() {
        final String STORAGE_READ_PERMISSION= "android.permission.READ_EXTERNAL_STORAGE";
        final String STORAGE_WRITE_PERMISSION= "android.permission.WRITE_EXTERNAL_STORAGE";
        int readPermission= ContextCompat.checkSelfPermission (getApplicationContext (), STORAGE_READ_PERMISSION);
        int writePermission= ContextCompat.checkSelfPermission (getApplicationContext (), STORAGE_WRITE_PERMISSION);
        if (readPermission==PackageManager.PERMISSION_GRANTED
                && writePermission==PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * Sends one GET through Volley. Its response listener runs on the main thread and hands
     * parsing to a new thread so the UI is not blocked. Each apilist entry needs name, icn and
     * path strings; if, say, the third entry lacks icn, getString throws, the first two entries
     * stay in items and message 2 is sent instead of 1.
     */
    public void fetchApiList () {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://www.apps.example/service/service.php",
                new Response.Listener<String> () {

                    @Override
                    public void onResponse(String response) {
                        new Thread (new Runnable () {
                            @Override
                            public void run () {
                                try {
                                    JSONObject object = new JSONObject (response);
                                    if (object.has ("apilist")) {
                                        JSONArray array = object.getJSONArray ("apilist");
                                        for (int i = 0; i < array.length (); i++) {
                                            JSONObject oj = array.getJSONObject (i);
                                            String name = oj.getString ("name");
                                            String icn = oj.getString ("icn");
                                            String path = oj.getString ("path");
                                            ApiItem apiItem = new ApiItem (name, icn, path);
                                            items.add (apiItem);
                                        }
                                    }
                                    // Sent even when the apilist key is absent; the handler then
                                    // sees an empty list and shows nothing.
                                    handler.sendEmptyMessage (1);
                                } catch (JSONException e) {
                                    handler.sendEmptyMessage (2);
                                    e.printStackTrace ();
                                } catch(NullPointerException np) {
                                    handler.sendEmptyMessage (3);
                                    np.printStackTrace ();
                                }
                            }
                        }).start ();
                    }
                }, new Response.ErrorListener () {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only printed, so the link area simply stays hidden.
                error.printStackTrace ();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map, so no parameters are added to the request.
                Map<String, String> params = new HashMap<String, String> ();
                return params;
            }
        };
        // Timeout 90,000 ms, one retry, backoff multiplier 1.0; Volley adds timeout times
        // multiplier on a retry, so the second attempt waits up to 180,000 ms.
        stringRequest.setRetryPolicy (new DefaultRetryPolicy (
                90000,
                1,
                1.0f));
        // A new request queue is created for this single request.
        com.android.volley.toolbox.Volley.newRequestQueue (FirstActivity.this).add (stringRequest);
    }

    /**
     * Opening a PrintWriter on the file truncates it, or creates it, so printing an empty string
     * leaves the progress file empty; any failure, such as a missing folder, is ignored.
     */
    public void clearProgressFile() {

        try {
            PrintWriter writer = new PrintWriter(new File(FFmpegBroadCastReciever.getProgressFilePath()));
            writer.print("");
            writer.close();
        } catch (Exception e) {

        }
    }
    /**
     * Fills the inflated ad unit from the loaded ad: AdChoices view, texts and a screen-scaled
     * call-to-action. It then registers icon, media and button as the click targets and tags each
     * view with its component role for the ad SDK.
     */
    public void populateNativeAd(NativeAd nativeAd, View adView) {
        AdIconView icon;
        TextView title, socialContext, sponsoredLabel, body;
        View mediaView;
        Button cta;

        adView.setVisibility (View.VISIBLE);
        icon = adView.findViewById(R.id.native_ad_icon);
        title = adView.findViewById(R.id.native_ad_title);
        body = adView.findViewById(R.id.native_ad_body);
        mediaView = adView.findViewById(R.id.native_ad_media);
        sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // Looked up in the activity layout rather than inside adView; when it is absent no options
        // view is added.
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        // Create the AdOptionsView
        if (adChoicesContainer != null) {
            AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
            // Cleared first so a later ad does not stack a second options view.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

        }

        ((MediaView) mediaView).setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
            }

            @Override
            public void onPause(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }

            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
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
        });


        //Code to populate your template.
        socialContext = adView.findViewById(R.id.native_ad_social_context);
        cta = adView.findViewById(R.id.native_ad_call_to_action);
        // Sized against a 1080-pixel reference width with integer division: on a 720-pixel-wide
        // screen the button is 720*850/1080 = 566 by 720*110/1080 = 73 pixels.
        cta.getLayoutParams ().width = screenWidth*850/1080;
        cta.getLayoutParams ().height = screenWidth*110/1080;
        socialContext.setText(nativeAd.getAdSocialContext());
        cta.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        cta.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        title.setText(nativeAd.getAdvertiserName());
        body.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the icon, media view and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<> ();
        clickableViews.add(icon);
        clickableViews.add(mediaView);
        clickableViews.add(cta);
        // Only the three views in the list react to clicks; adView is the whole container the SDK
        // tracks.
        nativeAd.registerViewForInteraction(
                adView,
                (MediaView) mediaView,
                icon,
                clickableViews);

        NativeAdBase.NativeComponentTag.tagView (icon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView (title, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView (body, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView (socialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView (cta, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }
    /**
     * Sizes a buffer from available(), reads the raw resource into it and writes it to the path
     * from getBlankAudioPath, overwriting any earlier file. It returns true only after the write
     * and flush succeed; a missing folder or denied permission gives FileNotFoundException and the
     * result is false.
     */
    public boolean copyBlankAudio() {
        Resources r = this.getBaseContext().getResources();
        InputStream rawResource = r.openRawResource(R.raw.ffmpeg);
        try {
            byte[] inByte = new byte[rawResource.available()];
            rawResource.read(inByte);
            rawResource.close();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(getBlankAudioPath());
                fos.write(inByte);
                fos.flush();
                fos.close();
                return true;
            } catch (FileNotFoundException e) {
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (IOException e2) {
        } finally {
            try {
                rawResource.close();
            } catch (IOException e3) {
            }
        }
        return false;
    }
    @Override
    public void onBackPressed () {
        // Back never finishes the activity directly; the exit dialog decides. exitDialog is
        // non-null here because setupExitDialog runs at the end of onCreate.
        exitDialog.show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_screen);
        // Assigned early so anything started from here can already reach the activity.
        instance = this;
        VideoSettings.getInstance(this);
        topBanner = findViewById (R.id.topBanner);
        nativeAdView = findViewById(R.id.native_ad);
          // Runs before the crash check so the ad request starts as soon as the layout exists.
          loadNativeAd();
        addEffectButton=findViewById(R.id.addEffectBtn);
        myStudioButton=findViewById(R.id.mystudioBtn);

        // A crash flagged within the last 12 hours: stop leftover services and tell the user
        if(AppPreferences.getCrashFlag(FirstActivity.this,AppPreferences.crashFlagKey) && System.currentTimeMillis() < AppPreferences.getCrashTime(FirstActivity.this,AppPreferences.crashTimeKey)+12*60*60*1000) {
            killProcesses();
            (new CrashDialog(FirstActivity.this)).show();
        }
        // Flag and time are reset on every start, whether or not the dialog was shown, so one
        // recorded crash triggers the dialog at most once; with a crash time T the check passes
        // only while now < T + 43,200,000 ms.
        AppPreferences.saveBoolean(FirstActivity.this,AppPreferences.crashFlagKey,Boolean.FALSE);
        AppPreferences.saveLongValue(FirstActivity.this,AppPreferences.crashTimeKey,0L);
        // Runs on every start, overwriting any earlier copy.
        copyBlankAudio();
        // Only asks when either permission is missing; the result is handled asynchronously in
        // onRequestPermissionsResult.
        if(!hasStoragePermissions()) {
            requestStoragePermission();
        }
        // Last step, so the dialog exists before the user can press back.
        setupExitDialog();


    }

    /**
     * Public and taking a View, the shape Android needs for an onClick handler named in a layout;
     * it opens the gallery with the extra flag set to Effect.
     */
    public void onclickEffectVideoBtn(View view){
        selectedMode=0;
        Intent mainActivityIntent = new Intent(FirstActivity.this, GalleryActivityNew.class);
        mainActivityIntent.putExtra("flag","Effect");
        startActivity(mainActivityIntent);
    }
    /**
     * Opens the studio screen with no extras.
     */
    public void onclickMystudioBtn(View view){
        selectedMode=0;
        Intent myStudioIntent = new Intent(FirstActivity.this, ActivityOutputFragmentNew.class);
        startActivity(myStudioIntent);
    }

    /**
     * Shown from onCreate after a recent crash; its single button only dismisses it.
     */
    public static class CrashDialog extends Dialog implements View.OnClickListener {
        public CrashDialog(Context context) {
            super(context);
        }

        public Button gotItButton;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Has to come before setContentView, since the platform rejects window features once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_app_crashed);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            gotItButton = findViewById(R.id.gotit);
            gotItButton.setOnClickListener(this);
            // Outside touches are ignored, so only the button closes the dialog.
            setCanceledOnTouchOutside(false);
        }

        @Override
        public void onClick(View v) {
            v.getId();
            dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        // Cleared first so the static field does not keep a destroyed activity reachable; the
        // native ad is then destroyed to release its resources.
        instance = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        Log.e("FirstActivity","FirstActivity onpause ");
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStart() {
        Log.e("FirstActivity","onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("FirstActivity","FirstActivity OnStop ");
        super.onStop();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("Low_Memory","FirstActivity low memory ");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 7 comes from requestStoragePermission; results follow the requested order, read
            // first, then write.
            case 7:
                if (grantResults.length > 0) {
                    boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readGranted && writeGranted) {
                        // The start's copy failed without the permission, so it is made now.
                        copyBlankAudio();
                        Toast.makeText(FirstActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FirstActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();

                    }
                }
                break;
        }
    }




}
