/*
 * Copies or moves a list of paths into a destination folder on a background thread, advancing a
 * progress dialog one step per path. Any entry in HomeActivity.cutPaths makes the run a move;
 * otherwise it copies. A writable destination uses FileUtils for each path after a free-space
 * check; a non-writable one goes through pasteAsRootUser and su MoveCommand or CopyCommand when
 * rootEnabled is set. onPostExecute clears the activity's cut and copy lists, refreshes or reports
 * the final code, and dismisses the dialog.
 */
package my.mobi.android.apps4u.sdcardmanager.operations;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.HomeActivity;
import my.mobi.android.apps4u.sdcardmanager.ImageUtils;
import my.mobi.android.apps4u.sdcardmanager.R;
import my.mobi.android.apps4u.sdcardmanager.su.CopyCommand;
import my.mobi.android.apps4u.sdcardmanager.su.MoveCommand;
import my.mobi.android.apps4u.sdcardmanager.su.Shell;

import org.apache.commons.io.FileUtils;

public class PasteFileTask extends AsyncTask<Object, Void, Integer> {
    private static final int RESULT_OK =1;
    private static final int PERMISSION_DENIED =2;
    private static final int SPACE_NOT_AVAILABLE =3;
    private static final int REQUIRE_ROOT_ACCESS =4;
    private static final int PASTE_FAILED =5;

    private File mDestDir;
    private List<String> mFiles;
    private HomeActivity mActivity;
    private ProgressDialog progressDialog;
    private boolean rootEnabled;

