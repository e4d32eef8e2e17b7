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

    companion object {
        @JvmField
        val orderedValues: List<CaptureMode> = entries
    }
}
