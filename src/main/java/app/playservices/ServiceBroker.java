/*
 * Binder interface that requests a service and answers through the given GmsCallbacks.
 */
package app.playservices;

import android.os.IInterface;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface ServiceBroker extends IInterface {


    void getService(GmsCallbacks callback, GetServiceRequest request);

}
