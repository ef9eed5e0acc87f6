/*
 * A session id with a timestamp, encoded to JSON for session events.
 */
package sessions

class SessionPayload(val sessionId: String, val timestampUs: Long)
