/*
 * One class serves three SDK callbacks, and each override answers its own callback whatever the
 * kind; GlobalProps is read anew on each call, and null gives an empty JSON object.
 */
package handlers

import cn.thinkingdata.analytics.TDAnalytics
import com.alibaba.fastjson2.JSON
import com.singular.sdk.SingularDeviceAttributionHandler
import org.json.JSONObject
import props.GlobalProps
import singular.SingularAdapter
import transport.Transformer

/**
 * value must be a SingularAdapter whenever attribution can arrive, or the cast throws
 * ClassCastException.
 */
class TaggedHandler(val value: Any?, val kind: Int) :
    TDAnalytics.TDDynamicSuperPropertiesHandler, SingularDeviceAttributionHandler, Transformer {

    // Kind 1: the GlobalProps values go with every ThinkingData event.
    override fun getDynamicSuperProperties() = JSONObject(GlobalProps.values ?: emptyMap<String, Any>())

    // Kind 6: the device attribution is kept on the SingularAdapter.
    override fun onDeviceAttributionInfoReceived(data: Map<String, Any>) {
        (value as SingularAdapter).attribution = data
    }

    // Kind 19: the input encoded as JSON.
    override fun apply(input: Any?): ByteArray = JSON.toJSONBytes(input)
}
