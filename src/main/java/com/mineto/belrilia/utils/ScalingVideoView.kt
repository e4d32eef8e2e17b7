/*
 * Always takes exactly the size its parent's measure specs give, ignoring the video's aspect ratio
 * that VideoView's own measuring would keep.
 */
package com.mineto.belrilia.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class ScalingVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs){
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
