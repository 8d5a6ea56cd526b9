/*
 * Edit mode is the single int dragPosition: startEditMode sets it, each move onto a new cell
 * reports the old and new position and then follows the finger, and stopEditMode clears it.
 * Lifting the finger only reports the drop, so the drop listener has to call stopEditMode to end
 * edit mode. Every change invalidates the views, so layoutChildren refades the right cell.
 */
package draglistview.ui.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose cells can be dragged to another place. startEditMode picks up a cell; while the
 * finger moves over another cell the listener is told to move it there, and lifting the finger
 * reports the drop. The listener reorders the adapter's list; the grid only redraws.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDropListener onDropListener;
    private OnDragListener onDragListener;
    /**
     * Current position of the dragged cell, INVALID_POSITION outside edit mode.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A BaseDynamicGridAdapter also sets the number of columns.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The column count is set before super.setAdapter, so the first layout with this adapter
        // already uses it.
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).columnCount);
        }
        super.setAdapter(adapter);
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public void startEditMode(int position) {
        // The position is not checked against the adapter; one outside the visible cells fades no
        // cell.
        dragPosition = position;
        invalidateViews();
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        dragPosition = INVALID_POSITION;
        invalidateViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode the grid scrolls and clicks as usual; inside it every event is
        // consumed here without reaching GridView, so the grid neither scrolls nor fires item
        // clicks.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                // Example: dragging from cell 2 over cell 5 reports (2, 5) and then tracks 5, so
                // the next report starts from 5; points between cells give INVALID_POSITION and
                // are ignored.
                if (position != INVALID_POSITION && position != dragPosition) {
                    if (onDragListener != null) {
                        onDragListener.onDragPositionsChanged(dragPosition, position);
                    }
                    dragPosition = position;
                    invalidateViews();
                }
                break;
            case MotionEvent.ACTION_UP:
            // Edit mode stays on after the drop is reported.
            case MotionEvent.ACTION_CANCEL:
                if (onDropListener != null) {
                    onDropListener.onDrop();
                }
                break;
        }
        return true;
    }

    /**
     * The dragged cell is drawn faded.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i shows adapter position getFirstVisiblePosition() + i, which is how the faded
            // cell is matched after scrolling.
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
        }
    }
}
