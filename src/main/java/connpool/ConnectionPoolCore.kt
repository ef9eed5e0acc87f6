/*
 * Pairs a task scheduler with a time unit.
 */
package connpool

import java.util.concurrent.TimeUnit
import tasks.TaskScheduler

class ConnectionPoolCore(val scheduler: TaskScheduler, val unit: TimeUnit)
