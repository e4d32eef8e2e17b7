/*
 * Sends app logging to Firebase: text messages and exceptions go to Crashlytics, and named events
 * with string parameters go to Analytics. Both clients are fetched lazily on first use from the
 * default Firebase app, so Firebase must be initialised before any call. As an Adapty error
 * callback, it records a non-null error as an exception; otherwise it logs a message that the
 * fallback paywall was set.
 */
package app.paywall

import android.os.Bundle
import com.adapty.errors.AdaptyError
import com.adapty.utils.ErrorCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

object AnalyticsLogger : ErrorCallback {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var crashlytics: FirebaseCrashlytics? = null

    override fun onResult(error: AdaptyError?) {
        if (error != null) {
            recordException(error)
        } else {
            logMessage("Fall_back_paywall_set", "")
        }
    }

    // Initialize Firebase if necessary
    private fun ensureInitialized() {
        if (firebaseAnalytics == null) {
            // Shared analytics instance of the default Firebase app
            firebaseAnalytics = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
        }
        if (crashlytics == null) {
            crashlytics = FirebaseCrashlytics.getInstance()
        }
    }

    // Log a user-defined message
    fun logMessage(message: String, key: String) {
        ensureInitialized()
        crashlytics?.let { reporter ->
            val text = "$key: $message"
            reporter.log(text)
        }
    }

    // Log an analytics event with optional parameters
    @JvmStatic
    fun logAnalyticsEvent(event: String, params: Map<String, Any>?) {
        ensureInitialized()
        val bundle = Bundle()
        // Each value is stored through toString, so numbers and other types arrive as strings; a
        // null map adds no parameters.
        params?.forEach { (key, value) ->
            bundle.putString(key, value.toString())
        }
        // This is written after the caller's parameters, so it overwrites any user_id the caller
        // passed.
        bundle.putString("user_id", "")
        firebaseAnalytics?.let { analytics ->
            analytics.logEvent(event, bundle)
        }
    }

    // Log a handled exception
    fun recordException(exception: Exception) {
        ensureInitialized()
        crashlytics?.let { reporter ->
            reporter.recordException(exception)
        }
    }

    // Convenience function for logging screen views
    fun logScreenView(screenName: String) {
        logAnalyticsEvent("page_view", mapOf("screen_name" to screenName))
    }

    // Log an event together with its source
    fun logEventWithSource(eventName: String, source: String) {
        // screen_name is always the literal four-letter text null, not a missing value.
        logAnalyticsEvent(eventName, mapOf("source" to source, "screen_name" to "null"))
    }

}
