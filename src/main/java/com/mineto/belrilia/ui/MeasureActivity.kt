/*
 * Runs the AR measuring screen. It builds the photo/hologram/video mode pager, the length-unit
 * dialog and the media strip, attaches the MeasureArFragment and sets up its ARCore session, and
 * stops and saves video recordings taken from the scene view. The fragment reports back through
 * onAttachFragment, which makes this activity its config listener and host, so configureArSession
 * is reachable from the fragment. onStart builds a colored Sceneform material only while
 * modeManager or measureController is still unset, and members that read modeManager throw if
 * called before it is set. uiScope and ioScope share one job, which onDestroy cancels.
 */
package com.mineto.belrilia.ui

import app.actions.CapturePixelCopyListener
import app.actions.MeasureActivityObserver
import app.actions.MeasureAnimationRunnable
import app.actions.MeasureRecordingFinisher
import app.ruler.core.OneDimensionalBarcodeWriter
import app.actions.MeasureBackgroundDelay
import app.actions.MeasurePeriodicTask
import app.actions.MeasureSetupFunction
import app.actions.UnitItemClickListener
import app.measure.handlers.CallbackHandler
import app.paywall.AnalyticsLogger as Analytics
import app.placement.HitTestController
import app.ui.LengthUnit
import app.ui.MediaAdapter
import app.ui.UnitAdapter
import app.binding.BottomToolsBinding
import app.data.MediaEntity
import app.util.GestureHelper
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import modes.CaptureMode
import android.app.ActivityManager
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.PixelCopy
import android.view.View
import android.widget.GridView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import arfragment.MeasureArFragment
import base.BaseActivity
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.RenderingResources
import com.mineto.belrilia.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mineto.belrilia.measure.ViewingDirection
import databinding.ActivityMeasureBinding
import java.io.File
import app.placement.MeasureController
import pager.ModePage
import pager.ModePagerAdapter
import tracking.ScreenTracker
import app.export.MeasureViewModel

class MeasureActivity : BaseActivity(4), FragmentOnAttachListener {
    companion object {
        const val INITIAL_PAGE = 0

        @JvmStatic
        fun resetPreviewView(activity: MeasureActivity) {
            // Shows the preview card again and returns it to identity scale and zero offset,
            // undoing any earlier scale or move.
            activity.binding.previewCard.visibility = View.VISIBLE


            activity.binding.previewCard.scaleX = 1.0f
            activity.binding.previewCard.scaleY = 1.0f
            activity.binding.previewCard.translationX = 0f
            activity.binding.previewCard.translationY = 0f

            // Posting defers MeasureAnimationRunnable until the root's queue runs, after the
            // property resets above have taken effect.
            activity.binding.root.post(MeasureAnimationRunnable(activity, 0))
        }
    }
    /**
     * Starts at the second LengthUnit entry, index 1, not the first.
     */
    var unitType: LengthUnit = LengthUnit.entries[1]
    private val recordedFramesCache = ArrayList<Any>()
    var recordedFrames: List<*>? = null
    var dialogHelper: GestureHelper? = null
    var isRecording = false
    var recordStartTime = 0L
    var recordElapsed = 0L
var selectedIndex = 0
    var mediaRecorder: MediaRecorder? = null
    val viewModel: MeasureViewModel by viewModels()
    var pagerAdapter: ModePagerAdapter? = null
    lateinit var imageAdapter: MediaAdapter
    lateinit var binding: ActivityMeasureBinding
    val uiScope = MainScope()
    lateinit var modeManager: MeasureController
    lateinit var measureController: HitTestController
    var measureFragment: MeasureArFragment? = null
    var thumbnailSaved = false
    var showHint = false
    var arEnabled = true
    var sessionState = 0
    var isPaused = false
    var folderName: String = "default"
    /**
     * The plus keeps uiScope's Job, since elements on the right replace those on the left, so this
     * scope is cancelled together with uiScope in onDestroy.
     */
    private val ioScope = CoroutineScope(Dispatchers.Main + uiScope.coroutineContext)
    var hiddenModeNames: Set<String>? = emptySet()
    private val job = CoroutineScope(Dispatchers.Main)
    var recordDurationLimit: Long = 30000
    /**
     * Starts at the second CaptureMode entry, index 1.
     */
    var measureMode = CaptureMode.entries[1]
    /**
     * Lazy, so the dialog is created the first time value is read, after the activity exists.
     */
    val modeSelectorDialog = lazy { MeasureSetupFunction(this, 0)() as BottomSheetDialog }
    val shapeDialog = lazy { MeasureSetupFunction(this, 1)() as AlertDialog }
    /**
     * Maps shape keys to other names, and 10 of the 14 map to themselves; for example
     * "curved_poly_line" becomes "poly_smooth".
     */
    private val measureShapesMap = mapOf(
        "poly_line" to "polyline",
        "polygon_smooth" to "polyline_smooth",
        "rectangle" to "rectangle",
        "square" to "square",
        "polygon" to "polygon",
        "curved_poly_line" to "poly_smooth",
        "circle" to "circle",
        "volume" to "volume",
        "curved_volume" to "volume_smooth",
        "cuboid" to "cuboid",
        "cylinder" to "cylinder",
        "cube" to "cube",
        "wall" to "wall",
        "curved_wall" to "curved_wall"
    )

