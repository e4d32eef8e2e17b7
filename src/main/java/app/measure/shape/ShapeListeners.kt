/*
 * Ties a measure shape to scene events. A point move asks the shape's throttle to run, and two
 * animator listeners finish the exit animation: one hides the shape and detaches it from the
 * scene, the other detaches its anchors' nodes and restores unit scale.
 */
package app.measure.shape

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.google.ar.sceneform.math.Vector3

/** Rebuilds [shape] when one of its points moves. */
data class PointUpdateListener(val shape: MeasureShape) {
    fun onTransformChanged() {
        // A null throttle means the move is ignored; otherwise the throttle's runIfDue is called.
        shape.throttle?.runIfDue()
    }
}

/** At the end of a shape's exit animation: the shape is hidden and leaves the scene. */
class DismissListener(private val shape: MeasureShape) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        shape.visible = false
        shape.rootNode.setParent(null)
    }
}

/** Then its points leave the scene too, and the scale goes back for a later use. */
class ResetListener(private val shape: MeasureShape, private val pointsOwner: MeasureShape) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        pointsOwner.anchors.forEach { it.setNode(null) }
        shape.rootNode.setLocalScale(Vector3(1f, 1f, 1f))
    }
}
