package com.mineto.belrilia.ui

import Bc.D_2
import Cc.c_2
import Gc.n_2
import adapter.ImageAdapter
import adapter.MeasureMode
import adapter.ShapeGridAdapter
import analytics.Analytics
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
import com.google.ar.sceneform.rendering.p0_2
import com.google.ar.sceneform.rendering.w_2
import com.google.ar.sceneform.rendering.x_2
import com.mineto.belrilia.R
import databinding.ActivityMeasureBinding
import dialogs.DialogHelper
import java.io.File
import media.VideoUtils
import app.placement.MeasureController
import mode.ModeManager
import n.f_2
import pager.ModePage
import pager.ModePagerAdapter
import permission.PermissionHelper
import screen.CreateCoroutine
import screen.LifecycleCoroutine
import screen.MeasureActivityCallback
import screen.MeasureActivityProvider
import screen.PreviewResetAction
import screen.SavedRecordingCoroutine
import screen.ShapeClickListener
import screen.ThumbnailCopyListener
import shape.ShapeType
import tracking.ScreenTracker
import app.export.MeasureViewModel
import w0.P_2
import w0.d_2

class MeasureActivity : BaseActivity(4), FragmentOnAttachListener {
    companion object {
        const val INITIAL_PAGE = 0

        @JvmStatic
        fun resetPreviewView(activity: MeasureActivity) {
            activity.binding.previewCard.visibility = View.VISIBLE


            // The card's scale and translation go back to identity so that earlier changes do not
            // carry over.
            activity.binding.previewCard.scaleX = 1.0f
            activity.binding.previewCard.scaleY = 1.0f
            activity.binding.previewCard.translationX = 0f
            activity.binding.previewCard.translationY = 0f

            // Posting to the root queues the rest of the reset until after the pending layout
            // pass.
            activity.binding.root.post(PreviewResetAction(activity, 0))
        }
    }
    private var unitType: List<*>? = null
    private val recordedFramesCache = ArrayList<Any>()
    private var recordedFrames: List<*>? = null
    private var dialogHelper: DialogHelper? = null
    private var isRecording = false
    private var recordStartTime = 0L
    private var recordElapsed = 0L
private var selectedIndex = 0
    private var mediaRecorder: MediaRecorder? = null
    val viewModel: MeasureViewModel by viewModels()
    private var pagerAdapter: ModePagerAdapter? = null
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var binding: ActivityMeasureBinding
    private val uiScope = D_2.d()
    private var permissionHelper: PermissionHelper? = null
    private lateinit var modeManager: ModeManager
    private lateinit var measureController: MeasureController
    private var measureFragment: MeasureArFragment? = null
    private var thumbnailSaved = false
    private var showHint = false
    private var arEnabled = true
    private var sessionState = 0
    private var isPaused = false
    private var folderName: String = "default"
    private val ioScope = D_2.c(n_2.a + uiScope)
    private var hiddenModeNames: Set<String>? = emptySet()
    private val job = D_2.c(n_2.a)
    private var recordDurationLimit: Long = 30000
    /**
     * This picks the second declared entry, so reordering the enum changes the starting mode.
     */
    private var measureMode = MeasureMode.entries[1]
    private var measureModeCapture = ShapeType.LINE
    private val lazyValue = lazy(MeasureActivityProvider(this, 0))
    private val shapeDialog = lazy(MeasureActivityProvider(this, 1))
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

    // Initial value of isProcessing
    val isProcessing = d_2.J(false, P_2.f)

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        // The cast assumes this container only ever holds a MeasureArFragment.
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
        // The list order sets the tab order, so page 0 (INITIAL_PAGE) is the photo tab.
        vm.captureModes.k(recordingItems)
        viewModel.events.observe(this, Observer(MeasureActivityCallback(this, 2)))
        val viewPager = binding.modePager
        val tabLayout = binding.modeTabs
        tabLayout.setupWithViewPager(viewPager)
        D_2.y(job, null, null, CreateCoroutine(this, null), 3)
        // A missing extra gives an empty name, which replaces the "default" set at declaration.
        folderName = intent.getStringExtra("FOLDER_NAME") ?: ""
        showHint = intent.getBooleanExtra("showHint", false)



        Analytics.logScreenView("measuring_screen")
        Analytics.logEvent("measuring_screen", null)
        val dialogView = layoutInflater.inflate(R.layout.dialog_mode, null)
        val gridView = dialogView.findViewById<GridView>(R.id.unitGrid)
        val adapter = ShapeGridAdapter(this)
        gridView.numColumns = 3
        gridView.adapter = adapter
        val dialogController = (shapeDialog.value as f_2).f
        dialogController.g = dialogView
        dialogController.h = false
        (shapeDialog.value as f_2).window?.let { dWindow ->
            dWindow.setGravity(Gravity.TOP or Gravity.END)
            val attributes = dWindow.attributes
            // With TOP|END gravity, y is measured down from the top and x in from the right edge,
            // both in pixels.
            attributes.y = 250 // Adjust this value to change the vertical position
            attributes.x = 50
            dWindow.attributes = attributes
        }
        gridView.setOnItemClickListener(ShapeClickListener(adapter, this, gridView))

