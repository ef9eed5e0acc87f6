/*
 * A scheduler with one shared instance held in its companion.
 */
package tasks

class TaskScheduler {
    companion object {
        val shared = TaskScheduler()
    }
}
