/*
 * Feeds each ValueAnimator frame to a target chosen by kind: kind 1 scales a MeasureShape
 * uniformly, and kind 3 sets a LevelView's flip progress; any other kind ignores updates.
 */
package app.belrilia.handlers

import android.animation.ValueAnimator
import app.measure.shape.MeasureShape
import com.google.ar.sceneform.math.Vector3
import com.mineto.belrilia.tools.view.LevelView

class AnimatorUpdateHandler(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            1 -> with(target as MeasureShape) {
                val scale = animation.animatedValue as Float
                rootNode.setLocalScale(Vector3(scale, scale, scale))
            }

            3 -> with(target as LevelView) {
                flipProgress = animation.animatedValue as Float
                // Requests a redraw so the new flipProgress appears on this frame.
                invalidate()
            }

        }
    }
}
