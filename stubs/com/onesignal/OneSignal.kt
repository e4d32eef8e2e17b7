// Stand-in for the OneSignal push SDK (not served): it records what the app gives it, nothing more.
package com.onesignal

import android.content.Context
import android.util.Log

object OneSignal {
    val given = mutableMapOf<String, Any>()

    @JvmStatic
    fun setLogLevel(logCatLevel: Int, visualLevel: Int) = record("logLevel", "$logCatLevel/$visualLevel")

    @JvmStatic
    fun initWithContext(context: Context) = record("context", context.packageName)

    @JvmStatic
    fun setAppId(appId: String) = record("appId", appId)

    @JvmStatic
    fun setLanguage(language: String) = record("language", language)

    private fun record(name: String, value: Any) {
        // Only recorded; the real SDK registers the device for push.
        given[name] = value
        Log.d("OneSignal", "$name = $value")
    }
}
