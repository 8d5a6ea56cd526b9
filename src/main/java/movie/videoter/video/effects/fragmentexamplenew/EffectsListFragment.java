/*
 * Shows the finished effect videos from one storage folder as a two-column grid, or an empty view
 * when there are none. The views, the path list and the adapter are static, so the activity, the
 * grid adapter and the refresh handler reach the current screen without holding a fragment
 * reference. onCreateView must run before loadVideos or confirmDelete touch them. loadVideos
 * rescans the folder and installs a new EffectsGridAdapter after each non-empty scan, while
 * confirmDelete edits the shared list in place.
 */
package movie.videoter.video.effects.fragmentexamplenew;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import movie.videoter.video.effects.R;
import movie.videoter.video.effects.VideoSettings;

public class EffectsListFragment extends Fragment {

    /**
     * Any message triggers a full rescan, whatever its what value. The no-argument Handler binds
     * to the looper of the thread that initializes this class.
     */
    public static Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            EffectsListFragment.loadVideos();
        }
    };
    static LinearLayout emptyLayout;
    static TextView finishText;
    static RelativeLayout finishLayout;
    RelativeLayout finishButton;
    public static RecyclerView gridView;
    public static ArrayList<String> videoPaths;
    static VideoSettings videoSettings;
    public static EffectsGridAdapter gridAdapter;

    /**
     * Asks before deleting. The dialog is built on activeInstance, so the output activity must be
     * alive.
     */
    public static void confirmDelete(final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOutputFragmentNew.activeInstance);
        builder.setMessage("Are you sure to delete ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,  int id) {

                // A path whose file no longer exists stays in the list, and the grid is not
                // refreshed.
                if (new File(path).exists()) {
                    videoPaths.remove(path);
                    new File(path).delete();
                    // Rescanning the deleted path lets the media store drop its entry for the
                    // file.
                    MediaScannerConnection.scanFile(ActivityOutputFragmentNew.activeInstance,
                            new String[] {path}, null, null);
                    if(videoPaths.size() > 0) {
                        gridView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }else{
                        gridView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    // The adapter holds this same list object, so notifying it is enough and no
                    // new adapter is built.
                    gridAdapter.notifyDataSetChanged();

                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public static void loadVideos() {
        videoPaths = new ArrayList<String>();
        videoPaths = listVideoFiles("VideoEditors");
        // When the scan is empty, the old adapter stays on the hidden grid.
        if(videoPaths.size() >0) {
            gridView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            gridAdapter = new EffectsGridAdapter(ActivityOutputFragmentNew.activeInstance, videoPaths);
            gridView.setAdapter(gridAdapter);
        }else{
            gridView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Scans only the top level of external storage/folder/EffectsVideo, and subdirectories are
     * logged but not entered. A missing or unreadable directory makes listFiles return null, which
     * yields an empty list; listFiles guarantees no particular order.
     */
    public static ArrayList<String> listVideoFiles(String folder){
        ArrayList<String> videos = new ArrayList<>();
        File directory = new File(Environment.getExternalStorageDirectory()
                + File.separator + folder + File.separator+"EffectsVideo");
        System.out.println("PATH=="+directory.getAbsolutePath());
        File[] files = directory.listFiles();
        if(files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // The extension test is a substring match, so a name such as clip.mp4.tmp also
                    // passes.
                    if (files[i].getName().contains(".mp4") || files[i].getName().contains(".3gp")) {
                        File file = new File(files[i].getPath());
                        // skip files of 1 KB or less
                        if (file.length() <= 1024) {
                            continue;
                        }
                        videos.add(files[i].getPath());

                    }
                } else if (files[i].isDirectory()) {
                    System.out.println("Directory " + files[i].getName());
                }

            }
        }
        return videos;
    }
    public void actFinish(View view){
        getActivity().finish();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View inputScreen = inflater.inflate(R.layout.fragment_effectnew, container, false);

        videoSettings = VideoSettings.getInstance(getActivity());

        finishButton = inputScreen.findViewById(R.id.btnFinish);
        finishLayout =  inputScreen.findViewById(R.id.layoutFinish);
        finishText = inputScreen.findViewById(R.id.textFinish);

        emptyLayout = inputScreen.findViewById(R.id.emptyView);
        emptyLayout.setVisibility(View.GONE);

        videoSettings.getViewType();

        gridView = inputScreen.findViewById(R.id.gridview12);
        // Two columns, matching the cells EffectsGridAdapter sizes at half the screen width.
        GridLayoutManager mLayoutManager = new GridLayoutManager(ActivityOutputFragmentNew.activeInstance, 2);
        gridView.setLayoutManager(mLayoutManager);


        loadVideos();
        return inputScreen;
    }
}
