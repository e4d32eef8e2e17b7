/*
 * Sets an activity's open transition so it enters from the right while the previous screen leaves
 * to the left.
 */
package app.belrilia.handlers

import android.app.Activity
import com.mineto.belrilia.R

/** Screen transitions set from the caller's side (API 34 and up). */
object ActivityHelper {
    /** The screen just started slides in from the right over the caller. */
    @JvmStatic
    fun afterActivityStart(activity: Activity) {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left)
    }
}
