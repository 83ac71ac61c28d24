/*
 * Caches bitmaps in two tiers, an in-memory LruCache and an optional DiskLruCache, both keyed by
 * the MD5 hex digest of the caller's key. get checks memory first, then decodes from disk and
 * copies a disk hit into memory; put stores in memory and then compresses the bitmap into a disk
 * entry. The single-argument constructor leaves the disk tier null until setDiskLruCache supplies
 * it, and until then both methods use memory only.
 */
package my.mobi.android.apps4u.sdcardmanager.infra.caching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class BitmapLruCache {

    private DiskLruCache diskLruCache;

    private LruCache<String, Bitmap> memoryCache;

    public BitmapLruCache(DiskLruCache diskLruCache, LruCache<String, Bitmap> memoryCache) {
        this.diskLruCache = diskLruCache;
        this.memoryCache = memoryCache;
    }

    public BitmapLruCache(LruCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    public void setDiskLruCache(DiskLruCache diskLruCache) {
        this.diskLruCache = diskLruCache;
    }

    public Bitmap get(String key) {
        // Hashing here as in put lets callers pass the same raw key to both methods, while both
        // tiers hold only the hashed form.
        key = hashKeyForDisk(key);
        Bitmap bitmap = memoryCache.get(key);

        if (bitmap == null && this.diskLruCache != null) {
            InputStream is = null;
            try {
                // A null snapshot means no disk entry; an exception while reading or decoding is
                // logged and the method returns whatever bitmap it has, usually null.
                DiskLruCache.Snapshot snapshot = this.diskLruCache.get(key);
                if (snapshot != null) {
                    is = snapshot.getInputStream(0);
                    if (is != null) {
                        bitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
                        // The disk hit is copied into memory so the next get for this key skips
                        // decoding.
                        memoryCache.put(key, bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    public void put(String key, Bitmap bitmap, String ext) {
        key = hashKeyForDisk(key);

        try {
            memoryCache.put(key, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OutputStream os = null;
        DiskLruCache.Editor editor = null;
        try {
            if (this.diskLruCache != null) {
                // edit gives null when no editor can be had for the key, such as while another
                // edit is open, and the disk write is then skipped.
                editor = this.diskLruCache.edit(key);
                if (editor != null) {
                    os = editor.newOutputStream(0);
                    // The format follows ext case-insensitively: "webp" gives WEBP on API 14 and
                    // later and PNG below it, "jpg" gives JPEG, and any other value or null gives
                    // PNG.
                    if (ext != null) {
                        if (ext.equalsIgnoreCase("webp")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                bitmap.compress(Bitmap.CompressFormat.WEBP, 90, os);
                            } else {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                            }
                        } else if (ext.equalsIgnoreCase("jpg")) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                        }
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                    }
                    // Flushing before commit gets the compressed bytes into the entry file before
                    // commit publishes it.
                    os.flush();
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An edit that failed before its commit is aborted, so the key can be edited again.
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the key's default-charset bytes; if the digest
     * fails, it falls back to the decimal form of key.hashCode(), which may begin with a minus
     * sign.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (Exception e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0 to 255, so byte -1 gives "ff", and 0x0A gives
            // "a", which the next check pads to "0a".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

}
