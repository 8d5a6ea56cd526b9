/*
 * Lists video folders, one row per bucket, and when a row is tapped it swaps the activity's grid
 * over to the videos in that folder. The constructor sets the shared activity to mode 1 and a
 * single-column grid. getView binds each bucket's thumbnail, name and parent directory and
 * attaches the click handler. A tap runs queryBucketVideos, which fills activity.cursor from
 * MediaStore and passes it to showBucketVideos. That method installs a GalleryAdapter on the same
 * gridView, and the handler then updates the activity title and hides the folder spinner.
 */
package movie.videoter.video.effects.videoeditor.gallery;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.BucketItem;
import app.util.GalleryItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import movie.videoter.video.effects.R;

public class BucketAdapter extends ArrayAdapter<BucketItem> 
{
	public static BucketAdapter instance = null;		
	private GalleryActivityNew activity;
	private ArrayList<BucketItem> buckets;
	private int columnWidth;
	/**
	 * Bucket id of the last tapped row, set only in the click handler and 0 before any tap.
	 */
	int selectedBucketId;
	
	public BucketAdapter(GalleryActivityNew activity, int resource, ArrayList<BucketItem> buckets, boolean isGlobalCalled) 
	{
		super(activity, resource, buckets);
		GalleryActivityNew.mode = 1;
		this.buckets = buckets;
		this.activity = activity;	
		
		inflater = LayoutInflater.from(activity);
		
		// Forces one column so each bucket gets a full-width row.
		activity.gridView.setNumColumns(1);
		if(buckets.size() >= 1)
		{
			pickRandomSpan();
		}
	}
	
	private void queryBucketVideos(String bucketName, int bucketId) 
	{
		try
		{	
			// Matches rows whose folder name and bucket id both equal the tapped bucket, newest
			// DATE_TAKEN first, with both values passed as bind arguments.
			String where = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ?" + " And " + MediaStore.Video.VideoColumns.BUCKET_ID + " = ?";
			String[] whereArgs = { bucketName, String.valueOf(bucketId) };
			String[] videoColumns = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };

			// The cursor is kept on the activity and closed once the grid is built.
			activity.cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, 
					where, whereArgs, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
			// The cursor is closed after showBucketVideos has copied the paths out of it. An
			// exception from the query or the copy is printed, and the grid keeps its current
			// adapter.
			showBucketVideos(activity.cursor, bucketName, bucketId);
			activity.cursor.close();
		}
		catch (Exception e) 
		{	
			e.printStackTrace();
		}
	}
	
	private void showBucketVideos(Cursor cursor, String bucketName, int bucketId) 
	{
		// An empty result leaves the bucket list showing instead of an empty grid.
		if (cursor.getCount() > 0)
		{
			ArrayList<GalleryItem> videos = new ArrayList<GalleryItem>();
			int dataColumnIndex = 0;
			
			for (int i = 0; i < cursor.getCount(); i++) 
			{
				cursor.moveToPosition(i);
				dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				// The .flv check below is case-sensitive, so a file named clip.FLV is still
				// listed.
				String path = cursor.getString(dataColumnIndex);
				
				// .flv files are left out of the list
				if(!(path.endsWith(".flv")))
				{
					videos.add(new GalleryItem(cursor.getString(dataColumnIndex), false));
				}
			}
			if(activity instanceof GalleryActivityNew)
			{
				// The new adapter receives this adapter plus the bucket name and id, and it
				// replaces this adapter on the shared gridView.
				activity.videoGridAdapter = new GalleryAdapter(activity, 0, videos, false, BucketAdapter.this, bucketName, bucketId);
				activity.gridView.setAdapter(activity.videoGridAdapter);
			}
		}
	}

	@Override
	public BucketItem getItem(int i) 
	{
		return buckets.get(i);
	}

	/**
	 * Draws 1 to 3 and redraws until the value does not exceed the bucket count, so with 2 buckets
	 * a 3 is drawn again and the result is 1 or 2. It needs at least one bucket, which the
	 * constructor checks before calling.
	 */
	public int pickRandomSpan()
    {
        Random r = new Random();
        int result;
        while (true)
        {
            result = r.nextInt(3)+1;
            if (buckets.size() >= result)
                break;
        }
        return  result;
    }
	
	@Override
	public int getCount() 
	{
		return buckets.size();
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	LayoutInflater inflater;
	class ViewHolder {
		ImageView thumbnail;
		TextView titleView;
		TextView pathView;
	}
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A bucket with its own view is returned as is, with no holder and no click handler.
		if(buckets.get(position).hasCustomView())
		{
			return buckets.get(position).getCustomView();
		}
		else
		{
			final ViewHolder holder;
			LinearLayout ll = null;

			// A row is inflated when there is nothing to reuse, the recycled view is another type,
			// or it has no holder. columnWidth is refreshed only on these inflations.
			if (convertView == null || !(convertView instanceof LinearLayout)) 
			
			{
				this.columnWidth = activity.getResources().getDisplayMetrics().widthPixels;
				convertView = inflater.inflate(R.layout.gallery_list_bucket_adapter, parent, false);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
				holder.titleView = (TextView) convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
				holder.pathView = (TextView) convertView.findViewById(R.id.nameTextViewBucketPath);
				ll = (LinearLayout)holder.thumbnail.getParent();
				convertView.setTag(holder);
			}
			else
			{
				if(convertView.getTag() != null)
				{
					holder = (ViewHolder) convertView.getTag();
					ll = (LinearLayout)holder.thumbnail.getParent();
				}
				else
				{
					this.columnWidth = activity.getResources().getDisplayMetrics().widthPixels;
					convertView = inflater.inflate(R.layout.gallery_list_bucket_adapter, parent, false);
					holder = new ViewHolder();
					holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
					holder.titleView = (TextView) convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);				
					holder.pathView = (TextView) convertView.findViewById(R.id.nameTextViewBucketPath);
					ll = (LinearLayout)holder.thumbnail.getParent();
					convertView.setTag(holder);
				}
			}
			
			try
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
				// The thumbnail is a square a quarter of the screen wide, so a 1080 px screen
				// gives 270 x 270. Sizing or loading errors are swallowed so the row still gets
				// its text.
				params.width = this.columnWidth/4;
				params.height = this.columnWidth/4;
				holder.thumbnail.setLayoutParams(params);
				Glide.with(activity).load(buckets.get(position).path.toString())
						.placeholder(R.drawable.gallery_backgroundvideo)
						.error(R.drawable.gallery_backgroundvideo)
						.into(holder.thumbnail);
			}catch(Exception e){}
		
			// The listener sits on the thumbnail's parent layout, not the whole row. It is set on
			// every bind, so a recycled row uses its current position.
			ll.setOnClickListener(new View.OnClickListener() 	
			{
				@Override
				public void onClick(View view) 
				{
					TextView titleView = (TextView) view.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
					queryBucketVideos(titleView.getText().toString(), buckets.get(position).bucketId);
					
					if(activity instanceof GalleryActivityNew)
						activity.titleText.setText(titleView.getText().toString());
					
					activity.folderSpinner.setVisibility(View.GONE);
					
					selectedBucketId = buckets.get(position).bucketId;
				}
			});		
			
			holder.titleView.setText(buckets.get(position).name);
			
			try
			{
				// Shows the folder holding the bucket's path, so /sdcard/Movies/a.mp4 gives
				// /sdcard/Movies. A null path throws, the exception is caught, and a recycled row
				// keeps its old text.
				holder.pathView.setText(new File(buckets.get(position).path).getParent());
			}catch(Exception e){}
			
			
			return convertView;
		}
	}	
}
