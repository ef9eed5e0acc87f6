/*
 * Event types by which SdkHub's event bus groups its listeners.
 */
package events

enum class EventType { ShuShuEvent, FirebaseEvent, FBCrashlytics }
