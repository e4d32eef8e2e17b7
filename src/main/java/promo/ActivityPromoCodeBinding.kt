/*
 * Inflates the promo-code layout and resolves its four views by id once, at construction, through
 * need.
 */
package promo

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import bindings.need
import com.mineto.belrilia.R

/** The promo-code screen (layout activity_promo_code): back, the code field, Apply and the spinner. */
class ActivityPromoCodeBinding private constructor(val root: View) {
    val backButton: ImageView = root.need(R.id.backButton)
    val promoCodeInput: EditText = root.need(R.id.promoCodeInput)
    val applyButton: TextView = root.need(R.id.applyButton)
    val progressBar: ProgressBar = root.need(R.id.progressBar)

    companion object {
        // With a null parent, the root's layout_ attributes have no parent to resolve against and
        // are dropped; the caller must add root or set it as content.
        fun inflate(inflater: LayoutInflater) = ActivityPromoCodeBinding(inflater.inflate(R.layout.activity_promo_code, null, false))
    }
}
