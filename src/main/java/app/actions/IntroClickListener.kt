/*
 * Handles the intro screen's buttons: action 0 pages the ViewPager2 forward and ends onboarding
 * only from the last page, while any other action skips straight out. Both exits call
 * continueAfterIntro first and then log which way onboarding ended.
 */
package app.actions

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.paywall.AnalyticsLogger
import com.mineto.belrilia.ui.IntroActivity

class IntroClickListener(

    private val activity: IntroActivity,
    private val action: Int
) : View.OnClickListener {


    override fun onClick(v: View) {

        when (action) {

            0 -> {

                val currentItem =
                    (activity.binding.viewPager as ViewPager2).currentItem

                // With three intro items the last index is 2, so a click on page 1 moves to page
                // 2, and a click on page 2 ends onboarding.
                if (

                    currentItem <
                    activity.introItems.size - 1
                ) {

                    (activity.binding.viewPager as ViewPager2).currentItem =
                        currentItem + 1

                } else {

                    activity.continueAfterIntro()

                    AnalyticsLogger.logAnalyticsEvent(
                        "onboarding_complete",
                        null
                    )
                }
            }

            else -> {

                activity.continueAfterIntro()

                AnalyticsLogger.logAnalyticsEvent(
                    "onboarding_skip",
                    null
                )
            }

        }
    }
}
