/*
 * Reacts to stored Boolean flags on two screens. A flow of the flag is collected with the matching
 * kind and target. Kind 6 runs home's first-open offer, and kind 4 shows or hides the ring sizer's
 * guide. Any other kind does nothing.
 */
package collectors

import android.view.View
import app.measure.ui.RingClickListener
import app.prefs.AppPreferences
import app.ruler.core.OneDimensionalBarcodeWriter
import app.tabs.HomeFragment
import app.ui.ActionClickListener
import com.mineto.belrilia.tools.RingActivity
import com.mineto.belrilia.ui.HomeActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/** The screens' collectors of a stored flag; [kind] picks the screen. */
class StoredFlagCollector(private val kind: Int, private val target: Any) : FlowCollector<Boolean> {
    /**
     * Runs on each emission from the flag's flow. It reacts to the current value, not to a change
     * from a previous one.
     */
    override suspend fun emit(value: Boolean) {
        when (kind) {
            // The ring sizer's tutorial flag: until it is set, the guide shows its hint card with
            // the sample rings and their sizes; start leads to the guide card, dismiss ends it.
            // Home's first-open flag: the first open starts the limited offer, whose countdown
            // the home tab shows, and is then over.
            6 -> if (value) {
                // A false value does nothing. Once the flag has been cleared below, later
                // emissions are harmless.
                val activity = target as HomeActivity
                // The end time is now plus 86,400,000 ms. prefs must already be set, or the !!
                // throws.
                OneDimensionalBarcodeWriter.prefs!!.edit()
                    .putLong("timer_end", System.currentTimeMillis() + OFFER_MILLIS).apply()
                // Only HomeFragments that are currently attached start their countdown. The end
                // time is written before they are told to start.
                activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().forEach { it.startCountdown() }
                // Clearing the flag last keeps the offer from starting again on a later open.
                // appPreferences must be set, or the !! throws.
                activity.appPreferences!!.updateFlag(AppPreferences.firstOpenKey, false)
            }
            // Kind 4: true means the tutorial has already been seen.
            4 -> {
                val activity = target as RingActivity
                val guide = activity.binding.ringGuide
                if (value) {
                    guide.root.visibility = View.GONE
                } else {
                    guide.root.visibility = View.VISIBLE
                    guide.hintCard.visibility = View.VISIBLE
                    guide.guideCard.visibility = View.GONE
                    // The hint image and the start button each get their own counter starting at
                    // 1, so one cycle does not move the other.
                    RingActivity.cycleImageWithSizes(Ref.IntRef().apply { element = 1 }, activity, guide.hintImage)
                    // Both buttons use kind 5 for their listener.
                    guide.startButton.setOnClickListener(ActionClickListener(activity, Ref.IntRef().apply { element = 1 }, guide.guideImage, 5))
                    guide.dismissButton.setOnClickListener(RingClickListener(activity, 5))
                }
            }
        }
    }
}

/** How long the limited offer of the first open runs: one day. */
private const val OFFER_MILLIS = 24 * 60 * 60 * 1000L
