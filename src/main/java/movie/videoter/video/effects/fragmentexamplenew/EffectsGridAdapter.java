/*
 * Binds a list of video file paths to grid cells, each showing a Glide thumbnail, the file size,
 * and delete and share buttons. The list object is the same one EffectsListFragment holds, so
 * removals made by its delete dialog appear here after notifyDataSetChanged. Tapping a thumbnail
 * opens ActivityViewVideo for that path, delete goes through EffectsListFragment.confirmDelete,
 * and share builds a FileProvider content URI using ActivityOutputFragmentNew.activeInstance.
 */
package movie.videoter.video.effects.fragmentexamplenew;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import movie.videoter.video.effects.R;
import movie.videoter.video.effects.fragmentexample.ActivityViewVideo;
import movie.videoter.video.effects.videoeditor.activity.StorageUtils;

public class EffectsGridAdapter extends RecyclerView.Adapter<EffectsGridAdapter.ItemViewHolder> {
    /**
     * The caller's list is stored, not copied, so changes the caller makes to it show up at the
     * next bind.
     */
    private ArrayList<String> paths;
    /**
     * Read once at construction, so cell size does not follow later changes in screen width.
     */
    private int screenWidth;
    Context context;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView sizeText;
        Button deleteButton,shareButton;
        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            deleteButton=itemView.findViewById(R.id.delete_img);
            shareButton=itemView.findViewById(R.id.share_img);
            sizeText=itemView.findViewById(R.id.videoSize);
        }
    }

    public EffectsGridAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context=context;
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }


    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int pos) {


        try{
            // The size text is best effort: any exception here is ignored, and the recycled view
            // keeps whatever text it already had.
            File file = new File(paths.get(pos));
            StorageUtils storageUtils=new StorageUtils();
            holder.sizeText.setText(storageUtils.formatFileSize(file.length()));
        }catch(Exception e){}

        // The same drawable is shown while the frame loads and when Glide cannot load anything
        // from the path.
        Glide.with(context).load(paths.get(pos))
                .placeholder(R.drawable.gallery_backgroundvideo)
                .error(R.drawable.gallery_backgroundvideo)
                .into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String videofilename = paths.get(pos);
                                                    Intent intent = new Intent(context, ActivityViewVideo.class);
                                                    intent.putExtra("videofilename", videofilename);
                                                    context.startActivity(intent);
                                                }
                                            }
        );

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // Nothing is removed here; the confirmation dialog
                                                       // updates the list and the grid once the user
                                                       // agrees.
                                                       EffectsListFragment.confirmDelete(paths.get(pos));
                                                   }
                                               }
        );

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      shareVideo(paths.get(pos));
                                                  }
                                              }
        );

        // two square thumbnails per row
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
                // Each cell is a square half the screen wide, so a 1080 px wide screen gives 540
                // by 540. The cast above requires the thumbnail's parent in output_grid_adapter to
                // be a LinearLayout.
                params.width  = screenWidth/2;
                params.height = screenWidth/2;
                holder.thumbnail.setLayoutParams(params);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the grid as parent but not attached, so the RecyclerView attaches the view
        // itself and the layout params from the XML are kept.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.output_grid_adapter, viewGroup, false);
        return new ItemViewHolder(v);
    }



    /**
     * Shares the file through the app's FileProvider, whose authority is the package name plus
     * ".provider". activeInstance must be non-null when the posted runnable runs, because it
     * supplies the context, the authority and the chooser title.
     */
    public void shareVideo(final String videoPath)
    {
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityOutputFragmentNew.activeInstance,
                        ActivityOutputFragmentNew.activeInstance.getPackageName() + ".provider", new File(videoPath)));
                // Read permission on the content URI goes to whichever app the user picks from the
                // chooser.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivityOutputFragmentNew.activeInstance.startActivity(Intent.createChooser(share,
                        ActivityOutputFragmentNew.activeInstance.getString(R.string.app_name)));
            }
        });
    }
}
