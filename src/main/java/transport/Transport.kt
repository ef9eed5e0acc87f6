/*
 * Transport types: a Transformer makes bytes from a payload, and a Transport schedules a
 * QueuedEvent and reports through a ScheduleCallback, with a null error on success.
 */
package transport

fun interface Transformer {
    fun apply(input: Any?): ByteArray
}

fun interface ScheduleCallback {
    fun onSchedule(error: Exception?)
}

fun interface Transport {
    fun schedule(event: QueuedEvent, callback: ScheduleCallback)
}

interface EventTransportFactory

class PayloadEncoding(val name: String)

enum class EventPriority { DEFAULT }

class QueuedEvent(val payload: Any?, val priority: EventPriority)
