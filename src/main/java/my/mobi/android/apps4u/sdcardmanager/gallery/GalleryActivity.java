/*
 * Shows the pictures from the GalleryCache full screen in a ViewPager. onCreate filters the cache
 * down to pictures and maps the caller's row position onto that filtered list. The pager adapter
 * decodes each page's bitmap, scaled to the screen, when the page is made. Deleting removes the
 * current picture from the paged list and records its URI. The activity result is rewritten on
 * every delete, so it always holds every URI marked during the visit.
 */
package my.mobi.android.apps4u.sdcardmanager.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import gallerycache.GalleryCache;
import gallerycache.GalleryItem;
import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

/**
 * Pages through the pictures that the starting list put in the GalleryCache, from the one at
 * FILE_POSITION. The list may hand over other rows too (folders, other files); only the pictures
 * are paged. Delete marks the picture shown: the result RESULT_DELETE carries the marked URIs in
 * FILES_TO_DELETE, and the starting screen deletes them.
 */
public class GalleryActivity extends AppCompatActivity {

    public static final int RESULT_DELETE = 20;

    /**
     * The pictures being paged; page index n is items.get(n), and deletes remove from this list.
     */
    private final List<GalleryItem> items = new ArrayList<>();
    /**
     * Grows with each delete and is never cleared, so the result sent back lists every picture
     * marked in this visit.
     */
    private final ArrayList<String> filesToDelete = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<GalleryItem> all = GalleryCache.getInstance().getItems();
        // FILE_POSITION indexes the cache's full list, not the pictures alone.
        int position = getIntent().getIntExtra("FILE_POSITION", 0);
        int start = 0;
        // Translates the full-list position to a page index. For example, with all = [folder,
        // a.jpg, notes.txt, b.jpg] and position 3, b.jpg is the second picture, so start is 1. If
        // the row at position is not a picture, start stays 0.
        for (int i = 0; i < all.size(); i++) {
            if (FileUtils.isImageFile(all.get(i).getName())) {
                if (i == position)
                    start = items.size();
                items.add(all.get(i));
            }
        }
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new PicturePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                setTitle(items.get(page).getName());
            }
        });
        // Jumps straight to the starting page without a scroll animation; the title is set by hand
        // here because the page listener is not called for this jump.
        pager.setCurrentItem(start, false);
        if (items.size() > 0)
            setTitle(items.get(start).getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_delete && items.size() > 0) {
            int page = pager.getCurrentItem();
            // Removes the shown picture from the pager's data before notifying the adapter, so the
            // page count drops by one.
            filesToDelete.add(items.remove(page).getUri());
            Intent data = new Intent();
            data.putStringArrayListExtra("FILES_TO_DELETE", filesToDelete);
            // The result is set on each delete, so leaving by Up or Back after deleting still
            // reports the marked files.
            setResult(RESULT_DELETE, data);
            pager.getAdapter().notifyDataSetChanged();
            // When the last picture is deleted there is nothing left to page, so the activity
            // closes.
            if (items.isEmpty())
                finish();
            else
                setTitle(items.get(pager.getCurrentItem()).getName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes the picture at about the screen's size.
     */
    private Bitmap decode(String uri) {
        // Treats the stored URI as a file URI; only its path part is used for decoding.
        String path = Uri.parse(uri).getPath();
        int screen = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the picture's width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves the size while the halved picture would still reach the screen's longer side. For
        // example, a 4000x3000 picture on a 1920-pixel screen: 4000/2 = 2000 >= 1920 gives sample
        // 2; then 4000/4 = 1000 and 3000/4 = 750 stop the loop, so it decodes at 2000x1500.
        while (options.outWidth / (sample * 2) >= screen || options.outHeight / (sample * 2) >= screen)
            sample *= 2;
        // Fresh options, so inJustDecodeBounds is off and the second pass decodes real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView whose bitmap is decoded on the calling thread when the
            // pager builds the page.
            ImageView view = new ImageView(GalleryActivity.this);
            view.setImageBitmap(decode(items.get(position).getUri()));
            view.setTag(items.get(position).getUri());
            container.addView(view);
            // The view itself is the key object the pager keeps, which is why isViewFromObject
            // compares by identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // After a delete every page is made again.
            return POSITION_NONE;
        }
    }
}
