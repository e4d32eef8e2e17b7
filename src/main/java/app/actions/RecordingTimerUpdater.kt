/*
 * Every 100 ms while recording, updates the progress bar and a minutes:seconds label. It stops the
 * recording once the elapsed time reaches the limit.
 */
package app.actions

import android.os.SystemClock
import com.mineto.belrilia.ui.MeasureActivity
import kotlinx.coroutines.delay
import java.util.Locale

suspend fun RecordingTimerUpdater(activity: MeasureActivity) {
	while (activity.isRecording) {
		val now = SystemClock.elapsedRealtime()
		val duration = now - activity.recordStartTime

		if (duration >= activity.recordDurationLimit) {
			activity.stopVideoRecording()
			break
		}

		// For example, 125,400 ms gives 125 s, which is 2 minutes and 5 seconds and shows as
		// "Recording 02:05".
		val sec = (duration / 1000).toInt()
		val min = sec / 60
		val cSec = sec % 60
		activity.binding.progressBar.progress = duration.toInt()

		activity.binding.timerText.text =
			String.format(Locale.getDefault(), "Recording %02d:%02d", min, cSec)

		delay(100L)
	}
}
