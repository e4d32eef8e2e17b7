/*
 * Shows a screen with a bundled video, a close button, a primary button and, for one country code,
 * a button tied to a loaded ad. onCreate builds the view binding by hand and sets up window
 * insets, ad loading, the video and the click listeners, then logs an opening event. showAd
 * displays the ad already loaded through adHelper, so it depends on the ad branch in onCreate
 * having run. onPause and onResume keep video playback in step with the activity lifecycle.
 */
package com.mineto.belrilia.ui

import androidx.viewbinding.ViewBindings
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.paywall.AnalyticsLogger
import app.ruler.core.OneDimensionalBarcodeWriter

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import clicks.ClickHandler

import com.google.android.gms.ads.MobileAds
import com.mineto.belrilia.R

import databinding.ActivityWatermarkBinding

import events.EventHandler




import handlers.AdLoadHandler
import handlers.ButtonClickHandler


import insets.InsetsListener


import listeners.TapListener

import results.ResultHandler

import screens.AdShowCallback
import screens.AdsInitListener
import screens.BaseActivity
import screens.RewardListener
import screens.VideoCompletionListener
import screens.VideoPreparedListener

import util.AdHelper

class WatermarkActivity : BaseActivity() {
    /**
     * Assembled by hand in onCreate from views found in the inflated layout; it keeps only the
     * views passed to its constructor.
     */
    lateinit var binding: ActivityWatermarkBinding
    var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned only when the country code check in onCreate passes, so reading it on any other
     * path throws for an uninitialized lateinit property.
     */
    lateinit var adHelper: AdHelper
    var flag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(SystemBarStyle.auto(0, 0))
        // Inflated without a parent, so the root is attached to the window only by setContentView
        // below.
        val view = layoutInflater.inflate(R.layout.activity_splash, null, false)
        // Builds the exception thrown for an absent view and names the view by its resource name
        // rather than its numeric ID.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Every view of the layout must be present, also those not kept in the binding
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, R.id.watermark_close) ?: throw missingView(R.id.watermark_close)
        val primaryButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.watermark_primary) ?: throw missingView(R.id.watermark_primary)
        val adButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.watermark_ad) ?: throw missingView(R.id.watermark_ad)
        (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.watermark_content) ?: throw missingView(R.id.watermark_content)).visibility = View.VISIBLE
        val videoFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.watermark_video_frame) ?: throw missingView(R.id.watermark_video_frame)
        ViewBindings.findChildViewById<Guideline>(view, R.id.watermark_guide_top) ?: throw missingView(R.id.watermark_guide_top)
        ViewBindings.findChildViewById<Guideline>(view, R.id.watermark_guide_bottom) ?: throw missingView(R.id.watermark_guide_bottom)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.watermark_progress) ?: throw missingView(R.id.watermark_progress)
        ViewBindings.findChildViewById<TextView>(view, R.id.watermark_title) ?: throw missingView(R.id.watermark_title)
        ViewBindings.findChildViewById<TextView>(view, R.id.watermark_text) ?: throw missingView(R.id.watermark_text)
        ViewBindings.findChildViewById<TextView>(view, R.id.watermark_or) ?: throw missingView(R.id.watermark_or)
        val videoView = ViewBindings.findChildViewById<VideoView>(view, R.id.watermark_video) ?: throw missingView(R.id.watermark_video)
        // The cast throws ClassCastException if the root of the layout is not a ConstraintLayout.
        val rootLayout = view as ConstraintLayout
        binding = ActivityWatermarkBinding(
            rootLayout,
            closeButton,
            primaryButton,
            adButton,
            videoFrame,
            progressBar,
            videoView
        )
        setContentView(rootLayout)

        // Apply window insets for edge-to-edge
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView, InsetsListener(10))

        // Light status bar icons, through the controller matching the SDK level
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        // Ads are initialized and loaded only when the reported country code equals the lowercase
        // "in". For any other value, including the same letters in another case, the ad button is
        // hidden and adHelper stays unassigned.
        if (OneDimensionalBarcodeWriter.getCountryCode(applicationContext) == "in") {
            MobileAds.initialize(this, AdsInitListener())
            adHelper = AdHelper(this)
            adHelper.load(AdLoadHandler(2, this), ResultHandler(2))
            binding.adButton.visibility = View.VISIBLE
        } else {
            binding.adButton.visibility = View.GONE
        }

        // An android.resource URI built from the package name and the raw resource ID lets
        // VideoView play the video bundled in the app.
        val videoUri = Uri.parse("android.resource://$packageName/${R.raw.watermark}")
        binding.videoView.setVideoURI(videoUri)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(binding.videoView)
        binding.videoView.setMediaController(mediaController)
        // The controller is attached so the video view has one, but it is hidden so its playback
        // controls do not show.
        mediaController.visibility = View.GONE

        binding.videoView.setOnPreparedListener(VideoPreparedListener(this))
        binding.videoView.setOnCompletionListener(VideoCompletionListener(this, 0))

        binding.closeButton.setOnClickListener(ClickHandler(this, 2))

        binding.adButton.setOnClickListener(TapListener(4, this))

        binding.primaryButton.setOnClickListener(ButtonClickHandler(3, this))

        AnalyticsLogger.logAnalyticsEvent("watermark_activity_opened", mapOf("source" to "measure_screen"))
    }

    /**
     * Hands adHelper a show callback, a reward listener bound to this activity and an event
     * handler. Results come back through those objects, not through a return value.
     */
    fun showAd() {
        adHelper.show(
            AdShowCallback(),
            RewardListener(this, 0),
            EventHandler(1)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. operator skips release when no player is held, and clearing the reference
        // afterwards keeps a second onDestroy from releasing the same player again.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and resuming in onResume stops playback while the activity is not in the
        // foreground.
        binding.videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.videoView.resume()
    }
}
