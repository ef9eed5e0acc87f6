/*
 * Helpers that read the running app's package data and resources, find methods by reflection and
 * test text. All but findMethod, invokeStatic and TextUtil need ActivityBase.current to be set,
 * meaning that an ActivityBase has been created, or they throw NullPointerException.
 */
package util

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.nf.activity.ActivityBase
import com.nf.util.debug.NFDebug
import java.lang.reflect.Method

object AppUtil {
    var appInfo: ApplicationInfo? = null
    var channel: String? = null

    // Reads the running app's info with its meta-data, where the channel is kept.
    fun loadAppInfo() {
        val context = ActivityBase.current
        appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // channel stays null when the meta-data or its channel entry is absent.
        channel = appInfo?.metaData?.getString("channel")
    }

    fun readBool(resId: Int) = ActivityBase.current.resources.getBoolean(resId)

    fun versionName(): String = ActivityBase.current.let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName
    } ?: ""

    @JvmStatic
    fun findMethod(target: Class<*>, name: String, vararg params: Class<*>): Method? = try {
        // getMethod finds public methods only, inherited ones included.
        target.getMethod(name, *params)
    } catch (e: NoSuchMethodException) {
        null
    }

    fun invokeStatic(className: String, method: String) {
        val target = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            // Only a missing class is absorbed; a missing method or a failing call still throws
            // from the call below.
            NFDebug.LogE("nf_common", "$className not found")
            return
        }
        target.getMethod(method).invoke(null)
    }
}

object TextUtil {
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
    fun isBlank(text: CharSequence?) = text.isNullOrBlank()
}
