package angles

/** An arc from [start] to [end], in degrees. */
data class AngleRange(val start: Float, val end: Float)
