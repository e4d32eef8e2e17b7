/*
 * Records which of three layout options was tapped in the create-folder sheet. Types 0 and 1 store
 * 1 and 2 in the shared selection ref, and any other type stores 3. The matching frame (layout,
 * layout1 or layout2) is then passed to FolderDialogController.onLayoutClick.
 */
package app.folder

import android.view.View
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref
import app.databinding.SheetCreateFolderBinding

class FolderTypeClickListener(val selection: Ref.ObjectRef<Int>, val fragment: FolderDialogController, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                selection.element = 1
                FolderDialogController.onLayoutClick(fragment, (fragment.bindingBottomCreateFolder as SheetCreateFolderBinding).layout as FrameLayout)
            }
            1 -> {
                selection.element = 2
                FolderDialogController.onLayoutClick(fragment, (fragment.bindingBottomCreateFolder as SheetCreateFolderBinding).layout1 as FrameLayout)
            }
            else -> {
                selection.element = 3
                FolderDialogController.onLayoutClick(fragment, (fragment.bindingBottomCreateFolder as SheetCreateFolderBinding).layout2 as FrameLayout)
            }
        }
    }
}
