/*
 * Routes each animation frame to one of several views or drawables by kind, writing the frame's
 * value into that target's state and redrawing it.
 */
package app.belrilia.handlers

import android.animation.ValueAnimator
import app.belrilia.anim.AutoTintDrawable
import app.belrilia.anim.TintMode
import app.belrilia.ar.MeasureShape
import app.belrilia.input.FieldController
import app.belrilia.math.Vector3
import app.belrilia.overlay.FadeOverlay
import com.mineto.belrilia.tools.view.LevelView

/**
 * One listener serves several animations. kind picks the branch, and target must be the type that
 * branch casts to, or the cast throws ClassCastException.
 */
class AnimatorUpdateHandlerLibrary(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Kinds other than 0, 2 and 4, including 1 and 3, all reach the FieldController branch; the
     * value casts need a float-valued animator.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> with(target as RippleView) {
                animatedScale = animation.animatedValue as Float
                // Only dirtyBounds is redrawn, not the whole view.
                invalidate(dirtyBounds)
            }

            2 -> with(target as FadeOverlay) {
                val v = animation.animatedValue as Float
                // Progress 0..1 maps onto alpha 0..255; 0.5 gives 127.
                overlayPaint.alpha = (255 * v).toInt()
                fadeProgress = v
            }

            // In the branch that does not invalidate, a null layer means the frame is skipped.
            4 -> with(target as AutoTintDrawable) {
                // A null updateMode counts as AUTOMATIC, so only ENABLED invalidates; every other
                // mode drives the layer progress instead.
                when (updateMode ?: TintMode.AUTOMATIC) {
                    TintMode.ENABLED -> invalidateSelf()
                    else -> layer?.setProgress(animator.absoluteValue())
                }
            }

            else -> with(target as FieldController) {
                // The animated float is used directly as the icon's alpha.
                iconView.alpha = animation.animatedValue as Float
            }
        }
    }
}
