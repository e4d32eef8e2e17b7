package app.export

import android.content.Context
import android.graphics.Bitmap
import android.os.CancellationSignal
import androidx.lifecycle.viewModelScope
import com.mineto.belrilia.measure.ViewingDirection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
private suspend fun MeasureViewModel.imageCountSaver(modeRepository: MeasureController?, imagePath:Bitmap, context: Context) {
    // Nothing is saved without a current project.
    if(projectId == null){return}

    var list = uiState.value.currentPlotForDirection
    // With no cached plan parts, the direction map is saved and TOP parts rebuilt; modeRepository
    // must be non-null here or this throws.
    if(list.isNullOrEmpty()){
        val projId = projectId!!
        dataRepository.saveDirectionMap(modeRepository!!,projId)
        list = modeRepository.buildPlanParts(ViewingDirection.TOP)
    }
    AnalyticsLogger.logMessage("modeManager*******" + list.isEmpty(),"")

    // Count the images already stored for this project
    val db = databaseFlow.value
    val projId = projectId!!
    val sql = "SELECT COUNT(*) FROM images WHERE projectId = ?"
    val statement = R3.w_2.d(1, sql)
    statement.v(projId, 1)
    val cancellationSignal = CancellationSignal()
    val coroutine = CountQueryCallable(db,statement,4)
    // The count is taken before the insert below, so it never includes this image.
    val count = R3.h_2.c(db.database,cancellationSignal,coroutine)

    val imageProjectId = projectId!!.toInt()
    val filePath  = saveBitmap(imagePath, context)

    // The insert runs on IO and is awaited, so the clean-up below never races it.
    withContext(Dispatchers.IO) {
        val imageEntity = MediaEntity(projectId = imageProjectId, imagePath = filePath)
        databaseFlow.value.insertMedia(imageEntity)
    }

    // No images and no plan parts left: clean up the project and clear it
    if(count == 0){
        if(list.isEmpty()){
            val id = projectId!!
            val db = databaseFlow.value
            val coroutine = DeleteImagesCallable(db,0,id)
            R3.h_2.b(db.database,coroutine)
            projectId = null
        }

    }
}
