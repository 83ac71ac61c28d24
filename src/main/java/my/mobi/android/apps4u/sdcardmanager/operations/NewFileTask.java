/*
 * Creates one empty file or folder on a background thread and reports an outcome code to
 * HomeActivity. doInBackground expects its params in the order parent directory, full path, and an
 * Integer type where 1 means folder. A writable parent uses File.mkdir or createNewFile; a
 * non-writable parent falls back to a su shell running MkDirCommand or CreateFileCommand when
 * rootEnabled is set. onPostExecute maps the code to a list refresh, a dialog or a toast.
 */
package my.mobi.android.apps4u.sdcardmanager.operations;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.su.CreateFileCommand;
import my.mobi.android.apps4u.sdcardmanager.su.MkDirCommand;
import my.mobi.android.apps4u.sdcardmanager.su.Shell;
import my.mobi.android.apps4u.sdcardmanager.su.SuCommand;

public class NewFileTask extends AsyncTask<Object, Void, Integer> {
    private static final int RESULT_OK=1;
    private static final int FILESYSTEM_NOT_WRITEABLE=2;
    private static final int REQUIRE_ROOT_ACCESS =4;
    private static final int FILE_ALREADY_EIXT=3;

    private boolean rootEnabled;
    private HomeActivity mActivity;
    private ProgressDialog progressDialog;

    public NewFileTask(HomeActivity activity, boolean rootEnabled) {
        this.mActivity=activity;
        this.rootEnabled = rootEnabled;
    }

    @Override
    protected void onPreExecute() {
        // The dialog has no title or message and is indeterminate; onPostExecute dismisses it.
        progressDialog= ProgressDialog.show(mActivity,"", "",true);
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // The caller must pass a File, a String and an Integer in this order; any other type fails
        // these casts with a ClassCastException on the background thread.
        File parentDir = (File)params[0];
        String completePath =(String)params[1];
        int type = (Integer)params[2]; // 1 for a directory, otherwise a file

        Integer result = RESULT_OK;
        // A missing parent is treated like a read-only filesystem and reports
        // FILESYSTEM_NOT_WRITEABLE without trying root.
        if(parentDir.exists()){
            if(parentDir.canWrite()){
                File file=new File(completePath);
                // An existing path of either kind reports FILE_ALREADY_EIXT whatever type was
                // asked for; asking for folder "x" where a file "x" already exists gives that
                // code.
                if(!file.exists()){
                    result=RESULT_OK;
                    // A folder or file that cannot be made reports FILESYSTEM_NOT_WRITEABLE.
                    if(type==1){
                        if(!file.mkdir()){
                            result=FILESYSTEM_NOT_WRITEABLE;
                        }
                    }else{
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            result=FILESYSTEM_NOT_WRITEABLE;
                        }
                    }
                }else{
                    result=FILE_ALREADY_EIXT;
                }
            }else{
                // With root enabled, existence is still checked as the app user before su runs, so
                // an existing target reports FILE_ALREADY_EIXT.
                if (rootEnabled) {
                    File file=new File(completePath);
                    if(!file.exists()){
                        if(type==1){
                            SuCommand suCommand = new MkDirCommand();
                            String[] command = suCommand.buildCommand(completePath);
                            Shell shell = new Shell("su");
                            boolean success = shell.run(command).success();
                            // A failed su command is reported as REQUIRE_ROOT_ACCESS.
                            result = success ? RESULT_OK : REQUIRE_ROOT_ACCESS;
                        }else{
                            SuCommand suCommand = new CreateFileCommand();
                            String[] command = suCommand.buildCommand(completePath);
                            Shell shell = new Shell("su");
                            boolean success = shell.run(command).success();
                            result = success ? RESULT_OK : REQUIRE_ROOT_ACCESS;
                        }
                    }else{
                        result=FILE_ALREADY_EIXT;
                    }
                }else{
                    // Without root, a non-writable parent reports FILESYSTEM_NOT_WRITEABLE rather
                    // than REQUIRE_ROOT_ACCESS.
                    result=FILESYSTEM_NOT_WRITEABLE;
                }
            }
        }else{
            result=FILESYSTEM_NOT_WRITEABLE;
        }

        return result;
    }


    @Override
    protected void onPostExecute(Integer result) {
        if(result==RESULT_OK){
            // The refresh keeps the current first visible position, so the list is reloaded
            // without jumping back to the top.
            mActivity.refresh(mActivity.getAbsListView().getFirstVisiblePosition());
        }else if(result==FILESYSTEM_NOT_WRITEABLE){
             mActivity.showMediaNotWritableDialogDialog();
        }else if(result==REQUIRE_ROOT_ACCESS){
            mActivity.showRequireRootAccessDialog();
        }else if(result== FILE_ALREADY_EIXT){
            Toast.makeText(mActivity, R.string.file_already_exist, Toast.LENGTH_LONG).show();
        }

        // The dialog is dismissed after the result is handled, and an exception from dismiss is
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
