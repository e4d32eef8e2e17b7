/*
 * Holds the About screen's views, which are passed in already found.
 */
package bindings

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The About screen's views: back and the version text. */
class ActivityAboutBinding(
    private val rootView: ConstraintLayout,
    @JvmField val backButton: AppCompatImageView,
    @JvmField val versionText: TextView,
) : ViewBinding {
    /**
     * The root is the layout's top ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
