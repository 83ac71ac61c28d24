/*
 * Checks that a bitmap stored through one BitmapLruCache can be read back by a second one that
 * shares only the disk cache, so the read has to come from disk. Native graphics mode provides
 * real pixel data to encode and decode.
 */
package my.mobi.android.apps4u.sdcardmanager.infra.caching;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLruCacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bitmapOnDiskOutlivesTheMemoryLevel() throws Exception {
        // One value per entry, with the cache capped at 1 MiB.
        DiskLruCache disk = DiskLruCache.open(tmp.getRoot(), 1, 1, 1 << 20);
        Bitmap bitmap = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        new BitmapLruCache(disk, new LruCache<String, Bitmap>(4)).put("/sdcard/a.png", bitmap, "png");

        // This new memory cache is empty, so the 12 by 7 size can only come from the disk copy.
        Bitmap read = new BitmapLruCache(disk, new LruCache<String, Bitmap>(4)).get("/sdcard/a.png");
        assertEquals(12, read.getWidth());
        assertEquals(7, read.getHeight());
    }
}
