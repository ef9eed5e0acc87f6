/*
 * A callback for a finished ad load, and a request named by an id string.
 */
package ads

interface AdLoadListener {
    fun onAdLoaded()
}

class AdRequest(val id: String)
