/*
 * Pads the view by the system bars' insets on each side and returns the insets unchanged, not
 * consumed.
 */
package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Kind 10: the watermark screen keeps its content clear of the system bars. */
class InsetsListener(private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // setPadding replaces any earlier padding, so repeated calls do not add up.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
}
