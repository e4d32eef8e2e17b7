/*
 * Reveals an intro page's video by raising its alpha once rendering starts.
 */
package app.actions

import android.media.MediaPlayer

/** Shows a page's video over its still once the first frame is drawn. */
class InfoListener(private val holder: IntroViewHolder) : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            holder.binding.videoView.alpha = 1f
            // True marks the event handled; every other info is left unhandled.
            return true
        }
        return false
    }
}
