package my.mobi.android.apps4u.sdcardmanager.fileutils;

/**
 * One storage that StorageHelper finds: its label, its path, and whether it is the device's own
 * memory ("System Memory" at "/"). Lists show it by its label.
 */
public class MemCard {

    public final String label;
    public final String path;
    public final boolean systemMemory;

    public MemCard(String label, String path, boolean systemMemory) {
        this.label = label;
        this.path = path;
        this.systemMemory = systemMemory;
    }

    @Override
    public String toString() {
        return label;
    }
}
