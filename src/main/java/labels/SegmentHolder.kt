/*
 * Builds the scene nodes for one segment and, optionally, its length label as a child node, so
 * moving or removing the segment's node carries the label with it. Each label renders a TextView
 * through a ViewRenderable whose build finishes asynchronously, so the label's node has no
 * renderable until thenAccept runs.
 */
package labels

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import app.ui.LengthUnit
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.ViewRenderable
import labels.ShapeLabelCard.Companion.faceToward

/** One drawn segment of a shape: its node, its points and, unless [hasLabel] is false, its length label. */
class SegmentHolder(context: Context, val material: Material, unit: LengthUnit, hasLabel: Boolean) {
    val node = Node()
    var points: List<Vector3> = emptyList()
    /**
     * The label's node is attached as a child at construction; when hasLabel is false, label stays
     * null.
     */
    val label: SegmentLabel? = if (hasLabel) SegmentLabel(context, unit).also { node.addChild(it.node) } else null
}

/** A segment's length shown in [unit]. */
class SegmentLabel(context: Context, var unit: LengthUnit) {
    val node = Node()
    var length = 0f
    val textView = TextView(context).apply {
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
    }

    init {
        ViewRenderable.builder().setView(context, textView).build().thenAccept(node::setRenderable)
    }

    /** The length in [unit], as its number. */
    fun value(): String = "%.2f".format(length * unit.multiplier)

    fun updateLabel() {
        textView.text = "${value()} ${unit.symbol}"
    }

    /**
     * Same as updateLabel. Setting length or unit does not change the text, so set them first and
     * then call one of these.
     */
    fun refresh() = updateLabel()

    fun updateOrientation(viewPosition: Vector3) = node.faceToward(viewPosition)
}
