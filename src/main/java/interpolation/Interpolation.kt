/*
 * Holds a single arithmetic helper: for example, combine(3, 1, 0.5, 2) gives (3 − 1) × 0.5 + 2 =
 * 3.
 */
package interpolation

object Interpolation {
    /** (a - b) * weight + offset: one term of the Catmull-Rom blend in smoothSpline. */
    fun combine(a: Float, b: Float, weight: Float, offset: Float): Float = (a - b) * weight + offset
}
