/*
 * Holds one intro page's views: the still image and the video drawn over it.
 */
package bindings

import android.widget.ImageView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** One intro page's views: the video's still, shown until the video itself plays over it. */
class IntroItemBinding(
    private val rootView: ConstraintLayout,
    @JvmField val thumbnail: ImageView,
    @JvmField val videoView: VideoView,
) : ViewBinding {
    /**
     * The root is the page's ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
