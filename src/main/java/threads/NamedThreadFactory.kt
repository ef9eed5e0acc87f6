/*
 * A thread factory whose thread names stay unique across all threads sharing it.
 */
package threads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

// Threads are named prefix-1, prefix-2 and so on.
class NamedThreadFactory(private val prefix: String) : ThreadFactory {
    private val count = AtomicInteger()

    /**
     * incrementAndGet returns 1 for the first thread, so numbering starts at 1.
     */
    override fun newThread(r: Runnable) = Thread(r, "$prefix-${count.incrementAndGet()}")
}
