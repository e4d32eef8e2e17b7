/*
 * Handles an item for ProjectActivity, with kind choosing the branch. Kind 0 opens
 * FullImageActivity for a media entity. Kind 1 turns a Firestore document into a share link and
 * starts a naming task. Kind 2 fills the image adapter. Kind 3 shows and stores a file title, and
 * any other kind only shows the text. Each branch casts the item to the type it expects.
 */
package app.actions

import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.export.SmartRulerNameTask
import com.google.firebase.firestore.DocumentReference
import com.mineto.belrilia.ui.FullImageActivity
import com.mineto.belrilia.ui.ProjectActivity
import kotlinx.coroutines.launch

class ProjectActivityCallback(
    private val activity: ProjectActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                val mediaEntity = item as app.data.MediaEntity
                val intent = Intent(activity, FullImageActivity::class.java).apply {
                    // Passing the entity as an extra requires MediaEntity to be Parcelable or
                    // Serializable; projectId is null when projectEntity has not been set.
                    putExtra("media_entity", mediaEntity)
                    putExtra("projectId", activity.projectEntity?.projectId)
                }
                activity.startActivity(intent)
            }
            1 -> {
                val doc: DocumentReference = item as DocumentReference
                val id = doc.id
                val link = "https://share.example/?project=" + id
                val viewModel = activity.viewModel()
                val projectId = activity.projectId
                // The naming task is launched in viewModelScope and not awaited, so the link is
                // shared before the task finishes and the task outlives this call.
                viewModel.viewModelScope.launch { SmartRulerNameTask(viewModel, projectId, id).run() }
                activity.shareProjectLink(link)
            }
            2 -> {
                val imageList = item as List<*>
                val imageAdapter = activity.imageAdapter
                imageAdapter.setMediaList(imageList as List<app.data.MediaEntity>)
                if (imageList.isEmpty()) {
                    activity.binding.mediaCard.visibility = 8
                }
            }
            3 -> {
                val fileTitle = item as String
                activity.binding.titleText.text = fileTitle
                activity.fileTitle = fileTitle
            }
            else -> {
                val timeText = item as String
                activity.binding.titleText.text = timeText
            }
        }
    }
}
