package movie.videoter.video.effects.videoeditor.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import movie.videoter.video.effects.R;

/**
 * Supplies folder names to the activity's folderSpinner. Its drop-down rows mark the folder
 * currently selected, and the closed spinner uses ArrayAdapter's default view built from
 * textViewResourceId.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    List<String> items;
    GalleryActivityNew activity;
    LayoutInflater inflater;
    public SpinnerAdapter(final GalleryActivityNew activity, final List<String> items, final int textViewResourceId) {
        super(activity, textViewResourceId, items);
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount(){
        return super.getCount();
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {

        // Each drop-down row is inflated anew rather than reused, so its dot matches the spinner's
        // selection whenever the list is drawn.
        View view = inflater.inflate(R.layout.speener_new_adapter, parent, false);

        TextView dotView = (TextView) view.findViewById(R.id.image);
        // dot2 marks the selected entry and dot1 marks every other one.
        if(activity.folderSpinner.getSelectedItemPosition() == position){
            dotView.setBackgroundResource(R.drawable.dot2);
        } else {
            dotView.setBackgroundResource(R.drawable.dot1);
        }
        TextView textView = (TextView) view.findViewById(R.id.company);
        textView.setText(items.get(position));

        return view;
    }
}
