/*
 * Restarts an intro page's video when playback completes, for kind 0.
 */
package app.actions

import android.media.MediaPlayer
import android.widget.VideoView

/** Kind 0: an intro video that ends plays again from the start. */
class IntroCompletionListener(private val videoView: VideoView, private val kind: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        // Any other kind leaves a finished video stopped.
        when (kind) {
            0 -> videoView.start()
        }
    }
}
