/*
 * Lets the user pick a capture mode from a list and remembers the last pick. The helper sets up
 * the list itself and registers as the list's listener, so every pick passes through it before
 * reaching an optional outside listener.
 */
package app.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnModeSelectedListener
import app.ui.ModeAdapter
import modes.CaptureMode

/** The tools sheet's mode list: [mode] is the one picked last; the pick goes on to [listener]. */
class GestureHelper(context: Context, recycler: RecyclerView, showHints: Boolean, var mode: CaptureMode?) : OnModeSelectedListener {
    /**
     * Stays null until a caller sets it. Until then, picks are still stored in mode but not passed
     * on.
     */
    var listener: OnModeSelectedListener? = null

    init {
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = ModeAdapter(CaptureMode.orderedValues.toTypedArray(), context, showHints, this)
    }

    override fun onModeSelected(mode: CaptureMode) {
        // The pick is stored before it is forwarded, so a listener that reads mode during the
        // callback already sees the new value.
        this.mode = mode
        listener?.onModeSelected(mode)
    }
}
