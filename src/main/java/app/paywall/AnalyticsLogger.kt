package app.paywall

import android.os.Bundle
import app.analytics.AnalyticsHolder
import app.crash.CrashReporter
import app.crashcore.CoreTask
import app.tasks.TaskRunnable
import app.util.Firebase
import com.adapty.errors.AdaptyError
import com.adapty.utils.ErrorCallback
import com.google.android.gms.internal.measurement.m0_2
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Also the fallback-paywall callback: a null error means success and is logged as a message.
 */
object AnalyticsLogger : ErrorCallback {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var crashlytics: CrashReporter? = null

    override fun onResult(error: AdaptyError?) {
        if (error != null) {
            recordException(error)
        } else {
            logMessage("Fall_back_paywall_set", "")
        }
    }

    // Initialize Firebase if necessary
    private fun ensureInitialized() {
        // Runs on every logging call; each field is filled once, then reused.
        if (firebaseAnalytics == null) {
            // Shared analytics instance, created once under the holder's lock
            if (AnalyticsHolder.instance == null) {
                synchronized(AnalyticsHolder.lock) {
                    // Rechecked inside the lock so a thread that waited does not create a second
                    // instance.
                    if (AnalyticsHolder.instance == null) {
                        val app = Firebase.getInstance()
                        app.checkState()
                        AnalyticsHolder.instance = FirebaseAnalytics.getInstance(app.context)
                    }
                }
            }
            firebaseAnalytics = AnalyticsHolder.instance!!
        }
        if (crashlytics == null) {
            // A missing crash component throws instead of silently disabling logging.
            crashlytics = Firebase.getInstance().getComponent(CrashReporter::class.java)
                ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        }
    }

    // Log a user-defined message
    fun logMessage(message: String, key: String) {
        ensureInitialized()
        crashlytics?.let { reporter ->
            val text = "$key: $message"
            val core = reporter.core
            // Offset from core.startTime, e.g. 1500 when logged 1.5 s after it.
            val elapsed = System.currentTimeMillis() - core.startTime
            core.workers.common.submit(CoreTask(core, elapsed, text, 0))
        }
    }

    // Log an analytics event with optional parameters
    fun logAnalyticsEvent(event: String, params: Map<String, Any>?) {
        ensureInitialized()
        val bundle = Bundle()
        // Values are stored as strings; a null map adds no parameters.
        params?.forEach { (key, value) ->
            bundle.putString(key, value.toString())
        }
        bundle.putString("user_id", "")
        firebaseAnalytics?.let { analytics ->
            val measurement = analytics.a
            measurement.e(m0_2(measurement, null, event, bundle, false))
        }
    }

    // Log a handled exception
    fun recordException(exception: Exception) {
        ensureInitialized()
        crashlytics?.let { reporter ->
            val core = reporter.core
            core.workers.common.submit(TaskRunnable(core, exception, 24))
        }
    }

    // Convenience function for logging screen views
    fun logScreenView(screenName: String) {
        logAnalyticsEvent("page_view", mapOf("screen_name" to screenName))
    }

    // Log an event together with its source
    fun logEventWithSource(eventName: String, source: String) {
        // screen_name is sent as the literal text "null", not left out.
        logAnalyticsEvent(eventName, mapOf("source" to source, "screen_name" to "null"))
    }

}
