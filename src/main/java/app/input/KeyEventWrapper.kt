/*
 * Wraps an Android KeyEvent for listeners. Equality and hashing defer to the wrapped event, so
 * wrappers of equal events match as map keys.
 */
package app.input

import android.view.KeyEvent

class KeyEventWrapper(
    val nativeKeyEvent: KeyEvent,
) {
    override fun equals(other: Any?): Boolean {
        if (other !is KeyEventWrapper) {
            return false
        }
        return this.nativeKeyEvent == other.nativeKeyEvent
    }

    override fun hashCode(): Int = this.nativeKeyEvent.hashCode()

    override fun toString(): String = "KeyEvent(nativeKeyEvent=${this.nativeKeyEvent})"
}
