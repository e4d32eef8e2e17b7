package com.mineto.belrilia.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.mineto.belrilia.tools.view.BottomCompassView
import com.mineto.belrilia.tools.view.CompassView

/**
 * The compass screen's views, under the names CompassActivity gives them: the back button
 * (activity), the tilted bottom compass (lifecycleOwner), the heading text (projectViewModel), the
 * dial (folderName), latitude and longitude (labelText, captionText), the roll indicators
 * (folderBinding, createFolderBinding) and the camera preview (bottomSheetDialog).
 */
class ActivityCompassBinding {
    lateinit var activity: ImageView
    lateinit var lifecycleOwner: BottomCompassView
    lateinit var projectViewModel: TextView
    lateinit var folderName: CompassView
    lateinit var labelText: TextView
    lateinit var captionText: TextView
    lateinit var folderBinding: ImageView
    lateinit var createFolderBinding: ImageView
    lateinit var bottomSheetDialog: PreviewView
}
