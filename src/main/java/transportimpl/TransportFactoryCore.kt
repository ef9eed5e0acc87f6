/*
 * Builds Transports that encode each payload with the given transformer and append the bytes to an
 * in-memory queue for the given name.
 */
package transportimpl

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import transport.EventTransportFactory
import transport.PayloadEncoding
import transport.Transformer
import transport.Transport

class TransportFactoryCore : EventTransportFactory {
    // The backend can't be had, so the sent bytes stop here, queued per transport name.
    val sent = ConcurrentHashMap<String, ConcurrentLinkedQueue<ByteArray>>()

    fun transportFor(name: String, encoding: PayloadEncoding, transformer: Transformer) =
        Transport { event, callback ->
            // A payload that can't be encoded is not queued, and the callback gets the error.
            val error = try {
                // computeIfAbsent makes concurrent first sends to one name share a single queue,
                // which keeps bytes in arrival order.
                sent.computeIfAbsent(name) { ConcurrentLinkedQueue() }.add(transformer.apply(event.payload))
                null
            } catch (e: Exception) {
                e
            }
            // The callback runs on the scheduling thread before schedule returns, with null after
            // a successful add.
            callback.onSchedule(error)
        }
}
