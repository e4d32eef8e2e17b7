/*
 * Builds the ruler screen's composable. It can sync the torch on each recomposition, works out
 * pixels per unit from the display's vertical density and the activity's length unit, and then
 * draws the unit scale and a full-size canvas scale drawer.
 */
package app.measure.ui

import android.hardware.camera2.CameraManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import app.level.ScaleDrawer
import app.util.ComposeUtils
import com.mineto.belrilia.tools.RulerActivity

/**
 * The ruler's Compose content: the scale in the activity's unit over the measuring box. Variant 1
 * follows a unit change; variant 2 a flash change, and switches the torch to match.
 */
fun RulerContent(activity: RulerActivity, variant: Int): @Composable () -> Unit = {
    if (variant == 2) {
        // SideEffect runs after every successful recomposition, so the torch follows isFlashOn;
        // only the first listed camera is used, and a device with none is skipped.
        SideEffect {
            val cameras = activity.getSystemService(CameraManager::class.java)!!
            cameras.cameraIdList.firstOrNull()?.let { cameras.setTorchMode(it, activity.isFlashOn) }
        }
    }
    // Pixels per unit along the screen's height: ydpi pixels make an inch, 2.54 cm.
    val pxPerUnit = activity.resources.displayMetrics.ydpi / 2.54f * 100f / activity.lengthUnit.multiplier
    Box(Modifier.fillMaxSize()) {
        ComposeUtils.drawUnitScale(activity.lengthUnit, false)
        Canvas(Modifier.fillMaxSize()) { ScaleDrawer(pxPerUnit, 1).invoke(this) }
    }
}
