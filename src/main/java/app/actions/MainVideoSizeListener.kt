/*
 * Resizes the texture view each time the media player reports new video dimensions, then requests
 * a layout pass.
 */
package app.actions

import android.media.MediaPlayer
import com.mineto.belrilia.ui.MainActivity

class MainVideoSizeListener(
    private val activity: MainActivity
) : MediaPlayer.OnVideoSizeChangedListener {

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        // Fixed 250dp height, width keeps the video's aspect ratio
        val targetHeight = 250 * activity.resources.displayMetrics.density
        // Example: a 1920x1080 video at density 2 gives a height of 500 px and a width of 1920 *
        // (500 / 1080), about 888.9, truncated to 888 px.
        val targetWidth = (width * (targetHeight / height)).toInt()
        val textureView = activity.binding.textureView
        textureView.targetWidth = targetWidth
        textureView.targetHeight = targetHeight.toInt()
        textureView.requestLayout()
    }
}
