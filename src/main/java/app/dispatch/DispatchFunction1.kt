package app.dispatch

import android.animation.ValueAnimator
import android.location.Location
import android.view.HapticFeedbackConstants
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.View
import android.widget.LinearLayout
import app.search.ui.SearchResult
import com.mineto.belrilia.search.SearchActivity
import app.belrilia.handlers.AnimatorUpdateHandler
import com.mineto.belrilia.tools.CompassActivity
import com.mineto.belrilia.tools.LevelActivity

/** Runs one of several small actions, chosen by [kind], on [payload] and the given argument. */
class DispatchFunction1(val kind: Int, val payload: Any?) : Function1<Any?, Any?> {
    /**
     * Each branch casts payload and p1 to the types its kind expects. Any kind not listed is
     * treated as URL byte encoding.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 7 -> {
            //     val shape = p1 as MeasureShape
            //     val session = payload as MeasureSession
            //     session.isAnimating = false
            //     session.shapes.remove(shape)
            //     Unit
            // }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val results = p1 as List<SearchResult>?
                val activity = payload as SearchActivity
                val adapter = activity.searchAdapter
                // Results must be non-null. The empty view is shown only when the list is empty.
                adapter.items = results!!
                adapter.notifyDataSetChanged()

                (activity.binding.emptyView as LinearLayout).visibility =
                    if (results.isEmpty()) View.VISIBLE else View.GONE
                Unit
            }
            15 -> {
                val location = p1 as Location?
                if (location != null) {
                    // For 40.7128 this gives 40°42'46". toInt truncates toward zero, so -12.5
                    // gives -12, -30 and 0, and abs prints magnitudes only.
                    val lat = location.latitude
                    val lon = location.longitude

                    val latDeg = lat.toInt()
                    val latMin = ((lat - latDeg) * 60).toInt()
                    val latSec = ((lat - latDeg - latMin / 60.0) * 3600).toInt()

                    val lonDeg = lon.toInt()
                    val lonMin = ((lon - lonDeg) * 60).toInt()
                    val lonSec = ((lon - lonDeg - lonMin / 60.0) * 3600).toInt()

                    val activity = payload as CompassActivity
                    activity.binding.latitudeText.text =
                        "${kotlin.math.abs(latDeg)}°${kotlin.math.abs(latMin)}'${kotlin.math.abs(latSec)}\""
                    activity.binding.longitudeText.text =
                        "${kotlin.math.abs(lonDeg)}°${kotlin.math.abs(lonMin)}'${kotlin.math.abs(lonSec)}\""
                }
                Unit
            }
            16 -> {
                val pitch = p1 as Float
                val activity = payload as LevelActivity
                val levelView = activity.levelView
                val motionManager = activity.motionManager
                // Level state 0 counts as level.
                val isLevel = motionManager.angle == 0
                val isUpsideDown = motionManager.portrait
                val newRoll = pitch.toInt()
                val bubbleOffset = motionManager.dotPosition
                val newYaw = motionManager.azimuth

                levelView.isLevel = isLevel

                // The flip animates only when orientation changes. Any running flip is cancelled
                // first. The new one starts from the current progress and runs 300 ms to 0 when
                // upside down, otherwise to 1.
                if (levelView.isUpsideDown != isUpsideDown) {
                    levelView.flipAnimator?.cancel()
                    val animator = ValueAnimator.ofFloat(
                        levelView.flipProgress,
                        if (isUpsideDown) 0.0f else 1.0f
                    ).apply {
                        duration = 300
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener(AnimatorUpdateHandler(3, levelView))
                    }
                    animator.start()
                    levelView.flipAnimator = animator
                }
                levelView.isUpsideDown = isUpsideDown
                levelView.roll = newRoll
                // Pitch is always drawn as 0, and roll holds the truncated input value.
                levelView.pitch = 0.0f
                levelView.bubbleOffset = bubbleOffset
                levelView.angle = newYaw
                // Invalidating once after every field is set gives a single redraw per update.
                levelView.invalidate()

                // Vibrate once when the device becomes level, re-arm once it leaves level.
                val levelState = activity.motionManager.angle
                if (
                    levelState == 0 &&
                    !activity.hapticPlayed
                ) {
                    activity.levelView.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                    activity.hapticPlayed = true
                } else if (levelState != 0) {
                    activity.hapticPlayed = false
                }
                Unit
            }
            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 18 -> {
            //     (payload as DispatchFunction0).invoke()
            //     Unit
            // }
            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 21 -> {
            //     val renderer = p1 as MeasureMode
            //     val bridge = payload as ModeState
            //     // The mode is stored before the listener runs, so the listener reads the new mode.
            //     bridge.mode = renderer
            //     (bridge.listener as ModeListener?)?.onModeChanged(renderer)
            //     Unit
            // }
            else -> Unit
        }
    }
}
