/*
 * Lets the user browse device videos from MediaStore, either as a grid of folders or as one flat
 * list, record a new clip with the camera app and, when the intent extra "flag" is "Mergevideo",
 * arrange clips in a reorderable strip, preview them one after another and pass their paths to an
 * FFmpeg merge job. Clips live in the static clips list, which onCreate clears. removeClip, the
 * drag listener, the item click listener and the completion listeners in playClip all keep
 * currentIndex pointing into that list. A Handler polls the VideoView every 100 ms to keep the
 * seek bar and time labels current.
 */
package movie.videoter.video.effects.videoeditor.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.util.BucketItem;
import app.util.GalleryItem;
import app.util.TimeFormatter;

import draglistview.ui.dynamicgrid.DynamicGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import movie.videoter.video.effects.FFmpegBroadCastReciever;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.VideoSettings;
import movie.videoter.video.effects.videoeditor.activity.AppPreferences;
import movie.videoter.video.effects.videoeditor.activity.Effect_Activity;
import movie.videoter.video.effects.videoeditor.activity.PathHolder;
import movie.videoter.video.effects.videoeditor.activity.StorageUtils;

/**
 * Implements the seek bar callbacks so that dragging the seek bar moves playback. The MediaPlayer
 * prepared callback is left empty; playClip installs its own prepared listeners on the VideoView.
 */
public class GalleryActivityNew extends Activity implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener {
    /**
     * Paths of the merge clips in strip order. The merge button fills it just before the FFmpeg
     * job starts, and onCreate clears it.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set to the newest instance in onCreate. Being static, it stays set after that instance is
     * gone.
     */
    public static GalleryActivityNew activityInstance;
    /**
     * The merge strip: list order is both the playback order and the merge order. clipAdapter is
     * built on this same list, so the swaps made while dragging show up in the strip directly.
     */
    public static ArrayList<PathHolder> clips = new ArrayList<>();
    /**
     * onCreate sets it to 2. Back and the action button only compare it with 1; in that case the
     * clip list is cleared and the screen closes.
     */
    public static int mode = 2;
    public GalleryAdapter videoGridAdapter;
    public SegmentAdapter clipAdapter;
    public String videoPath;
    public SpinnerAdapter folderSpinnerAdapter;
    public Button mergeDoneButton;
    RelativeLayout relativeLayout;
    FrameLayout frameLayout;
    public GridView gridView;
    public DynamicGridView dynamicGrid;
    public TextView titleText;
    public String outputPath;
    public Uri outputUri;
    public File cameraDir;
    public LinearLayout playerLayout;
    public TextView videoCounter;
    public Cursor cursor;
    public Button actionButton;
    public Button doneButton;
    /**
     * Milliseconds. It grows when a clip joins the merge list or a recording opens the effect
     * screen, and shrinks when a clip is removed.
     */
    public long totalDuration = 0;
    public Spinner folderSpinner;
    public RelativeLayout halfView;
    /**
     * Read from the launching intent. It is compared with "Mergevideo" to choose the layout and
     * titles, and with "Effect" to decide what a finished recording does.
     */
    public String flag;
    public List<String> spinnerItems = new ArrayList<>();
    public BucketAdapter folderGridAdapter;
    private Handler progressHandler;
    TimeFormatter timeFormatter;
    VideoView videoView;
    Button playPauseButton;
    TextView maxPosText;
    TextView currentPosText;
    /**
     * Index in clips of the clip that is playing or was last chosen. Everything that reads it
     * expects a value from 0 to clips.size() - 1.
     */
    int currentIndex = 0;
    public int columnCount = 2;
    Button viewSizeButton;
    long duration;
    private SeekBar playerSeekBar;
    /**
     * Playback position in ms, saved in onPause and restored in onResume.
     */
    private int savedPosition = 0;
    AdView adBanner;
    /**
     * 0 means the clip strip has its normal height; 1 means it has been made 300 px taller.
     */
    int sizeState = 0;
    /**
     * Length in ms of the latest recording. It stays 0 when the metadata cannot be read.
     */
    long clipDuration = 0;
    /**
     * Reposts itself every 100 ms and only touches the views while a video is playing. Because the
     * seek bar max is set to the video duration, progress is measured in ms. Example: 4.5 s into a
     * 12 s clip gives max 12000 and progress 4500.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                playerSeekBar.setMax(videoView.getDuration());
                playerSeekBar.setProgress(videoView.getCurrentPosition());
                long currentPosition = videoView.getCurrentPosition();
                maxPosText.setText(timeFormatter.formatDuration(videoView.getDuration()));
                currentPosText.setText(timeFormatter.formatDuration(currentPosition));
            }

            // The repost happens even while paused, so the loop stays alive and picks up again
            // when playback resumes. Only onPause removes it.
            progressHandler.postDelayed(this, 100);
        }
    };
    Intent intent;

    /**
     * Lists every external video, newest first, into the plain video grid. bucketName and bucketId
     * do not narrow the query here; they are only passed on to populateGrid and from there to
     * GalleryAdapter. Any exception is printed and otherwise ignored.
     */
    private void queryVideos(String bucketName, int bucketId) {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};

