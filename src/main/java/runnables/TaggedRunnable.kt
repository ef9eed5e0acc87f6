/*
 * A runnable holding a value and a kind; run casts value to CrashlyticsAdapter, so any other value
 * throws ClassCastException after the handler is already installed.
 */
package runnables

import com.nf.util.debug.NFDebug
import crashlytics.CrashlyticsAdapter

class TaggedRunnable(val value: Any?, val kind: Int) : Runnable {
    /**
     * Kind 15 starts crash reporting: an uncaught exception is logged, then handed to the handler
     * that was there before. The adapter is then marked enabled.
     */
    override fun run() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            NFDebug.LogE("nf_firebase_crashlytics", e)
            // With no earlier handler, previous is null and the exception is only logged.
            previous?.uncaughtException(thread, e)
        }
        (value as CrashlyticsAdapter).enabled = true
    }
}
