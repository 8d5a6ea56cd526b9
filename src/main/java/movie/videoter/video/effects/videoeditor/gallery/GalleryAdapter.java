/*
 * Fills the gallery grid with video thumbnails and file sizes, and turns a tapped video into the
 * work chosen by the activity's flag. getView binds each cell and attaches an ItemClickListener,
 * which calls processVideo either directly or after an ad. processVideo rejects clips under one
 * second. It then adds the clip to the static merge list shown in the activity's dynamicGrid, or
 * opens Effect_Activity. For clips that report no audio codec, it first starts a trim through the
 * FFmpeg broadcast receiver behind a static progress dialog. The ready flag keeps a second tap
 * from starting merge or audio work while earlier work is still pending.
 */
package movie.videoter.video.effects.videoeditor.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.List;
import java.util.Random;

import com.bumptech.glide.Glide;
import app.util.GalleryItem;
import movie.videoter.video.effects.FFmpegBrocastReceiver;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.services.ser.MergeAudio;
import movie.videoter.video.effects.services.ser.TrimSegments;
import movie.videoter.video.effects.videoeditor.activity.Effect_Activity;
import movie.videoter.video.effects.videoeditor.activity.PathHolder;
import movie.videoter.video.effects.videoeditor.activity.StorageUtils;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class GalleryAdapter extends ArrayAdapter<GalleryItem> {
    LayoutInflater inflater;
    private List<GalleryItem> items;
    GalleryActivityNew galleryActivity;
    private String segmentName;
    String currentPath;
    /**
     * Public and static, so it can be reached without an adapter instance; dismissing it runs the
     * listener set in processVideo that finishes the trimmed clip.
     */
    public static Dialog progressDialog;
    /**
     * Screen width in pixels, refreshed only when a cell is inflated; getView divides it by the
     * column count to size thumbnails.
     */
    private int columnWidth;
    InterstitialAd interstitialAd;
    /**
     * Shown by ItemClickListener while an ad loads and dismissed by AdCallback.
     */
    Dialog waitDialog;
    /**
     * Gate for processVideo: while it is false, taps do nothing. Merge and audio handling clear it
     * and set it back once their clip is done, either at once or when progressDialog is dismissed.
     */
    boolean ready = true;
    /**
     * One receiver instance is reused for every trim and registered again each time a trim starts.
     */
    FFmpegBrocastReceiver receiver = new FFmpegBrocastReceiver();
    /**
     * Counts clips that entered the merge list through a trim.
     */
    int addedCount = 0;

    /**
     * The grid's column count comes from the activity's columnCount.
     * The shared mode is also set to 2.
     */
    public GalleryAdapter(GalleryActivityNew galleryActivity, int resource, List<GalleryItem> items, boolean isVideo, BucketAdapter adapter, String bucketName, int bucketId) {
        super(galleryActivity, resource, items);
        GalleryActivityNew.mode = 2;
        this.items = items;
        this.galleryActivity = galleryActivity;
        inflater = LayoutInflater.from(galleryActivity);
        this.galleryActivity.gridView.setNumColumns(galleryActivity.columnCount);

        // A two-column grid gets extra spacing and 10 px side margins, and getView shrinks each
        // thumbnail by 30 px to match. The cast needs the grid's parent to be a RelativeLayout;
        // otherwise a ClassCastException leaves the constructor.
        if (galleryActivity.columnCount == 2) {
            this.galleryActivity.gridView.setHorizontalSpacing(20);
            this.galleryActivity.gridView.setVerticalSpacing(5);

            RelativeLayout.LayoutParams params;

            params = (RelativeLayout.LayoutParams) this.galleryActivity.gridView.getLayoutParams();

            params.setMargins(10, 0, 10, 0);
            this.galleryActivity.gridView.setLayoutParams(params);
        }

        ready = true;

        // pickRandomCount needs at least one item, so it is called only on a non-empty list.
        if (this.items.size() >= 1) {
            pickRandomCount();
        }
    }

    /**
     * Draws a number from 1 to 3 and redraws until it does not exceed the item count. For example,
     * with 2 items a draw of 3 is rejected, so 1 or 2 is returned. With an empty list no draw
     * could pass and the loop would not end.
     */
    public int pickRandomCount() {
        int labelCount;
        do {
            Random random = new Random();
            labelCount = random.nextInt(3) + 1;
        } while (items.size() < labelCount);
        return labelCount;
    }

    /**
     * Keeps the two child views of an inflated cell in its tag, so a reused cell skips
     * findViewById.
     */
    class ViewHolder {
        ImageView thumbnail;
        TextView sizeText;
    }

    @Override
    public GalleryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Items that already hold their own view return it unchanged, skipping inflation, sizing,
        // thumbnail loading and the click listener.
        if (items.get(position).hasView()) {
            return items.get(position).getView();
        }

        ViewHolder holder;
        // Only a recycled LinearLayout that already carries a holder is reused
        if (convertView != null && convertView instanceof LinearLayout) {

            if (convertView.getTag() != null) {

                holder = (ViewHolder) convertView.getTag();

            } else {

                // A recycled view with no tag is replaced by a freshly inflated cell, built the
                // same way as in the branch below.
                DisplayMetrics dm = galleryActivity.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                columnWidth = screenWidth;

                convertView = inflater.inflate(
                        R.layout.gallery_item_adaptor, parent, false);
                holder = new ViewHolder();

                holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                holder.sizeText = (TextView) convertView.findViewById(R.id.size);

                convertView.setTag(holder);
            }

        } else {

            DisplayMetrics dm = galleryActivity.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            columnWidth = screenWidth;

            convertView = inflater.inflate(
                    R.layout.gallery_item_adaptor, parent, false);
            holder = new ViewHolder();

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);

            convertView.setTag(holder);
        }

        // Any exception in this block, such as a failed cast of the thumbnail's layout params, is
        // swallowed, so the cell is still returned with its click listener.
        try {

            RelativeLayout.LayoutParams params;

            params = (RelativeLayout.LayoutParams) holder.thumbnail
                    .getLayoutParams();

            // Thumbnails are square. On a 1080 px wide screen, two columns give 1080 / 2 - 30 =
            // 510 px and three columns give 1080 / 3 = 360 px.
            if (galleryActivity.columnCount == 2) {
                params.width = columnWidth / galleryActivity.columnCount - 30;
                params.height = columnWidth / galleryActivity.columnCount - 30;
            } else {
                params.width = columnWidth / galleryActivity.columnCount;
                params.height = columnWidth / galleryActivity.columnCount;
            }

            holder.thumbnail.setLayoutParams(params);

            try {
                StorageUtils storageUtils = new StorageUtils();
                // File.length() returns 0 for a missing file, so the fallback text appears only
                // when building the File or formatting throws, for example on a null path.
                File file = new File(items.get(position).path);
                holder.sizeText.setText(storageUtils.formatFileSize(file.length()));
            } catch (Exception e) {
                holder.sizeText.setText("0 byte");
            }

            // The placeholder shows while the frame loads and stays in place if loading fails.
            Glide.with(galleryActivity).load(items.get(position).path)
                    .placeholder(R.drawable.gallery_backgroundvideo)
                    .error(R.drawable.gallery_backgroundvideo)
                    .into(holder.thumbnail);

        } catch (Exception e) {

        }

        // A new listener is made on each bind, so a recycled cell always carries its current
        // position.
        holder.thumbnail.setOnClickListener(new ItemClickListener(this, position));

        return convertView;
    }

    /**
     * Runs the action for the tapped item according to galleryActivity.flag, and does nothing
     * while ready is false.
     */
    final void processVideo(int position) {

        if (ready) {
            String path = items.get(position).path;
            // Starts non-null so that, if the native FFmpeg library cannot load, the clip is
            // treated as having audio and is not trimmed.
            String codec = "mp3";
            long videoDuration = 0;

            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                // If reading the duration fails, it stays 0 and the one-second check below rejects
                // the clip. totalDuration grows only when the clip joins the merge list.
                videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
            } catch (Exception e) {

            }

            // Duration is in milliseconds, so anything below 1000 is shorter than one second.
            if (videoDuration < 1000) {
                showShortVideoError();
            } else {
                if (galleryActivity.flag.equals("Mergevideo")) {
                    // Cleared before the clip-limit check; each branch below sets it back, and the
                    // trim branch does so only when its dialog closes.
                    ready = false;

                    // The check runs before adding, so the list can hold at most 10 clips.
                    if (GalleryActivityNew.clips.size() < 10) {
                        galleryActivity.totalDuration = (galleryActivity.totalDuration + videoDuration);
                        try {
                            FFmpegMediaMetadataRetriever ret = new FFmpegMediaMetadataRetriever();
                            ret.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                            ret.setDataSource(path);
                            // A null result here means no audio codec was reported, which sends
                            // the clip to the trim branch below.
                            codec = ret.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                            ret.release();
                        } catch (UnsatisfiedLinkError exception) {

                        }

                        // Clips without an audio track are trimmed into a segment first
                        if (codec == null) {
                            progressDialog = null;
                            progressDialog = new Dialog(galleryActivity);
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setContentView(R.layout.custom_progress_dialog);
                            progressDialog.setCancelable(false);

                            progressDialog.show();

                            try {
                                // Any running merge or trim service is stopped before the new trim
                                // is started.
                                galleryActivity.stopService(new Intent(galleryActivity, MergeAudio.class));
                                galleryActivity.stopService(new Intent(galleryActivity, TrimSegments.class));
                            } catch (Exception e) {

                            }

                            // The timestamp gives each trim its own segment name, and the same
                            // name is later used to build the output path.
                            segmentName = "seg" + System.currentTimeMillis();
                            receiver.startTrimAction(new String[]{"0", videoDuration + "", videoDuration + "", path, segmentName}, "trim", galleryActivity);
                            galleryActivity.registerReceiver(receiver, new IntentFilter("movie.videoter.video.effects.trimve"));
                            // Kept in a field, like segmentName, because the dismiss listener
                            // reads both when it runs and not when it is created; a later trim
                            // overwrites them.
                            currentPath = path;

                            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    ready = true;
                                    // The segment keeps the source's extension. For currentPath
                                    // "/sdcard/DCIM/a.mp4" and segmentName "seg42", the clip
                                    // becomes the external storage path followed by
                                    // /.videoseg/seg42.mp4.
                                    String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.videoseg/" + segmentName + "." + currentPath.trim().substring(currentPath.trim().lastIndexOf(".") + 1, currentPath.trim().length());
                                    // The long timestamp is narrowed to int for the PathHolder id.
                                    GalleryActivityNew.clips.add(new PathHolder(outputFile, (int) System.currentTimeMillis()));
                                    addedCount++;
                                    galleryActivity.clipAdapter = null;

                                    if (galleryActivity.clipAdapter == null) {
                                        // A new SegmentAdapter over the shared static clips list
                                        // is set on dynamicGrid, so the strip shows the added
                                        // segment.
                                        galleryActivity.clipAdapter = new SegmentAdapter(galleryActivity, GalleryActivityNew.clips, galleryActivity.getResources().getInteger(R.integer.column_count));
                                    }

                                    galleryActivity.dynamicGrid.setAdapter(galleryActivity.clipAdapter);
                                    // For three clips the counter reads " 3 Clip".
                                    galleryActivity.videoCounter.setText(" " + GalleryActivityNew.clips.size() + " Clip");
                                    galleryActivity.clipAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            ready = true;
                            // A clip with audio joins the list directly under its original path,
                            // with no trim and no dialog.
                            GalleryActivityNew.clips.add(new PathHolder(path, (int) System.currentTimeMillis()));
                            galleryActivity.clipAdapter = null;

                            if (galleryActivity.clipAdapter != null) {
                                galleryActivity.dynamicGrid.setAdapter(null);
                            } else {
                                galleryActivity.clipAdapter = new SegmentAdapter(galleryActivity, GalleryActivityNew.clips, galleryActivity.getResources().getInteger(R.integer.column_count));
                                galleryActivity.dynamicGrid.setAdapter(galleryActivity.clipAdapter);
                                galleryActivity.clipAdapter.notifyDataSetChanged();
                            }

                            galleryActivity.videoCounter.setText(" " + GalleryActivityNew.clips.size() + " Clip");
                            galleryActivity.clipAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // At the limit the tap is refused with a toast and the gate is reopened.
                        ready = true;
                        Toast.makeText(galleryActivity, galleryActivity.getResources().getString(R.string.merge_max_video_alert), Toast.LENGTH_SHORT).show();
                    }
                } else if (galleryActivity.flag.equals("Effect")) {
                    // Effect mode opens the editor with the video path and leaves ready unchanged.
                    Intent intent = new Intent(galleryActivity, Effect_Activity.class);
                    intent.putExtra("videouri", path);
                    galleryActivity.startActivity(intent);
                } else if (galleryActivity.flag.equals("AddAudio")) {
                    ready = false;

                    try {
                        FFmpegMediaMetadataRetriever ret = new FFmpegMediaMetadataRetriever();
                        ret.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                        ret.setDataSource(path);
                        codec = ret.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                        ret.release();
                    } catch (UnsatisfiedLinkError e) {

                    }

                    // Audio mode trims only clips that report no audio codec; its dismiss listener
                    // reopens the gate.
                    if (codec == null) {
                        progressDialog = null;
                        progressDialog = new Dialog(galleryActivity);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setContentView(R.layout.custom_progress_dialog);
                        progressDialog.setCancelable(false);

                        progressDialog.show();

                        try {
                            galleryActivity.stopService(new Intent(galleryActivity, MergeAudio.class));
                            galleryActivity.stopService(new Intent(galleryActivity, TrimSegments.class));
                        } catch (Exception e) {

                        }

                        segmentName = "seg" + System.currentTimeMillis();
                        receiver.startTrimAction(new String[]{"0", videoDuration + "", videoDuration + "", path, segmentName}, "trim", galleryActivity);
                        galleryActivity.registerReceiver(receiver, new IntentFilter("movie.videoter.video.effects.trimve"));
                        currentPath = path;

                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ready = true;
                                String outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.videoseg/" + segmentName + "." + currentPath.trim().substring(currentPath.trim().lastIndexOf(".") + 1, currentPath.trim().length());
                            }
                        });
                    } else {
                        // Clips that report an audio codec need no work here, so the gate is
                        // reopened at once.
                        ready = true;
                    }
                }
            }
        }
    }

    /**
     * Shows a non-cancelable notice whose only button closes it; processVideo shows it for clips
     * under one second.
     */
    public void showShortVideoError() {
        AlertDialog.Builder build = new AlertDialog.Builder(galleryActivity);

        build.setTitle("Info");
        build.setMessage("Video should be more than 1 second.");
        build.setCancelable(false);
        build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        AlertDialog alert = build.create();
        alert.show();
    }
}
