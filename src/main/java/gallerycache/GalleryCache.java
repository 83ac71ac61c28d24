package gallerycache;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the list of pictures from a list screen to the gallery it starts.
 */
public class GalleryCache {

    private static final GalleryCache INSTANCE = new GalleryCache();

    private volatile List<GalleryItem> items = new ArrayList<>();

    public static GalleryCache getInstance() {
        return INSTANCE;
    }

    public List<GalleryItem> getItems() {
        return items;
    }

    public void setItems(List<GalleryItem> items) {
        this.items = new ArrayList<>(items);
    }

    public void clear() {
        items = new ArrayList<>();
    }
}
