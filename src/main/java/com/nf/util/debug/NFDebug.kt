/*
 * Error-level logging helpers over android.util.Log; IsDebug reads false while no ActivityBase has
 * been created, since a null current gives flags 0.
 */
package com.nf.util.debug

import android.content.pm.ApplicationInfo
import android.util.Log
import com.nf.activity.ActivityBase

object NFDebug {
    @JvmStatic
    fun LogE(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun LogE(tag: String, e: Throwable) {
        // Passing the throwable logs its stack trace along with its text.
        Log.e(tag, e.toString(), e)
    }

    @JvmStatic
    fun LogE(msg: String) {
        Log.e("NFDebug", msg)
    }

    // True in a debuggable build of the app.
    @JvmStatic
    fun IsDebug() = (ActivityBase.current?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
