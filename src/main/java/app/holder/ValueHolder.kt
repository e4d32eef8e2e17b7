/*
 * Holds one mutable value, tagged with a kind and a set flag.
 */
package app.holder

/** A mutable box; kind 8 holds an activity's ViewModel creation extras. */
class ValueHolder(val kind: Int, val isSet: Boolean) {
    var value: Any? = null
}
