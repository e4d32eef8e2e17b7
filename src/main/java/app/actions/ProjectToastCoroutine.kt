/*
 * Waits one second, then shows the default item label as a short toast, but only if the activity
 * still has no plot data. Checking after the delay keeps the message from appearing when data
 * arrives quickly.
 */
package app.actions

import android.widget.Toast
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.ProjectActivity
import kotlinx.coroutines.delay

suspend fun ProjectToastCoroutine(activity: ProjectActivity) {
    val delayMillis = 1000L
    delay(delayMillis)
    if (activity.plotData == null) {
        // The toast uses the application context, while the text is read from the activity's
        // resources.
        val applicationContext = activity.applicationContext
        val context = applicationContext
        val text = activity.getString(R.string.default_item_label)
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
