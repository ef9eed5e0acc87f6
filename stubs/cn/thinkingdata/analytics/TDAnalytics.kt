// Stand-in for ThinkingData's analytics SDK: it keeps what it is given and sends nothing.
package cn.thinkingdata.analytics

import android.content.Context
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

object TDAnalytics {
    fun interface TDDynamicSuperPropertiesHandler {
        fun getDynamicSuperProperties(): JSONObject
    }

    var config: TDConfig? = null
    var accountId: String? = null
    var autoTrackTypes = 0
    var fragmentScreens = false
    var logEnabled = false
    var dynamicProperties: TDDynamicSuperPropertiesHandler? = null
    private val id = UUID.randomUUID().toString()

    fun getLocalRegion(): String = Locale.getDefault().country
    fun getDeviceId() = id

    fun init(config: TDConfig) {
        this.config = config
    }

    fun login(accountId: String) {
        this.accountId = accountId
    }

    fun enableAutoTrack(types: Int) {
        autoTrackTypes = types
    }

    fun trackFragmentAppViewScreen() {
        fragmentScreens = true
    }

    fun enableLog(enable: Boolean) {
        logEnabled = enable
    }

    fun setDynamicSuperProperties(handler: TDDynamicSuperPropertiesHandler) {
        dynamicProperties = handler
    }
}

class TDConfig private constructor(val context: Context, val appId: String?, val serverUrl: String?) {
    enum class ModeEnum { NORMAL, DEBUG }

    var debugMode = false
    var multiprocess = false

    fun setMode(mode: ModeEnum) {
        debugMode = mode == ModeEnum.DEBUG
    }

    fun setMutiprocess(enable: Boolean) {
        multiprocess = enable
    }

    companion object {
        fun getInstance(context: Context, appId: String?, serverUrl: String?) = TDConfig(context, appId, serverUrl)
    }
}
