package imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * One image request. placeholder and error must be set before into, which starts the load.
 */
public class ImageRequestBuilder {
    private RequestBuilder<Drawable> request;

    ImageRequestBuilder(RequestBuilder<Drawable> request) {
        this.request = request;
    }

    public ImageRequestBuilder placeholder(int resId) {
        request = request.placeholder(resId);
        return this;
    }

    public ImageRequestBuilder error(int resId) {
        request = request.error(resId);
        return this;
    }

    public void into(ImageView imageView) {
        request.into(imageView);
    }
}
