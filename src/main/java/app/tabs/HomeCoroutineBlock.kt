/*
 * Runs for as long as its collecting coroutine lives. Each new standing is copied into the
 * fragment's two fields and into the global PaywallConfig before the mode list rebinds.
 */
package app.tabs

import app.graph.PaywallConfig
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Follows the projects state on the home tab: premium or influencer counts as subscribed, which
 * frees the paid modes (their lock arrows go) and lets the mode list show its scroll hint. Only a
 * change of standing redraws the mode list, not every change of the state.
 */
class HomeCoroutineBlock(private val fragment: HomeFragment) {
    suspend fun run() {
        // distinctUntilChanged lets the first value through, so the fields are always written once
        // at start even if the standing never changes.
        fragment.projectViewModel.uiState.map { it.isPremium || it.influencer }.distinctUntilChanged().collect { subscribed ->
            fragment.isPro = subscribed
            fragment.hasSubscription = subscribed
            PaywallConfig.enabled = subscribed
            fragment.binding.controls.recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
