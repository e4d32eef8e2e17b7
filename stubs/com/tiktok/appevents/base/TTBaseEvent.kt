// Stand-in for the TikTok Business SDK's events (not served): a name and its properties.
package com.tiktok.appevents.base

class TTBaseEvent private constructor(val name: String, val properties: Map<String, Any>) {
    class Builder(private val name: String) {
        private val properties = linkedMapOf<String, Any>()

        fun addProperty(key: String, value: Any) = apply { properties[key] = value }

        fun build() = TTBaseEvent(name, properties.toMap())
    }

    companion object {
        @JvmStatic
        fun newBuilder(name: String) = Builder(name)
    }
}

enum class EventName {
    SUBSCRIBE,
}
