/*
 * Shows ApiItem entries in a RecyclerView, each row with the item's name and a logo that Glide
 * loads from getLogo, and reports row taps to the OnItemClickListener as a position. The list is
 * kept by reference, so a caller that changes it must notify the adapter before the rows reflect
 * it.
 */
package movie.videoter.video.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class AdsExitAdapter extends RecyclerView.Adapter<AdsExitAdapter.AdViewHolder> {

    private ArrayList<ApiItem> items;
    Context context;

    OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public AdsExitAdapter(Context context, ArrayList<ApiItem> list, OnItemClickListener listener) {
        this.items = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size is called on it directly.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final AdViewHolder holder, final int position) {

        holder.nameView.setText(items.get(position).getName());

        Glide.with(context).load(items.get(position).getLogo()).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }


    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the row gets its layout parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_exit_adapter, parent, false);
        return new AdViewHolder(view);
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        ImageView imageView;

        public AdViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.imgLogo);

            nameView = view.findViewById(R.id.txtName);

        }
    }
}
