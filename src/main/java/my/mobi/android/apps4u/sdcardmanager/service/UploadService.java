package my.mobi.android.apps4u.sdcardmanager.service;

/**
 * The upload service's status broadcast, which AbstractUploadServiceReceiver listens for.
 */
public class UploadService {

    public static String getActionBroadcast() {
        return "my.mobi.android.apps4u.sdcardmanager.uploadservice.broadcast.status";
    }
}
