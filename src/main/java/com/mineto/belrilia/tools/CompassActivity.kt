/*
 * Shows a compass heading that switches between a flat compass dial and a camera preview with a
 * tilted bottom compass, depending on how upright the phone is held. onCreate binds the views,
 * picks the rotation-vector sensor or falls back to accelerometer plus magnetometer, and asks for
 * camera and fine-location permission before startLocationAndCamera runs. onResume registers both
 * compass views and the activity as sensor listeners, and onPause removes them. Each sensor event
 * fills the shared rotationMatrix and orientation arrays and calls updateCompassDisplay. That
 * method writes the heading, decides the upright state from pitch, animates the switch and toggles
 * the roll indicators, with isUpright, isAnimating and previousPitch carrying state from one event
 * to the next.
 */
package com.mineto.belrilia.tools

import app.events.ActionRunnable
import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.belrilia.handlers.ClickHandler
import app.dispatch.DispatchFunction1
import app.measure.shape.DispatchRunnable
import app.measure.ui.DeferredTask
import app.paywall.AnalyticsLogger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.mineto.belrilia.R
import com.mineto.belrilia.databinding.ActivityCompassBinding
import com.mineto.belrilia.tools.view.BottomCompassView
import com.mineto.belrilia.tools.view.CompassView
import java.util.ArrayList

class CompassActivity : AppCompatActivity(), SensorEventListener {


    /**
     * Request code passed with the combined camera and location permission request.
     */
    val permissionRequestCode = 1002
    /**
     * Stays null on devices without a rotation-vector sensor; only then are the accelerometer and
     * magnetometer looked up.
     */
    var rotationVectorSensor: Sensor? = null
    var accelerometerSensor: Sensor? = null
    var magnetometerSensor: Sensor? = null
    /**
     * Pitch in degrees from the latest orientation, starting at 0, so the phone counts as flat
     * before any event.
     */
    var pitch = DEFAULT_VALUE.toFloat()
    /**
     * Last upright state the display switched to; it changes only when no animation is running.
     */
    var isUpright = false
    /**
     * Set when the 500 ms flip animation starts, so that new upright changes are ignored until it
     * is cleared.
     */
    var isAnimating = false
    /**
     * Pitch from the previous event, compared with the new one to spot a jump from flat to upright
     * in a single step.
     */
    var previousPitch = DEFAULT_VALUE.toFloat()
    /**
     * 3x3 rotation matrix, row-major, which getOrientation turns into azimuth, pitch and roll in
     * radians in orientation[0..2].
     */
    val rotationMatrix = FloatArray(9)
    val orientation = FloatArray(3)
    /**
     * Latest raw readings, copied in by onSensorChanged and read only on the
     * accelerometer-plus-magnetometer path.
     */
    val accelerometerValues = FloatArray(3)
    val magnetometerValues = FloatArray(3)

