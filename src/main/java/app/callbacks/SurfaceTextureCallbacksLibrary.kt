/*
 * Connects a TextureView's surface lifecycle to a TextureViewHolder; only kind 0 has behavior in
 * these callbacks. The holder's surfaceTexture, surfaceReleaseFuture, detachedSurfaceTexture and
 * nextFrameCompleter carry state between calls. Availability either provides a surface or
 * invalidates the request. Each drawn frame completes a waiting completer. Destruction either lets
 * TextureView free the texture or keeps it until the pending release finishes.
 */
package app.callbacks

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import com.mineto.belrilia.ui.MainActivity
import core.CallbackRunnable
import futures.FutureCompleter
import app.tabs.HomeFragment
import listeners.FutureListenerRunnable

/**
 * kind 0 drives a TextureViewHolder, 1 a HomeFragment and any other value a MainActivity. target
 * must have the matching type.
 */
class SurfaceTextureCallbacksLibrary(
    val kind: Int,
    val target: Any,
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        when (kind) {
            0 -> {
                android.support.v4.media.session.c_2.j(
                    "TextureViewImpl",
                    "SurfaceTexture available. Size: " + width + "x" + height
                )
                val holder = target as TextureViewHolder
                // The texture is stored before the branch, so it is held whether a surface is
                // provided now or the request is invalidated.
                holder.surfaceTexture = surfaceTexture
                // A release of the earlier surface is still pending, so the request is invalidated
                // instead of being given a surface now.
                if (holder.surfaceReleaseFuture != null) {
                    android.support.v4.media.session.c_2.j("TextureViewImpl", "Surface invalidated " + holder.surfaceRequest)
                    holder.surfaceRequest.invalidator.invalidate()
                } else {
                    holder.provideSurface()
                }
            }
        }
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        when (kind) {
            0 -> {
                // getAndSet(null) completes each completer once, on the first frame after it was
                // set.
                val completer = (target as TextureViewHolder).nextFrameCompleter.getAndSet(null) as FutureCompleter?
                if (completer != null) {
                    // It completes with null, so waiters learn only that a frame arrived.
                    completer.set(null)
                }
            }
        }
    }

    /**
     * Size changes leave the holder's texture, request and futures untouched.
     */
    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        when (kind) {
            0 -> {
                android.support.v4.media.session.c_2.j(
                    "TextureViewImpl",
                    "SurfaceTexture size changed: " + width + "x" + height
                )
            }
        }
    }

    /**
     * The return value tells TextureView whether it should release the SurfaceTexture itself after
     * this call.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        when (kind) {
            0 -> {
                val holder = target as TextureViewHolder
                // Cleared in both branches, so the holder's surfaceTexture stays null from here
                // until the next onSurfaceTextureAvailable.
                holder.surfaceTexture = null
                val releaseFuture = holder.surfaceReleaseFuture
                val released: Boolean
                // Returning false keeps the texture alive. It is kept in detachedSurfaceTexture,
                // and the listener runs on the main executor once the release future finishes.
                if (releaseFuture != null) {
                    // The callback is given this listener and the texture being destroyed, and is
                    // wrapped so it runs only after releaseFuture finishes.
                    val callback = CallbackRunnable(13, this, surfaceTexture, false)
                    releaseFuture.addListener(
                        holder.textureView.context.mainExecutor,
                        FutureListenerRunnable(releaseFuture, callback, 0)
                    )
                    holder.detachedSurfaceTexture = surfaceTexture
                    released = false
                } else {
                    android.support.v4.media.session.c_2.j("TextureViewImpl", "SurfaceTexture about to be destroyed")
                    // True hands the texture back to TextureView to release, since no pending
                    // release needs it kept.
                    released = true
                }
                return released
            }
        }
    }
}
