/*
 * Turns rotation-vector and gravity sensor events into a level reading: an integer tilt angle, a
 * dot offset and, when upright, an azimuth, reporting updates through onAngleChanged. Rotation
 * events set pitch, roll and the portrait flag. Gravity events act only once that flag is set, so
 * the latest rotation event decides which handler moves the dot.
 */
package app.level

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.dispatch.DispatchFunction1
import com.mineto.belrilia.tools.LevelActivity
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.atan2
import kotlin.math.roundToInt

class LevelSensorListener(activity: LevelActivity) : SensorEventListener {

    val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)
    val rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

    var dotPosition: Pair<Float, Float> = Pair(0f, 0f)

    var roll = 0.0
    var pitch = 0.0
    var onAngleChanged: DispatchFunction1? = null

    var angle = 0

    var portrait = false

    var azimuth = 0f

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return
        when (event.sensor.type) {

            Sensor.TYPE_ROTATION_VECTOR -> {

                val rotationMatrix = FloatArray(9)
                val orientation = FloatArray(3)

                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                SensorManager.getOrientation(rotationMatrix, orientation)

                pitch = Math.toDegrees(orientation[1].toDouble())
                roll = Math.toDegrees(orientation[2].toDouble())

                // portrait when pitch approach ±90 degrees
                portrait = abs(pitch) in 46.0..90.0

                // For example, pitch 60° and roll 12.4° make portrait true and angle 12, while
                // pitch 20° and roll 5° give angle 20.
                angle = if (portrait) {
                    roll.roundToInt()
                } else {
                    pitch.roundToInt()
                }

                // Each snap to zero checks the axis its angle comes from: roll upright, pitch flat.
                if (if (portrait) roll.absoluteValue < 0.1 else pitch.absoluteValue < 0.1) {
                    angle = 0
                }

                if (!portrait) {
                    val positionInRange = 5.0
                    // When flat, the dot moves 5 units per degree, with x against roll: roll 2°
                    // and pitch -3° give (-10, -15).
                    dotPosition = Pair((-roll * positionInRange).toFloat(), (pitch * positionInRange).toFloat())

                }
                onAngleChanged?.invoke(angle.toFloat())
            }

            Sensor.TYPE_GRAVITY -> {
            if (portrait) {
                val x = event.values[0]
                val y = event.values[1]
                val normalizationFactor = 10f // Adjust sensitivity as needed
                // When upright, the dot is the negated gravity x and y scaled by 10: gravity (0,
                // 9.8) gives (0, -98).
                dotPosition = Pair(-x * normalizationFactor, -y * normalizationFactor)
                onAngleChanged?.invoke(angle.toFloat())

                // With gravity (0, 9.8), atan2(-9.8, -0) is -90°, so azimuth = 90 + 90 = 180.
                azimuth = -Math.toDegrees(atan2(-y.toDouble(), -x.toDouble())).toFloat() + 90
            }

        }
        }

    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

}
