/*
 * Counts down in one-second steps and, for any intent other than 0, shows the time left on a
 * HomeFragment as DD:HH:MM:SS or HH:MM:SS. On finish it resets stored preferences, launches a
 * view-model timer reset and swaps which of two buttons is visible. Ticks for intent 0 change
 * nothing.
 */
package app.countdown

import android.os.CountDownTimer
import android.view.View
import androidx.lifecycle.viewModelScope
import app.ruler.core.OneDimensionalBarcodeWriter
import app.tabs.HomeFragment
import kotlinx.coroutines.launch

/**
 * The fixed 1000 ms interval makes onTick fire about once a second, and what `object` must be
 * depends on intent.
 */
class ExpiryCountdown(
    val `object`: Any,
    val intent: Int,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onFinish() {
        when (intent) {

            // intent 0 needs a ThumbClickListener; any other intent needs a HomeFragment, or the
            // cast throws.
            // Not yet joined: ThumbClickListener is not in the build yet (build/not-yet-built.txt).
            // 0 -> (`object` as ThumbClickListener).onCountdownFinished()

            else -> {
                // Under the SharedPreferences.Editor contract, clear takes effect before the put
                // when applied, so timer_end stays at 0 and every other key is removed; a null
                // prefs throws here.
                OneDimensionalBarcodeWriter.prefs!!.edit()
                    .putLong("timer_end", 0L).clear().apply()

                // The bare cast throws ClassCastException for any other type and otherwise
                // smart-casts `object` for the lines below.
                `object` as HomeFragment;
                val viewModel = `object`.projectViewModel
                // The reset runs in the view model's scope, so the button swap below does not wait
                // for it.
                viewModel.viewModelScope.launch {
                    viewModel.resetTimer()
                }

                `object`.binding.oval.activateButton.visibility = View.GONE
                `object`.binding.launchbeeButton.visibility = View.VISIBLE
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        when (intent) {
            0 -> { return }

            else -> {
                // Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as
                // 01:01:01:01.
                val days = millisUntilFinished / (24 * 60 * 60 * 1000)
                val hours = (millisUntilFinished % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
                val minutes = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000)
                val seconds = (millisUntilFinished % (60 * 1000)) / 1000

                // Under a day the days field is dropped, so 3661000 ms shows as 01:01:01.
                val timeLeftFormatted: String = if (days > 0) {
                    String.format("%02d:%02d:%02d:%02d", days, hours, minutes, seconds)
                } else {
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                }

                `object` as HomeFragment;
                `object`.binding.oval.count.text = timeLeftFormatted
            }
        }
    }
}
