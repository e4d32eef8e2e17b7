/*
 * Validates each emitted project id with a Validator built from its Int value, and stores it as
 * projectId only when validation passes.
 */
package app.export

import kotlinx.coroutines.flow.collectLatest

@Suppress("UNCHECKED_CAST")
private suspend fun MeasureViewModel.projectMediaLoader() {
    dataRepository.projectIdPref.collectLatest { pId ->

        val vPId =   Validator(pId.toInt())
        vPId.validate(true)
        if(vPId.hasErrors()){
            debugException("Not a Valid User Stage")
        }else{
            projectId = pId
        }


    }
}
