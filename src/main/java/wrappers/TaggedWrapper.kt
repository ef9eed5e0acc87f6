/*
 * Wraps a value with an integer kind, and also serves as a Singular link handler.
 */
package wrappers

import com.singular.sdk.SingularLinkHandler
import com.singular.sdk.SingularLinkParams
import singular.SingularAdapter

/**
 * value is a plain field to Java, and it must be a SingularAdapter with openDeferredLinkData set
 * by the time a link resolves.
 */
class TaggedWrapper(@JvmField val value: Any?, val kind: Int) : SingularLinkHandler {
    constructor(value: Any?) : this(value, 0)

    // Kind 6: a resolved Singular link goes to the adapter's deferred link channel.
    override fun onResolved(params: SingularLinkParams) {
        (value as SingularAdapter).openDeferredLinkData.send(params)
    }
}
