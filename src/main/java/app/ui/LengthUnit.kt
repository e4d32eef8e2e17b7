/*
 * multiplier converts metres: 2 m shows as 200 cm, or about 78.74 in.
 */
package app.ui

/** A unit lengths are shown in: its label, how many of it make a metre, its symbol and its name. */
enum class LengthUnit(val label: String, val multiplier: Float, val symbol: String, val displayName: String) {
    CM("cm", 100f, "cm", "centimeter"),
    INCH("inch", 100f / 2.54f, "in", "inch"),
}
