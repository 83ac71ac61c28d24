/*
 * Sends a TelemetryData record and returns an a2.f_2 typed to Void.
 */
package app.playservices;

import com.google.android.gms.common.internal.TelemetryData;

public interface TelemetryClient {
    a2.f_2<Void> sendTelemetryData(TelemetryData telemetryData);

}
