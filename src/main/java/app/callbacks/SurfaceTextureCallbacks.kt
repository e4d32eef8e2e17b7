package app.callbacks

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import app.tabs.HomeFragment

/**
 * kind 0 drives a TextureViewHolder, 1 a HomeFragment and any other value a MainActivity. target
 * must have the matching type.
 */
class SurfaceTextureCallbacks(
    val kind: Int,
    val target: Any,
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        when (kind) {
            1 -> {
                val surface = Surface(surfaceTexture)
                val fragment = target as HomeFragment
                fragment.rootSurface = surface
                fragment.playVideo()
            }
            // Not yet joined: MainActivity is not in the build yet (build/not-yet-built.txt).
            // else -> {
            //     val surface = android.view.Surface(surfaceTexture)
            //     val activity = target as MainActivity
            //     activity.surface = surface
            //     activity.playCurrentVideo()
            // }
        }
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        when (kind) {
            1 -> { }
            // Not yet joined: MainActivity is not in the build yet (build/not-yet-built.txt).
            // else -> { }
        }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        when (kind) {
            1 -> { }
            // Not yet joined: MainActivity is not in the build yet (build/not-yet-built.txt).
            // else -> { }
        }
    }

    /**
     * The return value tells TextureView whether it should release the SurfaceTexture itself after
     * this call.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        when (kind) {
            1 -> {
                val fragment = target as HomeFragment
                // Surface and player are both released and cleared, and returning true hands the
                // texture back to TextureView to release.
                fragment.rootSurface?.release()
                fragment.rootSurface = null
                val player: MediaPlayer? = fragment.mediaPlayer
                player?.release()
                fragment.mediaPlayer = null
                return true
            }
            // Not yet joined: MainActivity is not in the build yet (build/not-yet-built.txt).
            // else -> {
            //     val activity = target as MainActivity
            //     activity.surface?.release()
            //     activity.surface = null
            //     activity.mediaPlayer?.release()
            //     activity.mediaPlayer = null
            //     return true
            // }
        }
        return true
    }
}
