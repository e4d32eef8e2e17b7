// Stand-in for the Adapty billing SDK's configuration (not served): the public SDK key the app activates it with.
package com.adapty.models

class AdaptyConfig private constructor(val apiKey: String) {
    /**
     * Takes only the key here, unlike Adapty's builder, which has more settings.
     */
    class Builder(private val apiKey: String) {
        fun build() = AdaptyConfig(apiKey)
    }
}
