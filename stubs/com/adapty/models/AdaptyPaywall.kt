// Stand-in for Adapty's paywall model (Adapty is not served).
package com.adapty.models

class AdaptyPaywall(val placementId: String, val locale: String?) {
    /**
     * Only Default exists here, unlike Adapty, which also has cache-based policies.
     */
    sealed class FetchPolicy {
        object Default : FetchPolicy()
    }
}
