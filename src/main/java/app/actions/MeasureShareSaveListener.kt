/*
 * Handles the share and save buttons of the measuring screen's bottom sheet: action 0 means share,
 * and any other value means save. When activity.arEnabled is true, the view model exports a PDF
 * tagged with the button's mode; otherwise the subscription screen opens. Either way, the sheet is
 * dismissed and an analytics event is logged.
 */
package app.actions

import android.content.Intent
import android.view.View
import app.paywall.AnalyticsLogger
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.MeasureActivity

class MeasureShareSaveListener(
    private val activity: MeasureActivity,
    private val dialog: BottomSheetDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                if (activity.arEnabled) {
                    val viewModel = activity.viewModel
                    // The first argument, "share", is the only difference from the save export
                    // below.
                    viewModel.exportPdf(
                        "share",
                        activity.binding,
                        activity,
                        activity.modeManager
                    )
                } else {
                    val intent = Intent(
                        activity.applicationContext,
                        SubscriptionActivity::class.java
                    )
                    // Both branches open the subscription screen with source "share".
                    intent.putExtra("source", "share")
                    activity.startActivity(intent)
                }
                // Runs after either path, so the sheet closes whether exporting or opening the
                // subscription screen.
                dialog.dismiss()
                AnalyticsLogger.logAnalyticsEvent(
                    "share_pdf_clicked",
                    mapOf("source" to "measuring_screen")
                )
            }

            else -> {
                if (activity.arEnabled) {
                    val viewModel = activity.viewModel
                    viewModel.exportPdf(
                        "save",
                        activity.binding,
                        activity,
                        activity.modeManager
                    )
                } else {
                    val intent = Intent(
                        activity.applicationContext,
                        SubscriptionActivity::class.java
                    )
                    intent.putExtra("source", "share")
                    activity.startActivity(intent)
                }
                dialog.dismiss()
                // Save clicks log their own event name with the same source map.
                AnalyticsLogger.logAnalyticsEvent(
                    "save_pdf_clicked",
                    mapOf("source" to "measuring_screen")
                )
            }
        }
    }
}
