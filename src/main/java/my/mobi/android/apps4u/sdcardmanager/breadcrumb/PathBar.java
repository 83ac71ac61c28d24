/*
 * Shows the current directory as a horizontally scrolling breadcrumb bar and keeps track of which
 * directory is current. initViews builds one flipper child that holds a scroll view containing a
 * BreadcrumbView, and gives that view a reference back to this bar. navigateTo checks that the
 * target is an existing directory, updates the breadcrumbs and scrolls to their end. It then
 * reports the target to the registered listener.
 */
package my.mobi.android.apps4u.sdcardmanager.breadcrumb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import widget.BreadcrumbView;

import java.io.File;

import my.mobi.android.apps4u.sdcardmanager.R;

public class PathBar extends ViewFlipper {
    private File currentDirectory = null;
    private BreadcrumbView navigationBar = null;
    private HorizontalScrollView scrollView = null;

    private OnDirectoryChangedListener listener = null;

    public PathBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The starting directory is external storage, but the breadcrumb view is not given a path
        // here.
        currentDirectory = Environment.getExternalStorageDirectory();

        // The fade animations apply when the flipper switches between its children.
        this.setInAnimation(this.getContext(), R.anim.fade_in);
        this.setOutAnimation(this.getContext(), R.anim.fade_out);

        final RelativeLayout pathLayout = new RelativeLayout(this.getContext());
        pathLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(pathLayout);

        scrollView = new HorizontalScrollView(getContext());
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.alignWithParent = true;
        scrollView.setLayoutParams(lp);
        // The scroll bar is hidden, and a faded edge shows where the path runs past the visible
        // area.
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(true);
        pathLayout.addView(scrollView);

        navigationBar = new BreadcrumbView(getContext());
        final LinearLayout.LayoutParams bv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        navigationBar.setLayoutParams(bv);

        navigationBar.setNavigationBar(this);
        scrollView.addView(navigationBar);
    }

    /**
     * Changes directory, updating the path bar
     *
     * @param newDirectory directory to change to
     */
    public boolean navigateTo(final File newDirectory) {
        boolean result = false;
        if (isValidDirectory(newDirectory)) {
            currentDirectory = newDirectory;
            navigationBar.updatePath(newDirectory);
            // The scroll is posted so it runs after the updated breadcrumbs are laid out and their
            // width is known. Scrolling to that width brings the deepest folder into view at the
            // right.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(navigationBar.getWidth(),
                            scrollView.getTop());
                }
            });
            result = true;
        }
        // The listener is told of every call with the requested directory, whether it was valid or
        // not, so a listener must be set before any navigation.
        listener.onDirectoryChanged(newDirectory);

        return result;
    }

    /**
     * Checks whether a File is a valid directory
     *
     * @param file - directory to check
     * @return true if file is a valid directory
     */
    boolean isValidDirectory(final File file) {
        // A missing path fails the first test, and an existing regular file fails the second.
        boolean valid = true;

        // Check the directory exists
        valid &= file.exists();

        // Check its a directory
        valid &= file.isDirectory();

        return valid;
    }

    public boolean navigateToPath(final String path) {
        return navigateTo(new File(path));
    }

    /**
     * Gets the current directory
     *
     * @return a File object representing the current directory
     */
    public File getCurrentDirectory() {
        return currentDirectory;
    }

    public Drawable getItemBackground() {
        // This getDrawable overload with a theme argument needs API level 21 or later.
        return getResources().getDrawable(R.drawable.bg_pathbar_btn, null);
    }

    public void setOnDirectoryChangedListener(final OnDirectoryChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDirectoryChangedListener {
        void onDirectoryChanged(File dir);
    }
}
