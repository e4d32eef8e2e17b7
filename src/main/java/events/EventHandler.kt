/*
 * Each call logs the given message, with a prefix, under the Watermark tag.
 */
package events

import app.paywall.AnalyticsLogger

/** Kind 1: a rewarded ad that could not be shown is reported. */
class EventHandler(private val kind: Int) : (String) -> Unit {
    override fun invoke(message: String) = AnalyticsLogger.logMessage("Rewarded ad not shown: $message", "Watermark")
}
