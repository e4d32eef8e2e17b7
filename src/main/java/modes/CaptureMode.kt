/*
 * Lists the measuring modes with their display name and free flag, and derives each mode's
 * behaviour from set membership: whether it finishes by hand, waits for a height, needs a plane or
 * joins its points with a spline. isEnabled combines the two finishing rules. For example, VOLUME
 * is in both sets, so it keeps its hint, while ANGLE is in neither. key maps the names that the
 * tutorial spells differently.
 */
package modes

import com.mineto.belrilia.R

/**
 * The measuring modes, in the order the mode lists show them, each with the name the screens show
 * and whether a free user may measure with it (the others open the upgrade screen).
 */
enum class CaptureMode(val title: String, val isFree: Boolean) {
    /**
     * Declaration order is both the ordinal and the list order. The settings store modes by
     * ordinal (the tests write CUBE.ordinal under the mode key), so inserting or reordering
     * entries shifts saved choices.
     */
    DISTANCE("Distance", true), LINE("Line", true), POLY_LINE("Poly Line", false),
    CURVED_POLY_LINE("Curved Poly Line", false), ANGLE("Angle", true), RECTANGLE("Rectangle", true),
    CUBOID("Cuboid", false), SQUARE("Square", false), CUBE("Cube", false),
    POLYGON("Polygon", false), VOLUME("Volume", false), POLYGON_SMOOTH("Polygon Smooth", false),
    CURVED_VOLUME("Curved Volume", false), HEIGHT("Height", false),
    CIRCLE("Circle", false), CYLINDER("Cylinder", false), WALL("Wall", false),
    CURVED_WALL("Curved Wall", false);

    /** The mode's icon in the mode lists. */
    val iconRes: Int get() = R.drawable.ic_mode

    /** The mode's name in the tutorial's title list. */
    val key: String
        get() = when (this) {
            // Only these six differ from title; DISTANCE, for example, falls through to its title,
            // Distance.
            POLY_LINE -> "Polyline"
            POLYGON_SMOOTH -> "Polyline Smooth"
            CURVED_POLY_LINE -> "Poly Smooth"
            CURVED_VOLUME -> "Volume Smooth"
            WALL -> "Walls"
            CURVED_WALL -> "Curved Walls"
            else -> title
        }

    /** Free modes show no lock in the paid-mode preview's strip. */
    fun hideArrow() = isFree

    /** The picture behind the measure screen's splash in this mode. */
    val backgroundRes: Int get() = R.drawable.bg_placeholder

    /** The curved modes: their points are joined by a smooth spline. */
    fun isClosed() = this in setOf(CURVED_POLY_LINE, POLYGON_SMOOTH, CURVED_VOLUME, CURVED_WALL)

    /** Modes that take points until the user finishes the shape. */
    fun hasManualFinish() = this in setOf(POLY_LINE, CURVED_POLY_LINE, POLYGON, VOLUME, POLYGON_SMOOTH, CURVED_VOLUME, WALL, CURVED_WALL)

    /** Modes whose base, once placed, waits for a height (set by tilting) before a tap finishes it. */
    fun waitsForFinish() = this in setOf(CUBOID, CYLINDER, VOLUME, CURVED_VOLUME)

    /** Modes that stand on a surface, so a depth point alone is no place for their points. */
    fun requiresPlane() = this in setOf(RECTANGLE, CUBOID, SQUARE, CUBE, VOLUME, CURVED_VOLUME, HEIGHT, CIRCLE, CYLINDER)

    /** Modes that keep their hint on screen while points are placed. */
    val isEnabled: Boolean get() = hasManualFinish() || waitsForFinish()

    companion object {
        // @JvmField exposes the list as a static field to Java callers; entries keeps declaration
        // order, so index 4 is ANGLE.
        @JvmField
        val orderedValues: List<CaptureMode> = entries
    }
}
