/*
 * When the text exit animation ends, puts this item's title and description into the intro views
 * and fades both back in.
 */
package app.actions

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.IntroActivity

class IntroTextAnimationListener(
	private val activity : IntroActivity,
	private val item : IntroItem
) : Animation.AnimationListener {
	override fun onAnimationStart(animation : Animation?) {
		//Unused
	}
	override fun onAnimationRepeat(animation : Animation?) {
		// Unused
	}
	override fun onAnimationEnd(animation : Animation?) {
		activity.binding.titleView.text = item.title
		activity.binding.descriptionView.text = item.description

		// Resets scale and alpha to 1 so the fade-in starts from full size and full opacity,
		// whatever values earlier changes left on the views.
		activity.binding.titleView.scaleX = 1.0f
		activity.binding.titleView.scaleY = 1.0f
		activity.binding.titleView.alpha = 1.0f

		activity.binding.descriptionView.scaleX = 1.0f
		activity.binding.descriptionView.scaleY = 1.0f
		activity.binding.descriptionView.alpha = 1.0f

		// One fade-in instance is shared by both views, so they animate together.
		val fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in)

		activity.binding.titleView.startAnimation(fadeIn)
		activity.binding.descriptionView.startAnimation(fadeIn)
	}
}
