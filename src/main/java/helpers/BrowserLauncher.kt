/*
 * Passes the URL to whichever app handles ACTION_VIEW; if none does, startActivity throws
 * ActivityNotFoundException.
 */
package helpers

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens a web page (the request and feedback forms) in the user's browser. */
object BrowserLauncher {
    fun open(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
