/*
 * Holds one gallery cell: a video path, its selection state and an optional prepared view.
 */
package app.util;

import android.view.View;

/**
 * One video of the gallery grid, by its file path.
 */
public class GalleryItem {
    public String path;
    public boolean selected;
    /**
     * A ready-made cell shown in place of the video cell; null for a plain video.
     */
    public View view;

    public GalleryItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    /**
     * Only the view field decides this; path and selected play no part.
     */
    public boolean hasView() {
        return view != null;
    }

    public View getView() {
        return view;
    }
}
