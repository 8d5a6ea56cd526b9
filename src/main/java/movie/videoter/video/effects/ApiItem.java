/*
 * Holds three strings fixed at construction and read back through getters.
 */
package movie.videoter.video.effects;

/**
 * One entry of the exit dialog's app list: its name, icon URL and link URL.
 */
public class ApiItem {

    private String name;
    private String logo;
    private String link;

    /**
     * Values are stored as given, with no check for null or empty text.
     */
    public ApiItem(String name, String logo, String link) {
        this.name = name;
        this.logo = logo;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }
}
