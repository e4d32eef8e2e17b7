/*
 * Hides the activity's overlay when the animation it is attached to ends. The start and repeat
 * callbacks do nothing.
 */
package app.actions

import android.view.View
import android.view.animation.Animation
import com.mineto.belrilia.ui.MeasureProActivity

class HideOnAnimationEndListener(
	private val activity: MeasureProActivity
) : Animation.AnimationListener {
	override fun onAnimationStart(animation : Animation?) {
		// Unused
	}
	override fun onAnimationRepeat(animation : Animation?) {
		// Unused
	}
	override fun onAnimationEnd(animation : Animation?) {
		activity.binding.overlay.visibility = View.GONE
	}
}
