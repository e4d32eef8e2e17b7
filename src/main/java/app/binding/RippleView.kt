package app.binding

import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The full-image screen (layout activity_full_image): back, share, delete, the picture or video, its play icon, the title and the media strip. */
class RippleView(
    val root: ConstraintLayout,
    val backButton: ImageView,
    val shareButton: ImageView,
    val photoView: ImageView,
    val mediaRecycler: RecyclerView,
    val titleText: TextView,
    val playIcon: ImageView,
    val deleteButton: ImageView,
    val videoView: VideoView,
    val kind: Int
)
