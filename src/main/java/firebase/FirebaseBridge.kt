/*
 * A shared slot for one data channel, null until assigned.
 */
package firebase

import datachannel.DataChannel

object FirebaseBridge {
    var dataChannel: DataChannel? = null
}
