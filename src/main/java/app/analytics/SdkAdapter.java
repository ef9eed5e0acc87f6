/*
 * Gives every SDK adapter the activity last created through ActivityBase, which is null until one
 * has been, and a reflective log of an SDK's build version.
 */
package app.analytics;

import android.app.Activity;
import android.util.Log;
import com.nf.activity.ActivityBase;

/** The base of the SDK adapters. */
public class SdkAdapter {
    public Activity getActivity() {
        return ActivityBase.current;
    }

    // Logs the VERSION_NAME of an SDK's BuildConfig class, or that it is absent.
    public void logVersionName(String tag, String buildConfigClass) {
        try {
            // get(null) reads VERSION_NAME as a static field; a missing class, a missing field or
            // any other Exception falls through to the log below.
            Log.i(tag, "version " + Class.forName(buildConfigClass).getField("VERSION_NAME").get(null));
        } catch (Exception e) {
            Log.i(tag, "no VERSION_NAME in " + buildConfigClass);
        }
    }
}
