/*
 * Registers an anonymous receiver on the application context and sends three status broadcasts
 * with the upload service's action. It checks that each one reaches the matching callback in send
 * order, carrying its extras: status 1 reports progress, 2 reports completion with code, message
 * and path, and 3 reports an error with its exception.
 */
package my.mobi.android.apps4u.sdcardmanager.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractUploadServiceReceiverTest {

    @Test
    public void dispatchesUploadStatusBroadcasts() {
        List<String> calls = new ArrayList<>();
        AbstractUploadServiceReceiver receiver = new AbstractUploadServiceReceiver() {
            public void onProgress(String id, int progress) {
                calls.add("progress " + id + " " + progress);
            }

            public void onError(String id, Exception exception) {
                calls.add("error " + id + " " + exception.getMessage());
            }

            public void onCompleted(String id, int code, String message, String uploadedPath) {
                calls.add("completed " + id + " " + code + " " + message + " " + uploadedPath);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        receiver.register(context);
        context.sendBroadcast(status(1).putExtra("progress", 40));
        context.sendBroadcast(status(2).putExtra("serverResponseCode", 200).putExtra("serverResponseMessage", "OK")
                .putExtra("uploadedPath", "/up/a.txt"));
        context.sendBroadcast(status(3).putExtra("errorException", new Exception("refused")));
        // Broadcasts are queued on the main looper, so the looper must be idled before
        // unregistering or no callback runs.
        shadowOf(Looper.getMainLooper()).idle();
        receiver.unregister(context);
        assertEquals(List.of("progress u1 40", "completed u1 200 OK /up/a.txt", "error u1 refused"), calls);
    }

    /**
     * Builds the broadcast that every case shares: the service's action, the given status code and
     * the upload id u1.
     */
    private static Intent status(int status) {
        return new Intent(UploadService.getActionBroadcast()).putExtra("status", status).putExtra("id", "u1");
    }
}