    lateinit var binding: ActivityCompassBinding
    lateinit var sensorManager: SensorManager
    lateinit var fusedLocationClient: FusedLocationProviderClient


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root's layout params come from setContentView below.
        val view = this.getLayoutInflater().inflate(R.layout.activity_compass, null, false)
        // Bind the layout's views; a missing one is reported by its resource name.
        var missingId = R.id.back
        // The labelled block returns null at the first absent view, and missingId then holds that
        // view's id. Views such as bottom_layout, guideline and the two labels are only checked
        // for presence and are not kept in the binding.
        val compassBinding = run findViews@{
            val backButton = ViewBindings.findChildViewById<View>(view, R.id.back) as ImageView? ?: return@findViews null
            missingId = R.id.bottom_compass
            val bottomCompassView = ViewBindings.findChildViewById<View>(view, R.id.bottom_compass) as BottomCompassView? ?: return@findViews null
            missingId = R.id.bottom_layout
            ViewBindings.findChildViewById<View>(view, R.id.bottom_layout) as ConstraintLayout? ?: return@findViews null
            missingId = R.id.guideline
            ViewBindings.findChildViewById<View>(view, R.id.guideline) as Guideline? ?: return@findViews null
            missingId = R.id.heading
            val headingText = ViewBindings.findChildViewById<View>(view, R.id.heading) as TextView? ?: return@findViews null
            missingId = R.id.iv_compass
            val compassView = ViewBindings.findChildViewById<View>(view, R.id.iv_compass) as CompassView? ?: return@findViews null
            missingId = R.id.latitude
            val labelText = ViewBindings.findChildViewById<View>(view, R.id.latitude) as TextView? ?: return@findViews null
            missingId = R.id.latitude_label
            ViewBindings.findChildViewById<View>(view, R.id.latitude_label) as TextView? ?: return@findViews null
            missingId = R.id.longitude
            val captionText = ViewBindings.findChildViewById<View>(view, R.id.longitude) as TextView? ?: return@findViews null
            missingId = R.id.longitude_label
            ViewBindings.findChildViewById<View>(view, R.id.longitude_label) as TextView? ?: return@findViews null
            missingId = R.id.roll_right
            val positiveRollIndicator = ViewBindings.findChildViewById<View>(view, R.id.roll_right) as ImageView? ?: return@findViews null
            missingId = R.id.roll_left
            val negativeRollIndicator = ViewBindings.findChildViewById<View>(view, R.id.roll_left) as ImageView? ?: return@findViews null
            missingId = R.id.previewView
            val previewView = ViewBindings.findChildViewById<View>(view, R.id.previewView) as PreviewView? ?: return@findViews null
            ActivityCompassBinding().also {
                it.backButton = backButton
                it.bottomCompassView = bottomCompassView
                it.headingText = headingText
                it.compassView = compassView
                it.latitudeText = labelText
                it.longitudeText = captionText
                it.positiveRollIndicator = positiveRollIndicator
                it.negativeRollIndicator = negativeRollIndicator
                it.previewView = previewView
            }
        } ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
        // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
        val layout = view as ConstraintLayout
        binding = compassBinding
        setContentView(layout)
        AnalyticsLogger.logScreenView("compass")
        // Lets the layout draw behind the status bar, which is then made fully transparent (colour
        // 0).
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        this.getWindow().setStatusBarColor(0)
        // The camera preview stays invisible by alpha until the phone is held upright.
        binding!!.previewView.setAlpha(0.0f)
        binding!!.backButton.setOnClickListener(ClickHandler(11, this))
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The rotation vector is preferred; if it and the fallback sensors are all absent, all
        // three fields stay null.
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (this.rotationVectorSensor == null) {
            this.accelerometerSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            this.magnetometerSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }
        val requiredPermissions = ArrayList<String>()
        // 0 is PERMISSION_GRANTED, so each permission not yet granted is added to the request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0) {
            requiredPermissions.add(Manifest.permission.CAMERA)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // With everything granted, location and camera start at once; otherwise
        // onRequestPermissionsResult starts them.
        if (!requiredPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, requiredPermissions.toTypedArray(), permissionRequestCode)
        } else {
            startLocationAndCamera()
        }
    }

    /**
     * Both compass views and the activity are unregistered, and the views' sensorsRegistered flags
     * are cleared to match.
     */
    override fun onPause() {
        super.onPause()
        val compassView = this.binding!!.compassView
        compassView.sensorManager.unregisterListener(compassView)
        compassView.sensorsRegistered = false
        val bottomCompassView = this.binding!!.bottomCompassView
        bottomCompassView.sensorManager.unregisterListener(bottomCompassView)
        bottomCompassView.sensorsRegistered = false
        this.sensorManager.unregisterListener(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults also passes allMatch, but startLocationAndCamera checks each
        // permission again before using it.
        if (java.util.Arrays.stream(grantResults).allMatch { result -> result == 0 }) {
            this.startLocationAndCamera()
        }
    }

    /**
     * Each compass view is registered with its own sensors at game rate, preferring its rotation
     * sensor; the fallback needs both accelerometer and magnetometer, and only that path sets
     * sensorsRegistered. The activity listens at the slower UI rate.
     */
    override fun onResume() {
        super.onResume()
        val compassView = this.binding!!.compassView
        val compassSensorManager = compassView.sensorManager
        val compassRotationSensor = compassView.rotationSensor
        if (compassRotationSensor != null) {
            compassSensorManager.registerListener(compassView, compassRotationSensor, SensorManager.SENSOR_DELAY_GAME)
        } else {
            val compassAccelerometer = compassView.accelerometer
            if (compassAccelerometer != null) {
                val compassMagnetometer = compassView.magnetometer
                if (compassMagnetometer != null) {
                    compassSensorManager.registerListener(compassView, compassAccelerometer, SensorManager.SENSOR_DELAY_GAME)
                    compassSensorManager.registerListener(compassView, compassMagnetometer, SensorManager.SENSOR_DELAY_GAME)
                    compassView.sensorsRegistered = true
                }
            }
        }
        val bottomCompassView = this.binding!!.bottomCompassView
        val bottomSensorManager = bottomCompassView.sensorManager
        val bottomRotationSensor = bottomCompassView.rotationSensor
        if (bottomRotationSensor != null) {
            bottomSensorManager.registerListener(bottomCompassView, bottomRotationSensor, SensorManager.SENSOR_DELAY_GAME)
        } else {
            val bottomAccelerometer = bottomCompassView.accelerometer
            if (bottomAccelerometer != null) {
                val bottomMagnetometer = bottomCompassView.magnetometer
                if (bottomMagnetometer != null) {
                    bottomSensorManager.registerListener(bottomCompassView, bottomAccelerometer, SensorManager.SENSOR_DELAY_GAME)
                    bottomSensorManager.registerListener(bottomCompassView, bottomMagnetometer, SensorManager.SENSOR_DELAY_GAME)
                    bottomCompassView.sensorsRegistered = true
                }
            }
        }
        if (this.rotationVectorSensor != null) {
            this.sensorManager.registerListener(this, this.rotationVectorSensor, SensorManager.SENSOR_DELAY_UI)
        } else {
            this.sensorManager.registerListener(this, this.accelerometerSensor, SensorManager.SENSOR_DELAY_UI)
            this.sensorManager.registerListener(this, this.magnetometerSensor, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * On the rotation-vector path, orientation was already filled by onSensorChanged; on the
     * fallback path it is computed here from the latest stored readings.
     */
    fun updateCompassDisplay() {
        if (this.rotationVectorSensor == null) {
            SensorManager.getRotationMatrix(this.rotationMatrix, null, this.accelerometerValues, this.magnetometerValues)
            SensorManager.getOrientation(this.rotationMatrix, this.orientation)
        }
        // orientation[1] is pitch and orientation[2] is roll, converted from radians to degrees.
        val newPitch = Math.toDegrees(this.orientation[1].toDouble()).toFloat()
        val roll = Math.toDegrees(this.orientation[2].toDouble()).toFloat()
        this.pitch = newPitch
        // Azimuth arrives in -180..180° and is mapped to 0..360°, e.g. -90° gives (270) % 360 =
        // 270°.
        val newAzimuth = (Math.toDegrees(this.orientation[0].toDouble()).toFloat() + 360.0f) % 360.0f
        val azimuth = newAzimuth.toInt()
        // Eight compass points of 45° each, centred on their heading
        val direction = when ((azimuth + 22) / 45 % 8) {
            1 -> "NE"
            2 -> "E"
            3 -> "SE"
            4 -> "S"
            5 -> "SW"
            6 -> "W"
            7 -> "NW"
            else -> "N"
        }
        this.binding!!.headingText.setText("$azimuth° $direction")
        // Facing north means within 20° either side of 0°.
        val isFacingNorth = (newAzimuth >= 340.0f && newAzimuth <= 360.0f) || (newAzimuth >= 0.0f && newAzimuth <= 20.0f)
        // The camera switches instantly only when pitch jumps from 45° or less to 55..90° in one
        // event; e.g. 10° then 60° qualifies, but 50° then 60° does not.
        val validPrevious = Math.abs(this.previousPitch) in 0.0f..45.0f
        val validNew = Math.abs(this.pitch) in 55.0f..90.0f
        val showCameraPreview = validPrevious && validNew
        // Updated on every event, whether or not a transition happens.
        this.previousPitch = this.pitch
        // Upright means |pitch| of 55..90°; anything below 55° counts as flat.
        val isNowUpright = Math.abs(newPitch) in 55.0f..90.0f

        // A change seen during an animation is not recorded in isUpright, so it is picked up again
        // by a later event once isAnimating is cleared.
        if (isNowUpright != this.isUpright && !this.isAnimating) {
            this.isUpright = isNowUpright
            // Instant path: the preview replaces the dial, and the bottom compass is tilted to 80°
            // on X in 1 ms, with a large camera distance to keep the 3D tilt from distorting.
            // isAnimating is not set here.
            if (showCameraPreview) {
                this.binding!!.previewView.setAlpha(1.0f)
                this.binding!!.previewView.setVisibility(View.VISIBLE)
                this.binding!!.compassView.setAlpha(0.0f)
                this.binding!!.bottomCompassView.setCameraDistance(5000.0f)
                this.binding!!.bottomCompassView.setVisibility(View.VISIBLE)
                val rotationAnimation = ObjectAnimator.ofFloat(this.binding!!.bottomCompassView, "rotationX", 80.0f)
                val cameraAnimSet = AnimatorSet()
                cameraAnimSet.play(rotationAnimation)
                cameraAnimSet.setDuration(1)
                cameraAnimSet.setInterpolator(AccelerateInterpolator())
                cameraAnimSet.start()
            } else {
                // Animated path, run in both directions: going upright rotates the dial 0→90°,
                // shrinks it 1→0.8 and fades it out while the preview and bottom compass fade in;
                // going flat runs the same values in reverse.
                this.binding!!.previewView.setAlpha(0.0f)
                this.binding!!.bottomCompassView.setVisibility(View.GONE)
                this.isAnimating = true
                val interpolator = AccelerateInterpolator()
                val rotateOut = ObjectAnimator.ofFloat(this.binding!!.compassView, "rotationX", if (isNowUpright) 0.0f else 90.0f, if (isNowUpright) 90.0f else 0.0f)
                val scaleXAnim = ObjectAnimator.ofFloat(this.binding!!.compassView, "scaleX", if (isNowUpright) 1.0f else 0.8f, if (isNowUpright) 0.8f else 1.0f)
                val scaleYAnim = ObjectAnimator.ofFloat(this.binding!!.compassView, "scaleY", if (isNowUpright) 1.0f else 0.8f, if (isNowUpright) 0.8f else 1.0f)
                val fadeOut = ObjectAnimator.ofFloat(this.binding!!.compassView, "alpha", if (isNowUpright) 1.0f else 0.0f, if (isNowUpright) 0.0f else 1.0f)
                val fadeIn = ObjectAnimator.ofFloat(this.binding!!.previewView, "alpha", if (isNowUpright) 0.0f else 1.0f, if (isNowUpright) 1.0f else 0.0f)
                val fadeInCamera = ObjectAnimator.ofFloat(this.binding!!.bottomCompassView, "alpha", if (isNowUpright) 0.0f else 1.0f, if (isNowUpright) 1.0f else 0.0f)
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(rotateOut, scaleXAnim, scaleYAnim, fadeOut, fadeIn, fadeInCamera)
                animatorSet.setDuration(500)
                animatorSet.setInterpolator(interpolator)
                animatorSet.start()
                val handler = Handler(getMainLooper())
                // Posted on the main looper after the same 500 ms as the animation, with the new
                // upright state, this activity, the animator set and its interpolator.
                handler.postDelayed(DeferredTask(isNowUpright, this, animatorSet, interpolator), 500)
            }
        }

        // Roll indicators show only when upright and not facing north; a roll above 0 shows the
        // positive one, and a roll of 0 or below shows the negative one.
        if (this.isUpright) {
            if (!isFacingNorth) {
                if (roll > DEFAULT_VALUE) {
                    this.binding!!.positiveRollIndicator.visibility = View.VISIBLE
                    this.binding!!.negativeRollIndicator.visibility = View.GONE
                } else {
                    this.binding!!.negativeRollIndicator.visibility = View.VISIBLE
                    this.binding!!.positiveRollIndicator.visibility = View.GONE
                }
            } else {
                this.binding!!.positiveRollIndicator.visibility = View.GONE
                this.binding!!.negativeRollIndicator.visibility = View.GONE
            }
        } else {
            this.binding!!.positiveRollIndicator.visibility = View.GONE
            this.binding!!.negativeRollIndicator.visibility = View.GONE
        }
    }

    /**
     * Location and camera start independently, each only if its own permission is granted, so a
     * partial grant starts just that part.
     */
    fun startLocationAndCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            val client = fusedLocationClient
            // lastLocation is an asynchronous Task; the listener attached below runs only on
            // success.
            val task = client.lastLocation
            val locationListener = DispatchFunction1(15, this)
            task.addOnSuccessListener(ActionRunnable(18, locationListener))
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0) {
            // The camera provider is obtained as a future, and the listener runs once it is ready.
            val future = ProcessCameraProvider.getInstance(this)
            val runnable = DispatchRunnable(future, this, 14)
            // The ready listener runs on the main executor so it can touch views.
            future.addListener(runnable, mainExecutor)
        }
    }

    /**
     * Accuracy changes are ignored; readings are used as they arrive.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        /**
         * Zero, used as the initial pitch, as the array-copy offset and as the roll threshold.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * A rotation-vector event yields the orientation directly. An accelerometer or magnetometer
     * event only stores its readings, and updateCompassDisplay recomputes from both stored arrays,
     * which hold zeros until the first event of each type arrives.
     */
    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                val sensorValues = event.values
                SensorManager.getRotationMatrixFromVector(this.rotationMatrix, sensorValues)
                SensorManager.getOrientation(this.rotationMatrix, this.orientation)
                this.updateCompassDisplay()
            }

            Sensor.TYPE_ACCELEROMETER -> {
                val accelValues = event.values
                // Copies exactly three values, the size of the destination, from the start of the
                // event's values.
                System.arraycopy(accelValues, DEFAULT_VALUE, this.accelerometerValues, DEFAULT_VALUE, this.accelerometerValues.size)
                this.updateCompassDisplay()
            }

            Sensor.TYPE_MAGNETIC_FIELD -> {
                val magValues = event.values
                System.arraycopy(magValues, DEFAULT_VALUE, this.magnetometerValues, DEFAULT_VALUE, this.magnetometerValues.size)
                this.updateCompassDisplay()
            }
        }
    }
}
