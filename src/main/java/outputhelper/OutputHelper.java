/*
 * Removes a cancelled conversion's output file and asks the media scanner to look at that path
 * again.
 */
package outputhelper;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Clean-up of a cancelled conversion's output.
 */
public class OutputHelper {

    /**
     * Deletes the partial output file and rescans its path, so the media store drops its entry.
     */
    public static void handleCancelled(String outputPath, Context context) {
        File file = new File(outputPath);
        if (file.exists()) {
            file.delete();
        }
        // The scan runs even when no file existed, whatever delete returned; no MIME types or
        // callback are passed.
        MediaScannerConnection.scanFile(context, new String[]{outputPath}, null, null);
    }
}
