/*
 * Logs when the AppLovin MAX manager reports that initialization has finished.
 */
package applovin

import android.util.Log
import com.nf.applovin.core.ApplovinMaxMgr

class MaxInitListener : ApplovinMaxMgr.InitListener {
    override fun onInitialized() {
        Log.i("nf_max", "initialized")
    }
}
