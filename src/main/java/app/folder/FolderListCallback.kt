/*
 * Receives a loaded list and acts on it according to variant. Variant 0 treats the list as media
 * to share. Each file is resolved, turned into a FileProvider content URI, and all of them are
 * sent through one multi-file share chooser, with a toast when the input list or the URI list is
 * empty. Any other variant treats the list as folders and fills the move-folder adapter, leaving
 * out any folder named default in any letter case.
 */
package app.folder

import androidx.core.content.FileProvider
import app.ruler.core.OneDimensionalBarcodeWriter
import androidx.fragment.app.FragmentActivity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.ui.FolderAdapter
import app.data.FolderInfo
import app.data.MediaEntity
import com.mineto.belrilia.R
import java.io.File

class FolderListCallback(val fragment: FolderDialogController, val variant: Int) : (List<Any?>) -> Unit {

    override fun invoke(files: List<Any?>) {
        when (variant) {
            0 -> {
                if (files.isEmpty()) {
                    Toast.makeText(fragment.activity as FragmentActivity, (fragment.activity as FragmentActivity).getString(R.string.unable_to_share_at_the_moment), Toast.LENGTH_SHORT).show()
                } else {

                    val uris = ArrayList<Uri>()
                    (files as List<MediaEntity>).forEach { media ->
                        var file: File? = File(media.imagePath)
                        // Only names ending in ".enc" (case-sensitive) are copied to a temporary
                        // file: videos through copyToTempVideo, every other media type through
                        // decryptToTempImage; a null result drops that item.
                        if (file!!.absolutePath.endsWith(".enc", false)) {
                            if (media.mediaType == "video") {
                                file = OneDimensionalBarcodeWriter.copyToTempVideo(fragment.activity as FragmentActivity, file!!)
                            } else {
                                file = OneDimensionalBarcodeWriter.decryptToTempImage(fragment.activity as FragmentActivity, file!!)
                            }
                        }
                        // The authority is the package name plus ".provider" and must match the
                        // app's declared FileProvider.
                        val uri: Uri? = if (file != null) FileProvider.getUriForFile(fragment.activity as FragmentActivity, (fragment.activity as FragmentActivity).packageName + ".provider", file) else null
                        if (uri != null) {
                            uris.add(uri)
                        }
                    }
                    if (uris.isNotEmpty()) {
                        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                            // A wildcard type lets images and videos go out in one share; the read
                            // grant lets the receiving app open the content URIs.
                            type = "*/*"
                            putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        (fragment.activity as FragmentActivity).startActivity(Intent.createChooser(shareIntent, (fragment.activity as FragmentActivity).getString(R.string.share)))
                    } else {
                        Toast.makeText(fragment.activity as FragmentActivity, (fragment.activity as FragmentActivity).getString(R.string.file_not_found_), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                (fragment.moveFolderAdapter as FolderAdapter).submitList(files.filterNot { (it as FolderInfo).folderName.lowercase() == "default" } as List<FolderInfo>)
            }
        }
    }
}
