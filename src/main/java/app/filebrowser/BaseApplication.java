/*
 * Holds app-wide state created in onCreate: one bitmap cache shared by the thumbnail loader and
 * the app icon loader, a session, and the current sort mode. The loader getters start their loader
 * on every call and use fields set in onCreate, so they only work after onCreate has run.
 */
package app.filebrowser;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.LruCache;

import my.mobi.android.apps4u.sdcardmanager.applist.ImageLoader;

public abstract class BaseApplication extends Application {

    private int sortMode=0;
    private Session session;
    private ImageLoader appIconLoader;
    private ThumbnailLoader thumbnailLoader;
    private final long maxMemory = Runtime.getRuntime().maxMemory();
    /**
     * A fraction of the heap limit, in bytes: with a 256 MiB limit the cache holds about 23 MiB of
     * bitmaps.
     */
    private final int cacheSize = (int) (maxMemory/11);
    protected final LruCache<String,Bitmap> bitmapCache=new LruCache<String, Bitmap>( cacheSize){


        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counts bytes so the size matches cacheSize; a 100 by 100 ARGB_8888 bitmap counts 400
            // * 100 = 40000.
            return bitmap.getRowBytes()*bitmap.getHeight();
        }

    };

    public ImageLoader getAppIconLoader(PackageManager pm){
        appIconLoader.startLoading(pm);
        return appIconLoader;
    }



    public ThumbnailLoader getThumbnailLoader() {
        thumbnailLoader.start();
        return thumbnailLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        session=new Session();
        thumbnailLoader = new ThumbnailLoader(Thread.NORM_PRIORITY,bitmapCache);
        appIconLoader = new ImageLoader(bitmapCache);
    }



    public int getSortMode() {
        return sortMode;
    }

    public Session getSession() {
        return session;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

}
