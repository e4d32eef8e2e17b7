/*
 * Immutable 2D float vector; each operator returns a new instance, e.g. (1, 2) * 3 gives (3, 6).
 */
package com.mineto.belrilia.utils

data class Vector2(val x: Float, val y: Float) {

    operator fun minus(other: Vector2): Vector2 {
        return Vector2(this.x - other.x, this.y - other.y)
    }

    operator fun plus(other: Vector2): Vector2{
        return Vector2(this.x + other.x, this.y + other.y)
    }

    operator fun times(scalar: Float): Vector2 {
        return Vector2(this.x * scalar, this.y * scalar)
    }
}
