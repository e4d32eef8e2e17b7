/*
 * Handles main-screen clicks by action code. The codes open the create-folder dialog, observe the
 * folder list, or open settings, the subscription screen (tagged with a source extra) or search.
 * Any other code toggles the folder list between a single horizontal row and a four-column grid.
 */
package app.actions

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.belrilia.handlers.ActivityHelper
import com.mineto.belrilia.R
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.search.SearchActivity
import com.mineto.belrilia.settings.SettingsActivity
import com.mineto.belrilia.ui.MainActivity

class MainClickListener(
	private val activity : MainActivity,
	private val action : Int
) : View.OnClickListener {
	override fun onClick(v : View?) {
		when (action) {
			0 -> activity.projectBottomSheetHandler.showCreateFolderDialog()

			1 -> {
				val folders = activity.getViewModel().folderList()
				folders.observe(activity, FunctionObserver(MainProjectsObserver(0, activity), folders))
			}

			2 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))

			3 -> activity.startActivity(
				Intent(activity.applicationContext, SubscriptionActivity::class.java).apply {
					putExtra("source", "home_pro_button")
				}
			)

			4 -> {
				activity.startActivity(Intent(activity, SearchActivity::class.java))
				// The helper call after starting search runs only on API 34 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					ActivityHelper.afterActivityStart(activity)
				}
			}

			else -> {
				// isReady true means the row is showing and the next click switches to the grid.
				// For example, after five folders load it is true; one click shows the grid and
				// sets it false, and the next click restores the row.
				if (!activity.isReady) {
					val b = activity.binding
					b.recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
					b.expandText.text = activity.getString(R.string.expand)
				} else {
					val b = activity.binding
					b.recyclerView.layoutManager = GridLayoutManager(activity, 4)
					b.expandText.text = activity.getString(R.string.collapse)
				}
				activity.isReady = !activity.isReady
			}
		}
	}
}
