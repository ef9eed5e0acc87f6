// Stand-in for Singular's attribution SDK: it keeps its config and, with no server, resolves only a
// link that the start intent carries.
package com.singular.sdk

import android.content.Context
import android.content.Intent

fun interface SingularDeviceAttributionHandler {
    fun onDeviceAttributionInfoReceived(data: Map<String, Any>)
}

fun interface SingularLinkHandler {
    fun onResolved(params: SingularLinkParams)
}

class SingularLinkParams(val deeplink: String, val isDeferred: Boolean)

class SingularConfig(val apiKey: String, val secret: String) {
    val globalProperties = HashMap<String, String>()
    var attributionHandler: SingularDeviceAttributionHandler? = null
    var linkIntent: Intent? = null
    var linkHandler: SingularLinkHandler? = null
    var collectOAID = false

    fun withGlobalProperty(key: String, value: String, overrideExisting: Boolean) = apply {
        if (overrideExisting || key !in globalProperties) globalProperties[key] = value
    }

    fun withSingularDeviceAttribution(handler: SingularDeviceAttributionHandler) = apply { attributionHandler = handler }

    /**
     * timeoutSeconds is ignored here; Singular uses it to limit how long resolving a short link
     * may wait.
     */
    fun withSingularLink(intent: Intent, handler: SingularLinkHandler, timeoutSeconds: Long) = apply {
        linkIntent = intent
        linkHandler = handler
    }

    fun withOAIDCollection() = apply { collectOAID = true }
}

object Singular {
    var config: SingularConfig? = null

    fun init(context: Context, config: SingularConfig): Boolean {
        this.config = config
        config.linkIntent?.data?.let { config.linkHandler?.onResolved(SingularLinkParams(it.toString(), false)) }
        return true
    }

    /**
     * Always false, and resuming does nothing, whereas Singular reports and clears a stop made
     * through stopAllTracking.
     */
    fun isAllTrackingStopped() = false

    fun resumeAllTracking() {}
}
