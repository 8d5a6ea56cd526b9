// Stand-in for the Facebook Audience Network SDK's ad media view: a plain empty container (there
// is never an ad to show in it).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is dropped here, so no MediaViewListener callback ever runs, unlike in the SDK.
     */
    public void setListener(MediaViewListener listener) {
    }
}
