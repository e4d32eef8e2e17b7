// Stand-in for the product-analytics tracker's Android setup (the tracker SDK is not served): it records the configuration.
package tracking

import android.content.Context
import android.util.Log

object TrackingSetup {
    @JvmField
    val lock = Any()
    var config: TrackingConfig? = null
        private set

    fun setup(context: Context, config: TrackingConfig) {
        this.config = config
        Log.d("Tracking", "set up for ${context.packageName} at ${config.host}")
    }
}
