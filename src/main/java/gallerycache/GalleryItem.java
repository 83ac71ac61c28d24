package gallerycache;

/**
 * One picture of the gallery: its URI ("file://" + path) and its name.
 */
public class GalleryItem {

    private final String uri;
    private final String name;

    public GalleryItem(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }
}
