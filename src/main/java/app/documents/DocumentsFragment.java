/*
 * Shows the documents found on the given storage paths and handles the user's actions on them.
 * onViewCreated reads the storage paths and the hidden-file flag from the fragment arguments and
 * starts LoadDocumentsTask, whose onPostExecute installs a DocumentListAdapter. A tap opens the
 * file through an app chooser. The long-press menu opens, renames, shows properties of, deletes or
 * shares one file, and the options menu filters by type, sorts, selects all, and deletes or shares
 * the selected files.
 */
package app.documents;

import android.app.Dialog;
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

import filebrowser.FileNameFilters;
import filebrowser.ShareDialog;

import filelist.DeleteAction;
import filelist.FileListAdapter;

import files.FileItem;

import app.filebrowser2.ScanMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

public class DocumentsFragment extends BaseFileFragment {

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter is set only when loading finishes, so a tap before then does nothing.
        final DocumentListAdapter adapter = (DocumentListAdapter) getFileAdapter();
        if (adapter != null) {

            FileItem fileItem = adapter.getItem(position);
            if (fileItem != null) {
                FileUtils.showAppChooser(getHostActivity(), fileItem);
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the long-pressed row; it is used to fetch the item and, for rename, is
        // handed to the dialog as well.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                item.getMenuInfo();

        DocumentListAdapter adapter = (DocumentListAdapter) getFileAdapter();
        final FileItem fileItem = adapter.getItem(info.position);

        // Menu item ids here are plain numbers; any id not listed returns false, so the menu event
        // goes on to other handlers.
        switch (item.getItemId()) {
            case 5: // open
                FileUtils.showAppChooser(getHostActivity(), fileItem);
                return true;

            case 4: // rename
                Dialog renameDialog = new RenameDialog(this, info.position, fileItem,
                        fileItem.file.getParentFile()).buildRenameDialog();
                renameDialog.show();
                return true;

            case 6: // properties
                FilePropertiesDialog d = new FilePropertiesDialog(getHostActivity());
                d.buildPropertiesDialog(fileItem.getPath()).show();
                return true;

            case 3: // delete
                // The single file is wrapped in a list so it takes the same DeleteAction path as
                // bulk delete; with deleteConfirmation set, the task is handed to
                // FileUtils.confirmDelete instead of being run at once.
                List<FileItem> fileList = new ArrayList<>();
                fileList.add(fileItem);
                DeleteAction deleteTask = new DeleteFilesTask(this, fileList);

                if (deleteConfirmation) {
                    FileUtils.confirmDelete(getHostActivity(), null, deleteTask);
                } else {
                    deleteTask.execute();
                }
                return true;

            case 2: // share


                ShareHelper shareHelper = new ShareHelper(getHostActivity());
                String mimetype;
                // Only the exact suffixes .pdf and .PDF count as PDF; any other name, including
                // "a.Pdf", is shared as text/plain.
                if (fileItem.file.getName().endsWith(".pdf") || fileItem.file.getName().endsWith(".PDF")) {

                    mimetype = "application/pdf";
                } else {
                    mimetype = "text/plain";
                }

                shareHelper.share(fileItem.file, mimetype, "Content");

                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List<FileItem> fileList;

        switch (item.getItemId()) {


            // Each type filter checks its menu item, rebuilds the adapter's list from all loaded
            // files and redraws the rows; with no adapter yet, only the check mark changes.
            case R.id.doc:
                item.setChecked(true);
                DocumentListAdapter adapterDoc = (DocumentListAdapter) getFileAdapter();
                if (adapterDoc != null) {
                    adapterDoc.filterWordFiles();
                    adapterDoc.notifyDataSetChanged();
                }
                return true;

            case R.id.spreadsheet:
                item.setChecked(true);
                DocumentListAdapter adapterExcel = (DocumentListAdapter) getFileAdapter();
                if (adapterExcel != null) {
                    adapterExcel.filterExcelFiles();
                    adapterExcel.notifyDataSetChanged();
                }
                return true;

            case R.id.presentation:
                item.setChecked(true);
                DocumentListAdapter adapterPpt = (DocumentListAdapter) getFileAdapter();
                if (adapterPpt != null) {
                    adapterPpt.filterPowerPointFiles();
                    adapterPpt.notifyDataSetChanged();
                }
                return true;
            case R.id.pdf:
                item.setChecked(true);
                DocumentListAdapter adapterPdf = (DocumentListAdapter) getFileAdapter();
                if (adapterPdf != null) {
                    adapterPdf.filterPdfFiles();
                    adapterPdf.notifyDataSetChanged();
                }
                return true;
            // Showing all goes through the base FileListAdapter's resetFilter, so no cast to
            // DocumentListAdapter is needed.
            case R.id.all:
                item.setChecked(true);
                FileListAdapter adapter = getFileAdapter();
                if (adapter != null) {
                    adapter.resetFilter();
                    adapter.notifyDataSetChanged();
                }
                return true;

            case R.id.action_sort_docs:
                showSortDialog();
                return true;


            // Bulk delete acts only on the checked items; a null or empty selection shows a toast
            // and deletes nothing. Unlike the single-file case, the adapter is passed to
            // confirmDelete.
            case R.id.action_delete:
                DocumentListAdapter adap = (DocumentListAdapter) getFileAdapter();
                if (adap != null) {

                    fileList = adap.getSelectedItems();
                    if (fileList != null && fileList.size() > 0) {

                        DeleteAction task = new DeleteFilesTask(this, fileList);

                        if (deleteConfirmation) {
                            FileUtils.confirmDelete(getHostActivity(), adap, task);
                        } else {
                            task.execute();
                        }

                    } else {
                        Toast.makeText(getHostActivity(), "No File Selected", Toast.LENGTH_LONG).show();
                    }
                }
                return true;

            // Select all toggles: when every item is already selected it clears the selection and
            // shows the empty checkbox icon; otherwise it selects everything and shows the checked
            // icon. The rows redraw after either branch.
            case R.id.action_select:
                DocumentListAdapter adapterSelectAll = (DocumentListAdapter) getFileAdapter();
                if (adapterSelectAll != null) {
                    if (adapterSelectAll.isAllSelected()) {
                        item.setIcon(android.R.drawable.checkbox_off_background);
                        item.setChecked(false);
                        adapterSelectAll.clearSelection();
                    } else {
                        item.setIcon(android.R.drawable.checkbox_on_background);
                        item.setChecked(true);
                        adapterSelectAll.selectAll();
                    }
                    adapterSelectAll.notifyDataSetChanged();
                }
                return true;

            case R.id.action_share_option_menu:
                final DocumentListAdapter ad = (DocumentListAdapter) getFileAdapter();
                if (ad != null) {

                    fileList = ad.getSelectedItems();
                    if (fileList != null && fileList.size() > 0) {

                        ShareDialog dialog = new ShareDialog(getHostActivity(), "*/*",
                                fileList, "Documents", "Documents");
                        dialog.createDialog().show();

                    } else {
                        Toast.makeText(getHostActivity(), "No File Selected", Toast.LENGTH_LONG).show();
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDividerHeight(2);

        setEmptyText("No Documents Found");

        // Registering the list is what lets long presses open the context menu handled in
        // onContextItemSelected.
        registerForContextMenu(getListView());

        // The arguments must hold a STORAGE_PATHS string list; a missing bundle or list throws
        // NullPointerException here. Each path string becomes a File root for the scan.
        List<File> paths = new ArrayList<>();
        List<String> storagePaths=getArguments().getStringArrayList("STORAGE_PATHS");
        for (String storagePath : storagePaths) {

            paths.add(new File(storagePath));
        }

        // A missing show_hidden entry reads as false.
        boolean showHiddenFiles = getArguments().getBoolean("show_hidden");

        // The task is kept in the inherited task field and scans with the ALL_FILES name filter in
        // ScanMode.ALL; its result becomes the list adapter in LoadDocumentsTask.onPostExecute.
        task = new LoadDocumentsTask(this, paths, getThumbnailLoader(), showHiddenFiles,
                FileNameFilters.ALL_FILES, getSortMode());
        task.execute(ScanMode.ALL);
    }
}
