package modes

import com.mineto.belrilia.R

/**
 * The measuring modes, in the order the mode lists show them, each with the name the screens show
 * and whether a free user may measure with it (the others open the upgrade screen).
 */
enum class CaptureMode(val title: String, val isFree: Boolean) {
    POINT("Distance", true), LINE("Line", true), STAIR("Poly Line", false),
    EXTRUDE("Curved Poly Line", false), ANGLE("Angle", true), RECTANGLE("Rectangle", true),
    LINESET_CALL("Cuboid", false), CLUSTER_RECTANGLE("Square", false), CUBE("Cube", false),
    POLYGON("Polygon", false), POLYHEDRON("Volume", false), CLUSTER_POLYGON("Polygon Smooth", false),
    CLUSTER_POLYHEDRON("Curved Volume", false), CIRCLE_CENTERLINE("Height", false),
    CIRCLE_EDGE("Circle", false), LINESET_DRAW("Cylinder", false), LINESET_DRAW_FILL("Wall", false),
    LINESET_CALL_FILL("Curved Wall", false);

    /** The mode's icon in the mode lists. */
    val iconRes: Int get() = R.drawable.ic_mode

    /** The picture behind the measure screen's splash in this mode. */
    val backgroundRes: Int get() = R.drawable.bg_placeholder

    /** The curved modes: their points are joined by a smooth spline. */
    fun isClosed() = this in setOf(EXTRUDE, CLUSTER_POLYGON, CLUSTER_POLYHEDRON, LINESET_CALL_FILL)

    /** Modes that take points until the user finishes the shape. */
    fun hasManualFinish() = this in setOf(STAIR, EXTRUDE, POLYGON, POLYHEDRON, CLUSTER_POLYGON, CLUSTER_POLYHEDRON, LINESET_DRAW_FILL, LINESET_CALL_FILL)

    /** Modes whose base, once placed, waits for a height (set by tilting) before a tap finishes it. */
    fun waitsForFinish() = this in setOf(LINESET_CALL, LINESET_DRAW, POLYHEDRON, CLUSTER_POLYHEDRON)

    /** Modes that stand on a surface, so a depth point alone is no place for their points. */
    fun requiresPlane() = this in setOf(RECTANGLE, LINESET_CALL, CLUSTER_RECTANGLE, CUBE, POLYHEDRON, CLUSTER_POLYHEDRON, CIRCLE_CENTERLINE, CIRCLE_EDGE, LINESET_DRAW)

    /** Modes that keep their hint on screen while points are placed. */
    val isEnabled: Boolean get() = hasManualFinish() || waitsForFinish()

    companion object {
        @JvmField
        val orderedValues: List<CaptureMode> = entries
    }
}
