/*
 * Shows a short toast using the ViewModel's Application context, so no activity is needed.
 * Toast.makeText needs a thread with a Looper, so run belongs on the main thread.
 */
package app.export

import android.widget.Toast
import com.mineto.belrilia.R

/** Tells the user that another folder already has the name they typed. */
class ShowFolderExistsToast(private val owner: ProjectViewModel) {
    fun run() {
        val app = owner.getApplication<android.app.Application>()
        Toast.makeText(app, app.getString(R.string.folder_name_exists), Toast.LENGTH_SHORT).show()
    }
}
