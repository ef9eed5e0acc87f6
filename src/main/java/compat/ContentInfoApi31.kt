/*
 * Each function makes one call on ContentInfo.Builder and returns what that call returns, so
 * callers must check that the device runs API 31 or later first.
 */
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

// Calls on android.view.ContentInfo.Builder, which exists from API 31.
object ContentInfoApi31 {
    fun newBuilder(data: ClipData, source: Int) = ContentInfo.Builder(data, source)
    fun setFlags(builder: ContentInfo.Builder, flags: Int) = builder.setFlags(flags)
    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri?) = builder.setLinkUri(uri)
    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) = builder.setExtras(extras)
}
