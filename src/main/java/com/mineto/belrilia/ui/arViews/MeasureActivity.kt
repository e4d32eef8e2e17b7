/*
 * Runs a measuring screen on an ARCore session. onCreate inflates the layout, checks each required
 * child view by ID, builds the view binding by hand, reads the folder name and measuring mode from
 * the intent, prepares the mode-picker dialog and, on a fresh start on a capable device, adds the
 * camera fragment. onAttachFragment stores that fragment in cameraFragment. configureSession sets
 * the ARCore options for its session. Between onResume and onPause the accelerometer drives
 * onSensorChanged, which updates the isLevel state, and onPause also tries to copy the scene
 * surface into a bitmap. stopRecording releases the MediaRecorder, has the view model save and
 * later process the recording, and restores the preview controls through the companion's
 * resetPreview.
 */
package com.mineto.belrilia.ui.arViews

import actions.StartAction

import adapters.DisplayOption
import adapters.ImageAdapter
import adapters.ModeGridAdapter

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.PixelCopy
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.android.material.card.MaterialCardView
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.mineto.belrilia.R
import com.mineto.belrilia.measure.PlotView
import com.mineto.belrilia.measure.shapes.PlanPart
import com.mineto.belrilia.ui.WatermarkActivity
import com.mineto.belrilia.utils.ScalingVideoView

import data.Measurement

import databinding.ActivityMeasureBinding
import databinding.VideoGuideBinding

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mode.MeasureMode

import result.WatermarkResultCallback

import screen.BaseActivity
import screen.ImageClickListener
import screen.ModeDialogFactory
import screen.ModeItemClickListener
import screen.ThumbnailCopyListener

import tracking.EventTracker

import util.ScreenTracker
import util.VideoThumbnailUtil

import viewmodel.MeasureViewModel

/**
 * One instance takes both kinds of callback: onCreate registers it as the fragment-attach
 * listener, and each onResume registers it as the accelerometer listener until the matching
 * onPause removes it.
 */
