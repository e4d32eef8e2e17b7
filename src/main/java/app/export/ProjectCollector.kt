/*
 * Accepts each files-to-read value into filesToRead only if a Validator passes; the
 * write-permission value gives limit 3, any other value gives 1.
 */
package app.export

import kotlinx.coroutines.flow.collectLatest

@Suppress("UNCHECKED_CAST")
private suspend fun MeasureViewModel.projectCollector() {
    dataRepository.filesToReadPref.collectLatest { pId ->
        val limit = if(pId == AppPreferences.writePermissionAndroid13){ 3 }else{1}
        val vPId =   Validator(limit)
        vPId.validate(true)
        // On failure the value is reported and filesToRead keeps its old value.
        if(vPId.hasErrors()){
            debugException("Not a Valid User Stage")
        }else{
            filesToRead = pId
        }
    }
}
