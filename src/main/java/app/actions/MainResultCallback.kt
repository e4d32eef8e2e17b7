/*
 * Acts both as an Adapty profile callback and as a permission result listener for the main
 * activity. onResult reads the premium access level and passes the subscription flag to the view
 * model, or records the error. onActivityResult treats kind 1 as the notification permission and
 * any other kind as the camera permission. It shows a dialog when the permission is denied and
 * logs an analytics event when it is granted.
 */
package app.actions

import alerts.AlertBuilder
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import app.paywall.AnalyticsLogger
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.mineto.belrilia.ui.MainActivity
import databinding.CameraPermissionDialogBinding
import results.ActivityResultListener

class MainResultCallback(
	private val activity: MainActivity,
	private val kind: Int
) : ResultCallback<Any?>, ActivityResultListener {
	override fun onResult(result : Any?) {
		val adaptyResult = result as AdaptyResult<*>
		when (adaptyResult) {
			is AdaptyResult.Success -> {
				val profile = adaptyResult.value as AdaptyProfile
				val premiumAccessLevel = profile.accessLevels["premium"]
				// A missing premium level or an inactive one both count as not subscribed.
				val isPremium = premiumAccessLevel?.isActive == true
				activity.getViewModel().setSubscribed(isPremium)
			}
			is AdaptyResult.Error -> {
				AnalyticsLogger.recordException(adaptyResult.error)
			}
		}
	}
	override fun onActivityResult(isGranted : Any?) {
		when (kind) {
			1 -> {
				if (!(isGranted as Boolean)) {
					// Below API 33 a denied notification result shows nothing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						// A false result after a denial usually means the system will not ask
						// again, so that branch directs the user to settings with listener 1
						// instead of 0.
						if (activity.shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
							val builder = AlertBuilder(activity).setTitle("Alert").apply {
								params.message = "Notification permission is required, to show notification"
								params.positiveText = "Ok"
								params.positiveListener = PermissionDialogListener(activity, 0)
								params.negativeText = "Cancel"
								params.negativeListener = null
							}
							val dialog = builder.create()
							dialog.show()
						} else {
							val builder = AlertBuilder(activity).setTitle("Notification Permission").apply {
								params.message = "Notification permission is required, Please allow notification permission from setting"
								params.positiveText = "Ok"
								params.positiveListener = PermissionDialogListener(activity, 1)
								params.negativeText = "Cancel"
								params.negativeListener = null
							}
							val dialog = builder.create()
							dialog.show()
						}
					}
				} else {
					AnalyticsLogger.logAnalyticsEvent("notifications_enabled", null)
				}
			}

			else -> {
				if (!(isGranted as Boolean)) {
					val dialog = Dialog(activity)
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
					dialog.setCancelable(true)

					val b = CameraPermissionDialogBinding.inflate(LayoutInflater.from(activity))
					dialog.setContentView(b.root)

					// The window exists once the dialog is created. A transparent background lets
					// the inflated layout define the dialog's visible shape at full width.
					dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
					dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

					// The close listener receives the dialog so it can act on it.
					b.closeButton.setOnClickListener(CameraDialogListener(activity, dialog, 1))
					dialog.show()
				} else {
					AnalyticsLogger.logAnalyticsEvent("camera_enabled", null)
				}
			}
		}
	}
}
