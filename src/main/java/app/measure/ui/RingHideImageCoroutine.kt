/*
 * Waits one second and then hands the shared IntRef and image view to
 * RingActivity.cycleImageWithSizes, so the image change happens after the delay.
 */
package app.measure.ui

import android.widget.ImageView
import com.mineto.belrilia.tools.RingActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RingHideImageCoroutine(val isActive: Ref.IntRef, val activity: RingActivity, val imageView: ImageView) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000L)
        RingActivity.cycleImageWithSizes(isActive, activity, imageView)
    }
}
