/*
 * Builds the same two-item chooser as the Activity-based picker dialog, but for a support Fragment
 * and always with multiple selection. buildDialog fills this builder and returns the dialog. The
 * inner listener starts the chosen picker through the fragment, so results arrive in the
 * fragment's onActivityResult.
 */
package my.mobi.android.apps4u.sdcardmanager.fileutils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.util.ArrayList;

import nl.changer.polypicker.ImagePickerActivity;

/**
 * This dialog lets the user pick media (images and videos)
 * or
 * other files
 */
public class FilesChooserOptionsDialog extends AlertDialog.Builder {
    private Fragment fragment;

    public FilesChooserOptionsDialog(Fragment fragment) {
        // The fragment must already be attached, since its Activity is used here as the dialog
        // context and again when a picker is started.
        super(fragment.getActivity());
        this.fragment=fragment;
    }

    public AlertDialog buildDialog(Object... params) {
        setTitle("Upload Type");
        ArrayList<String> itemList=new ArrayList<>();
        itemList.add("Photo or videos");
        itemList.add("Other Files");
        OnClickListener onClickListener=new OnClickListener();
        String[] items=new String[itemList.size()];
        items=itemList.toArray(items);
        setItems(items, onClickListener);
        setCancelable(true);

        return create();
    }

    class OnClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which){
                case 0:
                    Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class);
                    // Media picking here is always multiple, capped at 50 items.
                    intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 50);
                    intent.putExtra("nl.changer.changer.nl.polypicker.extra.show_only_gallery", true);
                    // Request code 3 marks the media picker's result; the file picker below uses
                    // 0.
                    fragment.startActivityForResult(intent, 3);
                    break;

                case 1:
                    Intent i = new Intent(fragment.getActivity(), FilePickerActivity.class);
                    // Multiple files may always be picked, unlike the Activity-based dialog, where
                    // a flag decides.
                    i.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    i.putExtra("nononsense.intent.DIALOG_TITLE", "Select Files");
                    // Only pick files
                    i.putExtra("nononsense.intent.MODE", 0);
                    fragment.startActivityForResult(i, 0);
                    break;

                default:
                    break;
            }
        }
    }
}
