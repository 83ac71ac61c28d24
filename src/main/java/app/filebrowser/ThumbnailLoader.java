/*
 * Loads thumbnails for list rows off the UI thread. display looks up the absolute path in the
 * given LruCache and sets a hit at once; a miss becomes a request in a FIFO queue guarded by its
 * own monitor. One daemon worker thread, started by start, waits on that queue. It builds the
 * bitmap for a video, an APK or an image, caches it and posts it to the view through the request's
 * context, which must be an Activity. The view is updated only if its tag still equals the path.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Objects;

public class ThumbnailLoader {


    private final LruCache<String, Bitmap> cache;
    private final LinkedList<ThumbnailRequest> queue = new LinkedList<>();
    /**
     * Created with the loader but not running until start is called; requests wait in the queue
     * until then.
     */
    private final WorkerThread worker = new WorkerThread();


    public ThumbnailLoader(int priority, LruCache<String, Bitmap> lruCache) {
        Objects.requireNonNull(lruCache, "lruCache is null");
        worker.setPriority(priority);
        this.cache = lruCache;

    }


    public void display(File imageFile, boolean isVideo, ImageView imageView, int reqSize, boolean isAPK, Context context) {
        String path = imageFile.getAbsolutePath();
        Bitmap bmp = cache.get(path);
        // A recycled bitmap may still sit in the cache, so it counts as a miss and is reloaded.
        if (bmp != null && !bmp.isRecycled()) {
            imageView.setImageBitmap(bmp);
        } else {
            enqueue(imageFile, isVideo, imageView, reqSize, isAPK, context);
        }
    }

    private void enqueue(File imageFile, boolean isVideo, ImageView imageView, int reqSize, boolean isAPK, Context context) {
        // Bitmap is not in the cache: queue it for the worker thread
        ThumbnailRequest queuePhoto = new ThumbnailRequest(imageFile, isVideo, imageView, reqSize, isAPK, context);
        synchronized (queue) {
            // Requests compare by loader, file, size and kind but not by view or context, so a
            // second request for a file that is still queued is dropped even when it is for
            // another view.
            if (!queue.contains(queuePhoto)) {
                queue.add(queuePhoto);
                // Wakes the worker if it is waiting on the empty queue.
                queue.notifyAll();
            }
        }


    }

    private Bitmap createVideoThumbnail(File path) {
        try {
            // MICRO_KIND gives a small thumbnail; any failure, including errors thrown by the
            // platform, yields null.
            return ThumbnailUtils.createVideoThumbnail(path.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    private Bitmap loadBitmap(File file, boolean isVideo, int reqSize, boolean isAPK, Context context) {
        Bitmap bitmap = null;
        if (isVideo) {
            bitmap = createVideoThumbnail(file);
        } else if (isAPK) {
            String path;
            try {
                path = file.getAbsolutePath();

                PackageManager pm = context.getPackageManager();
                // Reads the archive's package info without installing it; null means no package
                // could be read and no icon is made.
                PackageInfo pInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (pInfo != null) {
                    ApplicationInfo aInfo = pInfo.applicationInfo;
                    // Pointing both source dirs at the archive lets loadIcon take the icon from
                    // its resources.
                    aInfo.sourceDir = path;
                    aInfo.publicSourceDir = path;
                    Drawable drawable = aInfo.loadIcon(context.getPackageManager());
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            bitmap = decodeSampled(file, reqSize);
        }
        return bitmap;
    }

    private Bitmap decodeSampled(File filePath, int reqSize) {
        int width;
        int height;
        // Two streams are opened because the bounds pass consumes the first; the second is decoded
        // with the chosen sample size.
        try (FileInputStream bounds = new FileInputStream(filePath);
             FileInputStream pixels = new FileInputStream(filePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            // If the bounds decode fails, both values are -1, the loop does not run and the full
            // image is attempted.
            width = options.outWidth;
            height = options.outHeight;
            int sampleSize = 1;
            // Halves while both halves stay at least reqSize: with reqSize 100, a 1000 by 800
            // image goes to 500x400, 250x200 and 125x100, giving sampleSize 8, and stops since 62
            // is below 100.
            while (width / 2 >= reqSize && height / 2 >= reqSize) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeStream(pixels, null, options);

        } catch (IOException e) {

        }
        return null;
    }


    public void start() {
        // Only a thread that has never run can be started, so repeated calls, as made by
        // BaseApplication.getThumbnailLoader, do nothing after the first.
        if (worker.getState() == Thread.State.NEW) {
            worker.setDaemon(true);
            worker.start();

        }
    }

    private class ThumbnailRequest {
        final File file;
        final ImageView view;
        final boolean isVideo;
        final int reqSize;
        final boolean isApk;
        final Context context;

        public ThumbnailRequest(File path, boolean isVideo, ImageView view, int reqSize, boolean isApk, Context context) {
            this.file = path;
            this.isVideo = isVideo;
            this.view = view;
            this.reqSize = reqSize;
            this.isApk = isApk;
            this.context = context;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            ThumbnailRequest other = (ThumbnailRequest) o;
            if (!this.getLoader().equals(other.getLoader())) {
                return false;
            }
            if (file == null) {
                if (other.file != null) {
                    return false;
                }
            } else if (!file.equals(other.file)) {
                return false;
            }
            if (reqSize != other.reqSize) {
                return false;
            }
            if (isApk != other.isApk || isVideo != other.isVideo) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getLoader().hashCode();
            result = prime * result + ((file == null) ? 0 : file.hashCode());
            result = prime * result + reqSize;
            result = prime * result + (isApk ? 1231 : 1237);
            result = prime * result + (isVideo ? 1231 : 1237);
            return result;
        }

        private ThumbnailLoader getLoader() {
            return ThumbnailLoader.this;
        }

    }

    /**
     * Runs on the UI thread to put a loaded bitmap into its view; a null bitmap leaves the view
     * unchanged.
     */
    static class SetBitmapRunnable implements Runnable {
        final Bitmap bitmap;
        final ImageView view;

        SetBitmapRunnable(Bitmap bitmap, ImageView view) {
            this.bitmap = bitmap;
            this.view = view;
        }

        @Override
        public void run() {
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    class WorkerThread extends Thread {
        @Override
        public void run() {

            try {
                while (true) {
                    synchronized (queue) {
                        // Blocks until enqueue calls notifyAll; checked under the lock, so a
                        // request queued just before is not missed.
                        if (queue.size() == 0)
                            queue.wait();
                    }
                    if (queue.size() != 0) {
                        ThumbnailRequest photoToLoad;
                        synchronized (queue) {
                            photoToLoad = queue.poll();
                        }
                        Bitmap bmp = loadBitmap(photoToLoad.file, photoToLoad.isVideo, photoToLoad.reqSize, photoToLoad.isApk, photoToLoad.context);
                        String path = photoToLoad.file.getAbsolutePath();
                        // A null bitmap is neither cached nor shown, so the view keeps what it had
                        // and a later display call tries again.
                        if (bmp != null && cache != null) {
                            cache.put(path, bmp);
                            Object tag = photoToLoad.view.getTag();
                            // The caller must set the tag to the absolute path. A row since bound
                            // to another file has another tag and is skipped, though the bitmap
                            // stays cached.
                            if (tag != null && tag.equals(path)) {
                                SetBitmapRunnable bd = new SetBitmapRunnable(bmp, photoToLoad.view);
                                Activity a = (Activity) photoToLoad.context;
                                a.runOnUiThread(bd);
                            }
                        }
                    }
                    // interrupted clears the flag and ends the loop; an interrupt during wait ends
                    // it through the exception instead.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }

        }

    }

}
