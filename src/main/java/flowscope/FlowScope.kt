/*
 * ScopedCollectBlock turns a ScopedBlock and its collector into a suspend function of a
 * CoroutineScope, the shape that UndispatchedStart.startOrReturn takes as its block.
 * FlowScopeCoroutine is that block's completion, and its decision flag settles whether the caller
 * gets the outcome as a return value or as a resumption.
 */
package flowscope

import functions.ScopedBlock
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector

// Runs the block with the collector. The completion comes at start; the third argument is unused.
class ScopedCollectBlock(
    private val block: ScopedBlock,
    private val collector: FlowCollector<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope becomes the block's receiver, so children it launches belong to this coroutine,
     * which waits for them before completing.
     */
    override suspend fun invoke(scope: CoroutineScope) = block(scope, collector)
}

// The scope of a scoped flow (mode is always 0). Once the block and its children end, the outcome is
// returned by resultOrSuspend if the caller has not suspended yet, else resumed into the caller.
@OptIn(InternalCoroutinesApi::class)
class FlowScopeCoroutine<T>(
    context: CoroutineContext,
    private val caller: Continuation<T>,
    @Suppress("UNUSED_PARAMETER") mode: Int
) : AbstractCoroutine<T>(context, true, true) {
    // 0 undecided, 1 caller suspended, 2 ended first.
    private val decision = AtomicInteger(0)
    private var result: Result<T>? = null

    // A failure is thrown to the caller instead of cancelling the parent.
    override val isScopedCoroutine get() = true

    override fun onCompleted(value: T) {
        result = Result.success(value)
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        result = Result.failure(cause)
    }

    override fun afterCompletion(state: Any?) {
        // Losing the CAS means resultOrSuspend already returned COROUTINE_SUSPENDED, so the
        // outcome is resumed into the caller through its interceptor, on the caller's own
        // dispatcher.
        if (!decision.compareAndSet(0, 2)) caller.intercepted().resumeWith(result!!)
    }

    /**
     * Exactly one of this CAS and the one in afterCompletion wins, so the outcome is never both
     * returned and resumed.
     */
    fun resultOrSuspend(): Any? =
        if (decision.compareAndSet(0, 1)) COROUTINE_SUSPENDED else result!!.getOrThrow()
}
