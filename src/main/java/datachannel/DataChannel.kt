/*
 * A value sent from one thread is seen by readers on others; nothing is queued, so a reader may
 * miss values sent in between.
 */
package datachannel

// Holds the last value sent on the channel of this kind.
class DataChannel(val kind: Int) {
    @Volatile
    var data: Any? = null

    fun send(value: Any?) {
        data = value
    }
}
