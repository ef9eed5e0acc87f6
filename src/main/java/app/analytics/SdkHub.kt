/*
 * A process-wide hub shared by the SDK adapters: adapters by name, the flags they share, listeners
 * per event type, one background worker and the settings read from the app's assets. Each part is
 * created once with the object and handed out by its accessor, so every caller works on the same
 * instance. Until init has run, config() wraps an empty JSON object.
 */
package app.analytics

import android.app.Activity
import callbacks.ResultCallback
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.kb.CSR.AppActivity
import events.EventType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object SdkHub {
    class Adapters {
        val byName = ConcurrentHashMap<String, SdkAdapter>()
        fun addAdapters(name: String, adapter: SdkAdapter) {
            // A second adapter added under a name already present replaces the first.
            byName[name] = adapter
        }
    }

    class Flags {
        @Volatile
        var shuShuEnabled = false
    }

    // Listeners are kept per event type, each at most once.
    class EventBus {
        val listeners = ConcurrentHashMap<EventType, MutableSet<SdkAdapter>>()
        fun subscribe(type: EventType, listener: SdkAdapter) {
            // computeIfAbsent makes concurrent first subscribers to one type share a single set,
            // so neither overwrites the other's.
            listeners.computeIfAbsent(type) { ConcurrentHashMap.newKeySet() }.add(listener)
        }
    }

    // An absent key reads as "" or 0.
    class Config(val values: JSONObject) {
        fun getOtherString(key: String): String = values.getString(key) ?: ""
        /**
         * Spaces around the value are trimmed: " 12 " gives 12, while "12a" gives 0.
         */
        fun getOtherStrToInt(key: String) = getOtherString(key).trim().toIntOrNull() ?: 0
        fun getOtherInteger(key: String) = values.getIntValue(key)
    }

    class Worker {
        /**
         * A single thread, so posted tasks run one at a time in the order they were posted.
         */
        private val executor = Executors.newSingleThreadExecutor()
        fun post(task: Runnable) = executor.execute(task)
    }

    private val adapters = Adapters()
    private val flags = Flags()
    private val bus = EventBus()
    private val worker = Worker()

    @Volatile
    private var config = Config(JSONObject())

    fun adapters() = adapters
    fun analyticsFlags() = flags
    fun eventBus() = bus
    fun config() = config
    fun worker() = worker

    // Loads the settings shipped in the assets, then starts the SDKs through the callback.
    fun init(activity: Activity, callback: ResultCallback) {
        // use closes the asset stream; config is replaced only after parsing succeeds, so a
        // missing or unparsable asset throws out of init and leaves the previous config in place.
        config = Config(activity.assets.open("nf_settings.json").use { JSON.parseObject(it.readBytes()) })
        // The callback runs after config is replaced, so it already sees the loaded settings.
        callback.onCallBack(AppActivity.stateCode, "")
    }
}
