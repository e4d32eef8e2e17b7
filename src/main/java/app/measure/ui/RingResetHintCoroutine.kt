/*
 * After a 300 ms pause, sets the finger instruction text, hides the ring content and shows the
 * finger content. It mirrors RingShowHintCoroutine with the two sections reversed.
 */
package app.measure.ui

import android.view.View
import com.mineto.belrilia.tools.RingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import com.mineto.belrilia.R

class RingResetHintCoroutine(val activity: RingActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300L)
        activity.binding.instructionText.setText(activity.getString(R.string.finger_instruction))
        activity.binding.ringContent.setVisibility(View.GONE)
        activity.binding.fingerContent.setVisibility(View.VISIBLE)
    }
}
