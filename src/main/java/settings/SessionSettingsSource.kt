/*
 * Session settings in which null means not configured; updateSettings refreshes them.
 */
package settings

import kotlin.time.Duration

interface SessionSettingsSource {
    fun sessionEnabled(): Boolean?

    fun sessionRestartTimeout(): Duration?

    fun samplingRate(): Double?

    suspend fun updateSettings()
}
