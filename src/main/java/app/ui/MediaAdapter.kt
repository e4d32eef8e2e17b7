package app.ui

import android.graphics.Bitmap
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.io.File
import app.adapter.UpdateCallback
import app.data.MediaEntity
import app.belrilia.handlers.MediaGridAdapter
import app.provider.ItemMediaBinding
import app.ruler.core.OneDimensionalBarcodeWriter
import app.recycler.DiffCallbackBase
import app.recycler.RecyclerAdapterBase
import app.recycler.RecyclerViewHolderBase
import com.mineto.belrilia.R

/**
 * Grid of media thumbnails. cryptor is passed to the temp-file copy used for encrypted videos.
 */
class MediaAdapter(
    val cryptor: MediaGridAdapter,
    val onItemClick: (MediaEntity) -> Unit
) : RecyclerAdapterBase<RecyclerViewHolderBase>() {

    @JvmField
    var mediaList: List<MediaEntity> = listOf()

    override fun getItemCount(): Int = mediaList.size

    override fun onBindViewHolder(holder: RecyclerViewHolderBase, position: Int) {
        val cardHolder = holder as CardHolder
        val mediaEntity = mediaList[position]
        val mediaAdapter = cardHolder.adapter
        // Only "video" and "image" are drawn here. Any other type gets just the click listener.
        val isForeign = mediaEntity.mediaType == "video"
        if (isForeign) {
            val filePath = mediaEntity.imagePath
            var videoFile1: File? = File(filePath)
            // Encrypted files are recognised by the ".enc" suffix alone.
            if (videoFile1.getAbsolutePath().endsWith(".enc")) {
                // Encrypted videos are decrypted to a temporary file before a frame is taken
                videoFile1 = OneDimensionalBarcodeWriter.copyToTempVideo(
                    mediaAdapter.cryptor,
                    videoFile1
                )
            }
            // copyToTempVideo may return null. No frame is taken then, but the play icon is still
            // shown.
            if (videoFile1 != null) {
                // The middle frame is requested at 150 by 150.
                val videoFile = Size(150, 150)
                val bmp = OneDimensionalBarcodeWriter.extractMiddleFrame(
                    videoFile1,
                    videoFile
                )
                if (bmp != null) {
                    cardHolder.binding.thumbnail.setImageBitmap(bmp)
                }
            }
            cardHolder.binding.playIcon.visibility = View.VISIBLE
        } else if (mediaEntity.mediaType == "image") {
            val filePath1 = mediaEntity.imagePath
            val bitmap: Bitmap?
            if (filePath1.endsWith(".enc")) {
                bitmap = OneDimensionalBarcodeWriter.loadEncryptedBitmap(filePath1)
            } else {
                bitmap = OneDimensionalBarcodeWriter.loadBitmap(filePath1)
            }
            if (bitmap != null) {
                cardHolder.binding.thumbnail.setImageBitmap(bitmap)
                cardHolder.binding.playIcon.visibility = View.GONE
            } else {
                // A fallback drawable stands in when no bitmap could be loaded.
                cardHolder.binding.thumbnail.setImageResource(R.drawable.info)
            }
        }
        cardHolder.binding.root.setOnClickListener(ItemClickListener(mediaAdapter, mediaEntity, 3))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolderBase {
        return CardHolder(
            this,
            ItemMediaBinding.inflate(
                LayoutInflater.from(parent.context), parent
            )
        )
    }

    /**
     * The diff is computed against the old list before mediaList is replaced. Updates are
     * dispatched afterwards, so callbacks see the new size.
     */
    fun setMediaList(newMediaList: List<MediaEntity>) {
        val diffCallback = MediaDiffCallback(mediaList, newMediaList)
        val diffResult = DiffCallbackBase.calculateDiff(diffCallback)
        mediaList = newMediaList
        diffResult.dispatchUpdatesTo(UpdateCallback(18, this@MediaAdapter))
    }
}
