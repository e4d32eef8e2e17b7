/*
 * Handles a tap on the share sheet's options by exporting the PDF for premium users or sending
 * others to subscribe.
 */
package app.actions

import android.content.Intent
import android.view.View
import app.paywall.AnalyticsLogger
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.ProjectActivity

/**
 * The project screen's share sheet: action 0 exports the plan's PDF for sharing, any other value
 * for saving. Both are for premium users; others get the subscription screen.
 */
class ProjectSheetOptionListener(
    private val activity: ProjectActivity,
    private val dialog: BottomSheetDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The same word names the export and the logged event: action 0 logs share_pdf_clicked,
        // and any other action logs save_pdf_clicked.
        val export = if (action == 0) "share" else "save"
        if (activity.isPremium) {
            activity.exportPdf(export)
        } else {
            val intent = Intent(activity.applicationContext, SubscriptionActivity::class.java)
            intent.putExtra("source", "share")
            activity.startActivity(intent)
        }
        // Dismissal and logging follow either branch, so they happen whether or not the user is
        // premium.
        dialog.dismiss()
        AnalyticsLogger.logAnalyticsEvent(export + "_pdf_clicked", mapOf("source" to "project_view"))
    }
}
