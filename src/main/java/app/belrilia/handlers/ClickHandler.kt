package app.belrilia.handlers

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.R
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.tools.CompassActivity
import com.mineto.belrilia.ui.OnboradActivity
import com.mineto.belrilia.settings.AboutActivity
import com.mineto.belrilia.ui.HomeActivity
import com.mineto.belrilia.ui.MeasureVideoActivity
import com.mineto.belrilia.search.SearchActivity
import app.ruler.core.OneDimensionalBarcodeWriter
import com.mineto.belrilia.tools.LevelActivity

/**
 * kind selects the branch and target must match its cast.
 */
class ClickHandler(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 0 -> MeasureSheetFragment.handleClick(target as MeasureSheetFragment)

            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 5 -> (target as ProgressDialog).cancel()

            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 6 -> with(target as ProjectOptionsFragment) {
            //     // dismiss runs in the view lifecycle scope, so it does not run once that view is
            //     // destroyed; the event is logged either way.
            //     viewLifecycleOwner.lifecycleScope.launch { dismiss() }
            //     AnalyticsLogger.logAnalyticsEvent("whats_new", null)
            // }

            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 7 -> (target as PermissionDialog).onConfirm()

            9 -> with(target as SearchActivity) {
                finish()
                // Set right after finish so the closing screen slides down instead of using the
                // default exit animation.
                overridePendingTransition(
                    R.anim.no_animation,
                    R.anim.slide_down
                )
            }

            10 -> (target as AboutActivity).finish()

            11 -> (target as CompassActivity).finish()

            12 -> (target as LevelActivity).finish()

            13 -> with(target as HomeActivity) {
                // openMeasure runs only when camera permission is already granted; otherwise the
                // launcher asks for it.
                if (OneDimensionalBarcodeWriter.hasCameraPermission(this)) {
                    openMeasure()
                } else {
                    cameraLauncher.launch(Manifest.permission.CAMERA)
                }
            }

            14 -> (target as MeasureVideoActivity).finish()

            15 -> with(target as OnboradActivity) {
                // The counter goes up before the check, so the first branch runs when it was -1
                // and the second when it was 0; any other value does nothing.
                lastResultCode++
                when (lastResultCode) {
                    0 -> {
                        (binding.firstImage as AppCompatImageView).visibility = View.GONE
                        (binding.secondImage as AppCompatImageView).visibility = View.VISIBLE
                        val anim = AnimationUtils.loadAnimation(
                            this,
                            R.anim.slide_in_right
                        )
                        (binding.secondImage as AppCompatImageView).startAnimation(anim)
                        (binding.titleText as TextView).text = getString(R.string.discover_app)
                        AnalyticsLogger.logScreenView("onboarding_screen_2")
                    }

                    // Only this step leaves onboarding. It goes straight home if the offer was
                    // seen, otherwise to SubscriptionActivity with request code 300. The state is
                    // set active in both cases.
                    1 -> {
                        if (hasSeenOffer) {
                            startActivity(Intent(this, HomeActivity::class.java))
                            finish()
                        } else {
                            Intent(this, SubscriptionActivity::class.java).apply {
                                putExtra("source", "onboarding")
                                startActivityForResult(this, 300)
                            }
                        }
                        viewModel.setActive(true)
                    }
                }
            }

            // Not yet joined: its screen is not in the build yet (build/not-yet-built.txt).
            // 16 -> (target as ActionHolder).action.invoke()

        }
    }
}
