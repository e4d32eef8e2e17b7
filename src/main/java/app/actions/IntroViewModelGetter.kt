/*
 * Returns the intro activity's view-model factory for kind 0, its store for kind 1, and its
 * creation extras for any other kind.
 */
package app.actions

import com.mineto.belrilia.ui.IntroActivity

class IntroViewModelGetter(
	private val activity : IntroActivity,
	private val kind : Int
) : Function0<Any> {
	override fun invoke() : Any = when (kind) {
		0 -> activity.defaultViewModelProviderFactory
		1 -> activity.viewModelStore
		else -> activity.defaultViewModelCreationExtras
	}
}
