/*
 * Starts SDK setup once the base class has recorded it as current; stateCode is the code
 * SdkHub.init passes to its callback.
 */
package com.kb.CSR

import android.os.Bundle
import app.analytics.SdkHub
import app.analytics.TaggedHolder
import com.nf.activity.ActivityBase

class AppActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SdkHub.init(this, TaggedHolder(this, 2))
    }

    companion object {
        @JvmField
        var stateCode = 0
    }
}
