/*
 * Waits 100 ms, then sets the background view's drawable from the measure mode the activity holds
 * at that moment, not at launch.
 */
package app.actions

import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.delay

class MeasureBackgroundDelay(
    private val activity: MeasureActivity
) {

    suspend fun run() {

        delay(100)

        val binding = activity.binding

        binding.background.setBackgroundResource(
            activity.measureMode.backgroundRes
        )
    }
}
