/*
 * Passes Android key events, each in a new KeyEventWrapper, to two optional callbacks. If a
 * callback is unset, the event is reported as unhandled (false).
 */
package app.input

import android.view.KeyEvent
import app.ui.KeyEventBase

class KeyEventHandler : KeyEventBase(), KeyEventListener {
    var preKeyListener: ((KeyEventWrapper) -> Boolean)? = null

    var keyListener: ((KeyEventWrapper) -> Boolean)? = null

    override fun onKeyEvent(event: KeyEvent): Boolean {
        return keyListener?.invoke(KeyEventWrapper(event)) ?: false
    }

    override fun onPreKeyEvent(event: KeyEvent): Boolean {
        return preKeyListener?.invoke(KeyEventWrapper(event)) ?: false
    }
}
