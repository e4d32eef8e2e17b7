// Stand-in for Firebase Remote Config (not served; no server here): values come from the app's own defaults.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private val defaults = mutableMapOf<String, Any>()
    private val activated = mutableMapOf<String, Any>()
    var settings: FirebaseRemoteConfigSettings? = null
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        // Stored but never consulted; fetch intervals have no effect here.
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void?> {
        defaults.putAll(values)
        return Tasks.forResult(null)
    }

    /** There is no server to fetch from: the defaults become the active values. */
    fun fetchAndActivate(): Task<Boolean> {
        val changed = activated != defaults
        activated.clear()
        activated.putAll(defaults)
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = (activated[key] ?: defaults[key])?.toString() ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
