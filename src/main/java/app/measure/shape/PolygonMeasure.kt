/*
 * Measures a polyline or closed polygon raised by a height: anchors become local points, a closed
 * shape is smoothed into a spline, and rebuildRenderable turns those points into a fill mesh, edge
 * segments and length, area and volume labels. setAnchors and addPoint set the points and then
 * rebuild; setHeight only changes the height and rebuilds. The fill is either a wall strip built
 * here from vertices or a prism mesh, selected by useMesh. The first anchor is the root's parent
 * and the origin of the local points, which projectPoints adds back when mapping to screen space.
 */
package app.measure.shape

import scene.MeasurePoint
import com.google.ar.sceneform.Scene as SceneView
import com.google.ar.sceneform.math.Vector3
import app.paywall.AnalyticsLogger
import app.ruler.core.OneDimensionalBarcodeWriter
import app.ui.LengthUnit
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.RenderableDefinition
import com.google.ar.sceneform.rendering.Vertex
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.utils.Vector2
import kotlin.math.abs

class PolygonMeasure(
    material: Material,
    scene: SceneView,
    private val closed: Boolean,
    unit: LengthUnit
) : MeasureShape(material, scene, unit) {
    private var measuredAnchors = emptyList<MeasurePoint>()
    private var anchorPositions = emptyList<Vector3>()
    private var shapePoints = emptyList<Vector3>()
    var useMesh = false
    private var height = 0f

    init {
        // Creates the single extra node that setRenderables uses for the tube mesh.
        syncNodes()
    }

    fun rebuildRenderable() {
        // With useMesh, builds a vertical wall strip: each shape point gives a bottom vertex and a
        // top vertex raised by height.
        val mesh = if (useMesh) {
            val points = shapePoints
            val segments = 1
            val height = height

            if (points.size < 2) {
                null
            } else {
                val verts = ArrayList<Vertex>()
                val tris = ArrayList<Int>()

                val bset = points.map { Vector3.add(it, Vector3(0f, height, 0f)) }
                // Step lengths between neighbours; their sum bhull sets U as the share of path
                // length reached, e.g. steps 2 and 2 give U values 0, 0.5 and 1.
                val blen = points.indices.toList().dropLast(1).map { Vector3.subtract(points[it], points[it + 1]).length() }

                var b1 = 0f
                val bhull = blen.sum()

                for (j in 0 until points.size) {
                    val ai = points[j]
                    val bi = bset[j]

                    val b = if (j == 0) 0f else b1 / bhull

                    // The normal lies flat and across the path: at the ends it uses the single
                    // adjacent edge, inside it uses the average of the two edge directions, each
                    // crossed with up.
                    val normal = if (j == 0)
                        Vector3.cross(Vector3.subtract(points[1], points[0]).normalized(), Vector3.up()).normalized()
                    else
                        if (j == points.size - 1)
                            Vector3.cross(Vector3.subtract(points[j], points[j - 1]).normalized(), Vector3.up()).normalized()
                        else
                            Vector3.cross(
                                (Vector3.add(
                                    Vector3.subtract(points[j], points[j - 1]).normalized(),
                                    Vector3.subtract(points[j + 1], points[j]).normalized()
                                )).normalized(), Vector3.up()
                            ).normalized()

                    val bottom = Vertex.builder().setPosition(ai).setNormal(normal)
                    verts.add(bottom.setUvCoordinate(Vertex.UvCoordinate(b, 0.0f)).build())

                    val top = Vertex.builder().setPosition(bi).setNormal(normal)
                    verts.add(top.setUvCoordinate(Vertex.UvCoordinate(b, segments.toFloat())).build())

                    if (j < points.size - 1) {
                        b1 += blen[j]
                    }
                }

                // Bottom vertex of point i is index 2i and its top is 2i+1, so each quad gives
                // triangles (2i, 2i+2, 2i+1) and (2i+2, 2i+3, 2i+1); for i = 0 that is (0,2,1) and
                // (2,3,1).
                for (i in 0 until points.size - 1) {
                    val aj = i * 2
                    val bk = (i + 1) * 2

                    val (ai, bi, ak) =
                        listOf(aj, aj + 1, bk)

                    tris.addAll(listOf(ai, ak, bi))

                    val (al: Int, bj: Int, bl: Int) = listOf(
                        bk, bk + 1, bi
                    )

                    tris.addAll(listOf(al, bj, bl))
                }

                val renderDefinition = RenderableDefinition.Submesh.builder()
                    .setTriangleIndices(tris).setMaterial(fillMaterial).build()

                try {
                    RenderableDefinition.builder()
                        .setVertices(verts)
                        .setSubmeshes(listOf(renderDefinition))
                        .build()
                        .let { ModelRenderable.builder().setSource(it) }
                        .build().get()
                        .apply {
                            isShadowCaster = false
                            isShadowReceiver = false
                            collisionShape = null
                        }
                } catch (e: Exception) {
                    AnalyticsLogger.recordException(e)
                    null
                }
            }
        } else {
            OneDimensionalBarcodeWriter.buildPrismMesh(shapePoints, height, fillMaterial)
        }

        if (mesh == null) return

        // The label candidates are the anchors at the top of the shape, so the main label sits on
        // a top corner.
        setPoints(anchorPositions.map { Vector3.add(it, Vector3(0f, height, 0f)) })

        val fragments = mutableListOf<MutableList<Vector3>>()

        var i = 0
        // Cuts shapePoints into one run per anchor pair, each ending at the next anchor. For
        // anchors A,B,C and shapePoints A,p,B,q,C this gives [A,p,B] and [B,q,C]; i is not
        // advanced past the matched anchor, so neighbouring runs share it. If an anchor is never
        // matched, that run takes every remaining point and the later runs are empty.
        anchorPositions.indices.toList().dropLast(1).forEachIndexed { index, _ ->
            val fragment = mutableListOf<Vector3>()

            while (i < shapePoints.size && shapePoints[i] != anchorPositions[index + 1]) {
                fragment.add(shapePoints[i])
                i++
            }

            if (i < shapePoints.size) {
                fragment.add(shapePoints[i])
            }

            fragments.add(fragment)
        }

        val tubeMesh = OneDimensionalBarcodeWriter.buildTubeMesh(shapePoints, material)

        // Top edges come first in the segment list, then one vertical edge per anchor. With height
        // 0 there are no raised edges, so the segment list empties.
        if (height != 0f) {
            val offset = Vector3(0f, height, 0f)

            val topSegments = fragments.map { fragment ->
                fragment.map { Vector3.add(it, offset) }
            }
            val sideSegments = anchorPositions.map { listOf(it, Vector3.add(it, offset)) }

            updateSegments(
                intArrayOf(),
                *topSegments.toTypedArray(),
                *sideSegments.toTypedArray()
            )
        } else {
            updateSegments(intArrayOf())
        }

        // With no tube the segments are already updated but the renderables and labels keep their
        // earlier state.
        tubeMesh ?: return

        val distance = OneDimensionalBarcodeWriter.totalLength(shapePoints)

        // Fewer than three points enclose no area.
        val area = if (shapePoints.size < 3) {
            0f
        } else {
            // Newell's method for the polygon's normal
            val sum = Vector3()
            for (index in shapePoints.indices) {
                val current = shapePoints[index]
                val next = shapePoints[(index + 1) % shapePoints.size]
                sum.x += (current.z + next.z) * (current.y - next.y)
                sum.y += (current.x + next.x) * (current.z - next.z)
                sum.z += (current.y + next.y) * (current.x - next.x)
            }
            val normal = sum.normalized()

            // Builds an in-plane basis, crossing with the y axis unless the normal leans more
            // toward y, so the axis crossed is never parallel to the normal.
            val u = if (abs(normal.x) > abs(normal.y)) {
                Vector3.cross(Vector3(0f, 1f, 0f), normal).normalized()
            } else {
                Vector3.cross(Vector3(1f, 0f, 0f), normal).normalized()
            }

            val v = Vector3.cross(normal, u).normalized()

            val projected2D = shapePoints.map { v3 ->
                val projU = Vector3.dot(v3, u)
                val projV = Vector3.dot(v3, v)
                Vector2(projU, projV)
            }

            // Shoelace formula on the points projected onto the polygon's plane
            var twiceArea = 0f
            for (index in projected2D.indices) {
                val c = projected2D[index]
                val c1 = projected2D[(index + 1) % projected2D.size]
                twiceArea += c.x * c1.y - c.y * c1.x
            }
            // For a unit square (0,0,0),(1,0,0),(1,0,1),(0,0,1) the normal is (0,-1,0), u is
            // (0,0,-1) and v is (1,0,0), the projections are (0,0),(0,1),(-1,1),(-1,0), the sum is
            // 2 and the area is 1.
            abs(twiceArea / 2.0f)
        }

        setRenderables(mesh, tubeMesh)

        // Label values are total length, area and area times height.
        setLabelValues(distance, area, height * area)
        setLabelVisibility(
            anchorPositions.size > 1, anchorPositions.size > 2, height > 0.01, false
        )
    }

    override fun projectPoints(viewingDirection: ViewingDirection): List<Any?> {
        if (measuredAnchors.isEmpty()) return emptyList()

        // Shape points are relative to the first anchor, so its world position is added to each
        // before the result goes to the writer's toVector2List.
        val worldPoints = shapePoints.map { Vector3.add(measuredAnchors[0].getWorldPosition(), it) }

        return listOf(OneDimensionalBarcodeWriter.toVector2List(worldPoints, viewingDirection))
    }

    override val anchors: Array<MeasurePoint> get() = measuredAnchors.toTypedArray()

    override fun setHeight(height: Float) {
        this.height = height

        rebuildRenderable()
    }

    override fun addPoint(point: Vector3) {
        val position = transformPoint(point)
        // Appends the new point to a copy; anchorPositions is not changed, so the next addPoint or
        // setAnchors replaces it.
        val points = (anchorPositions + position).toMutableList()

        // Below three points the new point is doubled, e.g. one anchor A gives A,P,P.
        if (points.size < 3) points.add(position)

        shapePoints = if (closed) {
            OneDimensionalBarcodeWriter.smoothSpline(points)
        } else {
            points.toList()
        }

        rebuildRenderable()
    }

    override fun setAnchors(vararg anchors: MeasurePoint) {
        this.measuredAnchors = anchors.toList()

        // Requires at least one anchor; the first becomes the root's parent, and every position
        // below is relative to it.
        addAnchor(anchors[0])

        anchorPositions = getAnchorPositions(this.measuredAnchors)

        shapePoints = run {
            val points = anchorPositions.toMutableList()

            if (closed) {
                OneDimensionalBarcodeWriter.smoothSpline(points)
            } else {
                points.toList()
            }
        }

        rebuildRenderable()
    }
}
