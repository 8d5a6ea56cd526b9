package movie.videoter.video.effects.videoeditor.gallery;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import draglistview.ui.dynamicgrid.BaseDynamicGridAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import movie.videoter.video.effects.R;
import movie.videoter.video.effects.videoeditor.activity.PathHolder;

/**
 * Shows the chosen clips as grid cells of thumbnails, highlighting the clip at
 * activity.currentIndex. Each cell has a delete button that calls back into the activity with that
 * cell's position.
 */
public class SegmentAdapter extends BaseDynamicGridAdapter {
    int columnCount = 2;
    /**
     * Static, so each new adapter replaces the list that every instance reads thumbnails from.
     */
    public static List<PathHolder> segments;

    ImageView imageView;

    GalleryActivityNew activity;
    public SegmentAdapter(GalleryActivityNew activity, List<PathHolder> items, int columnCount) {
        super(activity, items, columnCount);
        this.segments = items;
        this.activity = activity;
        this.columnCount = columnCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call, so the highlight and size always reflect the
        // current index and screen width.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_segment_adaptor, null);

        if(position == activity.currentIndex){
            convertView.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#4fa2f2"));
        } else {
            convertView.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#cccccc"));
        }
        imageView = (ImageView) convertView.findViewById(R.id.item_img);

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Cells are sized to screen width over columnCount + 1, so 1080 px with 2 columns gives
        // 360 px squares.
        params.width = (int) ((double) screenWidth / (columnCount+1));
        params.height = (int) ((double) screenWidth / (columnCount+1));

        imageView.setLayoutParams(params);

        ImageView iv_delete = (ImageView)convertView.findViewById(R.id.imDeleteSeg);
        iv_delete.setTag(""+position);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the clip at the position captured when this cell was bound.
                activity.removeClip(position);
            }
        });
        Glide.with(getContext()).load(segments.get(position).getPath())
                .placeholder(R.drawable.gallery_backgroundvideo)
                .error(R.drawable.gallery_backgroundvideo)
                .into(imageView);

        return convertView;
    }
}