        try {
            // With no selection, the query returns every video MediaStore knows about, not only
            // those in one folder.
            cursor = getContentResolver().query(videoUri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            populateGrid(cursor, bucketName, bucketId);
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works out the banner width in dp as screen pixels divided by density, because the adaptive
     * banner size expects dp. Example: 1080 px at density 2.75 gives 392.7, which the int cast
     * truncates to 392.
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
     * Shown when a recording is shorter than one second. "Yes" starts another camera capture into
     * a new file; "No" just closes the dialog.
     */
    public void showRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                GalleryActivityNew.this);
        builder.setTitle("Info");
        builder
                .setMessage("Pl.Record another video. Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The capture folder is created on first use.
                        cameraDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Videditor_CamCapture");
                        if (!cameraDir.exists())
                            cameraDir.mkdirs();

                        // The millisecond timestamp gives each recording its own file name, so a
                        // new capture never overwrites an earlier one.
                        outputPath = cameraDir.getAbsolutePath() + "/Vid_Cam" + System.currentTimeMillis() + ".mp4";

                        File target = new File(outputPath);

                        // start the video capture Intent
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // The URI is kept in a field because onActivityResult reads the recorded
                        // file's path from it rather than from the result intent.
                        // onSaveInstanceState also keeps it.
                        outputUri = Uri.fromFile(target);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                        // Request code 2 is the only code that onActivityResult handles.
                        startActivityForResult(intent, 2);

                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.info);
        alert.show();
    }

