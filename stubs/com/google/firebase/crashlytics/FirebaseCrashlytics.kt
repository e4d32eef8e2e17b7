// Stand-in for Firebase Crashlytics (not served): it records the messages and exceptions it is given, nothing more.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    val messages = mutableListOf<String>()
    val exceptions = mutableListOf<Throwable>()

    fun log(message: String) {
        messages.add(message)
        Log.d("Crashlytics", message)
    }

    fun recordException(throwable: Throwable) {
        exceptions.add(throwable)
        Log.w("Crashlytics", "recorded", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
