/*
 * Plays a looping tutorial clip for a measurement mode chosen in a horizontal picker, and leads on
 * to the subscription screen. onCreate reads the starting mode from the intent, highlights it in
 * the picker and plays its clip. Later picks reach onItemClick on the ModeSelectorHelper, which
 * updates selectedMode and swaps the clip. The continue button sends selectedMode to
 * SubscriptionActivity, and a result code of 300 closes this screen. The view model is refreshed
 * on each start.
 */
package com.mineto.belrilia.ui

import app.actions.CollectFlowCoroutine
import app.injection.ActivityComponentBase
import app.ui.ModeAdapter2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mineto.belrilia.adapty.SubscriptionActivity
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.paywall.AnalyticsLogger
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.mineto.belrilia.R
import com.mineto.belrilia.databinding.ActivityMeasureProBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import modes.CaptureMode
import modes.ModeSelectorHelper
import viewmodel.MeasureProViewModel

@AndroidEntryPoint
class MeasureProActivity : ActivityComponentBase(16) {

    lateinit var binding: ActivityMeasureProBinding
    val viewModel: MeasureProViewModel by viewModels()
    /** The loader's spin. */
    val rotationAnim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply { duration = 800 }
    /** The offer sheet the state may ask for. */
    val paywallSheet by lazy { BottomSheetDialog(this) }
    /**
     * Holds the click callback that the picker adapter forwards to; it is set in onCreate and
     * never cleared.
     */
    private var modeSelector: ModeSelectorHelper? = null

    /**
     * Keys are lowercase enum names because playVideoForMode receives mode.name.lowercase(), so
     * CaptureMode.POLY_LINE looks up "poly_line". A mode with no key here shows a toast instead of
     * a clip.
     */
    private val modeVideoIds = mapOf(
        "line" to R.raw.measure_tutorial_line,
        "angle" to R.raw.measure_tutorial_angle,
        "distance" to R.raw.measure_tutorial_distance,
        "poly_line" to R.raw.measure_tutorial_poly_line,
        "polygon_smooth" to R.raw.measure_tutorial_polygon_smooth,
        "rectangle" to R.raw.measure_tutorial_rectangle,
        "square" to R.raw.measure_tutorial_square,
        "polygon" to R.raw.measure_tutorial_polygon,
        "curved_poly_line" to R.raw.measure_tutorial_curved_poly_line,
        "circle" to R.raw.measure_tutorial_circle,
        "volume" to R.raw.measure_tutorial_volume,
        "curved_volume" to R.raw.measure_tutorial_curved_volume,
        "cuboid" to R.raw.measure_tutorial_cuboid,
        "cylinder" to R.raw.measure_tutorial_cylinder,
        "cube" to R.raw.measure_tutorial_cube,
        "wall" to R.raw.measure_tutorial_wall,
        "curved_wall" to R.raw.measure_tutorial_curved_wall,
        "height" to R.raw.measure_tutorial_height
    )

    /**
     * Null only until onCreate picks the starting mode; picker clicks change it and the continue
     * button reads it.
     */
    private var selectedMode: CaptureMode? = null

    @SuppressLint("UseKtx")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the content view is set, so the layout is drawn under the transparent status
        // bar from the start.
        setTranslucentStatusBar()
        binding = ActivityMeasureProBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        val modes = CaptureMode.entries.toTypedArray()
        val selector = ModeSelectorHelper()
        selector.recyclerView = binding.modesRecyclerView
        // The lambda reads selector.onItemClick at click time, so the callback assigned further
        // down still takes effect. Until it is assigned, a click does nothing.
        val modeAdapter = ModeAdapter2(modes) { captureMode, position ->
            selector.onItemClick?.invoke(captureMode, position)
        }
        binding.modesRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.modesRecyclerView.adapter = modeAdapter
        // Offset the start position by whole rounds of the mode list
        binding.modesRecyclerView.scrollToPosition(modes.size * 1000)
        modeSelector = selector

