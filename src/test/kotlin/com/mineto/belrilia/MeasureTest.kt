/*
 * Drives the full measure screen under Robolectric, from the first tap to saved projects, media
 * and paywall redirects. open launches MeasureActivity and waits for its first AR frame. aimAt
 * then moves the session's camera pose over a floor point and waits until the controller's last
 * hit reaches that point, and placeAt follows this with the add button, so every placed point
 * comes from a real frame rather than a direct call. Most tests wait for
 * viewModel.currentProjectId after the first point, because the project is created off the main
 * thread and later saves, shares and recordings need its id. Preferences are set up beforehand
 * through the app's own preference object, so the screen reads them at launch.
 */
package com.mineto.belrilia

import android.content.Intent
import android.content.ClipboardManager
import android.os.Environment
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.AppDatabase
import app.data.MediaEntity
import app.data.ProjectEntity
import app.graph.BaseApplication
import app.graph.SingletonCImpl
import app.prefs.AppPreferences
import app.ruler.core.OneDimensionalBarcodeWriter
import com.google.ar.core.Pose
import com.mineto.belrilia.adapty.SubscriptionActivity
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.ui.MeasureActivity
import com.mineto.belrilia.ui.ProjectActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import modes.CaptureMode
import kotlin.math.abs
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/** The measure screen on the stand-in AR device: the camera looks straight down at a floor one metre below. */
@RunWith(AppRunner::class)
class MeasureTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads the AppPreferences object from the app's generated singleton component, so what a test
     * writes here is what the screens read.
     */
    private val repository get() = ((app as BaseApplication).generatedComponent() as SingletonCImpl).switchingProvider.get() as AppPreferences

    private fun open(folder: String = "default"): MeasureActivity {
        // This is called before every launch, so the activity always finds the device able to run
        // its AR view.
        deviceWithOpenGlEs3()
        val screen = launch(Intent(app, MeasureActivity::class.java).putExtra("FOLDER_NAME", folder)) as MeasureActivity
        // Taps are only meaningful once the scene view has delivered a frame; before that there is
        // no hit to place a point at.
        waitFor { screen.measureFragment?.arSceneView?.arFrame != null }
        return screen
    }

    /** Moves the camera over the floor point (x, z) and waits for a frame's hit there. */
    private fun MeasureActivity.aimAt(x: Float, z: Float) {
        val session = measureFragment!!.arSceneView.session!!
        // This rotation, unlike the identity pose used later for a level camera, keeps the view
        // aimed down at the floor while the camera moves to (x, z).
        session.cameraPose = Pose(floatArrayOf(x, 0f, z), floatArrayOf(-0.70710677f, 0f, 0f, 0.70710677f))
        // The wait ends only when a new frame's hit lies within 1e-4 of the target, summing the x
        // and z gaps, so the tap that follows uses the new aim and not a stale hit.
        waitFor { measureController.lastHit?.hitPose?.let { abs(it.tx() - x) + abs(it.tz() - z) < 1e-4f } == true }
    }

    /** Aims at the floor point (x, z), then taps Add. */
    private fun MeasureActivity.placeAt(x: Float, z: Float) {
        aimAt(x, z)
        binding.exportButton.performClick()
    }

    private fun project(id: Long): ProjectEntity {
        lateinit var project: ProjectEntity
        // The lookup runs on its own thread, and join makes the caller wait, so project is always
        // assigned before it is returned.
        Thread { project = AppDatabase.getInstance(app).projectDao().getProjectById(id) }.apply { start(); join() }
        return project
    }

    /**
     * Reads the label of the single segment of the first measurement, which in line mode is the
     * first line.
     */
    private val MeasureActivity.lineLabel get() = modeManager.measurements.first().segments.single().label!!.textView.text.toString()

    @Test
    fun aLineOfHalfAMetreIsShownInTheChosenUnitAndItsPlanReachesTheProjectScreen() {
        val screen = open()
        assertEquals(CaptureMode.LINE, screen.modeManager.currentMode)
        // No unit has been chosen yet, and the same 0.5 m line reads in inches here: 50 / 2.54 =
        // 19.69 in.
        screen.placeAt(0f, 0f)
        // The first point makes the project (off the main thread), as a user's next tap would find it.
        waitFor { screen.viewModel.currentProjectId != null }
        screen.placeAt(0.5f, 0f)
        assertEquals("19.69 in", screen.lineLabel)

        // The unit grid relabels the shapes and keeps the choice.
        screen.binding.shareCardButton.performClick()
        // Grid position 0 picks centimetres and position 1 inches; each pick relabels the existing
        // line at once, while the stored choice reaches uiState only later, hence the waits.
        val grid = screen.shapeDialog.value.findViewById<GridView>(R.id.unitGrid)!!
        grid.performItemClick(null, 0, 0)
        assertEquals("50.00 cm", screen.lineLabel)
        waitFor { screen.viewModel.uiState.value.currentUnit.symbol == "cm" }
        screen.binding.shareCardButton.performClick()
        grid.performItemClick(null, 1, 1)
        assertEquals("19.69 in", screen.lineLabel)
        waitFor { screen.viewModel.uiState.value.currentUnit.symbol == "in" }

        // The plan toggle shows the shapes from above; the plan sheet saves them to the project.
        screen.binding.graphToggle.performClick()
        assertTrue(screen.binding.graphContainer.isShown)
        waitFor { screen.viewModel.currentProjectId != null }
        // The plan sheet writes the top view under the project's id; the wait on getDirectionFlow
        // ends once that entry is no longer null.
        screen.binding.clearButton.performClick()
        val id = screen.viewModel.currentProjectId!!
        waitFor { runBlocking { repository.getDirectionFlow(ViewingDirection.TOP, id).first() } != null }
        val project = project(id)
        // The first project made on a fresh install is named "Project 1".
        assertEquals("Project 1", project.projectName)
        val projectScreen = launch(Intent(app, ProjectActivity::class.java).putExtra("project_entity", project)) as ProjectActivity
        waitFor { projectScreen.plotData != null }
        // The message lists every plot text, so a failure shows what the project screen drew
        // instead.
        assertTrue(projectScreen.plotData!!.map { it.text }.toString(), projectScreen.plotData!!.any { it.text == "19.69 in" })
    }

    @Test
    fun undoTakesBackTheLastPointAndAFreeUserIsSentToThePaywallForPdfAndPaidModes() {
        // File writes during the test need a writable storage root, so the app's files directory
        // stands in for external storage.
        ShadowEnvironment.setExternalStorageDirectory(app.filesDir.toPath())
        val screen = open()
        // arEnabled reads true only after a premium standing is applied, as the PDF test shows;
        // waiting for false here makes the free standing settle before the paid action is tried.
        waitFor { !screen.arEnabled }
        screen.placeAt(0f, 0f)
        screen.placeAt(0.5f, 0f)
        screen.placeAt(1f, 1f)
        // The third tap, away from the line, starts a second measurement, so the count is 2; undo
        // removes that last point and its measurement, leaving 1.
        assertEquals(2, screen.modeManager.measurements.size)
        screen.binding.undoButton.performClick()
        assertEquals(1, screen.modeManager.measurements.size)

        waitFor { screen.viewModel.currentProjectId != null }
        screen.binding.clearButton.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextView>(R.id.shareButton)!!.performClick()
        // A free user's share action starts SubscriptionActivity, and the source extra says which
        // button led there.
        val paywall = shadowOf(screen).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, paywall.component!!.className)
        assertEquals("share", paywall.getStringExtra("source"))

        // The tools sheet switches to a free mode; a paid one opens the paywall.
        screen.binding.rotateButton.performClick()
        val modes = screen.bindingBottomTools.recycler
        // A RecyclerView creates view holders only for laid-out children, so the list is measured
        // and laid out before a position is looked up.
        modes.measure(2000, 2000); modes.layout(0, 0, 2000, 2000)
        modes.findViewHolderForAdapterPosition(CaptureMode.orderedValues.indexOf(CaptureMode.ANGLE))!!.itemView.performClick()
        assertEquals(CaptureMode.ANGLE, screen.modeManager.currentMode)
        screen.binding.rotateButton.performClick()
        (screen.bindingBottomTools.recycler as RecyclerView).let { it.measure(2000, 2000); it.layout(0, 0, 2000, 2000) }
        screen.bindingBottomTools.recycler.findViewHolderForAdapterPosition(CaptureMode.orderedValues.indexOf(CaptureMode.POLYGON))!!.itemView.performClick()
        // POLYGON is paid: the mode stays ANGLE and the paywall opens with its own source extra.
        assertEquals(CaptureMode.ANGLE, screen.modeManager.currentMode)
        assertEquals("tools_upgrade_btn", shadowOf(screen).nextStartedActivity.getStringExtra("source"))
    }

    @Test
    fun theStoredModeOpensAndACuboidWaitsForItsHeightWithItsHintShownOnceAndTheTutorialRemembered() {
        // Saving the mode's ordinal under the mode key before launch makes the screen open in
        // CUBOID.
        runBlocking { repository.updateState(repository.dataStore, AppPreferences.getModeKey(), CaptureMode.CUBOID.ordinal) }
        val screen = open()
        waitFor { screen.modeManager.currentMode == CaptureMode.CUBOID }
        assertEquals(CaptureMode.CUBOID, screen.modeManager.currentMode)

        screen.placeAt(0f, 0f)
        screen.placeAt(2f, 0f)
        screen.placeAt(2f, -1f)
        // After three base corners the cuboid waits for its height, so pendingEnd is true and the
        // mode hint is visible.
        assertTrue(screen.modeManager.pendingEnd)
        assertTrue(screen.binding.modeHint.root.isShown)
        // The mode's name is added to tiltPref once its hint has been shown, so the hint is not
        // shown again for that mode.
        waitFor { runBlocking { repository.tiltPref.first() } == setOf("CUBOID") }
        // The base spans 2 m along x and 1 m along z, so its area value is 2.
        assertEquals(2f, screen.modeManager.measurements.single().overlay.labelValues[1], 1e-4f)
        // This tap fixes the pending height and makes the cuboid visible.
        screen.binding.exportButton.performClick()
        assertTrue(screen.modeManager.measurements.single().visible)

        // The tutorial's three steps; the last one remembers that it was gone through.
        val panel = screen.binding.tutorialPanel
        panel.tutorialNext1.performClick()
        panel.tutorialNext2.performClick()
        assertTrue(panel.thirdStep.isShown)
        panel.tutorialNext3.performClick()
        assertTrue(!panel.container.isShown)
        waitFor { !screen.viewModel.uiState.value.isFirstOpen }
        // Only the third step's button clears the pending-tutorial preference; the first two only
        // move the panel on.
        assertEquals(false, runBlocking { repository.tutorialPendingPref.first() })
    }

    @Test
    fun aCuboidShowsItsVolumeOnceTheCameraRaisesItsHeight() {
        runBlocking { repository.updateState(repository.dataStore, AppPreferences.getModeKey(), CaptureMode.CUBOID.ordinal) }
        val screen = open()
        waitFor { screen.modeManager.currentMode == CaptureMode.CUBOID }
        screen.placeAt(0f, 0f)
        screen.placeAt(0.5f, 0f)
        screen.placeAt(0.5f, -0.4f)
        // Tilted up to level, the camera one metre above the base raises the box to one metre.
        screen.measureFragment!!.arSceneView.session!!.cameraPose = Pose(floatArrayOf(0.5f, 0f, -0.4f), floatArrayOf(0f, 0f, 0f, 1f))
        val cuboid = screen.modeManager.measurements.single()
        // labelValues[0] holds the height; 0.99 allows for a frame that has not reached the full
        // metre yet.
        waitFor { cuboid.overlay.labelValues[0] > 0.99f }
        val shown = cuboid.overlay.labels!!.filter { it.visibility == android.view.View.VISIBLE }.map { (it.getChildAt(0) as TextView).text.toString() }
        // The base 0.5 × 0.4 = 0.2 m² is 2000 cm², / 6.4516 = 310.00 in²; at 1 m high the volume
        // 0.2 m³ is 200000 cm³, / 16.387064 = 12204.75 in³.
        assertEquals(listOf("310.00 in²", "12204.75 in³"), shown)
    }

    @Test
    @Config(shadows = [PdfDocumentShadow::class])
    fun aPremiumUserSavesThePlanAsPdfAndCopiesItsLink() {
        // The premium flag is stored before launch, so the sheet's save and copy run directly and
        // do not open the paywall.
        runBlocking { repository.setPremium(true) }
        // The storage root becomes the parent of the public Downloads folder, so the PDF lands in
        // that folder, inside a SmartRuler directory named after the project.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        val screen = open()
        // The stored standing has reached the screen once its settings are applied (the unit shows).
        waitFor { screen.binding.unitLabel.text.isNotEmpty() && screen.arEnabled }
        screen.placeAt(0f, 0f)
        waitFor { screen.viewModel.currentProjectId != null }
        screen.placeAt(0.5f, 0f)
        screen.binding.clearButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.saveButton)!!.performClick()
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SmartRuler/Project 1.pdf").exists())

        screen.binding.clearButton.performClick()
        // The sheet's primary button copies a share link for the project to the clipboard; the
        // copy is not immediate, so the clip is awaited.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.primaryButton)!!.performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        waitFor { clipboard.primaryClip != null }
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("https://share.example/?project="))
    }

    @Test
    @Config(shadows = [PixelCopyShadow::class])
    fun aScreenshotAndARecordingAreSavedEncryptedToTheNewProject() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).parentFile!!.toPath())
        // "Garage" is passed as FOLDER_NAME and becomes the new project's folderName.
        val screen = open("Garage")
        screen.placeAt(0f, 0f)
        waitFor { screen.viewModel.currentProjectId != null }
        val id = screen.viewModel.currentProjectId!!

        screen.binding.recordButton.performClick()
        // A plain click on the record button takes a screenshot, which appears in the media list
        // as one image.
        waitFor { screen.imageAdapter.itemCount == 1 }
        val image = screen.imageAdapter.mediaList.single()
        assertEquals("image", image.mediaType)
        // The saved image can only be read back through loadEncryptedBitmap, and it must be as
        // wide as the scene view.
        val frame = OneDimensionalBarcodeWriter.loadEncryptedBitmap(image.imagePath)!!
        assertEquals(screen.measureFragment!!.sceneView.width, frame.width)
        screen.binding.imageList.measure(2000, 200); screen.binding.imageList.layout(0, 0, 2000, 200)
        screen.binding.imageList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the thumbnail opens an activity carrying that same MediaEntity.
        assertEquals(image, shadowOf(screen).nextStartedActivity.getParcelableExtra("media_entity", MediaEntity::class.java))

        // A long press records; the device's recorder writes the file, here the test does.
        screen.binding.recordButton.performLongClick()
        assertTrue(screen.isRecording)
        // The bytes written to tempVideoPath take the place of the recorder's output, so the stop
        // button has a file to encrypt.
        File(screen.viewModel.tempVideoPath).writeBytes(byteArrayOf(1, 2, 3, 4, 5))
        screen.binding.stopButton.performClick()
        waitFor { screen.imageAdapter.itemCount == 2 }
        val video = screen.imageAdapter.mediaList.first { it.mediaType == "video" }
        assertTrue(video.imagePath.endsWith(".enc"))
        val plain = File(app.getExternalFilesDir(null), "SmartRuler/copy.mp4")
        // copyToTempVideo gives back a plain copy of the encrypted video; its bytes must match the
        // five that were written.
        OneDimensionalBarcodeWriter.copyToTempVideo(app, File(video.imagePath))!!.renameTo(plain)
        assertEquals(listOf<Byte>(1, 2, 3, 4, 5), plain.readBytes().toList())
        // Besides the encrypted entry, a copy is written to a SmartRuler folder under the public
        // Movies directory.
        waitFor { File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SmartRuler").list()?.isNotEmpty() == true }

        val project = project(id)
        assertEquals("Project 1" to "Garage", project.projectName to project.folderName)
        // One screenshot and one video set both isImage and isVideo on the project.
        assertTrue(project.isImage && project.isVideo)

        // Leaving the screen keeps its last frame as the project's picture.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen)
        val thumbnail = File(app.getExternalFilesDir(null), "SmartRuler/thumbnail_$id.jpg")
        waitFor { project(id).thumbnails.isNotEmpty() }
        // On pause the last frame is written as thumbnail_<id>.jpg, and that path is stored as the
        // project's thumbnails value.
        assertEquals(thumbnail.path, project(id).thumbnails)
        assertTrue(thumbnail.exists())
    }

    @Test
    fun aimingNearAPointSnapsToItAndHoldsWithinItsRingAfterARecreatedScreenKeepsItsArView() {
        val screen = open()
        screen.placeAt(0f, 0f)
        // Snaps within 2 cm of the point, holds within 4.5 cm, lets go beyond.
        val snapped = listOf(0.01f, 0.03f, 0.06f).map { x -> screen.aimAt(x, 0f); screen.measureController.snapped }
        assertEquals(listOf(true, true, false), snapped)

        // Rotated, the screen is made again with the AR view its fragment restores.
        val controller = Robolectric.buildActivity(MeasureActivity::class.java, screen.intent).setup()
        controller.recreate()
        val again = controller.get()
        // After recreation the new activity is again the fragment's configListener, so the
        // restored AR view reports to the new screen and not to the old one.
        assertEquals(again, again.measureFragment?.configListener)
    }

    @Test
    @Config(shadows = [FailingPrepareShadow::class])
    fun aRecorderThatCannotPrepareLeavesTheRecordButtonAsItWas() {
        val screen = open()
        screen.placeAt(0f, 0f)
        screen.binding.recordButton.performLongClick()
        // When prepare fails, the screen is not recording, holds no recorder, shows the record
        // button and hides the stop button.
        assertEquals(listOf(false, null, true, false), listOf(screen.isRecording, screen.mediaRecorder, screen.binding.recordButton.isShown, screen.binding.stopButton.isShown))
    }

    @Test
    fun whileRecordingTheStopAndItsTimerShowInPlaceOfTheRecordButtonEachTime() {
        val screen = open()
        screen.placeAt(0f, 0f)
        waitFor { screen.viewModel.currentProjectId != null }
        val views = with(screen.binding) { listOf(stopButton, timerText, recordButton) }
        // Running twice checks that the stop button and timer swap with the record button again on
        // a second recording, and that each stop adds one item: 1, then 2.
        repeat(2) { recorded ->
            screen.binding.recordButton.performLongClick()
            // The timer text starts with "Recording 00:0" during the first ten seconds of a
            // recording.
            waitFor { screen.binding.timerText.text.startsWith("Recording 00:0") }
            assertEquals(listOf(true, true, false), views.map { it.isShown })
            File(screen.viewModel.tempVideoPath).writeBytes(byteArrayOf(1, 2, 3))
            screen.binding.stopButton.performClick()
            assertEquals(listOf(false, false, true), views.map { it.isShown })
            waitFor { screen.imageAdapter.itemCount == recorded + 1 }
            assertEquals(recorded + 1, screen.imageAdapter.itemCount)
        }
    }

    @Test
    fun aRecordingStopsItselfAtTheLimitSetInSettings() {
        // The value stored under refreshIntervalKey becomes the screen's recordDurationLimit,
        // checked just after launch.
        runBlocking { repository.updateState(repository.dataStore, AppPreferences.refreshIntervalKey, 1000L) }
        val screen = open()
        waitFor { screen.recordDurationLimit == 1000L }
        screen.placeAt(0f, 0f)
        waitFor { screen.viewModel.currentProjectId != null }
        screen.binding.recordButton.performLongClick()
        File(screen.viewModel.tempVideoPath).writeBytes(byteArrayOf(7))
        // Nothing presses stop: the recording ends at the limit, and the written byte becomes its
        // video.
        waitFor { !screen.isRecording }
        assertTrue(!screen.isRecording)
        waitFor { screen.imageAdapter.itemCount == 1 }
        assertEquals("video", screen.imageAdapter.mediaList.single().mediaType)
    }
}

/** A recorder whose output cannot be prepared, as when its file cannot be made. */
@org.robolectric.annotation.Implements(android.media.MediaRecorder::class)
class FailingPrepareShadow : org.robolectric.shadows.ShadowMediaRecorder() {
    @org.robolectric.annotation.Implementation
    override fun prepare() {
        // Throwing IOException from prepare makes every recorder built under this shadow fail
        // before it starts.
        throw java.io.IOException("no room for the file")
    }
}
