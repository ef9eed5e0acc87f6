// Stand-in for the Firebase Remote Config server: it serves the parameters published to it.
package remoteconfig.server

import java.util.concurrent.ConcurrentHashMap

object RemoteConfigServer {
    val published = ConcurrentHashMap<String, String>()

    fun fetch(): Map<String, String> = HashMap(published)
}
