/*
 * Logs the outcome of asynchronous work: a Firebase installations token request and a transport
 * schedule.
 */
package listeners

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.InstallationTokenResult
import com.nf.util.debug.NFDebug
import transport.ScheduleCallback

class TaggedListener(val kind: Int) : OnCompleteListener<InstallationTokenResult>, ScheduleCallback {
    // Kind 7: logs the result of the Firebase installations token request.
    override fun onComplete(task: Task<InstallationTokenResult>) {
        val error = task.exception
        // A null exception is taken as success; otherwise the error is logged with its stack
        // trace.
        if (error == null) Log.i("nf_firebase", "installations token received") else NFDebug.LogE("nf_firebase", error)
    }

    // Kind 16: logs a failed schedule.
    override fun onSchedule(error: Exception?) {
        // A null error means the event was queued, so nothing is logged.
        if (error != null) NFDebug.LogE("nf_transport", error)
    }
}
