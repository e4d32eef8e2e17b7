/*
 * When invoked, enables the ad button on the WatermarkActivity given as target; any other target
 * fails the cast.
 */
package handlers

import com.mineto.belrilia.ui.WatermarkActivity

/** Kind 2: the rewarded ad is loaded, so the watermark's ad button can be used. */
class AdLoadHandler(private val kind: Int, private val target: Any) : () -> Unit {
    override fun invoke() {
        (target as WatermarkActivity).binding.adButton.isEnabled = true
    }
}
