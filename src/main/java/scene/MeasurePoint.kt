/*
 * Wraps an AR anchor in a scene node and notifies its shape listeners whenever the anchor is
 * replaced.
 */
package scene

import app.measure.shape.PointUpdateListener
import com.google.ar.core.Anchor
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Vector3

/** A placed point: a node at an AR anchor, and the shapes that follow it when it moves. */
class MeasurePoint(anchor: Anchor?) : AnchorNode(anchor) {
    val transformListeners = mutableListOf<PointUpdateListener>()

    fun position(): Vector3 = worldPosition

    fun attachToScene(scene: Scene) {
        scene.addChild(this)
    }

    /** Moves the point under [node]; null takes it out of the scene. */
    fun setNode(node: Node?) {
        setParent(node)
    }

    override fun setAnchor(anchor: Anchor?) {
        super.setAnchor(anchor)
        // A setAnchor made from the superclass constructor runs before this list is assigned; the
        // safe call lets that call pass without notifying anyone.
        transformListeners?.forEach { it.onTransformChanged() }
    }
}
