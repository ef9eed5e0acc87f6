/*
 * Callbacks for a result code with a string, and for a return to the foreground.
 */
package callbacks

interface ResultCallback {
    fun onCallBack(code: Int, dstCur: String)
}

interface ForegroundListener {
    fun onEnterForeground()
}
