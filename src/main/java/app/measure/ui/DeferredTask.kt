/*
 * Runs deferred UI work chosen by kind. The constructor shown sets kind to 0, so run toggles the
 * camera preview and bottom compass view, and when showing them it tilts the compass with an
 * animator added to a caller-supplied AnimatorSet.
 */
package app.measure.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.mineto.belrilia.tools.CompassActivity

class DeferredTask : Runnable {
    val kind: Int // Selects the task run() performs (0 = compass view toggle, 1 = non-fatal event persistence)
    val flag: Boolean
    val target: Any
    val payload: Any
    val extra: Any

    constructor(flag: Boolean, target: CompassActivity, payload: AnimatorSet, extra: AccelerateInterpolator) {
        this.kind = 0
        this.flag = flag
        this.target = target
        this.payload = payload
        this.extra = extra
    }

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as CompassActivity
                val binding = activity.binding
                if (flag) {
                    // showCompassView
                    binding.previewView.visibility = View.VISIBLE
                    // A large camera distance reduces perspective distortion while the view
                    // rotates about its X axis.
                    binding.bottomCompassView.cameraDistance = 5000f
                    binding.bottomCompassView.visibility = View.VISIBLE
                    // With a single target value, rotationX animates from its current value to 80
                    // degrees.
                    val animator = ObjectAnimator.ofFloat(binding.bottomCompassView, "rotationX", 80f)
                    val animatorSet = payload as AnimatorSet
                    animatorSet.play(animator)
                    animatorSet.duration = 500L
                    animatorSet.interpolator = extra as AccelerateInterpolator
                    animatorSet.start()
                } else {
                    // hideCompassView
                    binding.previewView.visibility = View.GONE
                    binding.bottomCompassView.visibility = View.GONE
                }
                // Cleared in both branches right after the animation starts, not when it ends.
                activity.isAnimating = false
            }
        }
    }
}
