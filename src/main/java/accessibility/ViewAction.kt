/*
 * Declares one call that applies actionForward to the view it is given.
 */
package accessibility

import android.view.View

interface ViewAction {
    fun actionForward(view: View)
}
