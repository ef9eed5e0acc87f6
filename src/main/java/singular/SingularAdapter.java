/*
 * Holds what Singular hands back: link data in two channels, and attribution, which is volatile so
 * that a write from the callback's thread is seen on others.
 */
package singular;

import android.util.Log;
import app.analytics.SdkAdapter;
import datachannel.DataChannel;
import java.util.Map;

public class SingularAdapter extends SdkAdapter {
    public static SingularAdapter instance;
    public DataChannel openDeferredLinkData;
    public DataChannel openLinkData;
    public volatile Map<String, Object> attribution;

    public static void trace(String step) {
        Log.d("nf_singular", "trace " + step);
    }
}
