/*
 * Checks the memory-card list StorageHelper builds with a temporary folder as external storage:
 * the first card is SD Card at that folder's absolute path with a trailing slash and is not system
 * memory, and the last is System Memory at / and is flagged as system memory.
 */
package my.mobi.android.apps4u.sdcardmanager;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.mobi.android.apps4u.sdcardmanager.fileutils.MemCard;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void memCardsStartWithTheStorageAndEndWithSystemMemory() throws Exception {
        File root = TestSupport.useAsStorage(tmp.newFolder("sdcard"));
        List<MemCard> cards = new StorageHelper().getMemCards();
        MemCard first = cards.get(0);
        MemCard last = cards.get(cards.size() - 1);
        // toString, path and flag are joined into one string, so a failure shows all three at
        // once.
        assertEquals("SD Card " + root.getAbsolutePath() + "/ false", first + " " + first.path + " " + first.systemMemory);
        assertEquals("System Memory / true", last + " " + last.path + " " + last.systemMemory);
    }
}
