/*
 * Storage helpers: a free-space check against a 200 MB threshold, a warning dialog with a single
 * Ok button, and a formatter that writes a byte count as Byte, KB, MB or GB. The three methods
 * share no state and can be called in any order.
 */
package movie.videoter.video.effects.videoeditor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

import movie.videoter.video.effects.R;

public class StorageUtils {
    // True when more than 200 MB are free
    public boolean hasEnoughStorage(Context context) {
        // On KITKAT and newer only primary external storage is measured; any exception counts as
        // not enough space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                File externalSDPath = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(externalSDPath.getPath());
                // Casts to long before multiplying so large volumes do not overflow int. Example:
                // 300,000 free blocks of 4096 bytes give 1,228,800,000 bytes, which is 1171 MB
                // after integer division by 1,048,576, so the result is true.
                long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                long megAvailable = bytesAvailable / (1024 * 1024);

                // Exactly 200 MB counts as not enough.
                if (megAvailable > 200) {
                    return true;
                }
            } catch (Exception e) {

            }
            return false;
        } else {
            // Older releases look at SECONDARY_STORAGE first, using a decimal limit of 200,000,000
            // bytes. Without that variable only primary storage is checked.
            if((System.getenv("SECONDARY_STORAGE"))!=null
                    && new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace()>(200*1000*1000))
                return true;

            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                long megAvailable = bytesAvailable / (1024 * 1024);

                if (megAvailable > 200) {
                    return true;
                }
            } catch (Exception e) {

            }
            return false;

        }
    }

    public void showMemoryAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Warning");
        // Not cancelable, so only the Ok button closes it.
        builder.setCancelable(false);
        String msg = context.getResources().getString(R.string.memory_alert);
        builder.setMessage(msg);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Each branch covers sizes below the next power of 1024. Exact powers give a whole label such
     * as 1 KB, and other sizes get two decimals: 1536 gives 1536/1024 = 1.50 KB, and 5,242,880
     * gives 5.00 MB. Sizes below 1024, negatives included, are printed as a raw byte count.
     */
    public String formatFileSize(long size) {
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        String formSize="";
        if (size < 1024) {
            formSize=size+" Byte";
        }
        else if (size < 1024 * 1024) {
            if(size==1024) {
                formSize = "1 KB";
            } else {
                formSize = decimalFormat.format(size / 1024f) + " KB";
            }
        }
        else if (size < 1024 * 1024 * 1024) {
            if(size==1024*1024) {
                formSize = "1 MB";
            } else {
                formSize=decimalFormat.format(size/(1024f*1024f))+" MB";
            }
        }
        else {
            // 1024*1024*1024 still fits in an int, so this comparison against the long size is
            // exact.
            if(size==1024*1024*1024) {
                formSize = "1 GB";
            } else {
                formSize=decimalFormat.format(size/(1024f*1024f*1024f))+" GB";

            }
        }
        return formSize;
    }
}
