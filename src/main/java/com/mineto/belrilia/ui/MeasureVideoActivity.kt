/*
 * Shows the tutorial video for one measuring mode, then sends the user on to the home screen.
 * onCreate reads the mode name from the "selected_mode" extra and falls back to CaptureMode.LINE.
 * It uses the mode's key to pick a title string and its lowercased name to pick a raw video
 * resource. The video plays once with touches ignored, and Skip and Start both open HomeActivity
 * and finish this screen. onStart launches coroutines, one copying the view model's premium flag
 * into a field, and onStop cancels them so each visible period collects afresh.
 */
package com.mineto.belrilia.ui

import app.paywall.AnalyticsLogger
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.mineto.belrilia.R
import com.mineto.belrilia.databinding.ActivityMeasureVideoBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import modes.CaptureMode
import app.actions.MeasureVideoFlowCollector
import app.injection.ActivityComponentBase
import app.export.SplashViewModel

@AndroidEntryPoint
class MeasureVideoActivity : ActivityComponentBase(17) {
    lateinit var binding: ActivityMeasureVideoBinding

    private var isPremium = false

    val viewModelLazy = viewModels<SplashViewModel>()
    /**
     * Resolved on first access, so the view model is created only when onStart first reads it.
     */
    val viewModel get() = viewModelLazy.value
    /** The mode this tutorial is for. */
    var captureMode = CaptureMode.LINE

    /**
     * Titles looked up by CaptureMode.key; a key with no entry falls back to the line title in
     * onCreate.
     */
    private val modeTitles = mapOf(
        "Line" to R.string.measure_with_line,
        "Angle" to R.string.measure_with_angle,
        "Distance" to R.string.measure_with_distance,
        "Polyline" to R.string.measure_with_polyline,
        "Polyline Smooth" to R.string.measure_with_poly_line_smooth,
        "Rectangle" to R.string.measure_with_rectangle,
        "Square" to R.string.measure_with_square,
        "Polygon" to R.string.measure_with_polygon,
        "Poly Smooth" to R.string.measure_with_polygon_smooth,
        "Circle" to R.string.measure_with_circle,
        "Volume" to R.string.measure_with_volume,
        "Volume Smooth" to R.string.measure_with_curved_volume,
        "Cuboid" to R.string.measure_with_cuboid,
        "Cylinder" to R.string.measure_with_cylinder,
        "Cube" to R.string.measure_with_cube,
        "Walls" to R.string.measure_with_wall,
        "Curved Walls" to R.string.measure_with_curved_wall,
        "Height" to R.string.measure_with_height
    )
    /**
     * Videos looked up by the enum name in lower case, for example CaptureMode.LINE gives "line"
     * and R.raw.line; a name with no entry leads to the toast instead of playback.
     */
    private val modeFileNames = mapOf(
        "line" to R.raw.line,
        "angle" to R.raw.angle,
        "distance" to R.raw.distance,
        "poly_line" to R.raw.poly_line,
        "polygon_smooth" to R.raw.polygon_smooth,
        "rectangle" to R.raw.rectangle,
        "square" to R.raw.square,
        "polygon" to R.raw.polygon,
        "curved_poly_line" to R.raw.curved_poly_line,
        "circle" to R.raw.circle,
        "volume" to R.raw.volume,
        "curved_volume" to R.raw.curved_volume,
        "cuboid" to R.raw.cuboid,
        "cylinder" to R.raw.cylinder,
        "cube" to R.raw.cube,
        "wall" to R.raw.wall,
        "curved_wall" to R.raw.curved_wall,
        "height" to R.raw.height
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw behind the transparent status bar, and the light-status-bar setting
        // below keeps its icons dark on a light background.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        binding = ActivityMeasureVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        val selectedMode = intent.getStringExtra("selected_mode")
        // An absent extra or one matching no enum name gives LINE, so everything below always has
        // a valid mode.
        captureMode = CaptureMode.entries.find { it.name == selectedMode } ?: CaptureMode.LINE
        binding.tvModeTitle.text = getString(modeTitles[captureMode.key] ?: R.string.measure_with_line)
        binding.ivModeIcon.setBackgroundResource(captureMode.iconRes)
        // The resolved mode's name, so a missing extra gives the line's key.
        val modeKey = captureMode.name.lowercase()
        AnalyticsLogger.logAnalyticsEvent(
            "tutorial_video", mapOf(
                "tools" to modeKey,
                "premium" to true
            )
        )
        binding.videoView.stopPlayback()
        binding.videoView.setMediaController(null)
        // Swallow touches so the tutorial video can't be controlled by the user.
        binding.videoView.setOnTouchListener { _, _ -> true }
        binding.videoView.setMediaController(null)
        MediaController(this).apply {
            setAnchorView(binding.videoView)
        }
        binding.videoView.setMediaController(null)
        val resId = modeFileNames[modeKey]
        // Zero is never a valid resource id, so it is treated like a missing entry.
        if (resId != null && resId != 0) {
            val path = "android.resource://$packageName/$resId"
            binding.videoView.setVideoURI(Uri.parse(path))
            // Looping is turned off once the player is prepared, so the tutorial plays a single
            // time and stops on its last frame.
            binding.videoView.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = false
                mediaPlayer.setOnBufferingUpdateListener { _, _ -> }
            }
            // Playback starts as soon as the player is prepared; calling it before preparation
            // only queues the request.
            binding.videoView.start()
        } else {
            // No video plays here, but the title, icon and buttons still work, so the user can
            // continue.
            Toast.makeText(this, "Video file not found for mode: $modeKey", Toast.LENGTH_SHORT).show()
        }
        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Skip forwards the raw extra, which may be null when the activity was opened without one.
        binding.tvSkip.setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java).putExtra("selected_mode", selectedMode))
            finish()
        }
        // Start always sends a mode name, falling back to the resolved enum name when the extra
        // was absent.
        binding.btnStart.setOnClickListener {
            startActivity(
                Intent(this, HomeActivity::class.java)
                    .putExtra("selected_mode", selectedMode ?: captureMode.name)
            )
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch(block = MeasureVideoFlowCollector(this))
        // Keeps the field in step with the view model's latest premium value for as long as the
        // activity is started.
        lifecycleScope.launch {
            viewModel.isPremium.collect { isPremium = it }
        }
    }

    override fun onStop() {
        // What onStart launched ends here, so each start collects once.
        lifecycleScope.coroutineContext.cancelChildren()
        super.onStop()
    }

    companion object {
        const val defaultIndex = 0
    }
}
