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
import android.os.Build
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

/**
 * Plays the bundled watermark video. The ad button appears only for country code "in".
 */
class WatermarkActivity : BaseActivity() {
    lateinit var binding: ActivityWatermarkBinding
    var mediaPlayer: MediaPlayer? = null
    lateinit var adHelper: AdHelper
    var flag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(SystemBarStyle.auto(0, 0))
        val view = layoutInflater.inflate(2131558450, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Every view of the layout must be present, also those not kept in the binding
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, 2131361932) ?: throw missingView(2131361932)
        val primaryButton = ViewBindings.findChildViewById<AppCompatButton>(view, 2131361933) ?: throw missingView(2131361933)
        val adButton = ViewBindings.findChildViewById<AppCompatButton>(view, 2131361934) ?: throw missingView(2131361934)
        (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362185) ?: throw missingView(2131362185)).visibility = View.VISIBLE
        val videoFrame = ViewBindings.findChildViewById<FrameLayout>(view, 2131362188) ?: throw missingView(2131362188)
        ViewBindings.findChildViewById<Guideline>(view, 2131362204) ?: throw missingView(2131362204)
        ViewBindings.findChildViewById<Guideline>(view, 2131362205) ?: throw missingView(2131362205)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131362482) ?: throw missingView(2131362482)
        ViewBindings.findChildViewById<TextView>(view, 2131362646) ?: throw missingView(2131362646)
        ViewBindings.findChildViewById<TextView>(view, 2131362675) ?: throw missingView(2131362675)
        ViewBindings.findChildViewById<TextView>(view, 2131362676) ?: throw missingView(2131362676)
        val videoView = ViewBindings.findChildViewById<VideoView>(view, 2131362702) ?: throw missingView(2131362702)
        // The inflated root is cast directly, so a layout with any other root type throws
        // ClassCastException here.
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

        // adHelper is initialized only in this branch. Elsewhere it stays unset, and adButton is
        // GONE so showAd cannot be reached from it.
        if (OneDimensionalBarcodeWriter.getCountryCode(applicationContext) == "in") {
            MobileAds.initialize(this, AdsInitListener())
            adHelper = AdHelper(this)
            adHelper.load(AdLoadHandler(2, this), ResultHandler(2))
            binding.adButton.visibility = View.VISIBLE
        } else {
            binding.adButton.visibility = View.GONE
        }

        val videoUri = Uri.parse("android.resource://$packageName/${R.raw.watermark}")
        binding.videoView.setVideoURI(videoUri)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(binding.videoView)
        binding.videoView.setMediaController(mediaController)
        // The controller stays attached to the VideoView but is never shown, so the user gets no
        // playback controls.
        mediaController.visibility = View.GONE

        binding.videoView.setOnPreparedListener(VideoPreparedListener(this))
        binding.videoView.setOnCompletionListener(VideoCompletionListener(this, 0))

        binding.closeButton.setOnClickListener(ClickHandler(this, 2))

        binding.adButton.setOnClickListener(TapListener(4, this))

        binding.primaryButton.setOnClickListener(ButtonClickHandler(3, this))

        AnalyticsLogger.logAnalyticsEvent("watermark_activity_opened", mapOf("source" to "measure_screen"))
    }

    /**
     * Requires adHelper, which is set only when the country code is "in"; otherwise this throws
     * UninitializedPropertyAccessException.
     */
    fun showAd() {
        adHelper.show(
            AdShowCallback(),
            RewardListener(this, 0),
            EventHandler(1)
        )
    }

    /**
     * Releases a player only if one was assigned, then clears the reference so it is not released
     * twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Pausing here and resuming in onResume keeps the video stopped while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        binding.videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.videoView.resume()
    }
}
