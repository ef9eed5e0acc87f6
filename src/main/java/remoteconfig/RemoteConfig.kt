/*
 * fetch stores server values in a file unless the last fetch is too recent, and activate loads
 * that file into active, which readers use; because both are queued on one thread, an activate
 * after a fetch sees what that fetch wrote. RemoteConfigRegistrar supplies RemoteConfigRegistry,
 * which owns one RemoteConfig over remote_config.json in the app's files directory.
 */
package remoteconfig

import android.content.Context
import com.alibaba.fastjson2.JSON
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency
import fetch.FetchHandler
import remoteconfig.server.RemoteConfigServer
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ConfigSettings {
    var fetchTimeoutSeconds = 60L
    var minimumFetchIntervalSeconds = FetchHandler.DEFAULT_MIN_FETCH_INTERVAL
}

/**
 * Fetched values are kept in a file, so they last across runs and its time stamp is the time of
 * the last fetch. Every step runs in order on the executor.
 */
class RemoteConfig(private val fetched: File) {
    val executor: Executor = Executors.newSingleThreadExecutor()

    @Volatile
    var settings = ConfigSettings()

    @Volatile
    var active: Map<String, Any?> = emptyMap()

    fun activate() = executor.execute {
        if (fetched.exists()) active = JSON.parseObject(fetched.readText())
    }

    // A fetch within the minimum interval of the last one does nothing.
    fun fetch() = executor.execute {
        val now = System.currentTimeMillis()
        // The default 43200 s becomes 43,200,000 ms: a fetch 12 hours after the last one runs, one
        // 11 hours after does not, and a missing file always fetches.
        if (!fetched.exists() || now - fetched.lastModified() >= settings.minimumFetchIntervalSeconds * 1000) {
            fetched.writeText(JSON.toJSONString(RemoteConfigServer.fetch()))
            // The stamp is the time read before fetching, so the interval counts from the start of
            // this fetch.
            fetched.setLastModified(now)
        }
    }
}

class ApplySettingsTask(val kind: Int, val remoteConfig: RemoteConfig, val settings: ConfigSettings) : Callable<Unit> {
    override fun call() {
        // Swapping the whole object means a fetch never sees a mix of old and new settings.
        remoteConfig.settings = settings
    }
}

class RemoteConfigRegistry(context: Context) {
    private val default = RemoteConfig(File(context.filesDir, "remote_config.json"))

    fun getDefault() = default
}

class RemoteConfigRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        Component.builder(RemoteConfigRegistry::class.java)
            .add(Dependency.required(Context::class.java))
            .factory { RemoteConfigRegistry(it.get(Context::class.java)) }
            .build()
    )
}
