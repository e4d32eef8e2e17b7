/*
 * Handles main-screen callbacks. The kind picks the action, and the argument is cast to the type
 * that action needs. Kind 0 opens folder details and kind 2 opens a project. Kind 1 shows project
 * options, and kind 3 lays out the folder list or a pulsing empty state. Any other kind stores the
 * project count. The return value is always Unit.
 */
package app.actions

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.data.FolderInfo
import app.data.ProjectEntity
import com.mineto.belrilia.ui.FolderDetailsActivity
import com.mineto.belrilia.ui.MainActivity
import com.mineto.belrilia.ui.ProjectActivity
import kotlinx.coroutines.launch

class MainActionHandler(
	private val activity: MainActivity,
	private val kind: Int
) : Function1<Any?, Any> {
	override fun invoke(p1: Any?): Any {
		when (kind) {
			0 -> {
				// A wrong argument type here, or in any branch below, throws ClassCastException.
				val folderInfo = p1 as FolderInfo
				activity.startActivity(Intent(activity, FolderDetailsActivity::class.java).apply {
					putExtra("FOLDER_ID", folderInfo.folderId)
					putExtra("FOLDER_TYPE", folderInfo.folderType)
				})
			}
			1 -> {
				val projectEntity = p1 as ProjectEntity
				activity.projectBottomSheetHandler.showProjectOptions(projectEntity)
			}
			2 -> {
				val projectEntity = p1 as ProjectEntity
				activity.startActivity(Intent(activity, ProjectActivity::class.java).apply { putExtra("project_entity", projectEntity) })
			}
			3 -> {
				val folders = p1 as List<FolderInfo>

				if (folders.isNotEmpty()) {
					val b = activity.binding
					b.loadingIcon.clearAnimation()
					val params = b.recyclerView.layoutParams
					b.contentLayout.visibility = View.VISIBLE
					b.placeholderLayout.visibility = View.VISIBLE

					activity.folderAdapter.submitList(folders)
					// isReady is shared with the expand toggle in MainClickListener and starts
					// true only when there are more than four folders.
					activity.isReady = folders.size > 4

					b.recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
					// For example, five folders show the expand text and wrap the list width,
					// while four folders hide it and fill the parent width.
					if (folders.size > 4) {
						b.expandText.visibility = View.VISIBLE
						params.width = ViewGroup.LayoutParams.WRAP_CONTENT
					} else {
						b.expandText.visibility = View.GONE
						params.width = ViewGroup.LayoutParams.MATCH_PARENT
					}
					// The same params are assigned now and again 100 ms later on the main thread.
					activity.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.Main) {
						kotlinx.coroutines.delay(100)
						if (folders.isNotEmpty()) {
							b.recyclerView.layoutParams = params
						}
					}
					b.recyclerView.layoutParams = params
				} else {
					val b = activity.binding
					b.contentLayout.visibility = View.GONE
					b.placeholderLayout.visibility = View.GONE

					// Scales from 1 to 1.2 about the icon's centre over one second, then reverses,
					// pulsing until the non-empty branch calls clearAnimation.
					val animation = ScaleAnimation(1f, 1.2f, 1f, 1.2f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
						duration = 1000
						repeatCount = Animation.INFINITE
						repeatMode = Animation.REVERSE
						interpolator = AccelerateDecelerateInterpolator()
					}
					b.loadingIcon.startAnimation(animation)
				}
			}
			else -> {
				val projects = p1 as List<ProjectEntity>
				// An empty list counts as 0 projects.
				activity.projectCount = projects.size
			}
		}
		return Unit
	}
}
