/*
 * Deletes a list of paths on a background thread while an indeterminate progress dialog is shown,
 * then reports one outcome code to HomeActivity. Files are first removed with File.delete and
 * directories with FileUtils.deleteDirectory; when that is not possible and rootEnabled is set, a
 * su shell runs DeleteFileCommand or DeleteDirCommand instead. Paths that no longer exist are
 * skipped and leave the result unchanged.
 */
package my.mobi.android.apps4u.sdcardmanager.operations;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.su.DeleteDirCommand;
import my.mobi.android.apps4u.sdcardmanager.su.DeleteFileCommand;
import my.mobi.android.apps4u.sdcardmanager.su.Shell;

import org.apache.commons.io.FileUtils;

public class DeleteFileTask extends AsyncTask<Object, Void, Integer> {

    private static final int DELETE_SUCESSFUL =1;
    private static final int PERMISSION_DENIED=2;
    private static final int REQUIRE_ROOT_ACCESS =4;

    private boolean rootEnabled;
    private HomeActivity mActivity;
    private List<String> mFiles;
    private ProgressDialog progressDialog;

    public DeleteFileTask(HomeActivity activity, List<String> paths, boolean rootEnabled) {
        this.mActivity=activity;
        this.mFiles=paths;
        this.rootEnabled = rootEnabled;
    }

    @Override
    protected void onPreExecute() {
        progressDialog= ProgressDialog.show(mActivity,"", "Deleting...", true);
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // Each path that sets result overwrites it, so the last one decides what the user sees: if
        // the first path ends in REQUIRE_ROOT_ACCESS and the second deletes normally, the task
        // reports DELETE_SUCESSFUL.
        int result = DELETE_SUCESSFUL;
        for (String selectedPath : mFiles) {
            File file=new File(selectedPath);
            if(file.exists()){
                if(file.isFile()){
                    boolean deleted = file.delete();
                    // A file that File.delete cannot remove falls back to su when root is enabled;
                    // without root it reports REQUIRE_ROOT_ACCESS, whereas a non-writable
                    // directory without root reports PERMISSION_DENIED.
                    if(deleted==false){
                        if (rootEnabled) {
                            DeleteFileCommand deleteFileCommand = new DeleteFileCommand();
                            String[] command = deleteFileCommand.buildCommand(selectedPath);
                            Shell shell = new Shell("su");
                            boolean success = shell.run(command).success();
                            if (success) {
                                result = DELETE_SUCESSFUL;
                            }else{
                                result = REQUIRE_ROOT_ACCESS;
                            }
                        }else{
                            result=REQUIRE_ROOT_ACCESS;
                        }
                    }
                }else if(file.isDirectory()){
                    // Only the directory's own writability decides between FileUtils and su. An
                    // exception from deleteDirectory is logged and reported as PERMISSION_DENIED.
                    if(file.canWrite()){
                        try {
                            FileUtils.deleteDirectory(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = PERMISSION_DENIED;
                        }
                    }else{
                        if (rootEnabled) {
                            DeleteDirCommand suCommand = new DeleteDirCommand();
                            Shell shell = new Shell("su");
                            // The su shell's success flag alone decides the outcome; a failed
                            // command is reported as REQUIRE_ROOT_ACCESS.
                            boolean success = shell.run(suCommand.buildCommand(selectedPath)).success();
                            if (success) {
                                result = DELETE_SUCESSFUL;
                            }else{
                                result = REQUIRE_ROOT_ACCESS;
                            }
                        }else{
                            result = PERMISSION_DENIED;
                        }
                    }
                }else{
                    // A path that exists but is neither a regular file nor a directory is reported
                    // as PERMISSION_DENIED.
                    result = PERMISSION_DENIED;
                }

            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(result==DELETE_SUCESSFUL){
            // Refreshing at the current first visible position keeps the list near where the user
            // had scrolled.
            mActivity.refresh(mActivity.getAbsListView().getFirstVisiblePosition());
        }else if(result==REQUIRE_ROOT_ACCESS){
            mActivity.showRequireRootAccessDialog();
        }else if(result==PERMISSION_DENIED){
            Toast.makeText(mActivity, R.string.no_del_perm_denied_label, Toast.LENGTH_LONG).show();
        }
        // The dialog is dismissed after the outcome is shown, and an exception from dismiss is
        // logged rather than thrown.
        if((null!=progressDialog)&&(true==progressDialog.isShowing())){
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
