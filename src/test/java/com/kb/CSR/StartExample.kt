/*
 * Starts AppActivity once under Robolectric and prints which adapters registered and whether
 * Firebase is ready, as a runnable example of the start.
 */
package com.kb.CSR

import android.os.Looper
import app.analytics.SdkHub
import firebase.FirebaseAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The start (README): Robolectric, the host here, creates the launcher activity as Android would.
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        // Runs the work the start posted to the main looper before the state is printed.
        shadowOf(Looper.getMainLooper()).idle()
        println("$activity started: adapters ${SdkHub.adapters().byName.keys}, Firebase ready ${FirebaseAdapter.instance.ready}")
    }
}