    /** The measure screen's tools sheet, once opened. */
    lateinit var bindingBottomTools: BottomToolsBinding
    /** The current project's photos and videos, as the strip shows them. */
    var savedFrames: List<MediaEntity>? = null
    /** The modes of the shapes finished so far, newest last. */
    val screenshots = mutableListOf<String>()
    val screenshotScope = MainScope()
    /** The finished shapes' plan, as the shared project carries it. */
    val measurements get() = modeManager.buildPlanParts(ViewingDirection.TOP)

    /** After a placement: a shape just finished adds its mode to [screenshots]. */
    fun screenshotBehaviour() {
        // Both checks are needed: the last shape must be complete and at least one measurement
        // must exist, or nothing is added.
        if (modeManager.isLastComplete() && modeManager.measurements.isNotEmpty()) screenshots.add(measureMode.name)
    }

    // Initial value of isProcessing
    val isProcessing = mutableStateOf(false)

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        // Matches by container id, so any fragment attached there is cast to MeasureArFragment,
        // and a different type would throw ClassCastException.
        if (fragment.id == R.id.arFragment) {
            val frag = fragment as MeasureArFragment
            measureFragment = frag
            frag.configListener = this
            frag.hostActivity = this
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMeasureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.modePager.currentItem = INITIAL_PAGE
        pagerAdapter = ModePagerAdapter()
        binding.modePager.adapter = pagerAdapter
        val vm = viewModel
        val context = this.applicationContext
        val recordingItems = ArrayList<ModePage>()
        recordingItems.add(ModePage(context.getString(R.string.photo)))
        recordingItems.add(ModePage(context.getString(R.string.hologram)))
        recordingItems.add(ModePage(context.getString(R.string.video)))
        // The list order, photo, hologram, then video, is the order the view model receives the
        // pages in.
        vm.captureModes.value = recordingItems
        viewModel.events.observe(this, Observer(MeasureActivityObserver(this, 2)))
        val viewPager = binding.modePager
        val tabLayout = binding.modeTabs
        // Tabs are built from the pager adapter's pages, so the adapter must be set before this
        // call.
        tabLayout.setupWithViewPager(viewPager)
        job.launch { MeasurePeriodicTask(this@MeasureActivity).run() }
        // A missing extra gives an empty folder name, replacing the field's "default".
        folderName = intent.getStringExtra("FOLDER_NAME") ?: ""
        showHint = intent.getBooleanExtra("showHint", false)
        // Opened in a mode (the widget's): it becomes the stored mode the screen follows.
        CaptureMode.entries.find { it.name == intent.getStringExtra("selected_mode") }?.let { lifecycleScope.launch { viewModel.recordModeSelection(it) } }



        Analytics.logScreenView("measuring_screen")
        Analytics.logAnalyticsEvent("measuring_screen", null)
        val dialogView = layoutInflater.inflate(R.layout.dialog_mode, null)
        // The `!!` fails fast if dialog_mode has no unitGrid.
        val gridView = dialogView.findViewById<GridView>(R.id.unitGrid)!!
        val adapter = UnitAdapter(this)
        gridView.numColumns = 3
        gridView.adapter = adapter
        // Reading value creates the lazy dialog here, so it has its view and window settings
        // before it is first shown.
        shapeDialog.value.setView(dialogView)
        shapeDialog.value.window?.let { dWindow ->
            dWindow.setGravity(Gravity.TOP or Gravity.END)
            val attributes = dWindow.attributes
            attributes.y = 250 // Adjust this value to change the vertical position
            // Window x and y are pixel offsets from the top-end corner set by the gravity above.
            attributes.x = 50
            dWindow.attributes = attributes
        }
        gridView.setOnItemClickListener(UnitItemClickListener(adapter, this, gridView))

        // Registered before the commit below, so the newly added fragment passes through
        // onAttachFragment.
        supportFragmentManager.addFragmentOnAttachListener(this)
        // Only a fresh start adds the fragment, because on restore the fragment manager re-creates
        // it itself.
        if (savedInstanceState == null) {
            // Below API 24 or OpenGL ES 3.0 no AR fragment is added, so measureFragment stays null
            // and the calls that use it skip their work.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Log.e("c", "Sceneform requires Android N or later")
            } else {
                val openGlVersionString =
                    (getSystemService(ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo
                        .glEsVersion
                // glEsVersion is a string such as "3.0" and is compared as a number, so "3.2"
                // passes and "2.0" does not.
                if (openGlVersionString.toDouble() < 3.0) {
                    Log.e(
                        "c", "Sceneform requires OpenGL ES 3.0 later")

                } else {
                    supportFragmentManager.commit {
                        add<MeasureArFragment>(R.id.arFragment)
                    }
                }
            }
        } else {
            // The restored fragment was attached in super.onCreate, before the listener above.
            supportFragmentManager.findFragmentById(R.id.arFragment)?.let { onAttachFragment(supportFragmentManager, it) }
        }

        imageAdapter = MediaAdapter(this, MeasureActivityObserver(this, 1))

        binding.imageList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.imageList.adapter = imageAdapter
        // Launched in lifecycleScope, so the delay ends with the activity's lifecycle.
        lifecycleScope.launch(Dispatchers.Main) { MeasureBackgroundDelay(this@MeasureActivity).run() }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the launches in both uiScope and ioScope, but not those in job or
        // screenshotScope.
        uiScope.cancel()
    }
    override fun onPause() {
        // Runs before super.onPause, so the copy is requested before the AR fragment itself is
        // paused.
        measureFragment?.arSceneView?.let { arSceneView ->
            try {
                // Capture the screenshot of the ARSceneView
                val bitmap = Bitmap.createBitmap(arSceneView.width, arSceneView.height, Bitmap.Config.ARGB_8888)

                // Copy the content of the ARSceneView to the bitmap
                PixelCopy.request(
                    arSceneView.holder.surface, // Source Surface
                    bitmap,                     // Destination Bitmap
                    CapturePixelCopyListener(this, bitmap, 0), // Callback
                    Handler(Looper.getMainLooper())
                )
            } catch (e: Exception) {
                // A failed capture is only logged, and pausing still goes on.
                Analytics.logMessage("Error capturing and saving thumbnail: ${e.message}", "CaptureThumbnail")
            }
        }

        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        ScreenTracker.currentScreen = "measuring_screen"
    }

    override fun onStart() {
        super.onStart()
        val onException = MeasureSetupFunction(this, 2)

        // Runs only while either controller is unset, so later onStart calls do not rebuild the
        // material.
        if (!::modeManager.isInitialized || !::measureController.isInitialized) {
            val textColor = Color(0.996f, 0.6f, 0.03f)
            val renderableBuilder = Material.builder()
            renderableBuilder.setSource(this, RenderingResources.GetSceneformResource(this, RenderingResources.Resource.OPAQUE_COLORED_MATERIAL))
            // The "color" parameter is set on the built material before it reaches the callback,
            // and a failed build skips both later stages.
            val renderableTask = renderableBuilder.build().thenApply { it.apply { setFloat3("color", textColor) } }
            renderableTask.thenAccept { CallbackHandler(this, onException, 6)(it) }
        }
    }

    fun showRecordingControls() {
        // Only in recording mode are the controls shown and the hint hidden, and other modes leave
        // both as they are.
        if (modeManager.isRecordingMode()) {
            binding.recordingControls.visibility = View.VISIBLE
            binding.hintText.visibility = View.GONE
        }
    }
    fun configureArSession(session: Session, config: Config) {
        config.apply {
            // LATEST_CAMERA_IMAGE makes the session update return at once with the newest frame
            // instead of waiting for a new one.
            updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
            lightEstimationMode = Config.LightEstimationMode.DISABLED
            cloudAnchorMode = Config.CloudAnchorMode.DISABLED

            // Depth is requested only when the device supports it, because configuring an
            // unsupported depth mode makes ARCore reject the config.
            depthMode = if (session.isDepthModeSupported(Config.DepthMode.AUTOMATIC)) {
                Config.DepthMode.AUTOMATIC
            } else {
                Config.DepthMode.DISABLED
            }
        }
    }
    fun stopVideoRecording() {
        // The guard makes a second call a no-op and stops the recorder from being stopped twice.
        if (!isRecording) return

        isRecording = false
        with(binding) {
            recordingProgress.visibility = View.GONE
            recordingTimer.visibility = View.GONE
            stopButton.visibility = View.GONE
            recordButton.visibility = View.VISIBLE
        }

        try {
            mediaRecorder?.apply {
                // Mirroring to the recorder's surface is stopped before stop() so the renderer no
                // longer writes into it.
                measureFragment?.arSceneView?.renderer?.stopMirroring(surface)
                // stop() throws if no valid data was recorded, and the catch below then releases
                // the recorder.
                stop()
                reset()
                release()
            }
            mediaRecorder = null
            viewModel.saveRecording(applicationContext)
            // The thumbnail comes from the recorder's plain file; the encrypted copy is not a video a player reads.
            val thumbnail = OneDimensionalBarcodeWriter.extractVideoFrame(File(viewModel.tempVideoPath), Size(50, 50))
            thumbnail?.let {
                binding.videoThumbnail.setImageBitmap(it)
            }

            // Runs in ioScope, so it is cancelled if the activity is destroyed first.
            ioScope.launch { MeasureRecordingFinisher(this@MeasureActivity).run() }
            binding.galleryButton.visibility = View.VISIBLE



        } catch (e: Exception) {
            Analytics.recordException(e)
            Toast.makeText(this, "${getString(R.string.recording_stopped)} ${e.message}", Toast.LENGTH_SHORT).show()
            // A recorder whose stop failed is still released.
            mediaRecorder?.release()
            mediaRecorder = null
        }
    }
    fun showMeasureState() {
        binding.captureIcon.visibility = View.GONE
        binding.measureIcon.visibility = View.VISIBLE

        val hiddenNames = hiddenModeNames
        // A null set hides the hint for every mode, and the default empty set shows it for every
        // mode.
        if (hiddenNames != null && measureMode.name !in hiddenNames) {
            (binding.modeHint.root as ConstraintLayout).visibility = View.VISIBLE
        }


        // Each call passes a new Main scope that nothing here cancels.
        viewModel.selectShape(measureMode.name, CoroutineScope(Dispatchers.Main))
    }

}
