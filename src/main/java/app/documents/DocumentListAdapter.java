/*
 * Binds found document files to list rows and narrows the shown list by document type. getView
 * fills a recycled row through a ViewHolder, shows name, icon, formatted size and modification
 * date, and keeps the row's checkbox, highlight and the item's selected flag in step. The four
 * filter methods rebuild the shown files list from allFiles by file extension, and the caller then
 * calls notifyDataSetChanged, as DocumentsFragment does.
 */
package app.documents;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import app.filebrowser.ThumbnailLoader;

import filelist.FileListAdapter;

import files.FileItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

class DocumentListAdapter extends FileListAdapter {

    DocumentListAdapter(Activity context, ThumbnailLoader thumbnailLoader, List<FileItem> files,
                        int sortMode) {
        super(context, thumbnailLoader, files, sortMode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its child views looked up once, then cached in the tag; a
        // recycled row reuses the cached ViewHolder, so only the row layout lookup below runs on
        // every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_docs, parent, false);
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.docs_icon);
            holder.name = (TextView) convertView.findViewById(R.id.docs_name);
            holder.size = (TextView) convertView.findViewById(R.id.docs_size);
            holder.lastModified = (TextView) convertView.findViewById(R.id.docs_lastmodified);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TableRow row = (TableRow) convertView.findViewById(R.id.item_row_layout);

        final FileItem item = getItem(position);
        // A missing item leaves the row untouched, so a recycled view keeps whatever it last
        // showed.
        if (item == null) {
            return convertView;
        }


        // The listener is replaced on every bind, before setChecked runs below; otherwise a
        // recycled row's old listener would flip the selected flag of the item it showed before.
        // Checking or unchecking writes the selected flag and highlight back to this position's
        // item.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.selected = true;
                    row.setBackgroundResource(R.color.color_list_item_selected);
                } else {
                    row.setBackgroundResource(0);
                    item.selected = false;
                }

            }
        });

        final String itemName = item.getName();

        holder.name.setText(itemName);

        // set icon
        FileUtils.setFileIcon(holder.icon, itemName);

        holder.size.setText(FileUtils.formatFileSize(item.getSize()));

        // File.lastModified gives milliseconds since the epoch, or 0 if the file is gone, which
        // becomes a Date shown through the inherited dateFormat.
        Date lastModified = new Date(item.file.lastModified());
        holder.lastModified.setText(dateFormat.format(lastModified));

        // Selection comes from the item, not from the recycled view, so a row scrolled back into
        // view shows the same highlight and checkbox state as before.
        if (item.selected) {
            row.setBackgroundResource(R.color.color_list_item_selected);
            holder.checkBox.setChecked(true);
        } else {
            row.setBackgroundResource(0);
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    /**
     * Matching is on the lowercased name, so "Report.DOCX" becomes "report.docx" and is kept. Each
     * filter starts over from allFiles, so choosing Word and then PDF shows the PDFs rather than
     * an empty intersection.
     */
    public void filterWordFiles() {
        ArrayList<FileItem> filteredFiles = new ArrayList<>();

            for (FileItem fileItem : allFiles) {
                String fileName = fileItem.getName().toLowerCase();
                if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                    filteredFiles.add(fileItem);
                }
            }

        // The shown list is swapped for the new one; rows only redraw once notifyDataSetChanged is
        // called.
        files.clear();
        files = filteredFiles;
    }

    /**
     * Keeps names ending in .pdf in any letter case.
     */
    public void filterPdfFiles() {
        List<FileItem> filteredFiles = new ArrayList<>();
        for (FileItem fileItem : allFiles) {

            String fileName = fileItem.getName().toLowerCase();
            if (fileName.endsWith(".pdf")) {
                filteredFiles.add(fileItem);
            }

        }
        files.clear();
        files = filteredFiles;
    }

    /**
     * Keeps .ppt and .pptx names in any letter case.
     */
    public void filterPowerPointFiles() {
        List<FileItem> filteredFiles = new ArrayList<>();
        for (FileItem fileItem : allFiles) {
            String fileName = fileItem.getName().toLowerCase();
            if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                filteredFiles.add(fileItem);
            }

        }
        files.clear();
        files = filteredFiles;
    }

    /**
     * Keeps .xls and .xlsx names in any letter case.
     */
    public void filterExcelFiles() {
        List<FileItem> filteredFiles = new ArrayList<>();
        for (FileItem fileItem : allFiles) {
            String fileName = fileItem.getName().toLowerCase();
            if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                filteredFiles.add(fileItem);
            }

        }
        files.clear();
        files = filteredFiles;
    }
}
