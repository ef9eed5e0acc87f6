package android.support.v4.media.session

import android.os.Handler
import android.os.Looper

object b_2 {
    // Its messages are asynchronous, so sync barriers on the looper do not hold them back.
    fun z(looper: Looper): Handler = Handler.createAsync(looper)
}
