package imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's image loader. Loading, caching and decoding (video paths give a frame) are Glide's.
 */
public class ImageRequestManager {
    private RequestManager glide;

    private ImageRequestManager(Context context) {
        this.glide = Glide.with(context);
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(context);
    }

    public ImageRequestBuilder load(String path) {
        return new ImageRequestBuilder(glide.load(path));
    }
}
