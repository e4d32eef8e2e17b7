/*
 * Holds one ring size as text in four regional systems.
 */
package app.level

data class RingSize(
    val ukAustralia: String,
    val europe: String,
    val usa: String,
    val japan: String
)
