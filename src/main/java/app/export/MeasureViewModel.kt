/*
 * Holds the measuring screen's state and its storage. Two collectors started at init fold
 * repository preferences into uiState, while project, folder and media data go through the
 * database's DAOs. Saving is handed to task objects that each receive this ViewModel and read or
 * write its fields, so currentProjectId, projectName and the video paths are state shared between
 * them. Captures are written encrypted under the app's external SmartRuler folder through
 * OneDimensionalBarcodeWriter, and exports go to the public Downloads or Movies folders.
 */
package app.export

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.AppDatabase
import app.data.FolderDao
import app.data.MediaEntity
import app.data.ProjectDao
import app.placement.MeasureController
import app.prefs.AppPreferences
import app.ui.LengthUnit
import com.mineto.belrilia.BuildConfig
import com.mineto.belrilia.R
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.measure.shapes.PlanPart
import com.mineto.belrilia.ui.MeasureActivity
import databinding.ActivityMeasureBinding
import app.ruler.core.OneDimensionalBarcodeWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import modes.CaptureMode
import pager.ModePage
import java.io.File

/** The measuring screens' ViewModel, built by the app's graph (SwitchingProvider). */
class MeasureViewModel(application: Application, val dataRepository: AppPreferences) : AndroidViewModel(application) {
    private val database = AppDatabase.getInstance(application)
    val folderDao: FolderDao = database.folderDao()
    val projectDao: ProjectDao = database.projectDao()

    /** The repository, under both names the tasks use. */
    val baseHolder: AppPreferences get() = dataRepository
    fun getHolder(): AppPreferences = dataRepository

    /** The capture pages (photo, hologram, video) of the screen's pager, as it follows them. */
    val captureModes = MutableLiveData<List<ModePage>>()
    val events: LiveData<List<ModePage>> get() = captureModes

    /** The current project's photos and videos. */
    val stateLiveData = MutableLiveData<List<MediaEntity>>()

    /**
     * uiState starts from MeasureUiState's defaults until the init collectors have read the
     * preferences.
     */
    val uiState = MutableStateFlow(MeasureUiState())

    /** The project the screen's points and captures go to, made at the first point (CreateDefaultProjectTask). */
    var currentProjectId: Long? = null
    val projectId: Long? get() = currentProjectId
    var projectName = ""

    /** The projects table, as the save jobs reach it. */
    val databaseFlow = MutableStateFlow(projectDao)
    fun getRepository() = databaseFlow
    /** The current project's id, under the name the save jobs use. */
    fun getDuration(): Long? = currentProjectId
    fun getLiveData() = stateLiveData

    /** The recording as the recorder writes it, and its encrypted copy in the project. */
    var tempVideoPath = ""
    var encryptedVideoFilePath = ""

    /** The pending write of the shown hints (SyncTagsTask). */
    var job: Job? = null

    init {
        viewModelScope.launch {
            // The combine block writes uiState itself, so the empty collect only keeps the flows
            // running while viewModelScope lives. isPremium is true when either flag is set, so
            // premium false with influencer true gives true.
            combine(dataRepository.premiumPref, dataRepository.influencerPref, dataRepository.lengthUnitPref,
                dataRepository.refreshIntervalPref) { premium, influencer, unit, duration ->
                uiState.update { it.copy(isPremium = premium || influencer, currentUnit = unit, videoDuration = duration) }
            }.collect {}
        }
        viewModelScope.launch {
            // Both collectors update uiState through copy, so each one replaces only its own
            // fields and leaves the other's alone.
            combine(dataRepository.tutorialPendingPref, dataRepository.captureModePref, dataRepository.tiltPref) { pending, mode, shown ->
                uiState.update { it.copy(isFirstOpen = pending, currentMode = mode, tutorialsToNotShow = shown) }
            }.collect {}
        }
    }

    /** The mode's hint has been shown: it is remembered so it is not shown again. */
    fun selectShape(name: String, scope: CoroutineScope) {
        // Each call replaces job with the new launch; the earlier job is not cancelled here.
        job = scope.launch { syncTags(name, scope) }
    }

    suspend fun syncTags(name: String, scope: CoroutineScope) = SyncTagsTask(this, name, scope).run()

    suspend fun awaitSave(controller: MeasureController, projectId: Long) = AwaitSaveTask(this, controller, projectId).run()

    suspend fun clearFlag() = ClearFlagTask(this).run()

    suspend fun createDefaultProject(folderName: String) = CreateDefaultProjectTask(this, folderName).run()

    suspend fun save(unit: LengthUnit) = UnitChangedTask(unit, this).run()

    suspend fun recordModeSelection(mode: CaptureMode) = SetModeOptionTask(this, mode).run()

    /** A screenshot: saved, encrypted, as an image of the current project (ImageSaveJob). */
    suspend fun compressThumbnail(controller: MeasureController?, context: Context, bitmap: Bitmap) =
        ImageSaveJob(controller, context, bitmap, this).run()

