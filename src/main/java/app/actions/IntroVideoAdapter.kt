/*
 * Turns the intro items into pages that each show a still frame from a video as a thumbnail over a
 * transparent VideoView. onCreateViewHolder builds the binding by hand and fails fast if either
 * view is absent from intro_item. onBindViewHolder picks a raw video by position, grabs one frame
 * from it and attaches prepared and completion listeners. The page count comes from items, but the
 * video choice depends only on position.
 */
package app.actions

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.tabs.MediaPreparedListener
import bindings.IntroItemBinding
import com.mineto.belrilia.ui.IntroActivity
import com.mineto.belrilia.R

class IntroVideoAdapter(

    val adapter: IntroActivity,
    val items: List<IntroItem>

) : RecyclerView.Adapter<IntroViewHolder>() {

    override fun onCreateViewHolder(

        parent: ViewGroup,

        viewType: Int

    ): IntroViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(

                R.layout.intro_item,
                parent,
                false

            )

        // Holds the id of the lookup about to be tried, so the exception below names the first
        // view that was not found. For example, it names videoView when only the thumbnail exists.
        var missingId = R.id.thumbnail

        val thumbnail =
            ViewBindings.findChildViewById<ImageView>(view, R.id.thumbnail)

        if (thumbnail != null) {

            missingId = R.id.videoView

            val videoView =
                ViewBindings.findChildViewById<VideoView>(view, R.id.videoView)

            if (videoView != null) {

                val root = view as ConstraintLayout

                return IntroViewHolder(
                    this,
                    IntroItemBinding(root, thumbnail, videoView)
                )
            }
        }

        throw NullPointerException(
            "Missing required view with ID: " +
                view.resources.getResourceName(missingId)
        )
    }

    override fun getItemCount() =
        items.size

    override fun onBindViewHolder(

        holder: IntroViewHolder,
        position: Int

    ) {

        // Raw video resource for the onboarding page
        val videoUri = Uri.parse(
            "android.resource://${adapter.packageName}/${
                when (position) {
                    0 -> R.raw.intro_video1
                    1 -> R.raw.intro_video2
                    2 -> R.raw.intro_video3
                    else -> R.raw.intro_video1
                }
            }"
        )

        val retriever =
            MediaMetadataRetriever()

        retriever.setDataSource(

            (holder.binding.thumbnail as ImageView).context,
            videoUri

        )

        // The time is in microseconds, so this asks for the sync frame nearest one second into the
        // video.
        val frame =
            retriever.getFrameAtTime(
                1_000_000,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC

            )

        (holder.binding.thumbnail as ImageView)
            .setImageBitmap(frame)

        // The retriever is needed only for this one frame, so it is released before the VideoView
        // is set up.
        retriever.release()

        val videoView =
            holder.binding.videoView as VideoView

        videoView.setVideoURI(videoUri)

        videoView.setOnPreparedListener(

            MediaPreparedListener(2, holder)

        )

        videoView.setOnCompletionListener(

            IntroCompletionListener(videoView, 0)

        )
        // Starts fully transparent, so the page shows the extracted thumbnail rather than the
        // video surface.
        videoView.setAlpha(0f)


    }



}
