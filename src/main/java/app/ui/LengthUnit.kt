package app.ui

/** A unit lengths are shown in: its label, and how many of it make a metre. */
enum class LengthUnit(val label: String, val multiplier: Float) {
    CM("cm", 100f),
    INCH("inch", 100f / 2.54f),
}
