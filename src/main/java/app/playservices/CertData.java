/*
 * Binder interface that supplies a certificate wrapper and an integer version.
 */
package app.playservices;

import android.os.IInterface;

public interface CertData extends IInterface {

    p1.a_2 getCertificateWrapper();


    int getVersion();

}
