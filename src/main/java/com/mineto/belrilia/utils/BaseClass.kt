/*
 * Application class that sets up shared services once per process, before any activity starts. It
 * wires preferences and a "timer_prefs" store into static holders, activates the billing SDK,
 * requests the installation id, and configures analytics capture. It then registers itself with
 * the process lifecycle, installs a font config, and starts the ad tracking and push SDKs.
 * Whenever the whole app goes to the background, it logs an "app_close" event.
 */
package com.mineto.belrilia.utils

import app.paywall.AnalyticsLogger
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import capture.AutocaptureOpts
import com.adapty.Adapty
import com.adapty.models.AdaptyConfig
import com.mineto.belrilia.R
import com.onesignal.OneSignal
import com.tiktok.TikTokBusinessSdk
import app.graph.BaseApplication
import app.graph.CallbackAdapter
import app.graph.PaywallConfig
import core.dataStore
import com.google.firebase.installations.FirebaseInstallations
import lazylayout.FontBuilderConfig
import java.util.Locale
import app.prefs.AppPreferences
import app.ruler.core.OneDimensionalBarcodeWriter
import tracker.Tracker
import tracking.TrackingConfig
import tracking.TrackingSetup

class BaseClass : BaseApplication(), LifecycleObserver {

    /**
     * Set at the top of onCreate, which runs before any activity or service is created.
     */
    lateinit var preferences: AppPreferences

    override fun onCreate() {
        super.onCreate()

        preferences = AppPreferences(dataStore)

        val sharedPreferences =
            applicationContext.getSharedPreferences("timer_prefs", Context.MODE_PRIVATE)
        // Stored in a static holder so other code can reach the "timer_prefs" store without a
        // Context.
        OneDimensionalBarcodeWriter.prefs = sharedPreferences
        OneDimensionalBarcodeWriter.prefs!!.edit()

        // The billing SDK is activated where the app starts, before any screen asks it for the profile.
        Adapty.activate(applicationContext, AdaptyConfig.Builder(getString(R.string.adapty_public_sdk_key)).build())

        // The installation id is fetched asynchronously; CallbackAdapter receives the task result.
        FirebaseInstallations.getInstance().id
            .addOnCompleteListener(CallbackAdapter(0, this))

        val options = AutocaptureOpts().apply {
            disableSessionRecording = true
            captureMetrics = true
            captureLifecycleEvents = false
        }

        val config = TrackingConfig("https://us.i.posthog.com").apply {
            autocapture = true
            debug = true

            autocaptureOpts = options

            captureDeepLinks = true
            sessionReplay = true
        }
        options.captureLifecycleEvents = true
        options.disableSessionRecording = false
        options.captureMetrics = false

        // Holding the tracking lock keeps the two setup calls together against other code that
        // synchronizes on it.
        synchronized(TrackingSetup.lock) {
            val context = applicationContext
            TrackingSetup.setup(context ?: this, config)
            Tracker.shared.setup(config)
        }

        // From here on, onEnterBackground runs when the whole process moves to the background, not
        // when a single activity stops.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        val FONT_PROVIDER_AUTHORITY = "com.example.measure"
        val fontConfig = FontBuilderConfig()
        // The authority is a non-empty constant, so the font helper is always installed.
        if (!TextUtils.isEmpty(FONT_PROVIDER_AUTHORITY)) {
            OneDimensionalBarcodeWriter.helper = fontConfig
        }

        TikTokBusinessSdk.initializeSdk(
            TikTokBusinessSdk.TTConfig(applicationContext)
                .setAppId("com.example.measure")
                .setTTAppId("YOUR_TIKTOK_APP_ID")
        )
        // Tracking starts only after the SDK has been initialized on the line above.
        TikTokBusinessSdk.startTrack()

        // OneSignal setup
        OneSignal.setLogLevel(7, 1)
        // Initialized with this context before the app id and language are set.
        OneSignal.initWithContext(this)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        // The language code comes from the device locale at process start, e.g. "de".
        OneSignal.setLanguage(Locale.getDefault().language)

    }

    /**
     * Driven by the observer registered in onCreate; the process-level ON_STOP arrives shortly
     * after the last visible activity stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        // The screen name is read at close time from PaywallConfig.homePageKey.
        val screenName = PaywallConfig.homePageKey
        AnalyticsLogger.logAnalyticsEvent(
            "app_close", mapOf("screen_name" to screenName))

    }
}
