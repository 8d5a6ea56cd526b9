/*
 * Holds one video folder row for a folder list: its media store bucket id, display name, path and
 * selection state, with an optional prepared view in place of the row.
 */
package app.util;

import android.view.View;

/**
 * One video folder (a media store bucket). Two items of the same bucket are equal, so a list keeps
 * one entry per folder.
 */
public class BucketItem {
    public int bucketId;
    public String name;
    public String path;
    public boolean selected;
    /**
     * A ready-made row shown in place of the folder row; null for a plain folder.
     */
    public View customView;

    public BucketItem(int bucketId, String name, String path, boolean selected) {
        this.bucketId = bucketId;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    public boolean hasCustomView() {
        return customView != null;
    }

    public View getCustomView() {
        return customView;
    }

    @Override
    public boolean equals(Object o) {
        // Only bucketId counts, so two items with different names or paths but one id are equal in
        // sets, contains and indexOf; hashCode agrees by returning the id itself.
        return o instanceof BucketItem && ((BucketItem) o).bucketId == bucketId;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }
}
