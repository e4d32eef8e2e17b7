/*
 * Models a measured shape in an AR scene: a root node parented to an anchor, a child transform
 * node for turning world positions into root-local ones, a floating label card, and one node per
 * edge segment with its own length label. Subclasses build local point lists, then call
 * updateSegments, setPoints and setRenderables to refresh the edge tubes, the fill mesh and the
 * label text. Changing viewPosition moves the main label to the shape point nearest the viewer and
 * turns every label toward it. The points list, the nodes list and transformNode's position are
 * shared state that these calls overwrite.
 */
package app.measure.shape

import timing.Throttle
import scene.MeasurePoint
import com.google.ar.sceneform.Node as SceneNode
import com.google.ar.sceneform.Scene as SceneView
import com.google.ar.sceneform.math.Vector3
import labels.ShapeLabelCard
import labels.SegmentHolder
import app.belrilia.handlers.AnimatorUpdateHandler
import app.ui.LengthUnit
import app.ruler.core.OneDimensionalBarcodeWriter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.BounceInterpolator
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.ShapeFactory
import com.mineto.belrilia.measure.ViewingDirection
import kotlin.math.abs

abstract class MeasureShape(val material: Material, val sceneView: SceneView, val distanceUnit: LengthUnit) {
    var visible = false
        set(value) {
            field = value
            // The null-safe call means a card with no image view only stores the flag.
            overlay.imageView?.visibility = if (value) View.VISIBLE else View.GONE
        }

    open var viewPosition = Vector3()
        set(value) {
            field = value
            updateLabel()
            segments.forEach { it.label?.updateOrientation(value) }
        }

    var throttle: Throttle? = null
    /** Called with a new unit for the shapes (the controller sets it). */
    var transform: ((LengthUnit) -> Unit)? = null
    val rootNode = SceneNode()
    val transformNode = SceneNode()
    /**
     * Passes updateLabel so the card can ask the shape to reposition it.
     */
    val overlay = ShapeLabelCard(sceneView.getView().context, distanceUnit, ::updateLabel)

    val points = ArrayList<Vector3>()
    val nodes = ArrayList<SceneNode>()
    val segments = ArrayList<SegmentHolder>()
    var formatter = { value: Any -> value.toString() }
    /**
     * The fill gets its own copy so tinting it below leaves the edge material unchanged.
     */
    val fillMaterial = material.makeCopy()
    /**
     * A cylinder 0.0001 high, so in effect a flat disc, given to each anchor point in
     * attachAnchors.
     */
    val renderable = ShapeFactory.makeCylinder(0.01f, 0.0001f, Vector3(), material)

    init {
        fillMaterial.setFloat4("color", 0f, 0f, 0.3f, 0.25f)

        rootNode.addChild(overlay.node)
        transformNode.setParent(rootNode)
    }

    /**
     * Stores absolute values, so a negative length or area from the caller still shows as
     * positive.
     */
    fun setLabelValues(first: Float, second: Float, third: Float, fourth: Float = 0f) {
        val values = overlay.labelValues
        values[0] = abs(first)
        values[1] = abs(second)
        values[2] = abs(third)
        values[3] = abs(fourth)
        overlay.refresh()
    }

    fun addAnchor(anchor: MeasurePoint) {
        rootNode.setParent(anchor)
    }

    fun attachAnchors(vararg points: MeasurePoint) {
        // One new throttle per call replaces any earlier one held in the throttle field.
        val update = DispatchRunnable(this, points, 0)
        val throttle = Throttle(update)
        this.throttle = throttle
        val currentTime = System.currentTimeMillis()

        // Run right away unless the last run was within 300 ms
        if (currentTime - throttle.lastRunMillis > 300L) {
            update.run()
            throttle.lastRunMillis = currentTime
        }

        points.indices.forEach {
            val point = points[it]

            point.setRenderable(renderable)
            val listener = PointUpdateListener(this)
            val mutableList = point.transformListeners

            // Adds the listener only if the list has no equal listener already in it.
            if (!mutableList.contains(listener))
                mutableList.add(listener)
        }
    }

    open fun show() {
        visible = true
    }

    fun animateOut() {
        // Shrinks from the current x scale to 0 in 250 ms, reading x only, so uneven scaling is
        // not kept.
        val valueAnimator = ValueAnimator.ofFloat(Vector3(rootNode.localScale).x, 0f)
        valueAnimator.interpolator = BounceInterpolator()
        valueAnimator.duration = 250
        valueAnimator.addUpdateListener(AnimatorUpdateHandler(1, this))
        valueAnimator.addListener(DismissListener(this))
        valueAnimator.addListener(ResetListener(this, this))
        valueAnimator.start()
    }

    /**
     * Sets the shared transformNode to the world point and reads back its position relative to
     * rootNode, which gives the point in the shape's local space.
     */
    fun transformPoint(point: Vector3): Vector3 {
        transformNode.setWorldPosition(point)
        return Vector3(transformNode.localPosition)
    }

    /**
     * Same conversion as transformPoint for each anchor, in order, leaving transformNode at the
     * last anchor's position.
     */
    fun getAnchorPositions(anchors: List<MeasurePoint>): ArrayList<Vector3> =
        anchors.mapTo(ArrayList(anchors.size)) {
            transformNode.setWorldPosition(it.getWorldPosition())
            Vector3(transformNode.localPosition)
        }

