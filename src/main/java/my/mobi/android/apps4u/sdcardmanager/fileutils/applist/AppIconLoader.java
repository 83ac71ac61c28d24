/*
 * Loads app icons off the UI thread and shows them in ImageViews, using an LruCache keyed by
 * package name. displayImage shows a usable cached bitmap at once; otherwise queuePhoto adds a
 * request to a shared queue and starts the single loader thread on first use. That thread waits on
 * the queue, takes requests in order, builds the bitmap through the PackageManager and caches it.
 * It posts the bitmap to the UI thread only if the view's tag still equals the package name, so
 * callers must tag each view with its package name. stopThread ends the loader.
 */
package my.mobi.android.apps4u.sdcardmanager.fileutils.applist;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;

public class AppIconLoader {

    /**
     * May be null; then nothing is cached and every display goes through the queue.
     */
    private LruCache<String, Bitmap> lruCache;
    /**
     * Shared by the calling thread and the loader thread, which both lock on it; it is also the
     * monitor the loader waits on.
     */
    private LinkedList<PhotoToLoad> photosToLoadQueue = new LinkedList<PhotoToLoad>();
    private PhotosLoader photoLoaderThread = new PhotosLoader();
    private PackageManager packageManager;

    /**
     * @param threadPriority
     * @param lruCache To Check for cahched Bitmap
     * @param packageManager
     */
    public AppIconLoader(int threadPriority, LruCache<String, Bitmap> lruCache,
                         PackageManager packageManager) {
        // The priority is set before the thread is ever started, which happens lazily in
        // queuePhoto.
        photoLoaderThread.setPriority(threadPriority);
        this.lruCache = lruCache;
        this.packageManager = packageManager;
    }

    public void displayImage(final AppInfoObject appInfoObject, final ImageView imageView, final int imageWidth) {
        if (lruCache != null) {
            Bitmap bitmap = lruCache.get(appInfoObject.mApplicationInfo.packageName);
            if (bitmap != null) {
                // A recycled bitmap can no longer be drawn, so the icon is loaded again and
                // replaced in the cache.
                if (!bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    queuePhoto(appInfoObject, imageView, imageWidth);
                }
            } else {
                queuePhoto(appInfoObject, imageView, imageWidth);
            }
        } else {
            queuePhoto(appInfoObject, imageView, imageWidth);
        }
    }

    public void cleanUp() {
        this.lruCache.evictAll();
    }

    private void queuePhoto(final AppInfoObject appInfoObject, final ImageView imageView, final int imageWidth) {
        PhotoToLoad photoToLoad = new PhotoToLoad(appInfoObject, imageView, imageWidth);
        // Requests equal by loader, app, view and width are queued only once. notifyAll wakes the
        // loader thread waiting on the queue.
        synchronized (photosToLoadQueue) {
            if (!photosToLoadQueue.contains(photoToLoad)) {
                photosToLoadQueue.add(photoToLoad);
                photosToLoadQueue.notifyAll();
            }
        }

        // start thread if it's not started yet
        if (photoLoaderThread.getState() == Thread.State.NEW) {
            photoLoaderThread.setDaemon(true);
            photoLoaderThread.start();
        }
    }

    /**
     * A BitmapDrawable icon yields its own bitmap, and any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size. A missing package, or an icon without an intrinsic
     * size, throws inside the try, and null is returned.
     */
    private Bitmap getBitmap(final AppInfoObject appInfoObject, int imageWidth) {
        Bitmap bitmap = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appInfoObject.mApplicationInfo.packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                Drawable drawable = applicationInfo.loadIcon(packageManager);
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                } else {
                    // Render non-bitmap icons into a new bitmap
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Posted to the UI thread so that setImageBitmap runs on the thread that owns the view.
     */
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView imageView;

        public BitmapDisplayer(Bitmap bitmap, ImageView imageView) {
            this.bitmap = bitmap;
            this.imageView = imageView;
        }

        public void run() {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * A queued icon request. Equality covers the owning loader, the app, the ImageView and the
     * width, so a view rebound to an app still queued for another view gets its own request.
     */
    private class PhotoToLoad {
        public AppInfoObject appInfoObject;
        public ImageView imageView;
        public int imageWidth;

        public PhotoToLoad(AppInfoObject appInfoObject, ImageView imageView, int imageWidth) {
            this.appInfoObject = appInfoObject;
            this.imageView = imageView;
            this.imageWidth = imageWidth;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result
                    + ((appInfoObject == null) ? 0 : appInfoObject.hashCode());
            result = prime * result + imageWidth;
            result = prime * result + ((imageView == null) ? 0 : imageView.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            PhotoToLoad other = (PhotoToLoad) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (appInfoObject == null) {
                if (other.appInfoObject != null)
                    return false;
            } else if (!appInfoObject.equals(other.appInfoObject))
                return false;
            if (imageWidth != other.imageWidth)
                return false;
            // Views are compared by identity. Because AppInfoObject equality includes its
            // isChecked and isVisible flags, the same app after a flag change counts as a new
            // request.
            if (imageView != other.imageView)
                return false;
            return true;
        }

        private AppIconLoader getOuterType() {
            return AppIconLoader.this;
        }
    }


    class PhotosLoader extends Thread {
        public void run() {
            try {
                while (true) {
                    // thread waits until there are images in the
                    // queue to be retrieved; the check is made under the lock so that a request
                    // queued before the wait cannot be missed
                    synchronized (photosToLoadQueue) {
                        if (photosToLoadQueue.size() == 0) {
                            photosToLoadQueue.wait();
                        }
                    }

                    // When we have images to be loaded
                    if (photosToLoadQueue.size() != 0) {
                        PhotoToLoad photoToLoad;

                        synchronized (photosToLoadQueue) {
                            photoToLoad = photosToLoadQueue.poll();
                        }

                        Bitmap bmp = getBitmap(photoToLoad.appInfoObject, photoToLoad.imageWidth);
                        if (bmp != null) {
                            if (lruCache != null) {
                                // The bitmap is cached even if the view has since moved on, so a
                                // later displayImage for this package finds it.
                                lruCache.put(photoToLoad.appInfoObject.mApplicationInfo.packageName, bmp);
                            }

                            Object tag = photoToLoad.imageView.getTag();
                            // Check if this is still the current image
                            if (tag != null && ((String) tag).equals(photoToLoad.appInfoObject.mApplicationInfo.packageName)) {
                                BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(bmp, photoToLoad.imageView);
                                // The view's context is cast to Activity, so views must belong to
                                // an Activity for the post to work.
                                Activity activity =
                                        (Activity) photoToLoad.imageView.getContext();
                                activity.runOnUiThread(bitmapDisplayer);
                            }
                        }
                    }
                    // interrupted clears the flag as it checks it. An interrupt during wait
                    // instead ends the loop through InterruptedException.
                    if (Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {
                //allow thread to exit
            }
        }
    }

    /**
     * Interrupting ends the loader either at its wait or after the current request, and later
     * queuePhoto calls will not start it again.
     */
    public void stopThread() {

        photoLoaderThread.interrupt();
    }
}
