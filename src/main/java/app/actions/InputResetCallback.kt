/*
 * Applies a chosen file name: it stores the name, turns template-selection mode off and resets the
 * selected title to an empty string, all through MutableStates so composables reading them
 * recompose.
 */
package app.actions

import androidx.compose.runtime.MutableState

class InputResetCallback(
    private val selectedFileName: MutableState<String?>,
    private val isTemplateSelectionMode: MutableState<Boolean?>,
    private val selectedTitle: MutableState<String?>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        selectedFileName.value = it
        isTemplateSelectionMode.value = false
        selectedTitle.value = ""
    }
}
