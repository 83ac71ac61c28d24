/*
 * Answers incoming binder calls for CertData by transaction code.
 */
package app.playservices;

import android.os.Parcel;

public abstract class CertDataStub extends u1.b_2 implements CertData {

    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    protected final boolean v(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            p1.a_2 wrapper = getCertificateWrapper();
            reply.writeNoException();
            u1.c_2.c(reply, wrapper);
            return true;
        }
        if (code != 2) {
            return false;
        }
        int version = getVersion();
        reply.writeNoException();
        reply.writeInt(version);
        return true;
    }

}
