/*
 * Builds a two-item chooser dialog on an Activity and, on a tap, launches the matching picker for
 * a result. buildDialog sets the title, the items and cancelability on this builder and returns
 * the created dialog. The inner listener reads the tapped index and the pickMultipleFiles flag
 * captured by the constructor. Both pickers report back to the Activity's onActivityResult, where
 * the request code tells them apart.
 */
package my.mobi.android.apps4u.sdcardmanager.fileutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.util.ArrayList;

import nl.changer.polypicker.ImagePickerActivity;

/**
 * This dialog lets the user pick media (images and videos)
 * or
 * other files
 */
public class FilePickerOptionsDialog extends AlertDialog.Builder {
    private Activity activity;
    /**
     * Request code of the media picker. The file picker uses 0, so the Activity's result handler
     * can tell the two apart.
     */
    public static final int IMAGE_PICKED_RESULT=50;
    private boolean pickMultipleFiles=false;

    public FilePickerOptionsDialog(Activity activity, boolean pickMultipleFiles) {
        super(activity);
        this.activity=activity;
        this.pickMultipleFiles=pickMultipleFiles;
    }

    public AlertDialog buildDialog(Object... params) {
        setTitle("Pick File");
        ArrayList<String> itemList=new ArrayList<>();
        itemList.add("Photo or videos");
        itemList.add("Other Files");
        OnClickListener onClickListener=new OnClickListener();
        String[] items=new String[itemList.size()];
        items=itemList.toArray(items);
        setItems(items,onClickListener);
        setCancelable(true);

        return create();
    }

    class OnClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // which is the tapped index in itemList order: 0 is the media entry and 1 the
            // other-files entry, and any other value does nothing.
            switch (which){
                case 0:
                    Intent intent = new Intent(activity, ImagePickerActivity.class);
                    // With multiple picking, the media picker allows up to 50 items; otherwise it
                    // allows one.
                    if(pickMultipleFiles)
                        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 50);
                    else
                        intent.putExtra("nl.changer.changer.nl.polypicker.extra.selection_limit", 1);
                    intent.putExtra("nl.changer.changer.nl.polypicker.extra.show_only_gallery", true);
                    activity.startActivityForResult(intent, IMAGE_PICKED_RESULT);
                    break;

                case 1:
                    Intent i = new Intent(activity, FilePickerActivity.class);
                    // The same flag decides whether the file picker accepts more than one file.
                    i.putExtra("android.intent.extra.ALLOW_MULTIPLE", pickMultipleFiles);
                    i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    i.putExtra("nononsense.intent.DIALOG_TITLE", "Select Files");
                    // Only pick files
                    i.putExtra("nononsense.intent.MODE", 0);
                    activity.startActivityForResult(i, 0);
                    break;

                default:
                    break;
            }
        }
    }
}
