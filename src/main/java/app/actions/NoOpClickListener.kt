/*
 * A click listener that ignores every click it receives.
 */
package app.actions

import android.view.View

/** A click that does nothing. */
class NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) = Unit
}