    /**
     * Deletes each entry directly inside the hidden .videoseg folder. It does not recurse, and the
     * folder itself is left in place. onCreate calls it once, after the folder grid is loaded.
     */
    public void clearTempFiles() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + ".videoseg");
        if (file.isDirectory()) {
            String fileList[] = file.list();
            for (String fileName : fileList) {
                File newFile = new File(file, fileName);
                newFile.delete();
            }
        }
    }

    /**
     * Removes one clip, subtracts its length from totalDuration, rebuilds the strip, and then
     * repairs currentIndex. If the metadata read fails, totalDuration is left unchanged. Example
     * with clips A, B, C and currentIndex 2: removing position 0 moves the index to 1, so C stays
     * current. Removing position 2 leaves the index at 2, which is now equal to the new size of 2,
     * so it wraps to 0.
     */
    public void removeClip(int position) {
        PathHolder clip = clips.remove(position);
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(clip.getPath());
            totalDuration -= Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
        }
        clipAdapter = null;
        // A fresh adapter is made on the same static list and bound again, so the grid redraws
        // from the shortened list.
        clipAdapter = new SegmentAdapter(this, GalleryActivityNew.clips, getResources().getInteger(R.integer.column_count));
        dynamicGrid.setAdapter(clipAdapter);
        videoCounter.setText(" " + clips.size() + " Clip");
        clipAdapter.notifyDataSetChanged();

        if (currentIndex <= clips.size()) {
            if (position < currentIndex) {
                currentIndex--;
            } else if (position == currentIndex && position > clips.size()) {
                currentIndex = 0;
            }
            if (currentIndex <= 0) {
                currentIndex = 0;
            }
        } else {
            currentIndex = 0;
        }

        if (currentIndex >= clips.size())
            currentIndex = 0;

        // The done button is hidden only while the player is showing. In that case the clip now at
        // currentIndex starts playing.
        if (!doneButton.isShown() && currentIndex < clips.size())
            playClip(clips.get(currentIndex).getPath(), currentIndex);

        // Removing the last clip while the player is open leaves nothing to preview, so this
        // returns to the gallery the same way the back button does.
        if (clips.size() <= 0 && GalleryActivityNew.this.playerLayout.isShown()) {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            playerLayout.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            videoCounter.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            mergeDoneButton.setVisibility(View.GONE);

            // The folder grid is loaded directly because selecting the spinner entry that is
            // already selected does not fire onItemSelected.
            loadGallery();
            folderSpinner.setVisibility(View.VISIBLE);
            // The last spinner entry is the folder entry, which onCreate adds second.
            folderSpinner.setSelection(folderSpinnerAdapter.getCount() - 1);
            if (flag.equals("Mergevideo")) {
                titleText.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
            } else {
                titleText.setText(getResources().getString(R.string.GalleryText).toUpperCase());
            }
        }
    }

    public void uppercaseTitle() {
        TextView t = (TextView) findViewById(R.id.txt);
        t.setText(t.getText().toString().toUpperCase());
    }

    /**
     * Called from playClip and onResume. Each call makes a new Handler and posts progressRunnable
     * on it.
     */
    public void startProgressUpdates() {
        progressHandler = null;
        progressHandler = new Handler();
        progressHandler.postDelayed(progressRunnable, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    videoPath = outputUri.getPath().trim();
                    // Reset first so that a failed metadata read counts as 0 ms. The recording is
                    // then treated as too short and the user is asked to record again.
                    clipDuration = 0;
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        clipDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        retriever.release();
                    } catch (Exception e) {
                    }
                    // Example: a recording of 850 ms shows the dialog, while one of exactly 1000
                    // ms is accepted.
                    if (clipDuration < 1000) {
                        showRecordDialog();
                    } else {
                        if (flag.equals("Effect")) {
                            totalDuration += clipDuration;
                            intent = new Intent(GalleryActivityNew.this, Effect_Activity.class);
                            intent.putExtra("videouri", videoPath);
                            GalleryActivityNew.this.startActivity(intent);
                        } else if (flag.equals("")) {

                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_recording_cancle), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_recording_failed), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (playerLayout.isShown()) {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            playerLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            mergeDoneButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            videoCounter.setVisibility(View.VISIBLE);

            loadGallery();
            folderSpinner.setVisibility(View.VISIBLE);
            folderSpinner.setSelection(folderSpinnerAdapter.getCount() - 1);
            // Unlike the other paths back to the gallery, this title is not uppercased and does
            // not depend on flag.
            titleText.setText(getResources().getString(R.string.GalleryText));
        } else if (mode == 1) {
            clips.clear();
            super.onBackPressed();
        } else {
            loadGallery();
            folderSpinner.setVisibility(View.VISIBLE);
            folderSpinner.setSelection(folderSpinnerAdapter.getCount() - 1);
            if (flag.equals("Mergevideo")) {
                titleText.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
            } else {
                titleText.setText(getResources().getString(R.string.GalleryText).toUpperCase());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery_new);
        GalleryActivityNew.activityInstance = this;
        VideoSettings.getInstance(GalleryActivityNew.this);
        columnCount = getResources().getInteger(R.integer.column_count_outputlist);
        // The lists are static, so clips left from an earlier visit would otherwise show up again.
        selectedPaths.clear();
        clips.clear();
        halfView = (RelativeLayout) findViewById(R.id.halfview);
        videoCounter = (TextView) findViewById(R.id.tv_videoCounter);
        // Entry 0 lists every video and entry 1 shows folders. setSelection(getCount() - 1) below
        // therefore always picks the folder entry.
        spinnerItems.add(getResources().getString(R.string.VideogalleryStirng));
        spinnerItems.add(getResources().getString(R.string.FolderString));
        mergeDoneButton = (Button) findViewById(R.id.mergeDoneBtn);
        flag = getIntent().getStringExtra("flag");
        // A recording started before the system recreated this screen still comes back to it.
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable("outputUri");
        }
        doneButton = (Button) findViewById(R.id.doneBtn);

        relativeLayout = (RelativeLayout) findViewById(R.id.relative1);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        uppercaseTitle(); // to Uppercase the heading text.
        setupAdBanner();

        playerLayout = (LinearLayout) findViewById(R.id.player_layout);
        timeFormatter = new TimeFormatter();
        videoView = (VideoView) findViewById(R.id.videoView1);
        playPauseButton = (Button) findViewById(R.id.play_pause);
        playerSeekBar = (SeekBar) findViewById(R.id.mplayer_seekbar);
        currentPosText = (TextView) findViewById(R.id.mplayer_curpos);
        maxPosText = (TextView) findViewById(R.id.mplayer_maxpos);
        playerSeekBar.setOnSeekBarChangeListener(this);

        viewSizeButton = (Button) findViewById(R.id.btnViewSizeChange);
        // Toggles the clip strip's height by 300 px. Example: a height of 400 becomes 700 on the
        // first tap and 400 again on the next.
        viewSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout.LayoutParams layoutParams;
                if (sizeState == 0) {
                    sizeState = 1;
                    viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_doun);
                    layoutParams = (LinearLayout.LayoutParams) halfView.getLayoutParams();
                    layoutParams.height += 300;
                } else {
                    sizeState = 0;
                    viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_up);
                    layoutParams = (LinearLayout.LayoutParams) halfView.getLayoutParams();
                    layoutParams.height -= 300;
                }
                halfView.setLayoutParams(layoutParams);

            }
        });

        // Opening the preview needs at least two clips. It swaps the gallery for the player, shows
        // the merge button and plays the clip at currentIndex.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clips.size() >= 2) {
                    playerLayout.setVisibility(View.VISIBLE);
                    folderSpinner.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.MergeVideo).toUpperCase());

                    doneButton.setVisibility(View.GONE);
                    videoCounter.setVisibility(View.GONE);
                    mergeDoneButton.setVisibility(View.VISIBLE);
                    playClip(clips.get(currentIndex).getPath(), currentIndex);
                } else {
                    Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_merge_video_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Outside merge mode the clip strip is hidden and the gallery container's margins are set
        // to zero, so the gallery takes up the freed space.
        if (flag.equals("Mergevideo")) {
            halfView.setVisibility(View.VISIBLE);
        } else {
            halfView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.setMargins(0, 0, 0, 0);
            relativeLayout.setLayoutParams(layoutParams);
        }

        this.gridView = (GridView) findViewById(R.id.gridview12);
        this.dynamicGrid = (DynamicGridView) findViewById(R.id.dynamic_grid);
        this.folderSpinner = (Spinner) findViewById(R.id.gallery_spinner);
        this.titleText = (TextView) findViewById(R.id.txt);
        this.actionButton = (Button) findViewById(R.id.btn);
        GalleryActivityNew.mode = 2;
        this.folderSpinnerAdapter = new SpinnerAdapter(this, spinnerItems, R.layout.spinner_items);
        this.folderSpinnerAdapter.setDropDownViewResource(R.layout.speener_new_adapter);
        this.folderSpinner.setAdapter(folderSpinnerAdapter);
        this.folderSpinner.setSelection(folderSpinnerAdapter.getCount() - 1);

        // Uses the resource column count, not the columnCount field read above.
        clipAdapter = new SegmentAdapter(this, clips, getResources().getInteger(R.integer.column_count));

        dynamicGrid.setAdapter(clipAdapter);
        // A drop ends edit mode and turns play/pause and tap-to-pause back on, since the long
        // press turned them off. It then rebinds the strip and, if the player is showing, replays
        // the clip at currentIndex, which the drag listener has just set.
        dynamicGrid.setOnDropListener(new DynamicGridView.OnDropListener() {

            @Override
            public void onDrop() {
                dynamicGrid.stopEditMode();
                playPauseButton.setClickable(true);
                frameLayout.setClickable(true);
                if (clipAdapter != null) {
                    dynamicGrid.setAdapter(clipAdapter);
                    clipAdapter.notifyDataSetChanged();
                    if (!doneButton.isShown())
                        playClip(clips.get(currentIndex).getPath(), currentIndex);
                } else {
                    clipAdapter = new SegmentAdapter(GalleryActivityNew.this, clips, getResources().getInteger(R.integer.column_count));
                    dynamicGrid.setAdapter(clipAdapter);
                    clipAdapter.notifyDataSetChanged();
                    if (!doneButton.isShown())
                        playClip(clips.get(currentIndex).getPath(), currentIndex);
                }
            }
        });

        dynamicGrid.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragPositionsChanged(int originalPosition, int newPosition) {
                Log.d("Slow fast", String.format("drag item position changed from %d to %d", originalPosition, newPosition));
                // move the dragged clip step by step to its new place
                if (originalPosition != newPosition) {
                    if (originalPosition < newPosition) {
                        while (originalPosition < newPosition) {
                            // Java evaluates arguments from left to right. The first argument is
                            // therefore the old position, and the second both updates
                            // originalPosition and names the neighbour.
                            Collections.swap(clips, originalPosition, (originalPosition = originalPosition + 1));
                        }
                    } else {
                        while (originalPosition > newPosition) {
                            Collections.swap(clips, originalPosition, (originalPosition = originalPosition - 1));
                        }
                    }
                }
                // The dragged clip becomes the current clip, so onDrop plays it.
                currentIndex = newPosition;
            }

            @Override
            public void onDragStarted(int originalPosition) {
                Log.e("SlowFast", "drag started at position " + originalPosition);
            }

        });
        // A long press pauses playback and turns off the player's tap controls while a clip is
        // being dragged. Returning true consumes the press, so the item click listener does not
        // fire as well.
        dynamicGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                playPauseButton.setClickable(false);
                frameLayout.setClickable(false);
                if (videoView.isPlaying()) {
                    playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    videoView.pause();
                }
                dynamicGrid.startEditMode(i);
                return true;
            }
        });
        // A tap makes the clip current. It is played only when the player is showing; otherwise
        // the strip is just refreshed.
        dynamicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (playerLayout.isShown()) {
                    playClip(clips.get(i).getPath(), i);
                }
                currentIndex = i;
                clipAdapter.notifyDataSetChanged();
            }
        });

        this.folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Only an entry whose text is exactly "Folder" opens the folder grid. Any other
                // entry lists every video, with an empty bucketName and bucketId 0.
                if (spinnerItems.get(position).equals("Folder")) {
                    loadGallery();
                    folderSpinner.setVisibility(View.VISIBLE);
                    if (flag.equals("Mergevideo")) {
                        titleText.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
                    } else {
                        titleText.setText(getResources().getString(R.string.GalleryText).toUpperCase());
                    }
                } else {
                    queryVideos("", 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The button ignores taps for one second so a quick double tap cannot start two merge
        // jobs; onResume also turns it back on. The merge needs at least two clips and enough free
        // storage.
        this.mergeDoneButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View view) {
                view.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 1000);
                if (GalleryActivityNew.clips.size() < 2) {
                    Toast toast = Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_merge_video_toast), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 200);
                    toast.show();
                    return;
                }
                if (new StorageUtils().hasEnoughStorage(GalleryActivityNew.this)) {
                    GalleryActivityNew.selectedPaths.clear();
                    // Paths are copied in strip order, which is the order in which they will be
                    // merged.
                    for (int i = 0; i < GalleryActivityNew.clips.size(); i++) {
                        selectedPaths.add(GalleryActivityNew.clips.get(i).getPath());
                    }
                    // The job length is totalDuration in ms, so it is only as accurate as the
                    // additions and subtractions made as clips were added and removed.
                    FFmpegBroadCastReciever.jobLengthMillis = totalDuration;
                    AppPreferences.saveLong(GalleryActivityNew.this, AppPreferences.totalTimeKey, totalDuration);
                    // The clip paths are not in the argument array; they were placed in
                    // selectedPaths just above.
                    new FFmpegBroadCastReciever().startProcess(new String[]{""}, "Mergevideo", GalleryActivityNew.this);
                } else {
                    new StorageUtils().showMemoryAlert(GalleryActivityNew.this);
                }
            }
        });


        // The header button behaves like back, except that with mode 1 it calls finish directly.
        // After leaving the player it always sets the plain gallery title, whatever the flag.
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (playerLayout.isShown()) {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    playerLayout.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    videoCounter.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    mergeDoneButton.setVisibility(View.GONE);
                    loadGallery();
                    folderSpinner.setVisibility(View.VISIBLE);
                    folderSpinner.setSelection(folderSpinnerAdapter.getCount() - 1);
                } else if (mode == 1) {
                    finish();
                    clips.clear();
                    return;
                } else {
                    loadGallery();
                    folderSpinner.setVisibility(View.VISIBLE);
                    folderSpinner.setSelection(folderSpinnerAdapter.getCount() - 1);
                    if (flag.equals("Mergevideo")) {
                        titleText.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
                        return;
                    }
                }
                titleText.setText(getResources().getString(R.string.GalleryText).toUpperCase());
            }
        });
        // The folder grid is filled once at startup. The spinner's selection then decides between
        // folders and the flat list.
        loadGallery();
        clearTempFiles();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputUri", outputUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (videoView != null) {
                playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                savedPosition = videoView.getCurrentPosition();
                videoView.pause();
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            playerSeekBar.setMax(videoView.getDuration());
            videoView.seekTo(playerSeekBar.getProgress());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.mergeDoneButton != null) {
                this.mergeDoneButton.setClickable(true);
            }
            if (videoView != null) {
                videoView.seekTo(savedPosition);
                startProgressUpdates();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Plays path at once and makes position the current clip. If something is already playing, it
     * is stopped first. Both branches then install the same listeners: after preparing, seek to
     * 300 ms; on error, stop; on completion, move on to the next clip in the strip. The play
     * button and a tap on the frame both toggle pause.
     */
    public void playClip(final String path, int position) {
        currentIndex = position;
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();

            videoView.setVideoPath(path);
            videoView.setVisibility(View.GONE);
            videoView.start();

            playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
            videoView.setVisibility(View.VISIBLE);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    duration = mp.getDuration();
                    maxPosText.setText(timeFormatter.formatDuration(duration));
                    try {
                        // Once prepared, playback continues from 300 ms, so the first 0.3 s of
                        // each clip is skipped.
                        videoView.seekTo(300);
                    } catch (Exception e) {
                    }
                    videoView.seekTo(300);
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.pause();
                    videoView.stopPlayback();
                    return true;
                }
            });
            // These reads happen straight after start, before the player is prepared, so they can
            // give 0 or -1. The prepared listener and the polling runnable overwrite them later.
            long currentPosition = videoView.getCurrentPosition();
            maxPosText.setText(timeFormatter.formatDuration(videoView.getDuration()));
            currentPosText.setText(timeFormatter.formatDuration(currentPosition));

            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoView.pause();

                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.start();
                    }
                }
            });

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoView.pause();

                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.start();
                    }
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // At the last clip playback just stops and the play icon is shown; there is no
                    // wrap-around. Example with 3 clips: when index 1 finishes, index 2 plays;
                    // when index 2 finishes, playback ends.
                    if (clips.size() - 1 == currentIndex) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    } else {
                        currentIndex++;
                        if (clipAdapter != null) {
                            dynamicGrid.setAdapter(clipAdapter);
                        } else {
                            clipAdapter = new SegmentAdapter(GalleryActivityNew.this, clips, getResources().getInteger(R.integer.column_count));
                            dynamicGrid.setAdapter(clipAdapter);
                        }
                        clipAdapter.notifyDataSetChanged();

                        videoView.stopPlayback();
                        // The next clip comes from clips[currentIndex], not from path. A reorder
                        // made during playback is therefore followed.
                        videoView.setVideoPath(clips.get(currentIndex).getPath());
                        videoView.setVisibility(View.GONE);
                        videoView.start();
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Nothing is playing, so the new path is loaded without stopping first.
            videoView.setVideoPath(path);
            videoView.setVisibility(View.GONE);
            videoView.start();

            playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
            videoView.setVisibility(View.VISIBLE);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    duration = mp.getDuration();
                    maxPosText.setText(timeFormatter.formatDuration(duration));
                    try {
                        // Unlike the other branch, the seek to 300 ms is made only once here.
                        videoView.seekTo(300);
                    } catch (Exception e) {
                    }
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.pause();
                    videoView.stopPlayback();
                    return true;
                }
            });
            long currentPosition = videoView.getCurrentPosition();
            maxPosText.setText(timeFormatter.formatDuration(videoView.getDuration()));
            currentPosText.setText(timeFormatter.formatDuration(currentPosition));

            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoView.pause();

                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.start();
                    }
                }
            });

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoView.pause();

                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.start();
                    }
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (clips.size() - 1 == currentIndex) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    } else {
                        currentIndex++;
                        if (clipAdapter != null) {
                            dynamicGrid.setAdapter(clipAdapter);
                        } else {
                            clipAdapter = new SegmentAdapter(GalleryActivityNew.this, clips, getResources().getInteger(R.integer.column_count));
                            dynamicGrid.setAdapter(clipAdapter);
                        }
                        clipAdapter.notifyDataSetChanged();

                        videoView.stopPlayback();
                        videoView.setVideoPath(clips.get(currentIndex).getPath());
                        videoView.setVisibility(View.GONE);
                        videoView.start();
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Polling is restarted each time, so the seek bar tracks the new clip.
        startProgressUpdates();
    }

    /**
     * Builds the folder grid from the bucket id, bucket name and path of every video, newest
     * first. A row is skipped when BucketItem.equals finds it already in the list. If no video is
     * found, the grid keeps whatever adapter it had.
     */
    private void loadGallery() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ArrayList<BucketItem> list = new ArrayList<>();

        String[] projection = {
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA
        };
        // The query result is stored in the shared cursor field and closed at the end of this
        // method.
        cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");


        while (cursor.moveToNext()) {
            BucketItem temp = new BucketItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), false);
            if (!list.contains(temp)) {
                list.add(temp);
            }
        }

        GridView gv = (GridView) findViewById(R.id.gridview12);
        // Only show the folders if any video was found
        if (cursor != null && cursor.getCount() > 0) {
            this.folderGridAdapter = new BucketAdapter(this, 0, list, true);
            gv.setAdapter(folderGridAdapter);
        }
        cursor.close();
    }

    /**
     * Puts a new AdView in the banner container, clearing it first so only one banner is ever
     * inside. The unit id comes from resources.
     */
    private void setupAdBanner() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.google_banner);
        this.adBanner = new AdView(this);
        this.adBanner.setAdUnitId(getResources().getString(R.string.admob_banner));
        linearLayout.removeAllViews();
        linearLayout.addView(this.adBanner);
        loadAdRequest();
    }

    /**
     * The ad size is set before loadAd, because the AdView needs its size before it can load an
     * ad. The listener added afterwards only calls the default onAdLoaded.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = this.createAdSize();
        adBanner.setAdSize(adSize);
        adBanner.loadAd(adRequest);
        adBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Makes one GalleryItem per video path and shows them in the plain video grid.
     * BucketAdapter.instance, bucketName and bucketId are passed on to GalleryAdapter unchanged.
     * An empty cursor leaves the grid as it was and shows the no-video toast.
     */
    private void populateGrid(Cursor cursor, String bucketName, int bucketId) {
        if (cursor.getCount() > 0) {
            ArrayList<GalleryItem> list = new ArrayList<GalleryItem>();
            String path = "";

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // The column index is the same on every row. It is looked up inside the loop only
                // for convenience.
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                path = cursor.getString(dataColumnIndex);
                // The check is case-sensitive, so a path ending ".FLV" is still listed.
                if (!path.endsWith(".flv")) {
                    GalleryItem item = new GalleryItem(cursor.getString(dataColumnIndex), false);
                    list.add(item);
                }
            }
            this.videoGridAdapter = new GalleryAdapter(this, 0, list, false, BucketAdapter.instance, bucketName, bucketId);

            this.gridView.setAdapter(this.videoGridAdapter);
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.gallery_no_video_toast), Toast.LENGTH_SHORT).show();
    }
}
