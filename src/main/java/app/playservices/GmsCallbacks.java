/*
 * Binder callback interface that reports init completion with a binder, status results, and a
 * connected service binder.
 */
package app.playservices;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.zzj;

public interface GmsCallbacks extends IInterface {

    void onPostInitComplete(int i, IBinder iBinder, zzj info);


    void onStatusResult(int i, Bundle bundle);


    void onServiceConnected(int i, IBinder iBinder, Bundle bundle);

}
