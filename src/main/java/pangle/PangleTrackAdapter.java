/*
 * An adapter whose start only marks it initialized and logs that; calling initTrack again repeats
 * the log.
 */
package pangle;

import android.util.Log;
import app.analytics.SdkAdapter;

public class PangleTrackAdapter extends SdkAdapter {
    public static PangleTrackAdapter instance;
    public boolean initialized;

    // The Pangle tracking SDK is not part of the app, so there is nothing more to start.
    public void initTrack() {
        initialized = true;
        Log.i("nf_pangle_track", "track initialized");
    }
}
