/*
 * The default minimum fetch interval that new ConfigSettings start with.
 */
package fetch

object FetchHandler {
    // 12 hours in seconds.
    const val DEFAULT_MIN_FETCH_INTERVAL = 43200L
}
