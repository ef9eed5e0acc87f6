/*
 * ContentBuilder sets a content item's flags, link and extras one call at a time; build then
 * yields the finished ContentPayload.
 */
package content

import android.net.Uri
import android.os.Bundle
import wrappers.TaggedWrapper

interface ContentBuilder {
    fun setFlags(flags: Int)
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentPayload
}

// A built content item; its wrapper's value is the android.view.ContentInfo.
class ContentPayload(val wrapper: TaggedWrapper)
