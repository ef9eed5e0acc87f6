/*
 * Holds the Firebase analytics and remote config objects; fetchRemoteConfig queues a fetch, which
 * RemoteConfig skips when the last one is too recent.
 */
package firebase;

import android.util.Log;
import app.analytics.SdkAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import remoteconfig.RemoteConfig;

public class FirebaseAdapter extends SdkAdapter {
    public static FirebaseAdapter instance;
    public int timeoutSeconds;
    public FirebaseAnalytics analytics;
    public RemoteConfig remoteConfig;
    public volatile boolean ready;

    public void onReady() {
        Log.i("nf_firebase", "ready");
    }

    public void fetchRemoteConfig() {
        // remoteConfig must be assigned first, or this throws NullPointerException.
        remoteConfig.fetch();
    }
}
