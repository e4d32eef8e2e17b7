/*
 * A click listener that closes the watermark screen.
 */
package clicks

import android.view.View
import com.mineto.belrilia.ui.WatermarkActivity

/** Kind 2: the watermark's close button goes back to the measure screen, the watermark kept. */
class ClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    /**
     * The target must be a WatermarkActivity, or the cast throws a ClassCastException.
     */
    override fun onClick(view: View) = (target as WatermarkActivity).finish()
}
