/*
 * Keeps one process-wide telemetry configuration behind synchronized methods, created lazily by
 * getInstance.
 */
package app.playservices;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class TelemetryConfigManager {

    private static TelemetryConfigManager instance;
    private static final RootTelemetryConfiguration defaultConfig =
            new RootTelemetryConfiguration(0, false, false,
                    0, 0);
    private RootTelemetryConfiguration config;

    public synchronized static TelemetryConfigManager getInstance() {
        if (instance == null)
            instance = new TelemetryConfigManager();
        return instance;
    }

    private TelemetryConfigManager() {
    }

    /**
     * A null argument resets to the default built from zeros and false flags. Otherwise the new
     * config replaces the current one only when none is set or its h() is larger, so an equal or
     * smaller h() is ignored.
     */
    public final synchronized void updateConfig(RootTelemetryConfiguration newConfig) {
        if (newConfig == null) {
            config = defaultConfig;
        } else {
            if (config == null || config.h() < newConfig.h())
                config = newConfig;
        }

    }

    /**
     * Returns null until updateConfig is first called.
     */
    public synchronized RootTelemetryConfiguration getConfig() {
        return this.config;
    }

}
