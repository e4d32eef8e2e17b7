/*
 * Dispatches clicks for player settings, a carousel, a search field, a dropdown and a password
 * field through one listener class. Each instance is bound to a kind and a target at construction.
 * onClick casts target to the type that kind expects and acts on that object's own fields, so a
 * wrong pairing throws ClassCastException. The player branches read the current track parameters,
 * build new ones from them and hand them back before closing the settings window.
 */
package app.belrilia.handlers

import android.Manifest
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import app.belrilia.actions.ActionHolder
import app.paywall.AnalyticsLogger
import app.belrilia.dialogs.ProgressDialog
import app.belrilia.filters.FilterParams
import app.belrilia.filters.FilterParamsBuilder
import app.belrilia.input.FieldController
import app.belrilia.input.PasswordToggle
import app.belrilia.input.SearchField
import app.belrilia.onboarding.OnboardingState
import app.belrilia.permissions.PermissionDialog
import app.belrilia.playback.PlayerBase
import app.belrilia.player.PlayerImpl
import app.folder.ProjectOptionsFragment
import app.ruler.core.OneDimensionalBarcodeWriter
import com.google.android.material.datepicker.m_2
import com.mineto.belrilia.R
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.search.SearchActivity
import com.mineto.belrilia.settings.AboutActivity
import com.mineto.belrilia.tools.CompassActivity
import com.mineto.belrilia.tools.LevelActivity
import com.mineto.belrilia.ui.HomeActivity
import com.mineto.belrilia.ui.MeasureVideoActivity
import com.mineto.belrilia.ui.OnboradActivity
import kotlinx.coroutines.launch

/**
 * kind selects the branch and target must match its cast; any kind not listed falls to the
 * PasswordToggle branch.
 */
class ClickHandlerLibrary(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * For example, kinds 0, 5 and 19 all reach the PasswordToggle branch, since only 1, 2, 3, 4,
     * 8, 17 and 18 have their own.
     */
    override fun onClick(view: View) {
        when (kind) {
            // controlView and its player are read through the adapter at click time, so the player
            // current at that moment is the one checked and changed.
            1 -> with((target as TrackOptionsAdapter).controlView) {
                // 29 is the command id that must be available before the parameters change
                if (player != null && (player as PlayerBase).isTrackSelected(29)) {
                    // The new parameters start from the current ones, so settings other than type
                    // 1 carry over. The label update and dismiss happen only when the guard
                    // passes.
                    val previous = (player as PlayerImpl).getTrackParameters()
                    (player as PlayerImpl).setTrackParameters(
                        FilterParams(
                            FilterParamsBuilder(previous).apply {
                                clearType(1); enableType(1)
                            }
                        )
                    )
                    settingsAdapter.subTexts[1] = resources.getString(R.string.lux_meter)
                    settingsWindow.dismiss()
                }
            }

            // Row 0 opens the speed options and row 1 the track options, both anchored at the same
            // anchorView; any other position, including a negative one, just closes the window.
            2 -> with(target as SheetItem) {
                when (bindingPosition()) {
                    0 -> controlView.showSettingsWindow(controlView.speedAdapter, controlView.anchorView)
                    1 -> controlView.showSettingsWindow(controlView.trackAdapter, controlView.anchorView)
                    else -> controlView.settingsWindow.dismiss()
                }
            }

            3 -> with((target as TrackOptionsAdapter).controlView) {
                // Same guard as kind 1: without a player and the 29 check, nothing changes and the
                // window stays open.
                if (player != null && (player as PlayerBase).isTrackSelected(29)) {
                    val previous = (player as PlayerImpl).getTrackParameters()
                    (player as PlayerImpl).setTrackParameters(
                        FilterParams(
                            FilterParamsBuilder(previous).apply {
                                clearType(3); ignoredFlags = -3
                            }
                        )
                    )
                    // Unlike kind 1, no row label is updated before the window closes.
                    settingsWindow.dismiss()
                }
            }

            4 -> with(target as CarouselAnimator) {
                // Runs on every click, including ids other than next and previous, which start no
                // animator.
                resetHideCallbacks()
                // Next starts showAnimator and previous starts hideAnimator; the id comes from the
                // clicked view, so one instance can serve both buttons.
                when (view.id) {
                    R.id.ImageNext -> showAnimator.start()
                    R.id.ImagePrevious -> hideAnimator.start()
                }
            }

            8 -> {
                (target as m_2).s()
                throw NullPointerException()
            }

            17 -> with(target as SearchField) {
                // With no input field, neither the clear nor the icon refresh happens.
                inputField?.let {
                    // If text is null, nothing is cleared, but refreshIconState still runs.
                    it.text?.clear()
                    refreshIconState()
                }
            }

            18 -> (target as FieldController).toggleDropdown()

            else -> with(target as PasswordToggle) {
                // Without a password field the click does nothing, not even an icon refresh.
                if (passwordField != null) {
                    // The cursor end is read before the transformation changes and restored
                    // afterwards. A negative value means no selection, so nothing is restored.
                    val position = passwordField!!.selectionEnd

                    // A masked field is shown as plain text by removing the transformation; any
                    // other method, including none, is replaced by password masking.
                    if (passwordField?.transformationMethod is PasswordTransformationMethod) {
                        passwordField!!.transformationMethod = null
                    } else {
                        passwordField!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }

                    // Example: with the cursor after the fifth character, selectionEnd is 5, and
                    // the cursor returns to 5 after the switch.
                    position.takeIf { it >= 0 }
                        ?.let {
                            passwordField!!.setSelection(it)
                        }

                    // Runs after the switch, so the icon reflects the new masked or plain state.
                    refreshIconState()
                }
            }
        }
    }
}
