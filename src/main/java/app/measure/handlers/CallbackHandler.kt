package app.measure.handlers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.Toast
import app.actions.ArFrameUpdater
import app.actions.MeasureSetupFunction
import app.export.MeasureViewModel
import app.placement.HitTestController
import app.placement.MeasureController
import com.google.ar.sceneform.rendering.Material
import com.google.firebase.firestore.DocumentReference
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.MeasureActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.export.ProjectViewModel
import com.mineto.belrilia.ui.FolderDetailsActivity
import com.mineto.belrilia.ui.ManageProjectActivity

// One callback type shared by several call sites; [kind] selects the behaviour.
class CallbackHandler(
    private val target: Any?,
    private val extra: Any?,
    private val kind: Int
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?): Any? {
        // Every branch returns Unit; a target or extra of the wrong type for this kind throws
        // ClassCastException.
        return kind(target, extra, result)
    }

    @Suppress("UNCHECKED_CAST")
    private fun kind(p1: Any?, p2: Any?, result: Any?): Any? {
        return when (kind) {
            3 -> {
                val title = result as String
                val host = p1 as FolderDetailsActivity
                // Each selected project is moved into the folder named by the result before the
                // sheet closes.
                for (project in host.selectedItems) {
                    host.getViewModel().moveProjectToFolder(project.projectId.toInt(), title)
                }
                val sheet = p2 as BottomSheetDialog
                sheet.dismiss()
                host.binding.sheetLayout.visibility = View.GONE
                Unit
            }
            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 4 -> {
            //     val list = result as List<*>
            //     val host = p1 as MainActivity
            //     // When the list is empty, extra must hold at least one folder, or folders[0]
            //     // throws.
            //     if (list.isEmpty()) {
            //         val folders = p2 as List<FolderInfo>
            //         host.viewModel.selectFolder(folders[0].folderId)
            //         host.binding.recyclerView.visibility = View.GONE
            //     } else {
            //         host.binding.recyclerView.visibility = View.VISIBLE
            //     }
            //     // Runs in both cases, so an empty list also clears the adapter.
            //     host.projectAdapter.submitProjects(list.toList())
            //     Unit
            // }
            5 -> {
                val name = result as String
                val host = p1 as ManageProjectActivity
                for (project in host.projectList) {
                    // The view model value is read again for each project.
                    val data = host.projectViewModel.value
                    val dataHolder = data as ProjectViewModel
                    dataHolder.moveProjectToFolder(project.projectId.toInt(), name)
                }
                // As after a delete, the moved projects leave the selection the rows no longer tick.
                host.projectAdapter.clearSelection()
                val sheet = p2 as BottomSheetDialog
                sheet.dismiss()
                host.binding.contentLayout.visibility = View.GONE
                Unit
            }
            6 -> {
                val material = result as Material
                // The copy gets its own settings, so the material passed to MeasureController
                // stays unchanged.
                val card = material.makeCopy()
                card.setFloat4("color", 1.0f, 1.0f, 1.0f, 1.0f)
                card.setFloat("reflectance", 0.0f)
                card.setFloat("roughness", 0.0f)
                val host = p1 as MeasureActivity
                val scene = host.measureFragment!!.arSceneView.scene
                // Must be set before the next step, which is built with modeManager.
                host.modeManager = MeasureController(scene, material, host.unitType, host.measureMode)
                val arSceneView = host.measureFragment!!.arSceneView
                host.measureController = HitTestController(arSceneView, host.modeManager, card)
                scene.addOnUpdateListener(ArFrameUpdater(host))
                (p2 as MeasureSetupFunction).invoke()
                Unit
            }
            else -> {
                val docId = (result as DocumentReference).id
                val link = "https://share.example/?project=" + docId
                // The view model must be present; the link is shared on its behalf below
                p1 as MeasureViewModel
                val host = p2 as MeasureActivity
                val systemService = host.getSystemService("clipboard")
                val clipboard = systemService as ClipboardManager
                val clip = ClipData.newPlainText("Project Link", link)
                clipboard.setPrimaryClip(clip)
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(host, host.getString(R.string.link_copied_to_clipboard), 0).show()
                val sendIntent = Intent().apply {
                    setAction("android.intent.action.SEND")
                    putExtra("android.intent.extra.TEXT", link)
                    setType("text/plain")
                }
                host.startActivity(Intent.createChooser(sendIntent, host.getString(R.string.share_via)))
                Unit
            }
        }
    }
}
