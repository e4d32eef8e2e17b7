/*
 * Wraps the create-folder sheet and looks up its views from root by id when the object is built;
 * inflate gives a new, unattached tree that the caller places in its sheet.
 */
package app.databinding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import bindings.need
import com.mineto.belrilia.R

/** The create-folder sheet (layout sheet_create_folder): the name, the three folder types, close and create. */
class SheetCreateFolderBinding(val root: LinearLayout) {
    val closeButton: ImageView = root.need(R.id.closeButton)
    val nameInput: EditText = root.need(R.id.nameInput)
    val layout: FrameLayout = root.need(R.id.layout)
    val layout1: FrameLayout = root.need(R.id.layout1)
    val layout2: FrameLayout = root.need(R.id.layout2)
    val createIcon: ImageView = root.need(R.id.createIcon)

    companion object {
        // The cast needs a LinearLayout at the layout's root, or it throws ClassCastException.
        fun inflate(inflater: LayoutInflater): SheetCreateFolderBinding =
            SheetCreateFolderBinding(inflater.inflate(R.layout.sheet_create_folder, null, false) as LinearLayout)
    }
}
