/*
 * Serves every click by casting its target to WatermarkActivity and calling showAd, so the target
 * must be that activity.
 */
package listeners

import android.view.View
import com.mineto.belrilia.ui.WatermarkActivity

/** Kind 4: the watermark's ad button shows the rewarded ad. */
class TapListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = (target as WatermarkActivity).showAd()
}
