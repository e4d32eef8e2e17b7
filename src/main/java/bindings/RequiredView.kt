package bindings

import android.view.View
import androidx.viewbinding.ViewBindings

/** The view with [id] under this one, as generated bindings look it up; a missing one is named by its resource. */
fun <T : View> View.need(id: Int): T = ViewBindings.findChildViewById<T>(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
