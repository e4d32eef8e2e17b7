/*
 * Ring-size finder screen in which a seek bar's 0–100 progress drives a ring view's diameter and a
 * finger view's width, after which text fields show the ring view's measurements and sizes.
 * Buttons and the seek bar hand this activity to their listeners, and a collector coroutine runs
 * in lifecycleScope. Companion helpers animate two text views swapping x positions, and cycle
 * drawables named by an index held in a shared Ref.IntRef, cancelling the stored imageJob before
 * launching the next one. Hilt wiring uses a lazily built component manager; inject must open
 * onCreate because it performs super.onCreate.
 */
package com.mineto.belrilia.tools

import app.paywall.AnalyticsLogger
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.export.SettingsViewModel
import app.measure.ui.RingClickListener
import app.measure.ui.RingDataCollector
import app.measure.ui.RingHideImageCoroutine
import app.measure.ui.RingShowImageCoroutine
import app.measure.ui.TextSwapListener
import app.level.ProgressListener
import databinding.ActivityRingBinding
import app.injection.ActivityInjector
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity
import app.prefs.AppPreferences
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

class RingActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    init {
        // Registered in init so the injector runs once a context is available, before the body of
        // onCreate uses injected state.
        addOnContextAvailableListener(ActivityInjector(this, 3))
    }

    lateinit var binding: ActivityRingBinding
    /**
     * onResume applies this value to the seek bar and the views; at the default 50 the
     * interpolation factor is 0.5, the midpoint of each range.
     */
    @JvmField var progress = 50

    val viewModel: SettingsViewModel by viewModels()
    /**
     * Both cycle helpers cancel this job before replacing it, so only the newest image coroutine
     * they started keeps running.
     */
    var imageJob: Job? = null
    var uiState: AppPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // inject calls super.onCreate, so it has to run before the binding is inflated and set as
        // content.
        inject(savedInstanceState)

        val binding = ActivityRingBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        AnalyticsLogger.logScreenView("ring_size_finder")

        // Every button gets the same listener class; the integer tells the listener which button
        // it serves.
        binding.backButton.setOnClickListener(RingClickListener(this, 0))


        binding.cycleButton.setOnClickListener(RingClickListener(this, 1))

        binding.prevButton.setOnClickListener(RingClickListener(this, 2))

        binding.nextButton.setOnClickListener(RingClickListener(this, 3))

        binding.infoButton.setOnClickListener(RingClickListener(this, 4))

        binding.seekBar.setOnSeekBarChangeListener(ProgressListener(this))

        // Launched in lifecycleScope, so the collector is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(block = RingDataCollector(this@RingActivity))


    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the holder that inject stored, after the superclass has finished destroying.
        activityRetainedComponent?.clear()
    }

    override fun onResume() {
        super.onResume()
        // Re-pushes the stored progress and recomputes, so the views match the slider after
        // returning to the screen.
        binding.seekBar.setProgress(progress)
        updateMeasurements(progress)
    }


    /**
     * Maps progress linearly from each view's minimum to its maximum, e.g. min 10, max 30 and
     * progress 25 give 0.25 × 20 + 10 = 15, then redraws both views and refreshes the texts.
     */
    fun updateMeasurements(progress: Int) {
        // Convert progress to a float value between 0 and 1
        val progressFactor = progress / 100f

        // 1. Update the Ring Measure View
        val ringView = binding.ringMeasure
        ringView.currentDiameter = (ringView.maxDiameter -
                ringView.minDiameter) * progressFactor + ringView.minDiameter
        ringView.invalidate()

        // 2. Update the Finger Measure View
        val fingerView = binding.fingerMeasure
        // Finger width runs from defaultFingerWidthInMm at progress 0 to measurementLengthInMm at
        // 100.
        fingerView.fingerWidthInMm = (fingerView.measurementLengthInMm -
                fingerView.defaultFingerWidthInMm) * progressFactor + fingerView.defaultFingerWidthInMm
        fingerView.invalidate()

        // 3. Update the text measurements
        val measurements = ringView.currentMeasurements
        // Read after the new diameter is assigned; outer and inner diameters use two decimals and
        // width one, e.g. 17.456 shows as 17.46 mm, with the separator taken from the default
        // locale.
        binding.measureText1.text = "%.2f mm".format(measurements.outerDiameter)
        binding.measureText2.text = "%.2f mm".format(measurements.innerDiameter)
        binding.measureText3.text = "%.1f mm".format(measurements.width)

        // 4. Update ring size information
        binding.size1.text = ringView.ringSizes?.usSize
        binding.size2.text = ringView.ringSizes?.euSize
        binding.size3.text = ringView.ringSizes?.inSize
        binding.size4.text = ringView.ringSizes?.ukSize
    }

    /**
     * Runs the superclass onCreate first, then fetches the saved-state holder only when the
     * application is a Hilt component manager.
     */
    fun inject(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = application
        if (application is GeneratedComponentManager<*>) {
            activityRetainedComponent = this.getComponentManager().savedStateHandleHolder
            // The view-model creation extras are stored only when isInvalid reports true; onDestroy
            // clears them again.
            if (activityRetainedComponent?.isInvalid == true) {
                activityRetainedComponent?.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    private var injected = false
    /**
     * Monitor guarding creation of componentManager.
     */
    private val lock = Any()

    private var activityRetainedComponent: SavedStateHandleHolder? = null

    /**
     * Volatile so the unlocked first check sees a fully assigned manager written by another
     * thread.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    /**
     * Wraps the default factory through Hilt, so the viewModels() delegate for viewModel uses it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Double-checked locking: the outer check skips the lock once built, the inner one stops two
     * threads each creating a manager.
     */
    fun getComponentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager as ActivityComponentManager
    }

    companion object {
        /**
         * Both x values are captured before animating, then each view moves to the other's start
         * over 300 ms together; the listener receives the original positions.
         */
        fun swapTextPositions(size3: TextView, cursor: TextView) {
            val start = size3.x
            val end = cursor.x

            val animStart = ObjectAnimator.ofFloat(size3, "x", end)
            val animEnd = ObjectAnimator.ofFloat(cursor, "x", start)

            val animSet = AnimatorSet()
            animSet.playTogether(animStart, animEnd)
            animSet.duration = 300L

            animSet.addListener(
                TextSwapListener(
                    size3,
                    start,
                    cursor,
                    end
                )
            )

            animSet.start()
        }

        fun cycleRingImage(
            currentImageIndex: Ref.IntRef,
            activity: RingActivity,
            imageView: ImageView
        ) {


            // Logs the index before wrapping.
            println("currentImageIndex*** ${currentImageIndex.element}")


            // Keeps names within ring_measure1 to ring_measure9: after showing 9 the index becomes
            // 10 and the next call wraps it to 1.
            if (currentImageIndex.element > 9) {
                currentImageIndex.element = 1 // Wrap around to the first image
            }

            // The drawable is looked up by name at run time, so its name must match this pattern.
            val resId = activity.resources.getIdentifier(
                "ring_measure${currentImageIndex.element}", "drawable", activity.packageName
            )

            imageView.setImageResource(resId)

            currentImageIndex.element++

            // Cancel previous job and start a new one
            activity.imageJob?.cancel()
            // This scope is not lifecycleScope; the stored job is the only handle later calls use
            // to cancel it.
            activity.imageJob = CoroutineScope(Dispatchers.Main).launch(
                block = RingShowImageCoroutine(currentImageIndex, activity, imageView)
            )
        }

        fun cycleImageWithSizes(
            currentImageIndex: Ref.IntRef,
            activity: RingActivity,
            cycleImage: ImageView
        ) {
            // Wrapping above 7 means every index from 1 upward lands in one of the seven cases;
            // zero or below matches none and leaves the texts unchanged.
            if (currentImageIndex.element > 7) {
                currentImageIndex.element = 1 // Wrap around to the first image
            }

            // Update the sizes based on the current index before showing the next image.
            when (currentImageIndex.element) {
                // Only two value sets occur: indices 1, 3, 6 and 7 show 14/31/7.0 mm, while 2, 4
                // and 5 show 15/33/7.5 mm.
                1 -> {
                    activity.binding.card.innerDiameterText.text = "14.0 mm"
                    activity.binding.card.outerDiameterText.text = "31.0 mm"
                    activity.binding.card.widthText.text = "7.0 mm"
                }

                2 -> {
                    activity.binding.card.innerDiameterText.text = "15.0 mm"
                    activity.binding.card.outerDiameterText.text = "33.0 mm"
                    activity.binding.card.widthText.text = "7.5 mm"
                }

                3 -> {
                    activity.binding.card.innerDiameterText.text = "14.0 mm"
                    activity.binding.card.outerDiameterText.text = "31.0 mm"
                    activity.binding.card.widthText.text = "7.0 mm"
                }

                4 -> {
                    activity.binding.card.innerDiameterText.text = "15.0 mm"
                    activity.binding.card.outerDiameterText.text = "33.0 mm"
                    activity.binding.card.widthText.text = "7.5 mm"
                }

                5 -> {
                    activity.binding.card.innerDiameterText.text = "15.0 mm"
                    activity.binding.card.outerDiameterText.text = "33.0 mm"
                    activity.binding.card.widthText.text = "7.5 mm"
                }

                6 -> {
                    activity.binding.card.innerDiameterText.text = "14.0 mm"
                    activity.binding.card.outerDiameterText.text = "31.0 mm"
                    activity.binding.card.widthText.text = "7.0 mm"
                }

                7 -> {
                    activity.binding.card.innerDiameterText.text = "14.0 mm"
                    activity.binding.card.outerDiameterText.text = "31.0 mm"
                    activity.binding.card.widthText.text = "7.0 mm"
                }

            }

            // Selects img1 to img7 to match the sizes just written.
            val resId = activity.resources.getIdentifier(
                "img${currentImageIndex.element}", "drawable", activity.packageName
            )

            cycleImage.setImageResource(resId)
            // Advanced after display, so the next call shows the following image and sizes.
            currentImageIndex.element++

            activity.imageJob?.cancel()
            // Passes the same shared index to the hide coroutine, so changes it makes carry over
            // to the next call.
            activity.imageJob = CoroutineScope(Dispatchers.Main).launch(
                block = RingHideImageCoroutine(currentImageIndex, activity, cycleImage)
            )
        }
    }
}
