/*
 * Lists capture modes as tappable rows, binding each CaptureMode's title and icon and attaching a
 * SelectionClickListener with its position. The callbackProvider flag picks the row layout (four
 * when true, five when false) and also turns off the arrow on non-free modes and the highlight
 * styling. The highlighted row is the one whose position equals PaywallConfig.lineIndex.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.graph.PaywallConfig
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnModeSelectedListener
import com.mineto.belrilia.R
import modes.CaptureMode

class ModeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val modes: Array<CaptureMode>
    val context: Context
    val callbackProvider: Boolean
    val callbackRetriever: OnModeSelectedListener


    constructor(
        modes: Array<CaptureMode>,
        context: Context,
        callbackProvider: Boolean,
        callbackRetriever: OnModeSelectedListener
    ) : super() {
        this.modes = modes
        this.context = context
        this.callbackProvider = callbackProvider
        this.callbackRetriever = callbackRetriever
    }

    override fun getItemCount(): Int {
        return this.modes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ModeViewHolder
        val mode = this.modes[position]
        viewHolder.title.text = mode.title
        viewHolder.icon.setBackgroundResource(mode.iconRes)
        viewHolder.itemView.setOnClickListener(SelectionClickListener(this, mode, position))
        val isModeEnabled = mode.isFree
        val areQuestionHintsEnabled = this.callbackProvider
        if (!isModeEnabled) {
            println("*********" + PaywallConfig.enabled)
            // The arrow shows only for a non-free mode when both PaywallConfig.enabled and
            // callbackProvider are false; for example, a paid mode with PaywallConfig.enabled on
            // gets no arrow.
            if (!PaywallConfig.enabled && !areQuestionHintsEnabled) {
                viewHolder.arrow.visibility = View.VISIBLE
            } else {
                viewHolder.arrow.visibility = View.GONE
            }
        } else {
            viewHolder.arrow.visibility = View.GONE
        }
        // Every row not at lineIndex is reset to the stroke background, the dark tint and the
        // light font, which clears styling left on a recycled view.
        if (PaywallConfig.lineIndex == position) {
            if (!areQuestionHintsEnabled) {
                viewHolder.container.setBackgroundResource(R.drawable.button_rectangle)
                viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")))
                viewHolder.title.setTypeface(ResourcesCompat.getFont(this.context, R.font.ubuntu_bold))
            }
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.button_stroke)
            viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#202020")))
            viewHolder.title.setTypeface(ResourcesCompat.getFont(this.context, R.font.ubuntu_light))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        if (this.callbackProvider) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.four, parent, false)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.five, parent, false)
        }
        return ModeViewHolder(view)
    }

}
