/*
 * Pairs a line of 2D points with optional text.
 */
package com.mineto.belrilia.measure.shapes

import com.mineto.belrilia.utils.Vector2

data class PlanPart(val line: List<Vector2>, val text: String?)