        // Matched against enum names exactly, including case; a missing or unknown extra falls
        // back to LINE.
        var modeRaw = intent.getStringExtra("selected_mode")
        val mode = CaptureMode.entries.find { it.name == modeRaw } ?: CaptureMode.LINE
        selectedMode = mode

        playVideoForMode(mode.name.lowercase())

        val selectedIndex = CaptureMode.entries.indexOf(selectedMode!!)
        if (selectedIndex >= 0) {
            val modesRecyclerView = modeSelector!!.recyclerView
            val selectedAdapter = modesRecyclerView?.adapter as? ModeAdapter2
            if (selectedAdapter != null) {
                // Uses the same whole-round offset as the initial scroll and adds the mode's index
                // to it. For example, with 18 entries, index 3 gives position 18003.
                val position = CaptureMode.entries.size * 1000 + selectedIndex
                val previous = selectedAdapter.selectedIndex
                selectedAdapter.selectedIndex = position
                // Both the old and the new positions are notified, so the old item redraws without
                // the highlight and the new one redraws with it.
                selectedAdapter.notifyItemChanged(previous)
                selectedAdapter.notifyItemChanged(selectedAdapter.selectedIndex)
                modesRecyclerView?.scrollToPosition(position)
            }
        }

        // Each pick updates selectedMode, which the continue button passes on, and restarts the
        // clip for that mode.
        modeSelector!!.onItemClick = { captureMode, _ ->
            selectedMode = captureMode
            modeRaw = captureMode.name
            playVideoForMode(modeRaw?.lowercase())
        }

        binding.continueFab.setOnClickListener {
           // RESULT_FIRST_USER serves as the request code; onActivityResult below checks only the
           // result code.
           startActivityForResult(Intent(this, SubscriptionActivity::class.java).apply {
                putExtra(SubscriptionActivity.EXTRA_SELECTED_MODE, selectedMode?.name)
            }, Activity.RESULT_FIRST_USER)
        }

        binding.backButton.setOnClickListener {
            finish()
        }
        // Launched in lifecycleScope, which is cancelled when the activity is destroyed.
        lifecycleScope.launch { CollectFlowCoroutine(this@MeasureProActivity) }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including the return from the subscription screen, so the view
        // model is refreshed each time the screen becomes visible.
        lifecycleScope.launch {
            viewModel.refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 300 closes this screen; a cancel or any other result leaves the user on
        // the mode picker.
        if (resultCode == 300) {
            finish()
        }
    }

    private fun playVideoForMode(mode: String?) {
        // Logs the tools_video event before the lookup, so a mode without a clip is still logged.
        // The !! throws if mode is null.
        AnalyticsLogger.logAnalyticsEvent("tools_video", mapOf("tools" to mode!!))
        // Stops the current clip first, so switching modes does not leave the old one playing.
        binding.tutorialVideoView.stopPlayback()
        binding.tutorialVideoView.setMediaController(null)
        // This listener consumes every touch and no controller is attached to the view, so the
        // user cannot pause or seek the clip.
        binding.tutorialVideoView.setOnTouchListener { _, _ -> true }
        binding.tutorialVideoView.setMediaController(null)
        val controller = MediaController(this)
        controller.setAnchorView(binding.tutorialVideoView)
        binding.tutorialVideoView.setMediaController(null)

        val videoResId = modeVideoIds[mode]
        // A missing key and an id of 0 both count as no clip.
        if (videoResId != null && videoResId != 0) {
            // An android.resource URI addresses a raw resource of this package by its numeric id.
            val uri = "android.resource://$packageName/$videoResId".toUri()
            binding.tutorialVideoView.setVideoURI(uri)
            // Looping is set once the player is prepared, so the clip restarts at its end for as
            // long as it is shown.
            binding.tutorialVideoView.setOnPreparedListener { mp ->
                mp.isLooping = true
            }
            binding.tutorialVideoView.start()
        } else {
            Toast.makeText(this, "Video file not found for mode: $mode", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun setTranslucentStatusBar() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }
}
