/*
 * On click, starts SubscriptionActivity from the WatermarkActivity target, with the intent extra
 * source set to watermark.
 */
package handlers

import android.content.Intent
import android.view.View
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.ui.WatermarkActivity

/** Kind 3: the watermark's primary button opens the paywall. */
class ButtonClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = target as WatermarkActivity
        activity.startActivity(Intent(activity, SubscriptionActivity::class.java).putExtra("source", "watermark"))
    }
}
