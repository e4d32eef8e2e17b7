/*
 * Holds the paywall screen's two looked-up views. inflate builds the layout with no parent and
 * passes it to bind, whose cast requires a ConstraintLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import bindings.need
import com.airbnb.lottie.LottieAnimationView
import com.mineto.belrilia.R

/** The paywall screen's views: the loader, and the layout the paywall view is added to. */
class ActivitySubsActivtiyBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    val loadingView: LottieAnimationView = rootView.need(R.id.loadingView)
    /**
     * Found as a ConstraintLayout, so code can add views to it without a cast.
     */
    val primary: ConstraintLayout = rootView.need(R.id.primary)

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySubsActivtiyBinding =
            bind(inflater.inflate(R.layout.activity_subs_activtiy, null, false))

        @JvmStatic
        fun bind(rootView: View) = ActivitySubsActivtiyBinding(rootView as ConstraintLayout)
    }
}
