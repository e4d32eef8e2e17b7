package app.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.data.FolderInfo
import app.data.MediaEntity
import app.data.ProjectEntity
import androidx.core.content.FileProvider
import android.widget.Toast
import app.tabs.HomeFragment
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.FullImageActivity
import java.io.File
import com.mineto.belrilia.ui.FolderDetailsActivity

/**
 * Dispatches on defaultIndex. Source and payload are cast to the types each branch expects, so a
 * mismatched pair throws ClassCastException at click time.
 */
class ClickHandler(
    val source: Any,
    val payload: Any,
    private val defaultIndex: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (defaultIndex) {
            // Indexes 2 and 4 both target FolderAdapter. Index 2 passes the whole FolderInfo,
            // while index 4 passes only its folderName.
            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 2 -> {
            //     (source as FolderAdapter).onItemClick(payload as FolderInfo)
            // }

            0 -> {
                // If the adapter has no listener, the click is ignored.
                var folderHandler = (source as ProjectSearchAdapter).listener ?: return
                folderHandler.onFolderSelected(payload as FolderInfo)
            }

            1 -> {
                var folderHandler = (source as ProjectSearchAdapter).listener ?: return
                folderHandler.onProjectOptionsClick(payload as ProjectEntity)
            }

            3 -> (source as MediaAdapter).onItemClick(payload as MediaEntity)
            4 -> (source as FolderAdapter).onItemClick((payload as FolderInfo).folderName)
            5 -> {
                // One click both launches the camera permission request and opens this app's
                // details settings screen, then dismisses the dialog.
                val bA = source as HomeFragment
                bA.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data =
                        Uri.parse("package:${bA.requireActivity().packageName}")
                }
                bA.startActivity(intent)

                (payload as Dialog).dismiss()
            }

            6 -> {
                val aA = source as FolderDetailsActivity
                // Deletes by folderId, then dismisses the dialog and closes the screen.
                aA.getViewModel().deleteFolder(aA.folderId)
                (payload as Dialog).dismiss()
                aA.finish()
            }

            7 -> {
                val aA = source as FullImageActivity
                (payload as File).apply {
                    val path = absolutePath

                    aA.binding.videoView.visibility = View.VISIBLE
                    val uri = FileProvider.getUriForFile(aA, aA.packageName + ".provider", File(path))
                    aA.binding.videoView.setVideoURI(uri)
                    aA.binding.videoView.start()
                    aA.binding.photoView.visibility = View.GONE
                }
            }

            8 -> {
                (source as Dialog).dismiss()
                val aA = payload as FullImageActivity
                // If mediaEntity is null, nothing happens after the dialog is dismissed.
                aA.mediaEntity?.let {

                    val path = it.imagePath

                    aA.viewModel.value.deleteFileOnly(path)

                    // Removes every entry sharing this imagePath, not just the current entity.
                    aA.items.removeAll { it.imagePath == path }

                    // Once the list is empty, the screen finishes and the project timestamp is
                    // updated. Otherwise the adapter is refreshed and the last remaining item is
                    // shown.
                    if (aA.items.isEmpty()) {

                        Toast.makeText(aA, aA.getString(R.string.media_deleted), Toast.LENGTH_SHORT).show()
                        aA.finish()
                        aA.viewModel.value.updateProjectTimestamp(aA.projectId)

                    } else {

                        // The adapter gets its own copy, so later removals from items do not
                        // change it.
                        aA.mediaAdapter.items = ArrayList(aA.items)

                        // The item shown below, the last, is the one marked.
                        aA.mediaAdapter.selectedPosition = aA.items.lastIndex
                        aA.mediaAdapter.notifyDataSetChanged()

                        aA.mediaEntity = aA.items.last()
                        aA.displayMedia(aA.mediaEntity!!)
                        Toast.makeText(aA, aA.getString(R.string.media_removed), Toast.LENGTH_SHORT).show()
                    }
                }

            }

            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 9 -> {
            //     (source as Dialog).dismiss()
            //     val aA = payload as MainActivity
            //     aA.viewModel
            //     val packageName = aA.packageName
            //     try {
            //         aA.startActivity(
            //             android.content.Intent(
            //                 android.content.Intent.ACTION_VIEW,
            //                 Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            //             )
            //         )
            //     } catch (e: android.content.ActivityNotFoundException) {
            //         aA.startActivity(
            //             android.content.Intent(
            //                 android.content.Intent.ACTION_VIEW,
            //                 Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            //             )
            //         )
            //     }

            // }

            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // else -> {
            //     // Covers every other index, including negative ones. It finishes the screen and
            //     // logs the payload string, lowercased, as the source.
            //     val aA = source as MeasureVideoActivity
            //     aA.finish()
            //     (payload as String).apply {
            //         AnalyticsLogger.logAnalyticsEvent("got_it_clicked", mapOf("source" to lowercase()))

            //         return
            //     }
            // }
        }
    }
}