class MeasureActivity : BaseActivity(), FragmentOnAttachListener, SensorEventListener {
    /**
     * Null when the device has no accelerometer. onResume then registers nothing, onSensorChanged
     * is never called, and isLevel stays false.
     */
    var accelerometer: Sensor? = null
    /**
     * Compose state written only by onSensorChanged. It holds true while the accelerometer
     * readings pass the thresholds there and the mode is LINE.
     */
    private val isLevel = mutableStateOf(false)
    private val isBusy = mutableStateOf(false)
    private val isScanning = mutableStateOf(false)
    private var hasPendingAction: Boolean? = null
    private var pendingJob: Job? = null
    private val pointsPatchingStrategyMode = ArrayList<Any>()
    private val viewModel: MeasureViewModel by viewModels()
    /**
     * onDestroy cancels captureJob, and with it every coroutine in captureScope. If the activity
     * is destroyed within the delays that stopRecording schedules, the preview reset, the
     * processing launch and the duration event do not run.
     */
    private val captureJob = Job()
    private val captureScope = CoroutineScope(Dispatchers.Main + captureJob)
    private lateinit var binding: ActivityMeasureBinding
    private val arHitMonitorScope = CoroutineScope(Dispatchers.Main)
    /**
     * The dialog is created on first access, which is the setView call in onCreate.
     * ModeDialogFactory is passed as the lazy initializer, so it is invoked with no arguments and
     * its return value becomes the AlertDialog.
     */
    private val dialog: AlertDialog by lazy(ModeDialogFactory(this, 0))

    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity is started. openWatermark launches through it, and
     * WatermarkResultCallback receives the result.
     */
    private val resultLauncherImageRedirection: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), WatermarkResultCallback(this))

    /**
     * Default mode, until onCreate takes the intent's. onSensorChanged and the switchCamera colour
     * in onCreate both read it.
     */
    private var measureMode: MeasureMode = MeasureMode.LINE

    /**
     * Read-only view of the isBusy Compose state. Callers get its current value but cannot change
     * it.
     */
    val isScreenBusy: Boolean
        get() = isBusy.value

    /**
     * Runs for every fragment that attaches to supportFragmentManager after onCreate adds the
     * listener. Only the fragment in the cameraFragment container is cast, stored and given this
     * activity as m and l. The cast throws ClassCastException if a fragment of another type is
     * placed in that container.
     */
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        if (fragment.id == R.id.cameraFragment) {
            val arFragment = fragment as M8.a_2
            cameraFragment = arFragment
            arFragment.m = this
            arFragment.l = this
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // no-op
    }

    companion object {
        const val initialStep = 0

        /**
         * Puts stopCapture back to visible, full scale and no translation, so whatever scale or
         * offset it had is cleared. It then posts a runnable built from the activity to the root
         * view, which runs it on the main thread after the current message. stopRecording calls
         * this 100 ms after stopping.
         */
        fun resetPreview(activity: MeasureActivity) {
            with(activity.binding) {
                stopCapture.visibility = View.VISIBLE
                stopCapture.scaleX = 1.0f
                stopCapture.scaleY = 1.0f
                stopCapture.translationX = 0.0f
                stopCapture.translationY = 0.0f

                root.post(com.tiktok.appevents.g_2(1, activity))
            }
        }
    }

    lateinit var sensorManager: SensorManager
    var cameraFragment: M8.a_2? = null
    /**
     * stopRecording stops, resets, releases and then nulls this recorder. When it is already null,
     * those calls are skipped, but the recording is still saved and processed.
     */
    var recorder: MediaRecorder? = null
    /**
     * Wall-clock milliseconds. stopRecording subtracts this from System.currentTimeMillis() and
     * divides by 1000, giving the whole-second time it logs.
     */
    var recordingStartTime: Long = 0
    var lastTimestamp: Long = 0
    /**
     * onCreate overwrites this in both branches, with the FOLDER_NAME extra or an empty string, so
     * "default" holds only until onCreate.
     */
    var folderName: String = "default"
    var isPaused: Boolean = false
    var isEnabled: Boolean = true
    var isCalibrated: Boolean = false
    /**
     * Guard for stopRecording. A false value makes it return at once, and it clears the flag
     * before doing anything else, so a second call is a no-op.
     */
    var isRecording: Boolean = false

    private lateinit var imageAdapter: ImageAdapter
    var selectedItems: Set<String> = emptySet()
    var maxDurationMs = 30_000L
    var selectedOption: DisplayOption = DisplayOption.options[1]
    var planParts: List<PlanPart>? = null
    /**
     * Nothing here assigns it. Reading it before some code does throws
     * UninitializedPropertyAccessException.
     */
    lateinit var measurements: List<Measurement>

    /**
     * The steps run in a required order. The binding must exist before setContentView and before
     * the later binding reads. measureMode must take the intent's mode before the delayed
     * coroutine at the end reads it for switchCamera's background.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no parent, the root's XML layout params are dropped. setContentView(root) then
        // sizes it to match the content frame.
        val inflate = layoutInflater.inflate(R.layout.activity_measure, null, false)
        // findChildViewById searches the root's children in order, not the root itself, and
        // returns the first match. Each missing view throws NullPointerException naming its
        // resource, so a layout without one of these views fails at startup.
        val deleteGuide =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.actionbarUndo)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.actionbarUndo
                    )
                )
            )
        // Only checked for presence and not kept. The fragment transaction and onAttachFragment
        // below refer to this container by its ID.
        ViewBindings.findChildViewById<FragmentContainerView>(inflate, R.id.cameraFragment)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.cameraFragment
                    )
                )
            )
        val resetApp =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.clearPointLayout2)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.clearPointLayout2
                    )
                )
            )
        val midPoint =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.ivReset2)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.ivReset2
                    )
                )
            )
        // Another presence-only check: the result is not passed to the binding.
        ViewBindings.findChildViewById<CardView>(inflate, R.id.tvAdd)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.tvAdd
                    )
                )
            )
        // Becomes the stopCapture view that resetPreview restores to full scale and zero
        // translation.
        val stopRecording =
            ViewBindings.findChildViewById<MaterialCardView>(inflate, R.id.stopCapture)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.stopCapture
                    )
                )
            )
        val captureVideoCard =
            ViewBindings.findChildViewById<CardView>(inflate, R.id.captureWrapper)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.captureWrapper
                    )
                )
            )
        val resetBtn =
            ViewBindings.findChildViewById<ProgressBar>(inflate, R.id.progressBar)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.progressBar
                    )
                )
            )
        val captureDbg =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.ivCapture)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.ivCapture
                    )
                )
            )
        val levelSlider =
            ViewBindings.findChildViewById<ComposeView>(inflate, R.id.offlineFreeze)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.offlineFreeze
                    )
                )
            )
        val textParams =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.imgWatermark)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.imgWatermark
                    )
                )
            )
        val uploadPreviewDbg =
            ViewBindings.findChildViewById<ConstraintLayout>(inflate, R.id.indicatorOverlay)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.indicatorOverlay
                    )
                )
            )
        ViewBindings.findChildViewById<ConstraintLayout>(inflate, R.id.indicatorRow)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.indicatorRow
                    )
                )
            )
        val mime =
            ViewBindings.findChildViewById<TextView>(inflate, R.id.tvSetScale)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.tvSetScale
                    )
                )
            )
        val saveData =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.PositionX)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.PositionX
                    )
                )
            )
        val processPreviewDbg =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.tvShapeInfo)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.tvShapeInfo
                    )
                )
            )
        val lhs =
            ViewBindings.findChildViewById<RecyclerView>(inflate, R.id.pointsRecyclerView)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.pointsRecyclerView
                    )
                )
            )
        val arFragment =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.setIssuer)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.setIssuer
                    )
                )
            )
        val gl2 = ViewBindings.findChildViewById<ImageView>(inflate, R.id.switchCamera)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.switchCamera
                    )
                )
            )
        // The following lookups until the guide binding search this included root, not the
        // activity root.
        val uploadPreviewContainer =
            ViewBindings.findChildViewById<View>(inflate, R.id.modeSelectorContainer)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.modeSelectorContainer
                    )
                )
            )

        // Views of the included layout are resolved against the included root
        ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, R.id.ivReset2)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.ivReset2
                    )
                )
            )
        val rlColorBox =
            ViewBindings.findChildViewById<ConstraintLayout>(uploadPreviewContainer, R.id.plForm)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.plForm
                    )
                )
            )
        ViewBindings.findChildViewById<LinearLayout>(uploadPreviewContainer, R.id.secret)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.secret
                    )
                )
            )
        val tvUpload3 =
            ViewBindings.findChildViewById<ConstraintLayout>(uploadPreviewContainer, R.id.pt)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.pt
                    )
                )
            )
        // The ID is a literal number, not an R.id constant, so it must still match the generated
        // resource table. The same number is passed to getResourceName to build the error message.
        val guideLayout =
            ViewBindings.findChildViewById<ConstraintLayout>(uploadPreviewContainer, 2131362016)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362016
                    )
                )
            )
        val tvTimer =
            ViewBindings.findChildViewById<FrameLayout>(uploadPreviewContainer, R.id.likely)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.likely
                    )
                )
            )
        val deleteConstraint1 =
            ViewBindings.findChildViewById<FrameLayout>(uploadPreviewContainer, R.id.mosque)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.mosque
                    )
                )
            )
        val ivPlay =
            ViewBindings.findChildViewById<FrameLayout>(uploadPreviewContainer, R.id.council)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.council
                    )
                )
            )
        val tvPlay =
            ViewBindings.findChildViewById<TextView>(uploadPreviewContainer, R.id.tvMonitor)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.tvMonitor
                    )
                )
            )
        // The three numbered ImageView lookups from here are presence checks only and are not
        // passed to VideoGuideBinding.
        ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, 2131362241)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362241
                    )
                )
            )
        ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, 2131362242)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362242
                    )
                )
            )
        // switchCamera was also looked up from the activity root, and only that earlier result
        // goes into the binding. This lookup just confirms the view inside the included layout.
        ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, R.id.switchCamera)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.switchCamera
                    )
                )
            )
        ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, 2131362244)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362244
                    )
                )
            )
        val tvGuideTitle =
            ViewBindings.findChildViewById<TextView>(uploadPreviewContainer, 2131362403)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362403
                    )
                )
            )
        val tvGuideText =
            ViewBindings.findChildViewById<TextView>(uploadPreviewContainer, 2131362404)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362404
                    )
                )
            )
        ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, 2131362698)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362698
                    )
                )
            )
        val divider =
            ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, 2131362699)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362699
                    )
                )
            )
        val item =
            ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, 2131362700)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362700
                    )
                )
            )
        val loader =
            ViewBindings.findChildViewById<ImageView>(uploadPreviewContainer, 2131362701)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        2131362701
                    )
                )
            )
        val firstVideo =
            ViewBindings.findChildViewById<ScalingVideoView>(uploadPreviewContainer, R.id.player_surface)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.player_surface
                    )
                )
            )
        val secondVideo =
            ViewBindings.findChildViewById<ScalingVideoView>(uploadPreviewContainer, R.id.meetAr)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.meetAr
                    )
                )
            )
        val thirdVideo =
            ViewBindings.findChildViewById<ScalingVideoView>(uploadPreviewContainer, R.id.miniPlayer)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    uploadPreviewContainer.resources.getResourceName(
                        R.id.miniPlayer
                    )
                )
            )
        // The constructor arguments are positional, so their order must follow VideoGuideBinding's
        // parameters. Casting the included root throws ClassCastException if that layout's root is
        // not a ConstraintLayout.
        val guideBinding =
            VideoGuideBinding(
                uploadPreviewContainer as ConstraintLayout,
                rlColorBox,
                tvUpload3,
                guideLayout,
                tvTimer,
                deleteConstraint1,
                ivPlay,
                tvPlay,
                tvGuideTitle,
                tvGuideText,
                divider,
                item,
                loader,
                firstVideo,
                secondVideo,
                thirdVideo
            )
        val bottomToolbar =
            ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.pointModeBar)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.pointModeBar
                    )
                )
            )
        val tabsRow =
            ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.btnLine)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.btnLine
                    )
                )
            )
        val btnCircle =
            ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.btnLine3)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.btnLine3
                    )
                )
            )
        val roomRow =
            ViewBindings.findChildViewById<TextView>(inflate, R.id.card_camera_settings)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.card_camera_settings
                    )
                )
            )
        val helpIcon =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.watermarkBg)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.watermarkBg
                    )
                )
            )
        val tvShapeInfo =
            ViewBindings.findChildViewById<PlotView>(inflate, R.id.photoLevel)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.photoLevel
                    )
                )
            )
        val tvHorizontal =
            ViewBindings.findChildViewById<TextView>(inflate, R.id.guidelineRoot)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.guidelineRoot
                    )
                )
            )
        val arHelp =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.deleteIssuerBinding)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.deleteIssuerBinding
                    )
                )
            )
        val iscatCam =
            ViewBindings.findChildViewById<TextView>(inflate, R.id.tvLabelGuide)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.tvLabelGuide
                    )
                )
            )
        val tvVertical =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.helpSetNavigation)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.helpSetNavigation
                    )
                )
            )
        val toggleMask =
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.toggleHome)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(
                        R.id.toggleHome
                    )
                )
            )
        // The activity_measure root must be a FrameLayout, or this cast throws ClassCastException.
        val root = inflate as FrameLayout

        // Also positional. Swapping two views of the same type would still compile but would
        // attach the wrong view to a binding property.
        binding = ActivityMeasureBinding(
            root,
            deleteGuide,
            resetApp,
            midPoint,
            stopRecording,
            captureVideoCard,
            resetBtn,
            captureDbg,
            levelSlider,
            textParams,
            uploadPreviewDbg,
            mime,
            saveData,
            processPreviewDbg,
            lhs,
            arFragment,
            gl2,
            guideBinding,
            bottomToolbar,
            tabsRow,
            btnCircle,
            roomRow,
            helpIcon,
            tvShapeInfo,
            tvHorizontal,
            arHelp,
            iscatCam,
            tvVertical,
            toggleMask
        )
        // The binding is complete at this point, so everything after can read views through it.
        setContentView(root)

        sensorManager =
            getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // getDefaultSensor returns null when no accelerometer exists, and onResume checks for
        // that.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        val folderName = intent.getStringExtra("FOLDER_NAME")

        // A missing extra gives an empty string, not the "default" value the field starts with.
        if (folderName != null) {
            this.folderName = folderName
        } else {
            this.folderName = ""
        }
        // -1 marks a missing selected_mode extra. In that case measureMode stays LINE and the view
        // model's selectMode is not called.
        val mode = intent.getIntExtra("selected_mode", -1)
        if (mode != -1) {
            // The extra is an index into MeasureMode.entries, so 0 selects the first declared
            // mode. A number outside the entries' range throws IndexOutOfBoundsException.
            val selectedMode = MeasureMode.entries[mode]
            measureMode = selectedMode
            // The showHint extra defaults to false when absent.
            viewModel.selectMode(selectedMode, this, intent.getBooleanExtra("showHint", false))
        }
        EventTracker.logScreenView("measuring_screen")
        EventTracker.logEvent("measuring_screen", null)

        // Inflated with a null parent because it becomes the dialog's content view, not part of
        // the activity layout.
        val view: View = layoutInflater.inflate(R.layout.measuring_mode_dialog, null)
        val gridView = view.findViewById<View>(R.id.gridviewForModeDialog) as GridView
        val adapter = ModeGridAdapter(this)
        gridView.numColumns = 3
        gridView.adapter = adapter
        // First access to dialog, so this is where its lazy initializer runs.
        dialog.setView(view)
        // If the window is null, the gravity and offsets below are not applied and the dialog
        // keeps its default placement.
        val window = dialog.window
        if (window != null) {
            // top | end
            window.setGravity(8388661)
            val attributes = window.attributes
            // With this gravity, x and y are pixel offsets from the end and top edges: 50 px in
            // from the end and 250 px down from the top.
            attributes.y = 250
            attributes.x = 50
            window.attributes = attributes
        }
        // The listener receives the adapter, the activity and the grid, so it can map a clicked
        // position to a mode and act on this screen.
        gridView.onItemClickListener =
            ModeItemClickListener(
                adapter,
                this,
                gridView
            )

        // Added before the fragment transaction below is committed, and commit is asynchronous, so
        // onAttachFragment sees the camera fragment attach.
        supportFragmentManager.addFragmentOnAttachListener(this)

        // Only on a fresh start. On recreation the fragment manager restores the fragment itself,
        // and adding it here would create a second instance.
        if (savedInstanceState == null) {
            // On devices that fail either check, only an error is logged. No camera fragment is
            // added, cameraFragment stays null and onPause skips the thumbnail.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Log.e(
                    "l",
                    "Sceneform requires Android N or later"
                )
            } else if ((getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo
                    .glEsVersion.toDouble() < 3.0
            ) {
                Log.e(
                    "l",
                    "Sceneform requires OpenGL ES 3.0 later"
                )
            } else {
                // The fragment is added by class, so the fragment manager creates the instance.
                // cameraFragment is filled in later by onAttachFragment, not here.
                supportFragmentManager.beginTransaction()
                    .add(R.id.cameraFragment, M8.a_2::class.java, null)
                    .commit()
            }
        }

        imageAdapter = ImageAdapter(this, ImageClickListener(this))

        // Horizontal and not reversed, so the first adapter item is at the start edge.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val recyclerView = binding.pointsRecyclerView
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = imageAdapter

        // Runs on the main thread 100 ms after onCreate. lifecycleScope cancels it if the activity
        // is destroyed before then.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            // backgroundRes is a drawable or colour resource ID, which setBackgroundResource
            // accepts.
            val color = measureMode.backgroundRes
            binding.switchCamera.setBackgroundResource(color)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops any captureScope coroutine still waiting in a delay. Work
        // already handed to viewModelScope keeps running.
        captureJob.cancel(null)
    }

    /**
     * While the camera fragment exists, asks PixelCopy for an ARGB_8888 copy of the surface of the
     * view held in c. The copy finishes asynchronously on the main looper, and
     * ThumbnailCopyListener receives the bitmap and the result code.
     */
    override fun onPause() {
        val sceneView = cameraFragment?.c
        if (sceneView != null) {
            try {
                // createBitmap throws IllegalArgumentException when width or height is 0, as for a
                // view not yet laid out. The catch below reports that failure and onPause carries
                // on.
                val bitmap =
                    Bitmap.createBitmap(
                        sceneView.width,
                        sceneView.height,
                        Bitmap.Config.ARGB_8888
                    )
                val pixelCopyListener =
                    ThumbnailCopyListener(this@MeasureActivity, bitmap)
                // This PixelCopy overload needs API 24. cameraFragment is only set after onCreate
                // adds the fragment, which it does only on API 24 or later.
                PixelCopy.request(
                    sceneView.holder.surface,
                    bitmap,
                    pixelCopyListener,
                    Handler(Looper.getMainLooper())
                )
            } catch (e: Exception) {
                val errorMsg = "Error capturing and saving thumbnail: ${e.message}"
                // Fills the analytics and crashlytics fields of EventTracker on first need before
                // using crashlytics. stopRecording repeats the same lazy fill.
                if (EventTracker.analytics == null) {
                    EventTracker.analytics = e9.a_2.a()
                }
                if (EventTracker.crashlytics == null) {
                    EventTracker.crashlytics = A9.a_2.B()
                }
                val crashlytics = EventTracker.crashlytics
                if (crashlytics != null) {
                    crashlytics.a.c("CaptureThumbnail: ".plus(errorMsg))
                }
            }
        }
        // onResume registers the listener again.
        sensorManager.unregisterListener(this)
        // super.onPause runs last, after the thumbnail request and the listener removal.
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so at most one registration is active at a time.
        // SENSOR_DELAY_NORMAL asks for the slowest of the standard rates.
        accelerometer?.let {
            sensorManager.registerListener(
                this,
                it,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }

        // Set on every resume, so returning to this screen marks it current again.
        ScreenTracker.currentScreen = "measuring_screen"
    }

    /**
     * A null event, or one without a sensor, is ignored, and only accelerometer events change
     * isLevel.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        event?.sensor?.let {
            if (it.type == Sensor.TYPE_ACCELEROMETER) {
                // Index 1 and index 2 are the device's y and z axes in m/s². At rest the axis
                // pointing up reads about +9.8.
                val y = event.values[1]
                val z = event.values[2]
                // True only when the y axis carries most of gravity, the z reading is negative and
                // the mode is LINE. For example, y = 9.0 and z = -1.0 in LINE gives true, while z
                // = 0.5, y = 7.5 or any other mode gives false.
                val isTiltUp = y > 8f && z < 0f && measureMode == MeasureMode.LINE
                isLevel.value = isTiltUp
            }
        }
    }

    /**
     * Builds a StartAction with 2 and this activity each time the activity starts.
     */
    override fun onStart() {
        super.onStart()
        val startAction = StartAction(2, this)
        try {
            startAction.invoke()
        } catch (e: Exception) {
            // Any exception from the action goes to ve.a_2.a.a and then to A9.a_2.B().a. If that
            // second call throws, its exception also goes to ve.a_2.a.a, so a failed report does
            // not escape onStart.
            ve.a_2.a.a(e)
            try {
                A9.a_2.B().a(e)
            } catch (e2: Exception) {
                ve.a_2.a.a(e2)
            }
        }
    }

    /**
     * Acts only on a visible view. It fades alpha to 0 over 300 ms and sets GONE in the end
     * action, so the view keeps its layout space until the fade ends. withEndAction does not run
     * if the animation is cancelled, and the view then stays VISIBLE at whatever alpha it reached.
     */
    fun animateHide(view: View) {
        if (view.visibility == View.VISIBLE) {
            view.animate().alpha(0f).setDuration(300).withEndAction {
                view.visibility = View.GONE
            }.start()
        }
    }

    /**
     * Acts only on a view that is not VISIBLE. A view in the middle of an animateHide fade is
     * still VISIBLE, so calling this then does nothing and the view still ends up GONE.
     */
    fun animateShow(view: View) {
        if (view.visibility != View.VISIBLE) {
            // Alpha is zeroed before the view becomes visible, so it does not appear for a frame
            // at its previous alpha before fading in over 300 ms.
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(300).start()
        }
    }

    /**
     * Exposes the view model, which viewModels() scopes to this activity and which survives
     * configuration changes.
     */
    fun getViewModel(): MeasureViewModel {
        return viewModel
    }

    /**
     * The result goes to WatermarkResultCallback through the launcher registered at construction.
     */
    fun openWatermark() {
        val intent = Intent(applicationContext, WatermarkActivity::class.java)
        this.resultLauncherImageRedirection.launch(intent)
        EventTracker.logEvent(
            "watermark_close_clicked",
            mapOf("source" to "measure_screen")
        )
    }

    /**
     * Mirror of showIdleControls: both switch which one of actionbarUndo and imgWatermark is
     * visible.
     */
    fun showMeasureControls() {
        with(binding) {
            actionbarUndo.visibility = View.GONE
            imgWatermark.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only while recording is active. There is no branch for an inactive recording, so the
     * two views keep their current visibility then.
     */
    fun updateRecordingUi() {
        val isRecordingActive = getViewModel().recordingState().isActive()

        if (isRecordingActive) {
            binding.btnLine3.visibility = View.VISIBLE
            binding.tvSetScale.visibility = View.GONE
        }
    }

    /**
     * Only sessionConfig is changed. arSession is used solely to test depth support, and nothing
     * here applies the config to the session.
     */
    fun configureSession(arSession: Session, sessionConfig: Config) {
        // With LATEST_CAMERA_IMAGE, Session.update returns at once with the newest camera image
        // instead of waiting for a new frame.
        sessionConfig.updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
        sessionConfig.lightEstimationMode = Config.LightEstimationMode.DISABLED
        sessionConfig.cloudAnchorMode = Config.CloudAnchorMode.DISABLED
        // AUTOMATIC is used only where the session reports support for it. Elsewhere depth is
        // DISABLED, so a configure call with this config does not fail over depth.
        sessionConfig.depthMode =
            if (arSession.isDepthModeSupported(Config.DepthMode.AUTOMATIC)) {
                Config.DepthMode.AUTOMATIC
            } else {
                Config.DepthMode.DISABLED
            }
    }

    /**
     * Restores actionbarUndo and hides imgWatermark, the reverse of showMeasureControls.
     */
    fun showIdleControls() {
        with(binding) {
            imgWatermark.visibility = View.GONE
            actionbarUndo.visibility = View.VISIBLE
        }
    }

    /**
     * The steps run in order: the guard, the UI switch, releasing the recorder, saving, the
     * thumbnail, then a delayed reset and processing. Any exception from releasing to scheduling
     * ends in the outer catch.
     */
    fun stopRecording() {
        if (!isRecording) return
        isRecording = false

        // These visibility changes happen before any step that can throw, so the UI is switched
        // even when saving fails.
        binding.progressBar.visibility = View.GONE
        binding.guidelineRoot.visibility = View.GONE
        binding.deleteIssuerBinding.visibility = View.GONE
        binding.ivReset2.visibility = View.VISIBLE

        try {
            // If stop throws, for example when no valid data was recorded, reset and release are
            // skipped and the exception is reported. Execution then continues with nulling the
            // recorder and saving.
            recorder?.apply {
                try {
                    stop()
                    reset()
                    release()
                } catch (e: Exception) {
                    if (EventTracker.analytics == null) {
                        EventTracker.analytics = e9.a_2.a()
                    }
                    if (EventTracker.crashlytics == null) {
                        EventTracker.crashlytics = A9.a_2.B()
                    }
                    EventTracker.crashlytics?.a(e)
                }
            }
            // Cleared so a later stop finds no recorder to stop again.
            recorder = null

            // Runs before encryptedVideoFilePath is read below.
            getViewModel().saveRecording(applicationContext)

            val currentVideoPath = getViewModel().encryptedVideoFilePath
            val videoFile = File(currentVideoPath)
            // Asks for a 50×50 thumbnail. A null result leaves the image already shown in
            // tvShapeInfo unchanged.
            val videoThumb = VideoThumbnailUtil.createThumbnail(videoFile, Size(50, 50))
            if (videoThumb != null) binding.tvShapeInfo.setImageBitmap(videoThumb)

            // The timeline is: resetPreview 100 ms after this point, then processRecording about
            // 800 ms after it. The duration is computed after both delays, so it runs from
            // recordingStartTime to roughly 0.8 s after the stop. A stop 10.5 s after start is
            // logged as 11.
            captureScope.launch {
                delay(100)
                resetPreview(this@MeasureActivity)
                delay(700)
                val model = getViewModel()
                // Launched in viewModelScope on the IO dispatcher. Once started, processing does
                // not depend on captureJob and continues after onDestroy.
                model.viewModelScope.launch(Dispatchers.IO) {
                    model.processRecording()
                }
                val duration = (System.currentTimeMillis() - recordingStartTime) / 1000
                EventTracker.logEvent("screen_recorded", mapOf("time" to duration))
            }
            // Runs immediately, before the delayed coroutine body above.
            binding.watermarkBg.visibility = View.VISIBLE

        } catch (e: Exception) {
            // Reached when saving, reading the path, building the thumbnail or scheduling the
            // coroutine throws. isRecording is already false at this point, so calling
            // stopRecording again returns at once.
            if (EventTracker.analytics == null) {
                EventTracker.analytics = e9.a_2.a()
            }
            if (EventTracker.crashlytics == null) {
                EventTracker.crashlytics = A9.a_2.B()
            }
            EventTracker.crashlytics?.a(e)
            // The short toast combines the localized failure text with the exception message,
            // which may read "null" when the exception has none.
            Toast.makeText(this@MeasureActivity, getString(R.string.failed_to_stop_recording) + " ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
