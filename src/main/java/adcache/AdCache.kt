/*
 * Loaded ads by request id, in a map shared across threads; a later ad stored under the same id
 * replaces the earlier one.
 */
package adcache

import java.util.concurrent.ConcurrentHashMap
import rewarded.LoadedAd

class AdCache {
    val loadedAds = ConcurrentHashMap<String, LoadedAd>()
}
