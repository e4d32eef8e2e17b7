package app.injection

/** Whether the user holds the premium access level. */
data class SubscriptionUiState(val isPremium: Boolean)
