package Ec

import android.view.View
import app.measure.ui.RingClickListener
import app.ui.ActionClickListener
import com.mineto.belrilia.tools.RingActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/** The screens' collectors of a stored flag; [kind] picks the screen. */
class L_2(private val kind: Int, private val target: Any) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        when (kind) {
            // The ring sizer's tutorial flag: until it is set, the guide shows its hint card with
            // the sample rings and their sizes; start leads to the guide card, dismiss ends it.
            4 -> {
                val activity = target as RingActivity
                val guide = activity.binding.ringGuide
                if (value) {
                    guide.root.visibility = View.GONE
                } else {
                    guide.root.visibility = View.VISIBLE
                    guide.hintCard.visibility = View.VISIBLE
                    guide.guideCard.visibility = View.GONE
                    RingActivity.cycleImageWithSizes(Ref.IntRef().apply { element = 1 }, activity, guide.hintImage)
                    guide.startButton.setOnClickListener(ActionClickListener(activity, Ref.IntRef().apply { element = 1 }, guide.guideImage, 5))
                    guide.dismissButton.setOnClickListener(RingClickListener(activity, 5))
                }
            }
        }
    }
}
