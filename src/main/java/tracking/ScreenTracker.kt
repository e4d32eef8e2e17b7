/*
 * One process-wide, mutable screen name; it is null until a screen sets it.
 */
package tracking

/** The screen the user is on, for the analytics' reports. */
object ScreenTracker {
    var currentScreen: String? = null
}