    abstract fun projectPoints(viewingDirection: ViewingDirection): List<Any?>
    abstract val anchors: Array<MeasurePoint>
    abstract fun setHeight(height: Float)
    abstract fun addPoint(point: Vector3)
    abstract fun setAnchors(vararg anchors: MeasurePoint)

    /**
     * Keeps exactly one extra child node, whatever the list held before, which is why
     * setRenderables can place only one renderable besides the root's.
     */
    fun syncNodes() {
        while (nodes.size < 1) {
            val node = SceneNode()
            rootNode.addChild(node)
            nodes.add(node)
        }

        while (nodes.size > 1) {
            rootNode.removeChild(nodes.last())

            nodes.removeAt(nodes.size - 1)
        }
    }

    /**
     * Resizes the segment list to match paths, removing from the end, then for each path builds a
     * tube mesh, sets its label's length and places the label at the path's midpoint by length.
     */
    fun updateSegments(closedIndices: IntArray, vararg paths: List<Vector3>) {
        // Add or remove segments as needed
        if (paths.size > segments.size) {
            val diff = paths.size - segments.size
            repeat(diff) {
                val segment = SegmentHolder(
                    sceneView.getView().context,
                    material,
                    distanceUnit,
                    // The new segment's own index, which is the list's size before the add.
                    !closedIndices.contains(segments.size)
                )

                rootNode.addChild(segment.node)

                segments.add(segment)
            }
        } else if (paths.size < segments.size) {
            val diff = segments.size - paths.size
            repeat(diff) {
                // A removed segment's node and label node are detached from the scene and its
                // label renderable cleared.
                val holder = segments.removeAt(segments.lastIndex)
                val label = holder.label
                if (label != null) {
                    label.node.setParent(null)
                    label.node.setRenderable(null)
                }
                holder.node.setParent(null)
            }
        }

        // Render segments
        paths.indices.forEach { i ->
            val segment = segments[i]
            val points = paths[i]

            val path = OneDimensionalBarcodeWriter.buildTubeMesh(points, segment.material)

            segment.node.setRenderable(path)

            val totalDistance = OneDimensionalBarcodeWriter.totalLength(points)

            if (segment.label != null) {
                segment.label!!.length = totalDistance
                segment.label!!.refresh()
            }

            // Finds the point halfway along the path. For (0,0,0),(1,0,0),(1,3,0) the step lengths
            // are 1 and 3, half of 4 is 2, the first step reaches only 1, so the second step is
            // used with factor (2-1)/3, giving (1,1,0).
            val median = if (points.size >= 2) {
                // Calculate distances between points
                val segmentDistances = ArrayList<Float>()
                var totalDistance = 0f

                for (i in 1 until points.size) {
                    val distance = Vector3.subtract(points[i], points[i - 1]).length()
                    segmentDistances.add(distance)
                    totalDistance += distance
                }

                val middleDistance = totalDistance / 2
                var distanceSoFar = 0f

                // Falls back to the last point if rounding keeps the loop from reaching the
                // middle.
                var medianPoint = points.last()
                for (index in segmentDistances.indices) {
                    if (distanceSoFar + segmentDistances[index] >= middleDistance) {
                        // The middle point is somewhere within this segment
                        val factor = (middleDistance - distanceSoFar) / segmentDistances[index]
                        val startPoint = points[index]
                        val endPoint = points[index + 1]

                        // Interpolate between the two points to get the middle point
                        medianPoint = Vector3.lerp(startPoint, endPoint, factor)

                        break
                    }
                    distanceSoFar += segmentDistances[index]
                }

                medianPoint
            } else {
                // A single point labels itself; an empty path puts the label at the origin.
                points.firstOrNull() ?: Vector3()
            }
            segment.label?.node?.setLocalPosition(median)

            val slice = points.subList(
                (points.size / 2 - 1).coerceAtLeast(0),
                (points.size / 2 + 1).coerceAtMost(points.size)
            )

            segment.points = points
            // An empty path has no direction.
            val first = slice.firstOrNull() ?: return@forEach
            val second = slice.last()
            val direction = Vector3.subtract(first, second).normalized()
        }
    }


    fun setPoints(points: List<Vector3>) {
        this.points.clear()
        this.points.addAll(points)
        updateLabel()
    }

    fun setLabelVisibility(first: Boolean, second: Boolean, third: Boolean, fourth: Boolean) {
        // Index i maps to the card's ith label view, in the same order as the values in
        // setLabelValues.
        listOf(first, second, third, fourth).forEachIndexed { i, visible ->
            overlay.labelViews?.get(i)?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun updateLabel() {
        // Picks the stored point closest to the viewer; with no points the label stays where it
        // was.
        val closest = points.minByOrNull { Vector3.subtract(it, viewPosition).length() } ?: return
        overlay.node.setLocalPosition(closest)
        overlay.updateOrientation(viewPosition)
    }

    fun setRenderables(vararg renderable: ModelRenderable) {
        renderable.forEach { it.isShadowCaster = false }

        // The first renderable goes on the root, each later one on nodes[i]; with one synced node,
        // more than two renderables would index past the list.
        rootNode.setRenderable(renderable[0])
        renderable.drop(1).forEachIndexed { i, it ->
            nodes[i].setRenderable(it)
        }
    }
}
