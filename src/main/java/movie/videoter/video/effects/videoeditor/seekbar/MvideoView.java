package movie.videoter.video.effects.videoeditor.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Only the (Context, AttributeSet) constructor exists, which is the one layout inflation calls.
 */
public class MvideoView extends VideoView {
  public MvideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
