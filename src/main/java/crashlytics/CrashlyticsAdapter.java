/*
 * Crash reporting state; volatile, so a flag set on one thread is seen by others.
 */
package crashlytics;

import app.analytics.SdkAdapter;

public class CrashlyticsAdapter extends SdkAdapter {
    public static CrashlyticsAdapter instance;
    public volatile boolean initialized;
    public volatile boolean enabled;
}
