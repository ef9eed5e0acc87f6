/*
 * Robolectric tests of TaggedHolder as a flow over a list and over a ScopedBlock, and as a Task
 * completion listener that resumes a waiting coroutine.
 */
package app.analytics

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import functions.ScopedBlock
import java.io.IOException
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.toList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlowTaskTest {
    @Test
    fun iterableHolderEmitsItsItems() {
        assertEquals(listOf(1, 2, 3), runBlocking { TaggedHolder(listOf(1, 2, 3), 1).toList() })
    }

    @Test
    fun scopedBlockEmitsAcrossSuspensionsAndChildren() {
        val seen = mutableListOf<Any?>()
        // Emits 1 at once, 2 after 10 ms and 3 from the child after 30 ms, so the arrival order is
        // 1, 2, 3.
        val block: ScopedBlock = { out -> out.emit(1); launch { delay(30); out.emit(3) }; delay(10); out.emit(2) }
        // collect returns only after the block's child ends; a block that never suspends returns at once.
        runBlocking { TaggedHolder(block, 0).collect { seen += it }; seen += "end" }
        assertEquals(listOf(1, 2, 3, "end"), seen)
        val quick: ScopedBlock = { it.emit(7) }
        assertEquals(listOf(7), runBlocking { TaggedHolder(quick, 0).toList() })
    }

    @Test
    fun blockExceptionReachesCollector() {
        val early: ScopedBlock = { throw IOException("early") }
        // One block fails before any suspension, the other after emitting and suspending; each
        // failure reaches collect as its own IOException.
        val late: ScopedBlock = { out -> out.emit(1); delay(5); throw IOException("late") }
        // runBlocking ending normally shows the failures did not cancel the collecting coroutine.
        val messages = runBlocking {
            listOf(early, late).map { runCatching { TaggedHolder(it, 0).collect {} }.exceptionOrNull()?.message }
        }
        assertEquals(listOf("early", "late"), messages)
    }

    private fun await(task: Task<Any?>) = runBlocking<Any?> {
        // Runnable::run calls the listener on the completing thread, and the holder with kind 5
        // resumes the coroutine with the task's result or failure.
        suspendCancellableCoroutine { task.addOnCompleteListener(Runnable::run, TaggedHolder(it, 5)) }
    }

    @Test
    fun coroutineWaitsForTaskResult() {
        val source = TaskCompletionSource<Any?>()
        // The result arrives about 50 ms later from another thread, so await must truly suspend
        // until then.
        Thread { Thread.sleep(50); source.setResult("done") }.start()
        assertEquals("done", await(source.task))
    }

    @Test
    fun failedOrCancelledTaskEndsTheCoroutine() {
        assertEquals("x", assertThrows(IOException::class.java) { await(Tasks.forException(IOException("x"))) }.message)
        // A cancelled task ends the wait with CancellationException rather than a value.
        assertThrows(CancellationException::class.java) { await(Tasks.forCanceled()) }
    }
}
