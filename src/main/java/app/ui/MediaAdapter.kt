/*
 * Shows media thumbnails in a grid. onCreateViewHolder inflates an ItemMediaBinding card, and
 * onBindViewHolder draws a middle frame for videos or the bitmap for images, decrypting .enc files
 * through OneDimensionalBarcodeWriter. The list is meant to be replaced through setMediaList,
 * which diffs the old list against the new one with MediaDiffCallback before swapping them and
 * dispatching the changes. Each row's tap goes to a ClickHandler built with this adapter, the
 * row's MediaEntity and code 3.
 */
package app.ui

import android.graphics.Bitmap
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.io.File
import android.content.Context
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.data.MediaEntity
import app.provider.ItemMediaBinding
import app.ruler.core.OneDimensionalBarcodeWriter
import com.mineto.belrilia.R

class MediaAdapter(
    val cryptor: Context,
    val onItemClick: (MediaEntity) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list. Assigning it directly sends no change
     * notifications, while setMediaList does.
     */
    @JvmField
    var mediaList: List<MediaEntity> = listOf()

    override fun getItemCount(): Int = mediaList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardHolder = holder as MaterialCardViewHolder
        val mediaEntity = mediaList[position]
        val mediaAdapter = cardHolder.owner
        // mediaType is matched only against "video" and "image". Any other value leaves the
        // thumbnail and play icon as the recycled row last had them, though the click handler is
        // still replaced.
        val isVideo = mediaEntity.mediaType == "video"
        if (isVideo) {
            val filePath = mediaEntity.imagePath
            var videoFile: File? = File(filePath)
            // Only paths ending in .enc are decrypted, and the cryptor context is passed to
            // copyToTempVideo for that.
            if (videoFile!!.getAbsolutePath().endsWith(".enc")) {
                // Encrypted videos are decrypted to a temporary file before a frame is taken
                videoFile = OneDimensionalBarcodeWriter.copyToTempVideo(
                    mediaAdapter.cryptor,
                    videoFile!!
                )
            }
            // copyToTempVideo may return null. No frame is taken then, but the play icon is still
            // shown. A recycled row loses the picture of the item it showed before.
            cardHolder.binding.thumbnail.setImageDrawable(null)
            if (videoFile != null) {
                // Video frames are requested at 150 by 150.
                val frameSize = Size(150, 150)
                val bmp = OneDimensionalBarcodeWriter.extractMiddleFrame(
                    videoFile,
                    frameSize
                )
                if (bmp != null) {
                    cardHolder.binding.thumbnail.setImageBitmap(bmp)
                }
            }
            cardHolder.binding.playIcon.visibility = View.VISIBLE
        } else if (mediaEntity.mediaType == "image") {
            val imagePath = mediaEntity.imagePath
            val bitmap: Bitmap?
            if (imagePath.endsWith(".enc")) {
                bitmap = OneDimensionalBarcodeWriter.loadEncryptedBitmap(imagePath)
            } else {
                bitmap = OneDimensionalBarcodeWriter.loadBitmap(imagePath)
            }
            // An image that fails to load shows the info drawable instead, with the play icon
            // hidden in both cases.
            if (bitmap != null) {
                cardHolder.binding.thumbnail.setImageBitmap(bitmap)
                cardHolder.binding.playIcon.visibility = View.GONE
            } else {
                cardHolder.binding.thumbnail.setImageResource(R.drawable.info)
                cardHolder.binding.playIcon.visibility = View.GONE
            }
        }
        cardHolder.binding.root.setOnClickListener(ClickHandler(mediaAdapter, mediaEntity, 3))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MaterialCardViewHolder(
            this,
            ItemMediaBinding.inflate(
                LayoutInflater.from(parent.context), parent
            )
        )
    }

    fun setMediaList(newMediaList: List<MediaEntity>) {
        // The diff must be computed before mediaList is reassigned, since the callback compares
        // the old and new lists. The swap must happen before dispatch, so the item count matches
        // what the notifications describe.
        val diffCallback = MediaDiffCallback(mediaList, newMediaList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        mediaList = newMediaList
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this@MediaAdapter))
    }
}
