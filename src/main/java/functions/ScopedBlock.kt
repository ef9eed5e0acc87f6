package functions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// The body of a scoped flow: it runs in its own scope and emits to the collector.
typealias ScopedBlock = suspend CoroutineScope.(FlowCollector<Any?>) -> Unit
