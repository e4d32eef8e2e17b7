package settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import android.widget.TextView
import android.view.View

/**
 * A suspend function type, so it can be passed where a coroutine block over CoroutineScope is expected.
 */
class SettingsFlowCollector(val activity: SettingsScreen) : suspend (CoroutineScope) -> Unit{

    override suspend fun invoke(scope: CoroutineScope){

        val viewModel = activity.settingsViewModel
        // Every emission from settingsStateFlow re-applies banner and card visibility. Unit and
        // duration only touch the views when they differ from the activity's cached values.
        viewModel.settingsStateFlow.collect { state ->

            var isPremiumOrInfluencer = state.isPremium || state.influencer



            val targetLineVisibility = if (isPremiumOrInfluencer) View.GONE else View.VISIBLE
            activity.upgradeBanner.setVisibility(targetLineVisibility)

            // আপগ্রেড কার্ড (premiumCard) এর ভিজিবিলিটি আপডেট
            activity.premiumCard.setVisibility(targetLineVisibility)



            // STATE SYNCHRONIZATION (UNIT & DURATION)
            if (state.unit != activity.selectedUnit) {
                activity.selectedUnit = state.unit
                // সেটিংস স্ক্রিনের ইউনিট টেক্সট আপডেট
                (activity.unitAnchor as TextView).text = state.unit.label

            }

            // duration পরিবর্তিত হলে
            if (state.duration != activity.refreshIntervalMillis) {
                // The cache is updated first, so an identical next emission skips the text update.
                activity.refreshIntervalMillis = state.duration
                // Integer division: 30000 gives "30sec" and 1500 gives "1sec".
                val s = (state.duration / 1000).toString() + "sec"
                (activity.durationAnchor as TextView).text = s
            }

            return@collect
        }
    }
}

/** The settings tab follows the settings as the settings screen does. */
suspend fun settingsCollector(fragment: app.tabs.SettingsFragment) = coroutineScope { SettingsFlowCollector(fragment).invoke(this) }
