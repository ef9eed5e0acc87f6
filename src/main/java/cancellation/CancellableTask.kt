/*
 * cancel(true) also interrupts the work's thread if it is already running.
 */
package cancellation

import java.util.concurrent.Future

class CancellableTask(private val work: Future<*>) {
    fun cancel() {
        work.cancel(true)
    }
}
