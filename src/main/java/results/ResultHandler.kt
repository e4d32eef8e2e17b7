/*
 * Fits (String) -> Unit failure callbacks: it logs the message with a fixed prefix under the
 * Watermark tag.
 */
package results

import app.paywall.AnalyticsLogger

/** Kind 2: a rewarded ad that did not load is reported. */
class ResultHandler(private val kind: Int) : (String) -> Unit {
    override fun invoke(message: String) = AnalyticsLogger.logMessage("Rewarded ad failed: $message", "Watermark")
}
