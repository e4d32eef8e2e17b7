package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.mineto.belrilia.R

/** The paywall screen's views: the loader, and the layout the paywall view is added to. */
class ActivitySubsActivtiyBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val loadingView: LottieAnimationView,
    @JvmField val primary: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySubsActivtiyBinding =
            bind(inflater.inflate(R.layout.activity_subs_activtiy, null, false))

        @JvmStatic
        fun bind(rootView: View): ActivitySubsActivtiyBinding {
            var id = R.id.loadingView
            val loadingView = ViewBindings.findChildViewById<LottieAnimationView>(rootView, id)
            if (loadingView != null) {
                id = R.id.primary
                val primary = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id)
                if (primary != null) {
                    return ActivitySubsActivtiyBinding(rootView as ConstraintLayout, loadingView, primary)
                }
            }
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        }
    }
}
