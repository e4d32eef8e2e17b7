package com.mineto.belrilia.tools.view

import android.content.Context
import android.util.AttributeSet

/** The compass dial shown at the bottom of the camera view, tilted back as if lying flat. */
class BottomCompassView(context: Context, attrs: AttributeSet) : CompassView(context, attrs)
