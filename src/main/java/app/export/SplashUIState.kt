package app.export

/** What the splash screen decides on: the licence date and the user's flags. */
data class SplashUIState(
    val date: String,
    val isPremium: Boolean,
    val isInfluencer: Boolean,
    val isEnabled: Boolean,
    val isTutorialDone: Boolean,
)
