package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.belrilia.modes.CaptureMode
import app.di2.PaywallConfig
import app.fonts.FontHelper
import app.recycler.RecyclerAdapterBase
import app.recycler.RecyclerViewHolderBase
import app.selection.ModeSelectionListener
import com.mineto.belrilia.R

/**
 * Lists capture modes. callbackProvider selects the row layout and suppresses both the arrow and
 * the highlight styling.
 */
class ModeAdapter : RecyclerAdapterBase<RecyclerViewHolderBase> {

    val modes: Array<CaptureMode>
    val context: Context
    val callbackProvider: Boolean
    val callbackRetriever: ModeSelectionListener


    constructor(
        modes: Array<CaptureMode>,
        context: Context,
        callbackProvider: Boolean,
        callbackRetriever: ModeSelectionListener
    ) : super() {
        this.modes = modes
        this.context = context
        this.callbackProvider = callbackProvider
        this.callbackRetriever = callbackRetriever
    }

    override fun getItemCount(): Int {
        return this.modes.size
    }

    override fun onBindViewHolder(holder: RecyclerViewHolderBase, position: Int) {
        val viewHolder = holder as ModeViewHolder
        val mode = this.modes[position]
        viewHolder.title.text = mode.label
        viewHolder.icon.setBackgroundResource(mode.iconRes)
        // The click listener captures the bound position and mode.
        viewHolder.itemView.setOnClickListener(ModeClickListener(this, mode, position))
        // The arrow shows only for a disabled mode, and only when both PaywallConfig.enabled and
        // callbackProvider are false.
        val isModeEnabled = mode.isEnabled()
        val areQuestionHintsEnabled = this.callbackProvider
        if (!isModeEnabled) {
            println("*********" + PaywallConfig.enabled)
            if (!PaywallConfig.enabled && !areQuestionHintsEnabled) {
                viewHolder.arrow.visibility = View.VISIBLE
            } else {
                viewHolder.arrow.visibility = View.GONE
            }
        } else {
            viewHolder.arrow.visibility = View.GONE
        }
        // The row at PaywallConfig.lineIndex gets the filled background, white tint and bold font,
        // other rows get the outline, dark tint and light font. When callbackProvider is true,
        // that row is not restyled.
        if (PaywallConfig.lineIndex == position) {
            if (!areQuestionHintsEnabled) {
                viewHolder.container.setBackgroundResource(R.drawable.button_rectangle)
                viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")))
                viewHolder.title.setTypeface(FontHelper.load(this.context, R.font.ubuntu_bold))
            }
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.button_stroke)
            viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#202020")))
            viewHolder.title.setTypeface(FontHelper.load(this.context, R.font.ubuntu_light))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolderBase {
        val view: View
        // callbackProvider true inflates layout four, false inflates five. Both must provide the
        // IDs ModeViewHolder looks up.
        if (this.callbackProvider) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.four, parent, false)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.five, parent, false)
        }
        return ModeViewHolder(view)
    }

}
