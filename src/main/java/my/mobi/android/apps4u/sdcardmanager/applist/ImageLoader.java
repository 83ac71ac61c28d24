/*
 * Loads app icons off the UI thread. displayIcon serves a cached, unrecycled bitmap keyed by
 * package name, or else queues a LoadRequest. A single daemon LoaderThread waits on that queue,
 * decodes each icon through the package manager and caches it. It then posts the icon to the row's
 * ImageView on the UI thread, but only if the view's tag still names the same package. Requests
 * just accumulate until startLoading supplies the PackageManager and starts the thread; the
 * requests list serves as the monitor for both queue access and wake-ups.
 */
package my.mobi.android.apps4u.sdcardmanager.applist;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;

public class ImageLoader {
    private final LoaderThread loaderThread = new LoaderThread();
    private final LinkedList<LoadRequest> requests = new LinkedList<LoadRequest>();
    /**
     * May be null; then every display is queued and decoded icons are not stored.
     */
    private final LruCache<String, Bitmap> cache;

    /**
     * Written by startLoading on the caller's thread and read by the loader thread in decodeIcon.
     */
    private PackageManager packageManager;

    public ImageLoader(LruCache<String, Bitmap> mem) {
  
        super();
        loaderThread.setPriority(Thread.NORM_PRIORITY);
        cache = mem;
    }

    /**
     * Returns null when the package lookup or drawing throws; the caller then leaves the row's
     * placeholder in place.
     */
    private Bitmap decodeIcon(AppInfo appInfo) {

        Bitmap bitmap = null;
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(appInfo.applicationInfo.packageName, 
                                    PackageManager.GET_ACTIVITIES);

            Drawable d;

            if (packageInfo != null) {
                d = packageInfo.applicationInfo.loadIcon(packageManager);

                // A BitmapDrawable hands over its backing bitmap directly. Any other drawable kind
                // is drawn onto a new ARGB_8888 bitmap at its intrinsic width and height.
                if (d instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) d).getBitmap();
                } else {

                    bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    d.draw(canvas);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return bitmap;
    }

    private void enqueue(AppInfo appInfo, ImageView view, int size, Context context) {

        LoadRequest request = new LoadRequest(appInfo, view, size, context);

        synchronized (requests) {
            // Duplicates are found with LoadRequest.equals, so binding the same view again for an
            // equal AppInfo and size adds nothing; notifyAll wakes the loader only when a request
            // was really added.
            if (!requests.contains(request)) {
                requests.add(request);
                requests.notifyAll();
            }
        }
    }

    public void displayIcon(AppInfo appInfo, ImageView view, int size, Context context) {

        Bitmap iconBitmap = null;

        if (cache != null) {
            iconBitmap = cache.get(appInfo.applicationInfo.packageName);

            // A recycled bitmap can no longer be drawn, so it counts as a miss and is loaded
            // again.
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                view.setImageBitmap(iconBitmap);
            } else {
                enqueue(appInfo, view, size, context);
            }
        } else {
            enqueue(appInfo, view, size, context);
        }
    }

    public void startLoading(PackageManager pm) {

        this.packageManager = pm;

        // Only a thread in the NEW state can be started, so a later call only swaps the
        // PackageManager. Daemon status keeps the thread from holding the process alive.
        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.setDaemon(true);
            loaderThread.start();
        }
    }
    
    class LoaderThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    // The check is made under the lock, so a request enqueued before the wait
                    // cannot notify in between and be missed.
                    synchronized (requests) {
                        if (requests.size() == 0) {
                            requests.wait();
                        }
                    }

                    // Requests are removed only here, so a non-zero size seen after waking still
                    // holds at the poll.
                    if (requests.size() != 0) {
                        LoadRequest request;
                        synchronized (requests) {
                            request = requests.poll();
                        }

                        // Decoding runs outside the lock, so displayIcon can keep queuing while an
                        // icon is built.
                        Bitmap icon = decodeIcon(request.appInfo);

                        if (icon != null) {
                            if (cache != null) {
                                // The icon is cached even if the row has moved on, so the next
                                // bind for this package is a cache hit.
                                cache.put(request.appInfo.applicationInfo.packageName, icon);
                            }

                            Object tag = request.view.getTag();
                            // Example: a row tagged "com.a" is rebound to "com.b" before decoding
                            // ends. The tag now reads "com.b", so the "com.a" bitmap is cached but
                            // not shown.
                            if (tag != null && ((tag.equals(request.appInfo.applicationInfo.packageName)))) {
                                // The update goes through the request's context cast to Activity,
                                // because the ImageView may only be changed on the UI thread.
                                IconUpdater task = new IconUpdater(icon, request.view);

                                ((Activity) request.context).runOnUiThread(task);
                            }
                        }
                    }
                    
                    // interrupted() reads and clears the flag. An interrupt arriving during wait
                    // instead throws InterruptedException, and the empty catch then ends run.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Static, so it keeps only the bitmap and the view, not the loader.
     */
    static class IconUpdater implements Runnable {
        final Bitmap bitmap;
        final ImageView imageView;

        IconUpdater(Bitmap bitmap, ImageView view) {
            this.bitmap = bitmap;
            this.imageView = view;
        }
        
        public void run() {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Equality covers the owning loader, the AppInfo, the view and the size.
     * Context is ignored, so repeated binds of one row collapse into one request, while a row
     * rebound to an app still queued for another view gets its own. AppInfo equality includes
     * its selection flag.
     */
    private class LoadRequest {
        final AppInfo appInfo;
        final ImageView view;
        final int size;
        /**
         * Kept only to reach the UI thread through the Activity; it plays no part in equality.
         */
        final Context context;

        LoadRequest(AppInfo appInfo, ImageView view, int size, Context context) {
            this.appInfo = appInfo;
            this.view = view;
            this.size = size;
            this.context = context;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (getClass() != object.getClass()) {
                return false;
            }
            LoadRequest other = (LoadRequest) object;
            // Requests from different loaders never match, even for the same app and view.
            if (!getOwner().equals(other.getOwner())) {
                return false;
            }
            if (appInfo == null) {
                if (other.appInfo != null) {
                    return false;
                }
            } else if (!appInfo.equals(other.appInfo)) {
                return false;
            }

            if (size != other.size) {
                return false;
            }
            // Views are compared by identity, so two distinct rows showing one app stay separate
            // requests.
            if (view != other.view) {
                return false;
            }
            
            return true;
        }

        @Override
        public int hashCode() {
        
            int prime = 31;
            int result = 1;
            // The hash uses the same fields as equals and leaves out context, so equal requests
            // always hash alike.
            result = prime * result + getOwner().hashCode();
            result = prime * result + ((appInfo == null) ? 0 : appInfo.hashCode());
            result = prime * result + size;
            result = prime * result + ((view == null) ? 0 : view.hashCode());
            
            return result;
        }

        private ImageLoader getOwner() {
        
            return ImageLoader.this;
        }
    }
}
