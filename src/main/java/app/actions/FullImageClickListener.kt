/*
 * Handles the three clicks of the full-image screen, with the index given at construction choosing
 * which. Index 0 builds and shows a confirmation dialog with no title and hands its buttons to
 * other listeners. Index 1 shares the activity's current media item, first swapping .enc files for
 * the File that OneDimensionalBarcodeWriter returns. Every other index finishes the activity.
 * Nothing is kept between clicks.
 */
package app.actions

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import app.databinding.ConfirmDialogBinding
import app.folder.DismissListener
import app.ruler.core.OneDimensionalBarcodeWriter
import app.ui.ClickHandler
import com.mineto.belrilia.ui.FullImageActivity
import java.io.File
import com.mineto.belrilia.R

class FullImageClickListener(
    private val activity: FullImageActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                val dialog = Dialog(activity)
                // Must run before setContentView below, because Android rejects window feature
                // requests once content has been set.
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                // Dialog title and message string resources
                val title = activity.getString(R.string.delete_folder_title, "file")
                val message = activity.getString(R.string.delete_file_message)

                val binding = ConfirmDialogBinding.inflate(LayoutInflater.from(activity))
                (binding.titleText as TextView).text = title

                (binding.messageText as TextView).text = message
                dialog.setContentView(binding.root as ConstraintLayout)
                // Width fills the screen and height follows the inflated layout.
                dialog.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // A transparent window background leaves only the layout's own drawing visible,
                // not the default dialog frame.
                dialog.window!!.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
                (binding.actionButton as TextView).setOnClickListener(ClickHandler(dialog, activity, 8))
                (binding.cancelButton as TextView).setOnClickListener(DismissListener(dialog, 3))
                // The confirm button is handled by ClickHandler case 8 and the cancel button by
                // DismissListener case 3, and both are given this dialog.
                dialog.show()
            }

            1 -> {
                // With no current media entity, the click does nothing.
                if (activity.mediaEntity != null) {
                    var shareFile: File? = File(activity.mediaEntity!!.imagePath)
                    // Only the exact type string "video" counts as video; any other value is
                    // shared as an image.
                    val isVideo = activity.mediaEntity!!.mediaType == "video"

                    // Decrypt ONLY if file still has .enc
                    if (isVideo) {
                        // Files without the .enc suffix are shared from their stored path
                        // unchanged. For .enc files, the File the helper returns is shared
                        // instead.
                        if (shareFile!!.getAbsolutePath()
                                .endsWith(".enc")
                        ) {

                            shareFile = OneDimensionalBarcodeWriter.copyToTempVideo(
                                activity.getApplicationContext(),
                                shareFile!!
                            )
                        }
                    } else {
                        if (shareFile!!.getAbsolutePath()
                                .endsWith(".enc")
                        ) {

                            shareFile = OneDimensionalBarcodeWriter.decryptToTempImage(
                                activity.getApplicationContext(),
                                shareFile!!
                            )
                        }
                    }
                    // The authority must match a FileProvider declared as the package name plus
                    // ".provider". If the helper returned null, the stream extra is null.
                    val uri = if (shareFile != null) FileProvider.getUriForFile(
                        activity,
                        activity.packageName + ".provider",
                        shareFile
                    ) else null
                    val shareIntent = Intent()
                    shareIntent.setAction(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareIntent.setType(if (isVideo) "video/*" else "image/*")
                    // Lets the app picked in the chooser read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            if (isVideo) "Share Video" else "Share Image"
                        )
                    )
                }
            }

            else -> {
                // Any index other than 0 or 1 closes the screen.
                activity.finish()
            }
        }
    }

}
