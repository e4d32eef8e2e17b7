// Stand-in for the product-analytics tracker's shared instance (the tracker SDK is not served): it records the configuration.
package tracker

import tracking.TrackingConfig

class Tracker {
    var config: TrackingConfig? = null
        private set

    fun setup(config: TrackingConfig) {
        this.config = config
    }

    companion object {
        val shared = Tracker()
    }
}
