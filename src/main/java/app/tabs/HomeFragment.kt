/*
 * Builds the home tab in onCreateView. It inflates HomeBinding, gets a fragment-scoped
 * ProjectViewModel, fills the horizontal mode strip and the project list, and hands clicks,
 * texture and permission events to small callback classes that call back into this fragment's
 * public fields and methods. Subscription standing arrives two ways: through the coroutine
 * LaunchCoroutine starts, and through Adapty's profile callback. The countdown restarts on every
 * resume and stops with the view. binding, projectViewModel, projectAdapter and
 * projectBottomSheetHandler are lateinit and set only in onCreateView, so no callback may read
 * them earlier.
 */
package app.tabs

import android.content.Intent
import com.mineto.belrilia.ui.MeasureActivity
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.SurfaceTextureCallbacks
import app.countdown.ExpiryCountdown
import app.export.ProjectViewModel
import app.folder.FolderDialogController
import app.measure.ObjectWrapper
import app.paywall.AnalyticsLogger
import app.ruler.core.OneDimensionalBarcodeWriter
import app.ui.ModeAdapter
import app.ui.ShapeListAdapter
import com.adapty.Adapty
import com.mineto.belrilia.R
import kotlinx.coroutines.launch
import modes.CaptureMode

/**
 * The home tab: the measuring modes, the looping video, the last five projects, the offer and
 * upgrade buttons, manage projects, search and the offer countdown.
 */
class HomeFragment : HiltFragmentBase(0) {
    lateinit var binding: HomeBinding
    lateinit var projectViewModel: ProjectViewModel
    lateinit var projectAdapter: ShapeListAdapter
    lateinit var projectBottomSheetHandler: FolderDialogController
    var projectCount = 0
    /**
     * null means no subscription value has been written yet, which lets readers tell unknown apart
     * from false.
     */
    var hasSubscription: Boolean? = null
    var isPro = false
    /** The mode waiting for the camera permission. */
    var viewMode: CaptureMode = CaptureMode.LINE
    /**
     * playVideo returns at once while this is null.
     */
    var rootSurface: Surface? = null
    var mediaPlayer: MediaPlayer? = null
    private var countdown: ExpiryCountdown? = null

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is created. Its result goes to CameraAndPremiumCallback.
     */
    val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), CameraAndPremiumCallback(this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeBinding.inflate(inflater, container)
        // ViewModelProvider(this) scopes the model to this fragment, while ProjectsFragment asks
        // the activity for its instance.
        projectViewModel = ViewModelProvider(this)[ProjectViewModel::class.java]
        projectBottomSheetHandler = FolderDialogController(requireActivity(), viewLifecycleOwner, projectViewModel, "home_screen")

        val modeList = binding.controls.recyclerView
        modeList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        modeList.adapter = ModeAdapter(CaptureMode.orderedValues.toTypedArray(), requireContext(), false, ObjectWrapper(11, this))

        projectAdapter = ShapeListAdapter(binding.projectList, ProjectsCallback(this, 0), {}, ProjectsCallback(this, 1))
        binding.projectList.layoutManager = LinearLayoutManager(requireContext())
        binding.projectList.adapter = projectAdapter
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // rebuilt view does not get a second one.
        projectViewModel.projectsLiveData().observe(viewLifecycleOwner, ProjectsCallback(this, 3))

        binding.oval.activateButton.setOnClickListener(NavigationClickListener(this, 0))
        binding.manageButton.setOnClickListener(NavigationClickListener(this, 1))
        binding.launchbeeButton.setOnClickListener(NavigationClickListener(this, 2))
        binding.searchButton.setOnClickListener(NavigationClickListener(this, 3))
        binding.textureView.surfaceTextureListener = SurfaceTextureCallbacks(1, this)

        // LaunchCoroutine can be passed as the block because it implements suspend
        // (CoroutineScope) -> Unit. The view lifecycle's scope stops collection when the view
        // goes.
        viewLifecycleOwner.lifecycleScope.launch(block = LaunchCoroutine(this))
        viewLifecycleOwner.lifecycleScope.launch { delayedPostLambda(this@HomeFragment, binding.controls) }
        // The profile comes back asynchronously to the same callback class that receives the
        // permission result.
        Adapty.getProfile(CameraAndPremiumCallback(this))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The remaining time is recomputed from the stored end on each resume, so the countdown
        // never shows time that passed while paused.
        startCountdown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countdown?.cancel()
    }

    /** Counts down to the offer's end ("timer_end") while it lies ahead. */
    fun startCountdown() {
        countdown?.cancel()
        // For example, an end 90 000 ms ahead starts a 90-second countdown. An end already passed,
        // or a missing key read as 0, gives left ≤ 0 and no new countdown.
        val left = OneDimensionalBarcodeWriter.prefs!!.getLong("timer_end", 0L) - System.currentTimeMillis()
        if (left > 0) {
            countdown = ExpiryCountdown(this, 1, left).also { it.start() }
        }
    }

    /** Opens the measure screen for the default folder in [mode], which becomes the stored mode. */
    fun startMeasure(mode: CaptureMode) {
        val intent = Intent(requireActivity(), MeasureActivity::class.java)
        intent.putExtra("FOLDER_NAME", "default")
        intent.putExtra("showHint", true)
        startActivity(intent)
        // Recorded in the ViewModel's scope, so the write is not cancelled when this fragment's
        // view is destroyed.
        projectViewModel.viewModelScope.launch { projectViewModel.recordModeSelection(mode) }
        // The event name is the mode title without spaces; for example, a title "Two Words" logs
        // "TwoWords".
        AnalyticsLogger.logAnalyticsEvent(mode.title.replace(" ", ""), mapOf("source" to "home_screen"))
    }

    /** Plays the home video on the texture's surface, from the start, again when it ends. */
    fun playVideo() {
        val surface = rootSurface ?: return
        // The old player is released before a new one is made, so repeated calls hold at most one
        // player.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer().apply {
            setDataSource(requireContext(), Uri.parse("android.resource://" + requireContext().packageName + "/" + R.raw.home_video))
            setSurface(surface)
            setOnPreparedListener(MediaPreparedListener(0, this))
            setOnCompletionListener(MediaCompletionListener(0, this@HomeFragment))
            // prepareAsync returns at once; the player can only start from the prepared listener,
            // after preparation finishes.
            prepareAsync()
        }
    }
}
