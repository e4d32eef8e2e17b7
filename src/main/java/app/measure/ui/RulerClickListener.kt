/*
 * Handles ruler screen clicks by action code: 0 closes the activity, 1 toggles between centimetres
 * and inches, and any other code flips the flash state. Each toggle updates its label or icon
 * first, then resets the Compose content with a RulerContent built from the activity and the
 * action number.
 */
package app.measure.ui

import android.view.View
import app.ui.LengthUnit
import com.mineto.belrilia.tools.RulerActivity
import com.mineto.belrilia.R

class RulerClickListener(val activity: RulerActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // The unit follows the flag, so true always maps to CM and false to INCH.
                activity.isMetric = !activity.isMetric
                if (activity.isMetric) {
                    activity.lengthUnit = LengthUnit.CM
                } else {
                    activity.lengthUnit = LengthUnit.INCH
                }
                activity.binding.unitText.setText(activity.lengthUnit.label)
                activity.binding.rulerCompose.setContent(RulerContent(activity, 1))
            }

            else -> {
                activity.isFlashOn = !activity.isFlashOn
                if (activity.isFlashOn) {
                    activity.binding.flashButton.setImageResource(R.drawable.flash_on)
                } else {
                    activity.binding.flashButton.setImageResource(R.drawable.flash_off)
                }
                activity.binding.rulerCompose.setContent(RulerContent(activity, 2))
            }
        }
    }
}
