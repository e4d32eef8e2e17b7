/*
 * Sizes a TextureView so its height follows the parent and its width matches the video's aspect
 * ratio.
 */
package com.mineto.belrilia.utils

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class ScalableTextureView(context: Context, attributeSet: AttributeSet) : TextureView(context, attributeSet) {

    var videoWidth: Int = 0
    var videoHeight: Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = MeasureSpec.getSize(heightMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)

        if (videoWidth > 0 && videoHeight > 0) {
            // E.g. height 1000 with a 1920x1080 video gives width 1777 (truncated); the width
            // spec's limit is ignored.
            width = (height * (videoWidth.toFloat() / videoHeight)).toInt()
        }

        setMeasuredDimension(width, height)
    }
}
