/*
 * Holds one path string; the constructor's second argument is not stored.
 */
package movie.videoter.video.effects.videoeditor.activity;

public class PathHolder {

    private String path;

    public PathHolder (String path, int adsItem) {

        this.path = path;
    }


    public String getPath () {
        return path;
    }

}
