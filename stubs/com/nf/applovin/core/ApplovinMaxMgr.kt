// Stand-in for the AppLovin MAX ad manager: it reports itself initialized at once and serves no ads.
package com.nf.applovin.core

object ApplovinMaxMgr {
    fun interface InitListener {
        fun onInitialized()
    }

    fun Init(listener: InitListener) {
        listener.onInitialized()
    }
}
