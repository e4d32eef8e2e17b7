/*
 * Resolves the ring sizer's views once, when the binding is built, and implements ViewBinding so
 * getRoot returns the root to set as content. The card and the guide are sub-bindings built from
 * their own container views, so their ids are looked up only under those containers. inflate goes
 * through bind, which casts the inflated root to ConstraintLayout; a layout with another root type
 * fails that cast with ClassCastException.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import bindings.need
import com.mineto.belrilia.R
import com.mineto.belrilia.tools.view.CustomSeekBar
import com.mineto.belrilia.tools.view.FingerMeasureView
import com.mineto.belrilia.tools.view.RingMeasureView

/** The ring sizer's views (activity_ring), with its sizes card and its first-run guide. */
class ActivityRingBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    val backButton: ImageView = rootView.need(R.id.backButton)
    val cycleButton: View = rootView.need(R.id.cycleButton)
    val infoButton: View = rootView.need(R.id.infoButton)
    val prevButton: ImageView = rootView.need(R.id.prevButton)
    val nextButton: ImageView = rootView.need(R.id.nextButton)
    val seekBar: CustomSeekBar = rootView.need(R.id.seekBar)
    val ringMeasure: RingMeasureView = rootView.need(R.id.ringMeasure)
    val fingerMeasure: FingerMeasureView = rootView.need(R.id.fingerMeasure)
    val measureText1: TextView = rootView.need(R.id.measureText1)
    val measureText2: TextView = rootView.need(R.id.measureText2)
    val measureText3: TextView = rootView.need(R.id.measureText3)
    val size1: TextView = rootView.need(R.id.size1)
    val size2: TextView = rootView.need(R.id.size2)
    val size3: TextView = rootView.need(R.id.size3)
    val size4: TextView = rootView.need(R.id.size4)
    val ringTab: TextView = rootView.need(R.id.ringTab)
    val fingerTab: TextView = rootView.need(R.id.fingerTab)
    val instructionText: TextView = rootView.need(R.id.instructionText)
    val ringContent: View = rootView.need(R.id.ringContent)
    val fingerContent: View = rootView.need(R.id.fingerContent)
    /**
     * Built after the other fields, each from its own container view.
     */
    val card = RingCardBinding(rootView.need(R.id.card))
    val ringGuide = RingGuideBinding(rootView.need(R.id.ringGuide))

    /**
     * Declared to return ConstraintLayout, narrowing ViewBinding's View, so callers get the typed
     * root without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    /** The sizes of the ring the guide shows. */
    class RingCardBinding(private val rootView: View) : ViewBinding {
        val innerDiameterText: TextView = rootView.need(R.id.innerDiameterText)
        val outerDiameterText: TextView = rootView.need(R.id.outerDiameterText)
        val widthText: TextView = rootView.need(R.id.widthText)

        override fun getRoot(): View = rootView
    }

    /** The first-run guide: a hint card that leads to the guide card with its cycling images. */
    class RingGuideBinding(private val rootView: View) : ViewBinding {
        val hintCard: View = rootView.need(R.id.hintCard)
        val guideCard: View = rootView.need(R.id.guideCard)
        val hintImage: ImageView = rootView.need(R.id.hintImage)
        val guideImage: ImageView = rootView.need(R.id.guideImage)
        val startButton: View = rootView.need(R.id.startButton)
        val dismissButton: View = rootView.need(R.id.dismissButton)

        override fun getRoot(): View = rootView
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRingBinding =
            bind(inflater.inflate(R.layout.activity_ring, null, false))

        @JvmStatic
        fun bind(rootView: View) = ActivityRingBinding(rootView as ConstraintLayout)
    }
}
