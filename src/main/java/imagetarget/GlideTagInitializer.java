/*
 * Guards a single call into Glide's ViewTarget.setTagId with a static flag, so only the first id
 * passed in a process takes effect.
 */
package imagetarget;

import com.bumptech.glide.request.target.ViewTarget;

/**
 * Gives Glide its own view tag id, so its requests stay off View.setTag, which the adapters use for
 * their holders.
 */
public class GlideTagInitializer {
    /**
     * Never reset; later calls with another id are ignored without notice.
     */
    private static boolean tagIdSet = false;

    /**
     * Glide takes the id only before its first request and refuses a second call after one, so it
     * is set once per process.
     */
    public static void setTagId(int tagId) {
        if (!tagIdSet) {
            ViewTarget.setTagId(tagId);
            tagIdSet = true;
        }
    }
}
