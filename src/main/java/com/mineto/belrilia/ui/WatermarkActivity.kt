package com.mineto.belrilia.ui

import Rb.s_2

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

import fd.l_2

import g.F_2
import g.o_2

import gd.E_2

import handlers.AdLoadHandler
import handlers.ButtonClickHandler

import helpers.EventLogger

import insets.InsetsListener

import k2.G_2
import k2.c0_2
import k2.e0_2
import k2.f0_2
import k2.v_2

import listeners.TapListener

import results.ResultHandler

import screens.AdShowCallback
import screens.AdsInitListener
import screens.BaseActivity
import screens.RewardListener
import screens.VideoCompletionListener
import screens.VideoPreparedListener

import util.AdHelper
import util.CountryUtils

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
        o_2.a(this, F_2.a_2.a(0, 0), null, 2)
        val view = layoutInflater.inflate(2131558450, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Every view of the layout must be present, also those not kept in the binding
        val closeButton = s_2.n(view, 2131361932) as ImageView? ?: throw missingView(2131361932)
        val primaryButton = s_2.n(view, 2131361933) as AppCompatButton? ?: throw missingView(2131361933)
        val adButton = s_2.n(view, 2131361934) as AppCompatButton? ?: throw missingView(2131361934)
        s_2.n(view, 2131362185) as ConstraintLayout? ?: throw missingView(2131362185)
        val videoFrame = s_2.n(view, 2131362188) as FrameLayout? ?: throw missingView(2131362188)
        s_2.n(view, 2131362204) as Guideline? ?: throw missingView(2131362204)
        s_2.n(view, 2131362205) as Guideline? ?: throw missingView(2131362205)
        val progressBar = s_2.n(view, 2131362482) as ProgressBar? ?: throw missingView(2131362482)
        s_2.n(view, 2131362646) as TextView? ?: throw missingView(2131362646)
        s_2.n(view, 2131362675) as TextView? ?: throw missingView(2131362675)
        s_2.n(view, 2131362676) as TextView? ?: throw missingView(2131362676)
        val videoView = s_2.n(view, 2131362702) as VideoView? ?: throw missingView(2131362702)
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
        G_2.d_2.m(binding.rootView, InsetsListener(10))

        // Light status bar icons, through the controller matching the SDK level
        val insetsHelper = v_2(window.decorView)
        // Picks the insets controller by SDK level (35 and up, 30 to 34, below 30) and sets its
        // flag to true.
        val sdkInt = Build.VERSION.SDK_INT
        (if (sdkInt >= 35) f0_2(window, insetsHelper)
        else if (sdkInt >= 30) e0_2(window, insetsHelper)
        else c0_2(window, insetsHelper)).u(true)

        // adHelper is initialized only in this branch. Elsewhere it stays unset, and adButton is
        // GONE so showAd cannot be reached from it.
        if (CountryUtils.getCountryCode(applicationContext) == "in") {
            MobileAds.a(this, AdsInitListener())
            adHelper = AdHelper(this)
            AdHelper.load(adHelper, AdLoadHandler(2, this), ResultHandler(2), 1)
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

        EventLogger.logEvent("watermark_activity_opened", E_2.A(l_2("source", "measure_screen")))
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
