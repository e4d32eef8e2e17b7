// Stand-in for the TikTok Business SDK (not served): it records the configuration and the events it is given.
package com.tiktok

import android.content.Context
import android.util.Log

object TikTokBusinessSdk {
    var config: TTConfig? = null
        private set
    var tracking = false
        private set

    @JvmStatic
    fun initializeSdk(config: TTConfig) {
        this.config = config
        Log.d("TikTok", "initialised for ${config.appId}")
    }

    /** Every event tracked, in order. */
    val events = mutableListOf<com.tiktok.appevents.base.TTBaseEvent>()

    @JvmStatic
    fun trackTTEvent(event: com.tiktok.appevents.base.TTBaseEvent) {
        // Kept in memory; the real SDK sends events to TikTok.
        events.add(event)
        Log.d("TikTok", "${event.name} ${event.properties}")
    }

    @JvmStatic
    fun startTrack() {
        tracking = true
    }

    class TTConfig(val context: Context) {
        var appId: String? = null
            private set
        var ttAppId: String? = null
            private set

        fun setAppId(appId: String) = apply { this.appId = appId }

        fun setTTAppId(ttAppId: String) = apply { this.ttAppId = ttAppId }
    }
}
