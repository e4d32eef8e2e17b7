/*
 * After a 4-second wait, swaps the splash for the main content, styles the record button and
 * reveals the controls and measure state views in one step.
 */
package app.actions

import android.view.View
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.delay
import com.mineto.belrilia.R

class MeasureSplashHider(
    private val activity: MeasureActivity
) {

    suspend fun run() {

        delay(4000)

        val binding = activity.binding

        binding.splash.visibility =
            View.GONE

        binding.mainContent.visibility =
            View.VISIBLE

        // Drawable resource id for the record button background
        binding.recordButton.setBackgroundResource(
            R.drawable.record_background
        )

        binding.controls.visibility =
            View.VISIBLE

        binding.measureState.visibility =
            View.VISIBLE
    }
}
