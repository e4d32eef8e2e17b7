/*
 * Bundles four ring size strings, one per regional field.
 */
package app.level

data class RingSizes(
    val usSize: String,
    val euSize: String,
    val inSize: String,
    val ukSize: String
)
