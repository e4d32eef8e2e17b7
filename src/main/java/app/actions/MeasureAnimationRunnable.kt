/*
 * Runs the two steps of the overlay's shrink animation. Index 0 moves the overlay toward the
 * anchor's centre while scaling it to a tenth over 800 ms. Its end action, index 1, hides the
 * overlay.
 */
package app.actions

import android.view.View
import com.mineto.belrilia.ui.MeasureActivity

class MeasureAnimationRunnable(
    private val activity: MeasureActivity,
    private val index: Int
) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                val binding = activity.binding
                val anchorView = binding.anchorView
                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)
                // Centres the overlay on the anchor. For example, an anchor at x 500 with width
                // 100 and an overlay width of 300 give 500 + 50 - 150 = 400, so translationX
                // becomes 300.
                val targetX = location[0] + anchorView.width / 2f - binding.overlayView.width / 2f
                val targetY =
                    location[1] + anchorView.height / 2f - binding.overlayView.height / 2f
                binding.overlayView.animate()
                    .scaleX(0.1f)
                    .scaleY(0.1f)
                    .translationX(targetX - 100)
                    .translationY(targetY - 100)
                    .setDuration(800)
                    .withEndAction(MeasureAnimationRunnable(activity, 1))
                    .start()
            }

            else -> {
                activity.binding.overlayView.visibility = View.GONE
            }
        }
    }
}
