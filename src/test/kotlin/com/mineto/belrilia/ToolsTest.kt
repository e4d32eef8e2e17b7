/*
 * Drives the four tool screens and their launcher tab through Robolectric shadows. Sensors are
 * added to the shared SensorManager before a screen is launched; readings are then pushed to the
 * screen's listeners, and its views, fields and services are checked. Rotation-vector readings are
 * quaternions (x, y, z, w): a turn of θ about one axis puts sin(θ/2) on that axis and cos(θ/2) in
 * w. Posted work and animations move only when the main looper's clock is advanced, which is why
 * many steps idle it for a set time before asserting.
 */
package com.mineto.belrilia

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import app.dispatch.DispatchFunction1
import app.events.ActionRunnable
import com.google.android.gms.tasks.Tasks
import com.mineto.belrilia.tools.CompassActivity
import com.mineto.belrilia.tools.LevelActivity
import com.mineto.belrilia.tools.RingActivity
import com.mineto.belrilia.tools.RulerActivity
import com.mineto.belrilia.settings.SettingsActivity
import androidx.fragment.app.FragmentActivity
import app.tabs.ToolsFragment
import android.hardware.camera2.CameraManager
import android.os.SystemClock
import android.os.VibratorManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.math.abs

@RunWith(AppRunner::class)
class ToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One manager serves the whole test instance, and sensors added through its shadow are what
     * getDefaultSensor returns to the launched screen.
     */
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** The device's sensors, as the screens find them. */
    private fun addSensors(vararg types: Int) = types.associateWith { type ->
        ShadowSensor.newInstance(type).also { shadowOf(sensors).addSensor(it) }
    }

    /**
     * Delivers one reading with the given values straight to the listeners registered for that
     * sensor, so the assertions that follow already see its effect.
     */
    private fun send(sensor: Sensor, vararg values: Float) =
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build())

    @Test
    fun theCompassHeadingFollowsTheRotationVectorAndUprightShowsTheCameraView() {
        // Both permissions are granted before launch; the next test launches without them to see
        // the request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val rotation = addSensors(Sensor.TYPE_ROTATION_VECTOR).getValue(Sensor.TYPE_ROTATION_VECTOR)
        val compass = launch(Intent(app, CompassActivity::class.java)) as CompassActivity

        // z = -sin 45° and w = cos 45° give a -90° turn about the vertical axis, read as heading
        // 90° E. The next reading is a +45° turn (sin and cos of 22.5°), read as 315° NW.
        send(rotation, 0f, 0f, -0.70711f, 0.7071f)
        assertEquals("90° E", compass.binding.headingText.text.toString())
        send(rotation, 0f, 0f, 0.38268f, 0.92388f)
        assertEquals("315° NW", compass.binding.headingText.text.toString())
        assertEquals(0f, compass.binding.previewView.alpha)

        // Held at north, a heading that wavers across 0° buzzes once.
        val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        // z ≈ sin 0.25° is a 0.5° turn, heading 359.5°, just west of north. The next reading is
        // the mirror turn to 0.5°, crossing 0° again 100 ms later, with the vibrator expected off.
        send(rotation, 0f, 0f, 0.0043633f, 0.99999f)
        assertTrue(vibrator.isVibrating)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        send(rotation, 0f, 0f, -0.0043633f, 0.99999f)
        assertFalse(vibrator.isVibrating)

        // Raised upright (pitch -70°) facing east with a roll of 5° in one move: the camera view with
        // the tilted bottom compass, and the positive roll indicator while not facing north.
        send(rotation, 0.4305f, -0.3799f, -0.561f, 0.5964f)
        assertEquals(1f, compass.binding.previewView.alpha)
        assertEquals(0f, compass.binding.compassView.alpha)
        assertEquals(View.VISIBLE, compass.binding.bottomCompassView.visibility)
        assertEquals(View.VISIBLE, compass.binding.positiveRollIndicator.visibility)
        assertEquals(View.GONE, compass.binding.negativeRollIndicator.visibility)
        // The stub hands out one shared provider, so this is the provider the screen bound to, and
        // its map must hold just the Preview.
        val camera = ProcessCameraProvider.getInstance(compass).get()
        assertTrue(camera.bound.keys.single() is Preview)

        compass.binding.backButton.performClick()
        assertTrue(compass.isFinishing)
    }

    @Test
    fun theCompassAsksForItsPermissionsAndShowsTheLastLocationInDegreesMinutesSeconds() {
        val compass = launch(Intent(app, CompassActivity::class.java)) as CompassActivity
        // Launched with nothing granted, the screen's last request must name exactly camera and
        // fine location, compared as sets so that order does not matter.
        val asked = shadowOf(compass).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toSet())

        // The location task's answer, handed on as the screen joins it.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.8584; longitude = 2.2945 }
        // forResult gives an already completed task, so the listener is posted to the main looper
        // and runs only at the idle() below.
        Tasks.forResult(location).addOnSuccessListener(ActionRunnable(18, DispatchFunction1(15, compass)))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // 48.8584°: 0.8584 × 60 = 51.504', and 0.504 × 60 = 30.24", giving 48°51'30". Likewise
        // 2.2945° gives 17.67' and 40.2", giving 2°17'40".
        assertEquals("48°51'30\"", compass.binding.latitudeText.text.toString())
        assertEquals("2°17'40\"", compass.binding.longitudeText.text.toString())
    }

    @Test
    fun theLevelShowsTheRoundedAngleAndBuzzesOnceOnBecomingLevel() {
        val added = addSensors(Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GRAVITY)
        val rotation = added.getValue(Sensor.TYPE_ROTATION_VECTOR)
        val level = launch(Intent(app, LevelActivity::class.java)) as LevelActivity

        // Held upright (pitch -60°) with a roll of 2°: the tilt line's reading, after the flip.
        send(rotation, 0.4999f, 0.0151f, 0.0087f, 0.8659f)
        // x ≈ sin 30° and w ≈ cos 30° make a 60° turn about the x axis. The 400 ms on the clock
        // let the screen's delayed updates run before the readings are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertEquals(2, level.levelView.roll)
        assertTrue(level.levelView.isUpsideDown)
        assertEquals(0f, level.levelView.flipProgress)
        assertFalse(level.levelView.isLevel)
        assertFalse(level.hapticPlayed)

        // Laid flat and level: 0°, and the haptic plays once.
        send(rotation, 0f, 0f, 0f, 1f)
        // The identity quaternion (0, 0, 0, 1) is the device lying flat and unturned, so roll
        // reads 0 and hapticPlayed turns true.
        assertEquals(0, level.levelView.roll)
        assertTrue(level.levelView.isLevel)
        assertTrue(level.hapticPlayed)

        level.findViewById<View>(R.id.backButton)!!.performClick()
        assertTrue(level.isFinishing)
    }

    @Test
    fun flatAndTippedForwardTheLevelReadsThePitch() {
        val rotation = addSensors(Sensor.TYPE_ROTATION_VECTOR).getValue(Sensor.TYPE_ROTATION_VECTOR)
        val level = launch(Intent(app, LevelActivity::class.java)) as LevelActivity
        // Flat on a table, tipped 10° forward with no sideways tilt.
        send(rotation, 0.08716f, 0f, 0f, 0.99619f)
        // x = sin 5° and w = cos 5° make a 10° tip about the x axis. abs() is taken because only
        // the size of the reading is checked, not its sign.
        assertEquals(listOf(10, false, false), listOf(abs(level.levelView.roll), level.levelView.isLevel, level.hapticPlayed))
    }

    /** Drags the ring sizer's bar to [x], as a finger does. */
    private fun RingActivity.drag(x: Float) {
        val bar = binding.seekBar
        // A lone ACTION_MOVE at mid-height with both times 0 and no ACTION_DOWN before it. x is in
        // the bar's own pixels, so 0 is its left end and its width is its right end.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, bar.height / 2f, 0))
    }

    private fun RingActivity.figures() = listOf(binding.measureText1, binding.measureText2, binding.measureText3, binding.size1, binding.size2, binding.size3, binding.size4).map { it.text.toString() }

    @Test
    fun theRingTabSizesTheRingFromTheBarAndTheStepsStayIn0To100() {
        val ring = launch(Intent(app, RingActivity::class.java)) as RingActivity
        ring.drag(0f)
        // At the left end the bar gives the lowest sizes and at the right end the highest; the
        // inner figure runs from 14.10 to 22.40 mm over the 100 steps.
        assertEquals(listOf("18.10 mm", "14.10 mm", "2.0 mm", "3", "44", "4", "F"), ring.figures())

        ring.drag(ring.binding.seekBar.width.toFloat())
        assertEquals(listOf("26.40 mm", "22.40 mm", "2.0 mm", "13", "69", "29", "Z"), ring.figures())
        ring.binding.nextButton.performClick()
        assertEquals(100, ring.progress)
        ring.binding.prevButton.performClick()
        assertEquals(99, ring.progress)
        // One step is (22.40 - 14.10) / 100 = 0.083 mm, so step 99 gives 22.317 mm on both the
        // ring measure and the finger measure.
        assertEquals(22.4f - 0.083f, ring.binding.ringMeasure.currentDiameter, 0.001f)
        assertEquals(22.4f - 0.083f, ring.binding.fingerMeasure.fingerWidthInMm, 0.001f)
    }

    @Test
    fun theFingerTabSwapsTheTextAndContentAfterItsAnimation() {
        val ring = launch(Intent(app, RingActivity::class.java)) as RingActivity
        ring.binding.infoButton.performClick()
        // Text and content swap only once the animation has run, so the clock is moved 400 ms
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(app.getString(R.string.finger_instruction), ring.binding.instructionText.text.toString())
        assertEquals(View.VISIBLE, ring.binding.fingerContent.visibility)
        assertTrue(ring.binding.fingerMeasure.isShown)
        assertEquals(View.GONE, ring.binding.ringContent.visibility)
        assertEquals(null, ring.binding.ringTab.background)

        ring.binding.cycleButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(app.getString(R.string.ring_instruction), ring.binding.instructionText.text.toString())
        assertEquals(View.VISIBLE, ring.binding.ringContent.visibility)
    }

    @Test
    fun theRingGuideShowsOnTheFirstRunCyclesItsImagesAndStaysAwayOnceDismissed() {
        val ring = launch(Intent(app, RingActivity::class.java)) as RingActivity
        waitFor { ring.binding.ringGuide.root.visibility == View.VISIBLE }
        val guide = ring.binding.ringGuide
        assertEquals(View.VISIBLE, guide.root.visibility)
        val firstSizes = ring.binding.card.innerDiameterText.text.toString()
        // After 1.1 s on the clock the card shows other sizes, which is how the test sees the
        // images cycling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(firstSizes != ring.binding.card.innerDiameterText.text.toString())

        guide.startButton.performClick()
        assertEquals(View.VISIBLE, guide.guideCard.visibility)
        assertEquals(View.GONE, guide.hintCard.visibility)
        guide.dismissButton.performClick()
        assertEquals(View.GONE, guide.root.visibility)
        // The dismissal must reach the stored tutorial flag before the second launch, or that
        // screen could still read the flag as unset.
        waitFor { runBlocking { ring.uiState!!.ringTutorialPref.first() } }

        val again = launch(Intent(app, RingActivity::class.java)) as RingActivity
        // Time for the stored flag to come through, as it did for the first run.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        assertEquals(View.GONE, again.binding.ringGuide.root.visibility)
    }

    /** The texts a Compose view shows, read from its semantics. */
    private fun texts(view: ComposeView): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val found = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { found += it.text }
            node.children.forEach(::walk)
        }
        // The ComposeView's first child is the root that exposes the semantics owner. The unmerged
        // tree keeps each Text node separate, so both a length and its unit label are found.
        walk((view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        return found
    }

    @Test
    fun theRulerMeasuresTheDraggedBoxInTheUnitShownAndTheFlashSwitchesTheTorch() {
        val cameras = app.getSystemService(CameraManager::class.java)
        // Camera id "0" gives the torch a camera to switch, and its torch mode is read back below.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val ruler = launch(Intent(app, RulerActivity::class.java)) as RulerActivity
        val compose = ruler.binding.rulerCompose
        // The box starts 200 dp tall: 1.25 inches on this 160 dpi screen.
        assertEquals("cm", ruler.binding.unitText.text.toString())
        // 200 dp at 160 dpi is 200 px = 1.25 in = 3.175 cm, shown as "3.2 cm"; in inches, 1.25 is
        // shown as "1.3".
        assertTrue(texts(compose).containsAll(listOf("3.2 cm", "cm")))

        ruler.binding.unitText.performClick()
        assertEquals("inch", ruler.binding.unitText.text.toString())
        assertTrue(texts(compose).containsAll(listOf("1.3 inch", "inch")))

        // Dragged 100 px further down: the box grows, and so does the length it shows.
        val surface = compose.getChildAt(0)
        // Every touch uses the current uptime and then advances the clock by 20 ms, so the
        // gesture's events are spaced in time.
        fun touch(action: Int, y: Float) {
            surface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, surface.width / 2f, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        touch(MotionEvent.ACTION_DOWN, 100f)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 100f + it * 10) }
        // Down at 100 px, ten moves of 10 px each up to 200 px, then up at 200 px: 100 px more,
        // which is another 0.625 in at 160 dpi.
        touch(MotionEvent.ACTION_UP, 200f)
        // single() fails unless exactly one text ends in " inch"; the unit label "inch" has no
        // leading space, so it does not match.
        val length = texts(compose).single { it.endsWith(" inch") }.removeSuffix(" inch").toFloat()
        assertTrue("$length", length > 1.3f)

        ruler.binding.flashButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        ruler.binding.flashButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(cameras).getTorchMode("0"))

        ruler.binding.backButton.performClick()
        assertTrue(ruler.isFinishing)
    }

    @Test
    fun theToolsTabsCardsOpenTheirTools() {
        // The home screen hosts the tab; until it builds, another of the graph's activities does.
        val host = launch(Intent(app, SettingsActivity::class.java)) as FragmentActivity
        // With activity checks on, starting an activity that the manifest does not declare throws,
        // so each card's target must be declared.
        shadowOf(app).checkActivities(true)
        val tab = ToolsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val opened = listOf(R.id.card_compass, R.id.card_level, R.id.card_ruler, R.id.card_ring).map { card ->
            tab.requireView().findViewById<View>(card)!!.performClick()
            // nextStartedActivity takes the intent off the queue, so each card's click is read on
            // its own.
            shadowOf(host).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(CompassActivity::class, LevelActivity::class, RulerActivity::class, RingActivity::class).map { it.java.name }, opened)
    }
}