    public PasteFileTask(HomeActivity activity, File dest, List<String> pastedPaths, boolean rootEnabled) {
        this.mActivity=activity;
        this.mDestDir = dest;
        this.mFiles = pastedPaths;
        // The dialog is built here with one step per path so doInBackground can advance it;
        // onPreExecute sets its style and shows it.
        progressDialog=new ProgressDialog(activity);
        progressDialog.setMax(mFiles.size());
        this.rootEnabled = rootEnabled;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Copying...");
        // A single path shows a spinner; several show a horizontal bar counting paths, so three
        // paths go from 0 to 3.
        if(mFiles.size()==1){
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }else{
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        progressDialog.setMax(mFiles.size());
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // Each path overwrites result, so the last path decides the outcome; a Throwable escaping
        // the loop is logged and the result reached so far is returned.
        int result = RESULT_OK;
        try{
            // A missing destination, or one that is not a directory, reports PERMISSION_DENIED
            // without trying root.
            if(mDestDir.exists()&&mDestDir.isDirectory()){
                if(mDestDir.canWrite()){
                    for (String selectedPath : mFiles) {
                        File srcFile = new File(selectedPath);
                        try{
                            if((srcFile.exists())&&(srcFile.canRead())){
                                // When the space check fails, only this path is skipped and
                                // SPACE_NOT_AVAILABLE is recorded; later paths are still tried.
                                if(ImageUtils.isRequiredSpaceAvailable(srcFile, mDestDir)){
                                    // The choice depends on cutPaths, not on mFiles, so one cut
                                    // entry turns every path in this run into a move.
                                    if(mActivity.cutPaths.size()>0){
                                        if(srcFile.isFile()){
                                            // Passing false for creating the destination means it
                                            // must already exist, which the checks above ensure.
                                            FileUtils.moveFileToDirectory(srcFile, mDestDir, false);
                                        }else if(srcFile.isDirectory()){
                                            FileUtils.moveDirectoryToDirectory(srcFile, mDestDir, false);
                                        }
                                    }else{
                                        if(srcFile.isFile()){
                                            FileUtils.copyFileToDirectory(srcFile, mDestDir);
                                        }else if(srcFile.isDirectory()){
                                            FileUtils.copyDirectoryToDirectory(srcFile, mDestDir);
                                        }
                                    }
                                    result = RESULT_OK;
                                }else{
                                    result=SPACE_NOT_AVAILABLE;
                                }
                            }else{
                                result=PERMISSION_DENIED;
                            }
                        }catch(IOException e){
                            // An IOException on one path, such as a name clash or pasting into the
                            // folder it came from, is logged and reported as PASTE_FAILED.
                            e.printStackTrace();
                            result=PASTE_FAILED;
                        }
                        // Progress advances for each path, including skipped or failed ones, so
                        // the bar reaches the path count once the loop completes.
                        progressDialog.incrementProgressBy(1);
                    }

                }else{
                    if (rootEnabled){
                        result = pasteAsRootUser();
                    }else{
                        result=PERMISSION_DENIED;
                    }
                }
            }else{
                result= PERMISSION_DENIED;
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Runs each path through a su shell without the readability and space checks of the normal
     * route; a path that does not exist as the app sees it reports PERMISSION_DENIED, and an
     * exception is logged without changing result.
     */
    private Integer pasteAsRootUser() {
        int result;
        result = RESULT_OK;
        for (String selectedPath : mFiles) {
            File srcFile = new File(selectedPath);
            try{
                if(srcFile.exists()){
                    if(mActivity.cutPaths.size()>0){
                        // A move sends files and directories alike through the same MoveCommand.
                        MoveCommand suMoveCmd = new MoveCommand();
                        String[] command = suMoveCmd.buildCommand(selectedPath, mDestDir.getAbsolutePath());
                        Shell shell = new Shell("su");
                        boolean success = shell.run(command).success();
                        result = success ? RESULT_OK : REQUIRE_ROOT_ACCESS;
                    }else{
                        if(srcFile.isFile()){
                            CopyCommand copyCommand = new CopyCommand();
                            String[] command = copyCommand.buildCommand(selectedPath, mDestDir.getAbsolutePath());
                            Shell shell = new Shell("su");
                            boolean success = shell.run(command).success();
                            result = success ? RESULT_OK : REQUIRE_ROOT_ACCESS;
                        }else if(srcFile.isDirectory()){
                            CopyCommand copyCommand = new CopyCommand();
                            // Directory copies get a trailing slash on both source and
                            // destination: "/sdcard/a" becomes "/sdcard/a/" and destination
                            // "/sdcard/b" becomes "/sdcard/b/", while a source already ending in
                            // "/" is left as it is.
                            String completeSrcPath = !selectedPath.endsWith("/") ? selectedPath+"/" : selectedPath;
                            String[] command = copyCommand.buildCommand(completeSrcPath, mDestDir.getAbsolutePath()+"/");
                            Shell shell = new Shell("su");
                            boolean success = shell.run(command).success();
                            result = success ? RESULT_OK : REQUIRE_ROOT_ACCESS;
                        }
                    }
                }else{
                    result=PERMISSION_DENIED;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            progressDialog.incrementProgressBy(1);
        }
        return result;
    }


    @Override
    protected void onPostExecute(Integer result) {
        // Cut and copy lists are cleared before the result is checked, so they are emptied whether
        // the paste succeeded or failed.
        mActivity.clearCutAndCopyPaths();
        if(result==RESULT_OK){
            // Refreshes from position 0, unlike the delete and create tasks, which keep the first
            // visible position.
            mActivity.refresh(0);
        }else if(result==PERMISSION_DENIED){
            Toast.makeText(mActivity, R.string.permission_denied, Toast.LENGTH_LONG).show();
        }else if(result==REQUIRE_ROOT_ACCESS){
            mActivity.showRequireRootAccessDialog();
        }else if(result==SPACE_NOT_AVAILABLE){
            Toast.makeText(mActivity, R.string.space_not_avble_label, Toast.LENGTH_LONG).show();
        }else if(result==PASTE_FAILED){
            Toast.makeText(mActivity, R.string.paste_failed, Toast.LENGTH_LONG).show();
        }

        // The dialog is dismissed last, and an exception from dismiss is logged rather than
        // thrown.
        if((null!=progressDialog)&&(true==progressDialog.isShowing())){
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
