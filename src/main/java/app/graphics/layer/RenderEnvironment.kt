package app.graphics.layer

import android.os.Build
import java.util.Locale

abstract class RenderEnvironment {

    companion object {
        /**
         * Always 0. Reading it from GraphicsLayer forces this class's static setup to run.
         */
        @JvmField
        val flags = 0

        init {
            // The result of this check is not used.
            Build.FINGERPRINT.lowercase(Locale.ROOT).equals("robolectric")
        }
    }
}
