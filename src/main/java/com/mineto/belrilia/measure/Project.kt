/*
 * Pairs a project name with the plan parts it contains.
 */
package com.mineto.belrilia.measure

import com.mineto.belrilia.measure.shapes.PlanPart

data class Project(

    val projectName:String,
    val planParts:List<PlanPart>
)
