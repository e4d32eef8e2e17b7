/*
 * After a 300 ms pause, sets the ring instruction text, shows the ring content and hides the
 * finger content. RingClickListener launches it when the ring tab is selected.
 */
package app.measure.ui

import android.view.View
import com.mineto.belrilia.tools.RingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import com.mineto.belrilia.R

class RingShowHintCoroutine(val activity: RingActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300L)
        activity.binding.instructionText.setText(activity.getString(R.string.ring_instruction))
        activity.binding.ringContent.setVisibility(View.VISIBLE)
        activity.binding.fingerContent.setVisibility(View.GONE)
    }
}
