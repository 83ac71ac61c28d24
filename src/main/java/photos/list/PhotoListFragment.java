/*
 * Lists the photos found under the storage folders passed in its arguments and lets the user open,
 * share, rename, delete and filter them. onViewCreated starts a FolderLoadTask, which installs a
 * PhotoRowAdapter, and the click and menu handlers cast the list adapter to that type. A row tap
 * passes the full list to GalleryActivity through the GalleryCache singleton with request code
 * 200. A RESULT_DELETE answer returns to onActivityResult, which deletes the returned paths with
 * DeleteFilesTask.
 */
package photos.list;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.filebrowser.BaseFileFragment;
import app.filebrowser.FilePropertiesDialog;
import app.filebrowser.RenameDialog;
import app.filebrowser.ShareHelper;

import app.filebrowser2.ScanMode;

import filebrowser.FileNameFilters;
import filebrowser.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import gallerycache.GalleryCache;
import gallerycache.GalleryItem;

import filelist.FileListAdapter;

import files.FileItem;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.gallery.GalleryActivity;

public class PhotoListFragment extends BaseFileFragment{


    /**
     * Opens the gallery at the tapped photo. The cache is filled on a worker thread while an
     * indeterminate progress dialog is shown, and the user can cancel that dialog.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        final PhotoRowAdapter adapter = (PhotoRowAdapter) getFileAdapter();


        // With no adapter the tap does nothing and no dialog appears.
        if (null != adapter) {
            //show progress while the gallery list is built in a new thread
            final ProgressDialog progressDialog = ProgressDialog.show(getHostActivity(), "",
                    "Opening...", true, true);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The cache is cleared first so items from an earlier gallery never mix with
                    // this one; if the list is empty it stays empty.
                    GalleryCache.getInstance().clear();
                    Intent intent = new Intent(getHostActivity(), GalleryActivity.class);

                    List<FileItem> files = adapter.getAllItems();
                    // With no items no gallery is started, but the dialog below is still
                    // dismissed.
                    if(files != null && files.size() > 0) {
                        List<GalleryItem> items = new ArrayList<>();
                        for (FileItem item : files) {
                            items.add(new GalleryItem("file://" + item.getPath(), item.getName()));

                        }
                        GalleryCache.getInstance().setItems(items);
                        // The gallery pages through all the rows; position counts the shown ones.
                        intent.putExtra("FILE_POSITION", files.indexOf(adapter.getItem(position)));
                        intent.putExtra("PATH_TYPE", "local");
                        // Request 200 is the code that onActivityResult checks before deleting
                        // anything.
                        startActivityForResult(intent, 200);
                    }

                    // The dialog belongs to the UI thread, so its dismissal is posted there; this
                    // runs whether or not the gallery was started.
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });


                }
            }).start();

        }
    }

    /**
     * Turns the gallery's list of file URIs to delete into FileItems and deletes them at once,
     * without the confirmation step used by the menu deletes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The context-menu viewer also uses request 200, so only RESULT_DELETE leads to deletion.
        if (requestCode == 200 && resultCode == GalleryActivity.RESULT_DELETE) {

            if (data != null) {

                // A missing or empty list is ignored and nothing is deleted.
                ArrayList<String> files = data.getStringArrayListExtra("FILES_TO_DELETE");
                if(files != null && files.size() > 0) {
                    List<FileItem> fileItems = new ArrayList<>();
                    for (String f : files) {
                        // remove the file:// part
                        f = f.substring(7);
                        fileItems.add(new FileItem(new File(f), false));
                    }
                    // The fragment itself is the host of the delete task.
                    DeleteFilesTask task = new DeleteFilesTask(this, fileItems);
                    task.execute();
                }
            }
        }
    }


    /**
     * Handles the long-press menu for one row. menuInfo.position counts the rows currently shown,
     * so after a camera or download filter it picks from the filtered list.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        FileItem fItem = ((PhotoRowAdapter) getFileAdapter()).getItem(menuInfo.position);
        Dialog dialog;

        switch (item.getItemId()) {


            case 5: // open

                // Opens the photo in an outside viewer; the read grant lets that app open the URI
                // returned by FileUtils.getFileUri.
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.setDataAndType(FileUtils.getFileUri(getHostActivity(),  fItem.file),  "image/*");
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(openIntent,200);

                return true;


            case 3: // delete
                // A one-item list reuses the delete task used for multiple selections. When
                // deleteConfirmation is set, the task goes to FileUtils.confirmDelete with no
                // adapter instead of running at once.
                List<FileItem> itemsToDelete = new ArrayList<>();
                itemsToDelete.add(fItem);
                DeleteFilesTask task = new DeleteFilesTask(this, itemsToDelete);
                if (deleteConfirmation){
                    FileUtils.confirmDelete(getHostActivity(), null, task);
                }else{
                    task.execute();
                }
                return true;



            case 4: // rename

                // The rename dialog gets the shown position, the item and its parent folder.
                RenameDialog renameDialog = new RenameDialog(this,
                        menuInfo.position,fItem, fItem.file.getParentFile());
                dialog = renameDialog.buildRenameDialog();
                dialog.show();
                return true;


            case 6: // properties

                final String strFullPath = fItem.getPath();
                FilePropertiesDialog propDialog = new FilePropertiesDialog(getHostActivity());
                dialog = propDialog.buildPropertiesDialog(strFullPath);
                dialog.show();
                return true;

            case 2: // share
                ShareHelper sh = new ShareHelper(getHostActivity());
                sh.share(fItem.file, "image/*", "Image");
                return true;
            // Unknown ids return false so that normal menu processing can continue elsewhere.
            default:
                return false;
        }
    }


    /**
     * Handles the options menu; share and delete act only on the rows whose checkbox is ticked.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {

            case R.id.action_share_option_menu:

                FileListAdapter adapter = (PhotoRowAdapter) getFileAdapter();
                if (adapter != null) {
                    List<FileItem> items = adapter.getSelectedItems();
                    // Sharing needs at least one selected photo; otherwise a toast explains why
                    // nothing happened.
                    if (null != items && items.size() > 0) {
                        ShareDialog shareDialog = new ShareDialog(getHostActivity(), "image/*",items, "Photos", "Photos");
                        shareDialog.createDialog().show();
                    } else {
                        Toast.makeText(getHostActivity(), "No Photos Selected", Toast.LENGTH_LONG).show();
                    }
                }

                return true;

            case R.id.action_delete:



                adapter = (PhotoRowAdapter) getFileAdapter();

                if (adapter != null) {
                    List<FileItem> items = adapter.getSelectedItems();
                    if (null != items && items.size() > 0) {
                        DeleteFilesTask task = new DeleteFilesTask(this, items);
                        if (deleteConfirmation){
                            // Unlike the single-row delete, this path passes the adapter to
                            // confirmDelete along with the task.
                            FileUtils.confirmDelete(getHostActivity(), adapter, task);
                        }else{
                            task.execute();
                        }
                    } else {
                        Toast.makeText(getHostActivity(), "No Photos Selected", Toast.LENGTH_LONG).show();
                    }
                }

                return true;
            case R.id.action_select:

                // Works as a toggle: if every row is selected, all are cleared, otherwise all are
                // selected, and the icon and checked state show the new state.
                PhotoRowAdapter photoRowAdapter = (PhotoRowAdapter) getFileAdapter();
                if(photoRowAdapter != null ) {
                    if (photoRowAdapter.isAllSelected()) {
                        item.setIcon(android.R.drawable.checkbox_off_background);
                        item.setChecked(false);
                        photoRowAdapter.deselectAll();
                    } else {
                        item.setIcon(android.R.drawable.checkbox_on_background);
                        item.setChecked(true);
                        photoRowAdapter.selectAll();
                    }
                    // Redraws so that each row's checkbox and background follow the changed
                    // selection.
                    photoRowAdapter.notifyDataSetChanged();
                }

                return true;
            case R.id.action_sort_photos:

                showSortDialog();
                return true;


            case R.id.camera:
                // Marks the chosen filter as checked, replaces the shown rows with the filtered
                // subset and redraws; the download filter below works the same way.
                item.setChecked(true);
                photoRowAdapter = (PhotoRowAdapter) getFileAdapter();
                if(photoRowAdapter != null ) {
                    photoRowAdapter.showCameraOnly();
                    photoRowAdapter.notifyDataSetChanged();
                }
                return true;
            case R.id.downloaded:
                item.setChecked(true);
                photoRowAdapter = (PhotoRowAdapter) getFileAdapter();
                if(photoRowAdapter != null ) {
                    photoRowAdapter.showDownloadedOnly();
                    photoRowAdapter.notifyDataSetChanged();
                }
                return true;
            case R.id.all:
                item.setChecked(true);
                FileListAdapter adapter2 = getFileAdapter();
                if(adapter2 != null ) {
                    // resetFilter is declared on FileListAdapter, so no cast is needed here.
                    adapter2.resetFilter();
                    adapter2.notifyDataSetChanged();
                }
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Sets up the list and starts the scan. The arguments must hold STORAGE_PATHS, because a
     * missing list makes the loop throw a NullPointerException.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDividerHeight(2);
        setEmptyText("No Photos Found");
        registerForContextMenu(getListView());

        List<File> dirs = new ArrayList<>();
        ArrayList<String> storagePaths = getArguments().getStringArrayList("STORAGE_PATHS");
        for (String path : storagePaths) {
            File f = new File(path);
            dirs.add(f);
        }

        boolean showHidden = getArguments().getBoolean("show_hidden");
        // The task is kept in the inherited task field; it keeps only files passing PHOTO_FILTER,
        // uses the current sort mode and scans with ScanMode.ALL.
        task = new FolderLoadTask(this, dirs, getThumbnailLoader(), showHidden, FileNameFilters.PHOTO_FILTER, getSortMode());
        task.execute(ScanMode.ALL);
    }
}
