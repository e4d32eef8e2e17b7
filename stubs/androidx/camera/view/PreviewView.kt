// Stand-in for CameraX's preview view (not served; a device): a plain dark view where the camera
// picture would show.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        setBackgroundColor(Color.DKGRAY)
    }

    /**
     * Ignores every request, unlike CameraX, whose provider supplies a surface.
     */
    val surfaceProvider = Preview.SurfaceProvider { }
}
