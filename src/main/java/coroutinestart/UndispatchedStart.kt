/*
 * Starts a scoped block at once on the calling thread, with a FlowScopeCoroutine as its
 * completion, and turns the outcome into what a suspend function returns: a value, a thrown
 * failure or COROUTINE_SUSPENDED.
 */
package coroutinestart

import flowscope.FlowScopeCoroutine
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object UndispatchedStart {
    // Runs block in the caller's frame up to its first suspension; a block that did not suspend
    // completes the coroutine here.
    fun <R, T> startOrReturn(coroutine: FlowScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
        // runCatching turns an exception thrown before the first suspension into a failed Result,
        // so it goes to the coroutine instead of escaping here.
        val result = runCatching { block.startCoroutineUninterceptedOrReturn(receiver, coroutine) }
        @Suppress("UNCHECKED_CAST")
        if (result.getOrNull() !== COROUTINE_SUSPENDED) coroutine.resumeWith(result as Result<T>)
        return coroutine.resultOrSuspend()
    }
}
