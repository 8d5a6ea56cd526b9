/*
 * Supplies count, items and ids for a DynamicGridView from a list the caller keeps owning.
 * Subclasses build the cells, and columnCount reaches the grid through DynamicGridView.setAdapter.
 */
package draglistview.ui.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of a DynamicGridView over the caller's list, held by reference: the caller reorders the
 * list while cells are dragged, and the grid redraws from it.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private Context context;
    private List<?> items;
    /**
     * Package-private so DynamicGridView.setAdapter can read it.
     */
    int columnCount;

    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = items;
        this.columnCount = columnCount;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after a move an id names whatever item now sits there, not a
        // fixed item.
        return position;
    }
}
