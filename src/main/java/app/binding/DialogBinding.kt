package app.binding

import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/** The rename-folder sheet (layout dialog_folder): the name and the icon that applies it. */
class DialogBinding(val root: ConstraintLayout, val confirmIcon: ImageView, val folderNameInput: EditText, val kind: Int)
