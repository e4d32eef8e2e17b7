package app.ui2

import app.di2.PaywallConfig

/**
 * Follows the projects state on the home tab: premium or influencer counts as subscribed, which
 * frees the paid modes (their lock arrows go) and lets the mode list show its scroll hint.
 */
class HomeCoroutineBlock(private val fragment: HomeFragment) {
    suspend fun run() {
        fragment.projectViewModel.uiState.collect { state ->
            val subscribed = state.isPremium || state.influencer
            fragment.isPro = subscribed
            fragment.hasSubscription = subscribed
            PaywallConfig.enabled = subscribed
            fragment.binding.controls.recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
