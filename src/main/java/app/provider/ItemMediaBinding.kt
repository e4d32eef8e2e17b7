/*
 * Wraps an inflated item_media card and looks up its two image views once, at construction,
 * through need. inflate casts the layout's root to MaterialCardView and attaches it to parent only
 * when attach is true.
 */
package app.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import bindings.need
import com.google.android.material.card.MaterialCardView
import com.mineto.belrilia.R

/** One media cell (layout item_media): the thumbnail and, for a video, the play icon. */
class ItemMediaBinding(@JvmField val root: MaterialCardView) {
    @JvmField val thumbnail: ImageView = root.need(R.id.thumbnail)
    @JvmField val playIcon: ImageView = root.need(R.id.playIcon)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean = false): ItemMediaBinding =
            ItemMediaBinding(inflater.inflate(R.layout.item_media, parent, attach) as MaterialCardView)
    }
}
