// Stand-in for Firebase Cloud Messaging's message (not served): the bundle the system delivered,
// read as its sender, its data and, when it is flagged as one, its notification.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {
    val from: String? get() = bundle.getString("from")

    /** Keeps only String values and drops keys starting with "google." or "gcm." and the "from", "message_type" and "collapse_key" keys. */
    val data: Map<String, String> by lazy {
        val map = HashMap<String, String>()
        for (str in bundle.keySet()) {
            val obj: Any? = bundle.get(str)
            if (obj is String && !str.startsWith("google.") && !str.startsWith("gcm.") && str != "from" && str != "message_type" && str != "collapse_key") {
                map.put(str, obj)
            }
        }
        map
    }

    /** Only a bundle flagged as a notification event carries a notification. */
    val notification: Notification? by lazy {
        if (isNotificationEvent(bundle)) Notification(bundle) else null
    }

    class Notification(private val bundle: Bundle) {
        val title: String? get() = value("gcm.n.title")
        val body: String? get() = value("gcm.n.body")

        /** The short "gcm.n." key, else its long "gcm.notification." form. */
        private fun value(key: String): String? =
            bundle.getString(key) ?: bundle.getString(key.replace("gcm.n.", "gcm.notification."))
    }

    companion object {
        fun isNotificationEvent(bundle: Bundle): Boolean {
            return "1" == bundle.getString("gcm.n.e") ||
                "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }
    }
}
