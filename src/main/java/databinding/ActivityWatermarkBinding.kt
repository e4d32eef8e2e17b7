package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout

/** The watermark screen (the layout it shares with the splash). */
class ActivityWatermarkBinding(
    val rootView: ConstraintLayout,
    val closeButton: ImageView,
    val primaryButton: AppCompatButton,
    val adButton: AppCompatButton,
    val videoFrame: FrameLayout,
    val progressBar: ProgressBar,
    val videoView: VideoView,
)
