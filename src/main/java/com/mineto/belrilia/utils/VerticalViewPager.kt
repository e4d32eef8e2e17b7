package com.mineto.belrilia.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.graph.AnalyticsHelper
import pager.SwipePager

/**
 * This view pager swaps x and y touch coordinates allowing vertical scrolling on the screen.
 */
class VerticalViewPager(context: Context, attr: AttributeSet?) : SwipePager(context, attr) {

    init {
        // Installs the page transformer; pages are populated again only if none was set before
        val needsPopulate = pageTransformer == null
        pageTransformer = AnalyticsHelper()

        setChildrenDrawingOrderEnabled(true)
        drawingOrder = 2
        transformerLayerType = 2
        if (needsPopulate) populate()
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        swapEventAxes(ev)
        val intercepted = super.onInterceptTouchEvent(ev)
        // Swapping a second time restores the original coordinates, so children still see
        // unswapped events when the pager does not intercept.
        swapEventAxes(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        swapEventAxes(ev)
        return super.onTouchEvent(ev)
    }

    private fun swapEventAxes(ev: MotionEvent) {
        val width = this.width.toFloat()
        val height = this.height.toFloat()
        // Maps each axis by the view's proportions. At 1000x2000, (100, 400) becomes (200, 200). A
        // zero width or height gives non-finite coordinates.
        ev.setLocation(ev.y / height * width, ev.x / width * height)
    }
}
