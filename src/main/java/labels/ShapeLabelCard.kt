/*
 * Builds a white card of four text rows, rendered in the scene through a ViewRenderable that is
 * attached to node once its asynchronous build completes. Callers store numbers in labelValues by
 * index (0 length, 1 area, 2 volume, 3 angle) and then call refresh. refresh rewrites every row
 * from those values and then runs onChanged; updateText alone rewrites without notifying.
 */
package labels

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.LengthUnit
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ViewRenderable

/**
 * A shape's label card: four rows (length, area, volume, angle) shown at [node] in [unit].
 * [onChanged] runs when the values are shown anew.
 */
class ShapeLabelCard(context: Context, var unit: LengthUnit, private val onChanged: () -> Unit) {
    val node = Node()
    /** The node the card hangs from. */
    val anchor: Node get() = node
    /**
     * Starts at zero, so the first updateText shows 0.00 in each row.
     */
    val labelValues = FloatArray(4)
    val labels: List<LinearLayout>? = List(4) {
        LinearLayout(context).apply { addView(TextView(context).apply { setTextColor(Color.BLACK) }) }
    }
    val labelViews: List<View>? get() = labels
    val imageView: View? = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        labels?.forEach { addView(it) }
    }

    init {
        ViewRenderable.builder().setView(context, imageView).build().thenAccept(node::setRenderable)
        // Fills the rows at once, so the card is not blank before the first refresh.
        updateText()
    }

    fun updateText() {
        labels?.forEachIndexed { i, row -> (row.getChildAt(0) as TextView).text = format(i, labelValues[i], unit) }
    }

    fun refresh() {
        updateText()
        onChanged()
    }

    /** Turns the card toward [viewPosition]. */
    fun updateOrientation(viewPosition: Vector3) = node.faceToward(viewPosition)

    companion object {
        /** A metre value in [unit]: lengths by its factor, areas by its square, volumes by its cube; angles in degrees. */
        fun format(kind: Int, value: Float, unit: LengthUnit): String {
            // For example, 2 m² with factor 100 gives 2 × 100 × 100 = 20000.00 for kind 1.
            val k = unit.multiplier
            return when (kind) {
                0 -> "%.2f %s".format(value * k, unit.symbol)
                1 -> "%.2f %s²".format(value * k * k, unit.symbol)
                2 -> "%.2f %s³".format(value * k * k * k, unit.symbol)
                else -> "%.2f°".format(value)
            }
        }

        fun Node.faceToward(viewPosition: Vector3) {
            val direction = Vector3.subtract(viewPosition, worldPosition)
            // Zeroing y keeps the card upright, turning it only about the vertical axis. When the
            // viewer is straight above or below, the flattened direction has length 0 and the
            // rotation is left as it was.
            direction.y = 0f
            if (direction.length() > 0f) localRotation = Quaternion.lookRotation(direction.normalized(), Vector3.up())
        }
    }
}