    /** Writes [bitmap] as an encrypted PNG in the app's SmartRuler folder; returns its path. */
    fun saveBitmapToFile(bitmap: Bitmap, context: Context): String {
        val file = File(captureFolder(context), "${System.currentTimeMillis()}.enc")
        // The whole PNG is built in memory before it is encrypted; PNG is lossless, so the quality
        // value of 100 has no effect.
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        OneDimensionalBarcodeWriter.writeEncrypted(file, png.toByteArray())
        return file.path
    }

    /** On pause: the frame becomes the current project's thumbnail, as the project lists show it. */
    suspend fun saveThumbnail(controller: MeasureController?, context: Context, bitmap: Bitmap) {
        // With no current project, nothing is written.
        val id = currentProjectId ?: return
        val file = File(captureFolder(context), "thumbnail_$id.jpg")
        // The file name is fixed per project, so each pause replaces the previous thumbnail; use
        // closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        projectDao.updateThumbnail(file.path, id)
    }

    /** The recording, encrypted into the project (VideoSaveJob). */
    fun saveRecording(context: Context) {
        // The encrypted copy is written on the calling thread, reading the whole recording into
        // memory, before VideoSaveJob starts; both paths must already be set.
        OneDimensionalBarcodeWriter.writeEncrypted(File(encryptedVideoFilePath), File(tempVideoPath).readBytes())
        // VideoSaveJob runs on the IO dispatcher in viewModelScope, so it is cancelled if the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) { VideoSaveJob(this@MeasureViewModel).run() }
    }

    fun getCapturedVideoFile() = File(tempVideoPath)

    /**
     * Uses the pattern yyyyMMdd_HHmmss with Locale.US, so the digits are ASCII whatever the device
     * language.
     */
    fun getCapturedDisplayLabel(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    /**
     * Spaces are removed, so a title such as "Two Words" gives "TwoWords".
     */
    fun getModeDisplayName() = uiState.value.currentMode.title.replace(" ", "")

    /** A plain copy of the recording for the user's Movies/SmartRuler folder; the recorder's file goes. */
    fun saveCapturedVideoToStorage(cacheFile: File, displayName: String) {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SmartRuler")
        folder.mkdirs()
        // overwrite = true replaces a copy with the same name; copyTo throws on failure, so the
        // cache file is deleted only after a successful copy.
        cacheFile.copyTo(File(folder, displayName), overwrite = true)
        cacheFile.delete()
    }

    private fun captureFolder(context: Context) = File(context.getExternalFilesDir(null), "SmartRuler").apply { mkdirs() }

    /** The project's saved plan, as the repository gives it back. */
    fun processDirectionState(parts: List<PlanPart>?) {
        uiState.update { it.copy(currentPlotForDirection = parts) }
    }

    /** The plan of the measured shapes as a PDF in Downloads/SmartRuler: shared when [action] is "share", else saved. */
    fun exportPdf(action: String, binding: ActivityMeasureBinding, activity: MeasureActivity, controller: MeasureController) {
        val view = binding.planView
        // The plan is rebuilt from the controller's shapes as seen from the top before the view is
        // drawn.
        view.setData(controller.buildPlanParts(ViewingDirection.TOP))
        // coerceAtLeast(1) keeps createBitmap from throwing when the view has not been laid out
        // yet; for example, a width of 0 becomes 1.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SmartRuler")
        folder.mkdirs()
        // An empty project name falls back to plan.pdf, and an existing file with the same name is
        // overwritten.
        val file = File(folder, projectName.ifEmpty { "plan" } + ".pdf")
        val document = PdfDocument()
        // The document has a single page, sized exactly to the bitmap.
        val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create())
        page.canvas.drawBitmap(bitmap, 0f, 0f, null)
        document.finishPage(page)
        file.outputStream().use { document.writeTo(it) }
        document.close()
        if (action == "share") {
            // The authority is the application id plus ".provider", which has to match the app's
            // FileProvider declaration.
            val uri = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".provider", file)
            val intent = Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_pdf_via)))
        } else {
            Toast.makeText(activity, activity.getString(R.string.pdf_saved_to) + " " + file.absolutePath, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        /** A tutorial step's looping video from the raw resource [rawId]; its image stays hidden while the video shows. */
        @JvmStatic
        fun setupVideo(videoView: VideoView, rawId: Int, imageView: ImageView, context: Context) {
            videoView.setVideoURI(Uri.parse("android.resource://" + context.packageName + "/" + rawId))
            // Looping is set in the prepared callback, once the MediaPlayer exists, and playback
            // starts there too.
            videoView.setOnPreparedListener { it.isLooping = true; videoView.start() }
            imageView.visibility = android.view.View.GONE
        }
    }
}
