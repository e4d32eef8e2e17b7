/*
 * Collects the view model's UI state and mirrors each emission onto the screen: the loading
 * overlay and spinner, the paywall sheet, toasts and the monthly plan card. The blocks run in
 * order, so a later one can undo an earlier one; for example, rewardEarned hides the sheet but
 * showRewardSheet shows it again. The message and the reward are cleared on the view model once
 * handled, so a later emission does not repeat them.
 */
package app.actions

import android.view.View
import android.view.animation.Animation
import android.widget.Toast
import com.mineto.belrilia.ui.MeasureProActivity

suspend fun CollectFlowCoroutine(activity: MeasureProActivity) {
	// collect only returns when the calling coroutine is cancelled.
	activity.viewModel.uiState.collect { state ->
		if (state.isLoading) {
			activity.binding.overlay.visibility = View.VISIBLE
			activity.rotationAnim.repeatCount = Animation.INFINITE
			activity.binding.loader.startAnimation(activity.rotationAnim)
		} else {
			activity.binding.overlay.isEnabled = false
			// With a repeat count of 0 the spinner finishes one last turn, and the listener hides
			// the overlay when that turn ends.
			activity.rotationAnim.repeatCount = 0

			activity.rotationAnim.setAnimationListener(HideOnAnimationEndListener(activity))
			activity.binding.loader.startAnimation(activity.rotationAnim)
		}

		if (state.showSubscriptionScreen) {
			activity.paywallSheet.show()
		} else {
			activity.paywallSheet.hide()
		}

		if (state.rewardEarned) {
			activity.paywallSheet.hide()
			activity.viewModel.clearReward()
		}

		if (state.showRewardSheet) {
			activity.paywallSheet.show()
		}

		state.userMessage?.let { message ->
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
			activity.viewModel.clearUserMessage()
		}

		if (state.planTitle != null && state.planPrice != null) {
			activity.binding.monthlyPlanCard.visibility = View.VISIBLE
			activity.binding.monthlyTitle.text = state.planTitle
			activity.binding.monthlyPrice.text = state.planPrice
		} else {
			activity.binding.monthlyPlanCard.visibility = View.GONE
		}
	}
}
