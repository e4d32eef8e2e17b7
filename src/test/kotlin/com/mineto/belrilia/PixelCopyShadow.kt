/*
 * Replaces PixelCopy.request so a copy from any Surface reports SUCCESS and dest keeps its pixels.
 */
package com.mineto.belrilia

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.view.PixelCopy
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric finds no view behind the AR view's bare Surface: here a copy from a surface (a
 * SurfaceView's included) succeeds and leaves the bitmap as it was, so the code around it runs as
 * on a device.
 */
@Implements(PixelCopy::class)
class PixelCopyShadow {
    companion object {
        @JvmStatic
        @Implementation
        fun request(source: Surface?, srcRect: Rect?, dest: Bitmap, listener: PixelCopy.OnPixelCopyFinishedListener, handler: Handler) {
            // The result is posted to the given handler instead of being called inline, so the
            // listener runs only when that handler's looper next runs, never during request.
            handler.post { listener.onPixelCopyFinished(PixelCopy.SUCCESS) }
        }
    }
}
