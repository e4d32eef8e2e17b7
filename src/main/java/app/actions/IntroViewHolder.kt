package app.actions

import androidx.recyclerview.widget.RecyclerView
import bindings.IntroItemBinding

/** One intro page, holding its video (the VideoHolder that MediaPreparedListener starts). */
class IntroViewHolder(val adapter: IntroVideoAdapter, val binding: IntroItemBinding) :
    RecyclerView.ViewHolder(binding.root)
