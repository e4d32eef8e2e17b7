/*
 * Holds the strip's RecyclerView and its pick callback; both stay null until a screen assigns
 * them.
 */
package modes

import androidx.recyclerview.widget.RecyclerView

/** The mode strip of the paid-mode preview and what a pick on it does. */
class ModeSelectorHelper {
    var recyclerView: RecyclerView? = null
    var onItemClick: ((CaptureMode, Int) -> Unit)? = null
}
