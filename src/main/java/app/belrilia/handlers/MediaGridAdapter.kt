package app.belrilia.handlers

import android.graphics.Bitmap
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.data.MediaEntity
import app.provider.ItemMediaBinding
import app.ui.ActionClickListener
import app.ui.CardHolder
import app.actions.FullImageUpdater
import androidx.recyclerview.widget.RecyclerView
import app.ruler.core.OneDimensionalBarcodeWriter
import com.google.android.material.card.MaterialCardView
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.FullImageActivity
import java.io.File

/**
 * Two modes share the fields. In mode 0, values holds labels, extra scales and items the fragment.
 * In mode 1, values holds the activity, extra the updater and items the media list. Every cast
 * below depends on this.
 */
class MediaGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val mode: Int
    val values: Any
    val extra: Any
    var items: Any
    var selectedPosition: Int

    constructor(activity: FullImageActivity, updater: FullImageUpdater) {
        mode = 1
        values = activity
        extra = updater
        items = emptyList<MediaEntity>()
        selectedPosition = -1
    }

    // Not yet joined: the measure screen's scale sheet is not in the build yet (build/not-yet-built.txt).
    // constructor(fragment: MeasureSheetFragment, labels: Array<String>, scales: FloatArray) {
    //     mode = 0
    //     items = fragment
    //     values = labels
    //     extra = scales
    //     // Mode 0 starts with the first label selected; mode 1 starts with none (-1).
    //     selectedPosition = 0
    // }

    override fun getItemCount(): Int = when (mode) {
        0 -> (values as Array<String>).size
        else -> (items as List<MediaEntity>).size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (mode) {
            // Not yet joined: the measure screen's scale sheet is not in the build yet (build/not-yet-built.txt).
            // 0 -> with(holder as ThumbHolder) {
            //     val labels = values as Array<String>
            //     // A position past the labels keeps whatever text the recycled holder had.
            //     if (position < labels.size) {
            //         label.text = labels[position]
            //     }
            //     // Both states are set on every bind because recycled holders keep the last values.
            //     if (position == selectedPosition) {
            //         itemView.isSelected = true
            //         checkMark.visibility = View.VISIBLE
            //     } else {
            //         itemView.isSelected = false
            //         checkMark.visibility = View.INVISIBLE
            //     }
            //     itemView.setOnClickListener(ThumbClickListener(this@MediaGridAdapter, position))

            // }

            else -> with(holder as CardHolder) {
                val item = (items as List<MediaEntity>)[position]
                val isSelected = position == selectedPosition
                // mediaType is matched as exact strings. Any other type gets no thumbnail or play
                // icon change, only the selection styling.
                val isVideo = item.mediaType == "video"
                val rawPath = item.imagePath
                if (isVideo) {
                    val inputFile = File(rawPath)
                    // encrypted videos are decrypted to a temporary file first
                    val finalVideoFile = if (inputFile.absolutePath.endsWith(".enc")) {
                        OneDimensionalBarcodeWriter.copyToTempVideo(owner.values as FullImageActivity, inputFile)
                    } else {
                        inputFile
                    }
                    // A null file leaves the thumbnail unchanged, but the play icon is still
                    // shown.
                    finalVideoFile?.let {
                        val bitmap: Bitmap? = OneDimensionalBarcodeWriter.extractMiddleFrame(it, Size(150, 150))
                        bitmap?.let { (binding.thumbnail as ImageView).setImageBitmap(it) }
                    }
                    (binding.playIcon as ImageView).visibility = View.VISIBLE
                } else if (item.mediaType == "image") {
                    val bitmap = if (rawPath.endsWith(".enc")) {
                        OneDimensionalBarcodeWriter.loadEncryptedBitmap(rawPath)
                    } else {
                        OneDimensionalBarcodeWriter.loadBitmap(rawPath)
                    }
                    // When decoding fails the placeholder is shown and the play icon visibility is
                    // left as it was.
                    bitmap?.let {
                        (binding.thumbnail as ImageView).setImageBitmap(bitmap)
                        (binding.playIcon as ImageView).visibility = View.GONE
                    } ?: (binding.thumbnail as ImageView).setImageResource(R.drawable.bg_placeholder)
                }
                // Width 5 marks the selected card and 0 hides the border; both are reset each bind
                // for recycled holders.
                if (isSelected) {
                    (binding.root as MaterialCardView).strokeColor =
                        (owner.values as FullImageActivity).getColor(R.color.stroke_active)
                    (binding.root as MaterialCardView).strokeWidth = 5
                } else {
                    (binding.root as MaterialCardView).strokeColor =
                        (owner.values as FullImageActivity).getColor(R.color.stroke_inactive)
                    (binding.root as MaterialCardView).strokeWidth = 0
                }
                (binding.root as MaterialCardView).setOnClickListener(
                    ActionClickListener(owner, this, item, 0)
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (mode) {
            // Not yet joined: the measure screen's scale sheet is not in the build yet (build/not-yet-built.txt).
            // 0 -> {
            //     // Mode 0 inflates with the fragment's context rather than the parent's.
            //     val view = LayoutInflater.from((items as MeasureSheetFragment).context)
            //         .inflate(
            //             R.layout.item_image_thumb_img,
            //             parent,
            //             false
            //         )
            //     ThumbHolder(view)
            // }

            else -> {
                val binding = ItemMediaBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent
                )
                CardHolder(this, binding)
            }
        }
    }
}
