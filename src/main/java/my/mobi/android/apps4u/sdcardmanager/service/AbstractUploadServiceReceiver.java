/*
 * Decodes upload-status broadcasts sent under UploadService's action and passes them to three
 * callbacks that subclasses implement. A subclass instance is registered with a Context before
 * uploads start and unregistered with the same Context afterwards.
 */
package my.mobi.android.apps4u.sdcardmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked again here, so broadcasts with any other action are ignored even
        // if delivered.
        if (intent != null && UploadService.getActionBroadcast().equals(intent.getAction())) {
            // status: 1 = in progress, 2 = completed, 3 = error
            switch (intent.getIntExtra("status", 0)) {
                case 1:
                    int progress = intent.getIntExtra("progress", 0);
                    String progressId = intent.getStringExtra("id");
                    onProgress(progressId, progress);
                    break;
                case 2:
                    int serverResponseCode = intent.getIntExtra("serverResponseCode", 0);
                    String serverResponseMsg = intent.getStringExtra("serverResponseMessage");
                    String uploadedPath = intent.getStringExtra("uploadedPath");
                    String completedId = intent.getStringExtra("id");
                    onCompleted(completedId, serverResponseCode, serverResponseMsg, uploadedPath);
                    break;
                case 3:
                    // The exception is read as a Serializable and cast; it is null when the extra
                    // is absent.
                    Exception exception = (Exception) intent.getSerializableExtra("errorException");
                    String errorId = intent.getStringExtra("id");
                    onError(errorId, exception);
                    break;
                default:
                    break;
            }
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadService.getActionBroadcast());
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        // Calling this without a matching register on the same Context makes unregisterReceiver
        // throw IllegalArgumentException.
        context.unregisterReceiver(this);
    }

    public abstract void onProgress(String id, int progress);

    public abstract void onError(String id, Exception exception);

    public abstract void onCompleted(String id, int serverResponseCode, String serverResponseMsg, String uploadedPath);

}
