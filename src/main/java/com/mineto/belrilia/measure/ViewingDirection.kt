/*
 * Names the sides a plan can be drawn from; only the top is defined.
 */
package com.mineto.belrilia.measure

/** The direction a measured shape is seen from when it is laid flat as a plan. */
enum class ViewingDirection {
    TOP
}
