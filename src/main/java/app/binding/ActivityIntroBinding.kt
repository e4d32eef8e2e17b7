/*
 * Holds the intro screen's views so callers reach them as fields rather than by id lookups.
 */
package app.binding

import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

/** The intro screen's views, as IntroActivity looks them up in activity_intro. */
class ActivityIntroBinding(
    private val rootView: ConstraintLayout,
    @JvmField val descriptionView: TextView,
    @JvmField val indicatorLayout: LinearLayout,
    @JvmField val skipView: TextView,
    @JvmField val nextView: TextView,
    @JvmField val titleView: TextView,
    @JvmField val viewPager: ViewPager2,
) : ViewBinding {
    /**
     * Returns the stored root, typed as ConstraintLayout rather than View, so callers need no
     * cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