        // This listener must be registered before the commit below, otherwise onAttachFragment
        // would miss the new fragment and measureFragment would stay null.
        supportFragmentManager.addFragmentOnAttachListener(this)
        // On recreation the FragmentManager restores the existing fragment, so adding it again
        // here would leave two fragments in the same container.
        if (savedInstanceState == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Log.e("c", "Sceneform requires Android N or later")
            } else {
                val openGlVersionString =
                    (getSystemService(ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo
                        .glEsVersion
                // For example, "3.0" passes and "2.0" fails. When a check fails, no AR fragment is
                // added, so measureFragment stays null and onPause skips the thumbnail.
                if (openGlVersionString.toDouble() < 3.0) {
                    Log.e(
                        "c", "Sceneform requires OpenGL ES 3.0 later")

                } else {
                    supportFragmentManager.commit {
                        add<MeasureArFragment>(R.id.arFragment)
                    }
                }
            }
        }

        imageAdapter = ImageAdapter(this, MeasureActivityCallback(this, 1))

        binding.imageList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.imageList.adapter = imageAdapter
        D_2.y(lifecycleScope, n_2.a, null, LifecycleCoroutine(this, null), 2)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling uiScope here stops work started in it once the activity is destroyed.
        uiScope.d(null)
    }
    override fun onPause() {
        // This runs before super.onPause() because that call pauses the attached fragments, and
        // the scene view's surface must still be live to be copied. The copy is asynchronous:
        // ThumbnailCopyListener gets the bitmap later on the main looper, so the pause does not
        // wait for it.
        measureFragment?.arSceneView?.let { arSceneView ->
            try {
                // Capture the screenshot of the ARSceneView
                val bitmap = Bitmap.createBitmap(arSceneView.width, arSceneView.height, Bitmap.Config.ARGB_8888)

                // Copy the content of the ARSceneView to the bitmap
                PixelCopy.request(
                    arSceneView.holder.surface, // Source Surface
                    bitmap,                     // Destination Bitmap
                    ThumbnailCopyListener(this, bitmap, 0), // Callback
                    Handler(Looper.getMainLooper())
                )
            } catch (e: Exception) {
                Analytics.logError("Error capturing and saving thumbnail: ${e.message}", "CaptureThumbnail")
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
        val onException = MeasureActivityProvider(this, 2)

        // onStart runs on every return to the foreground, so the renderable is built only until
        // both lateinit fields have been set.
        if (!::modeManager.isInitialized || !::measureController.isInitialized) {
            // The components are floats from 0 to 1, which is roughly (254, 153, 8) on a 0-255
            // scale.
            val textColor = Color(0.996f, 0.6f, 0.03f)
            val renderableBuilder = w_2.a()
            renderableBuilder.c(this, p0_2.a(this, 5))
            val renderableTask = renderableBuilder.a().thenApply(x_2(0, textColor))
            renderableTask.thenAccept(c_2(this, onException, 6))
        }
    }

    fun showRecordingControls() {
        if (modeManager.isRecordingMode()) {
            binding.recordingControls.visibility = View.VISIBLE
            binding.hintText.visibility = View.GONE
        }
    }
    fun configureArSession(session: Session, config: Config) {
        config.apply {
            // With LATEST_CAMERA_IMAGE, a session update returns the newest frame right away
            // instead of waiting for a new one.
            updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
            lightEstimationMode = Config.LightEstimationMode.DISABLED
            cloudAnchorMode = Config.CloudAnchorMode.DISABLED

            // Depth is requested only when the device supports it, because configuring ARCore with
            // an unsupported mode fails.
            depthMode = if (session.isDepthModeSupported(Config.DepthMode.AUTOMATIC)) {
                Config.DepthMode.AUTOMATIC
            } else {
                Config.DepthMode.DISABLED
            }
        }
    }
    fun stopVideoRecording() {
        // This guard makes repeated calls a no-op.
        if (!isRecording) return

        // The flag and the buttons are reset before the recorder is stopped, so a failure below
        // still leaves the record button visible.
        isRecording = false
        with(binding) {
            recordingProgress.visibility = View.GONE
            recordingTimer.visibility = View.GONE
            stopButton.visibility = View.GONE
            recordButton.visibility = View.VISIBLE
        }

        try {
            mediaRecorder?.apply {
                stop()
                reset()
                release()
            }
            // The recorder is released and dropped, so the next recording has to create a new one.
            mediaRecorder = null
            viewModel.saveRecording(applicationContext)
            val encryptedPath = viewModel.encryptedVideoFilePath
            val thumbnail = VideoUtils.createThumbnail(File(encryptedPath), Size(50, 50))
            // A null thumbnail leaves the previous image in place.
            thumbnail?.let {
                binding.videoThumbnail.setImageBitmap(it)
            }

            D_2.y(ioScope, null, null, SavedRecordingCoroutine(this,
                null), 3)
            binding.galleryButton.visibility = View.VISIBLE



        } catch (e: Exception) {
            Analytics.logException(e)
            Toast.makeText(this, "${getString(R.string.recording_stopped)} ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    fun showMeasureState() {
        binding.captureIcon.visibility = View.GONE
        binding.measureIcon.visibility = View.VISIBLE

        val hiddenNames = hiddenModeNames
        // A null set means the hint is never shown. Otherwise it is shown only when the current
        // shape's name is not in the set.
        if (hiddenNames != null && measureModeCapture.name !in hiddenNames) {
            (binding.modeHint.root as ConstraintLayout).visibility = View.VISIBLE
        }


        viewModel.selectShape(measureModeCapture.name, D_2.c(n_2.a))
    }

}
