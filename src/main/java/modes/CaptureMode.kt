package modes

/** The measuring modes, in the order the mode lists show them. */
enum class CaptureMode {
    POINT, LINE, STAIR, EXTRUDE, ANGLE, RECTANGLE, LINESET_CALL, CLUSTER_RECTANGLE, CUBE, POLYGON,
    POLYHEDRON, CLUSTER_POLYGON, CLUSTER_POLYHEDRON, CIRCLE_CENTERLINE, CIRCLE_EDGE, LINESET_DRAW,
    LINESET_DRAW_FILL, LINESET_CALL_FILL;

    companion object {
        @JvmField
        val orderedValues: List<CaptureMode> = entries
    }
}
