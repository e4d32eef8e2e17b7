// Stand-in for ARCore (a device's camera tracking; not served): a camera with a pose and hit tests that meet one horizontal plane, both given by settings or a test, with real ray maths.
package com.google.ar.core

import android.content.Context
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * The AR session. Its camera stands at [cameraPose]; the floor is one horizontal plane at height
 * [planeY] (the setting "ar.plane.y", one metre below the camera unless set); the camera is
 * pitched down by the setting "ar.camera.pitch" in degrees (level unless set). Each [update] gives
 * the frame the camera sees.
 */
class Session(val context: Context) {
    var config = Config(this)
        private set
    var cameraPose = (Math.toRadians(System.getProperty("ar.camera.pitch")?.toDouble() ?: 0.0) / 2).let {
        Pose(floatArrayOf(0f, 0f, 0f), floatArrayOf(-sin(it).toFloat(), 0f, 0f, cos(it).toFloat()))
    }
    var planeY = System.getProperty("ar.plane.y")?.toFloat() ?: -1f
    /** The camera's vertical field of view, in degrees. */
    var verticalFovDegrees = 60f
    internal var viewWidth = 1
    internal var viewHeight = 1

    fun configure(config: Config) {
        this.config = config
    }

    /**
     * Only DISABLED counts as supported here, so every depth mode reads as unsupported, unlike
     * ARCore on a device, which reports what the hardware offers.
     */
    fun isDepthModeSupported(mode: Config.DepthMode): Boolean = mode == Config.DepthMode.DISABLED

    fun createAnchor(pose: Pose): Anchor = Anchor(pose)

    fun setDisplayGeometry(rotation: Int, width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }

    fun update(): Frame = Frame(this, Camera(cameraPose, TrackingState.TRACKING))

    /** The point where the ray through the view's pixel ([x], [y]) meets the floor, or null. */
    internal fun floorHit(x: Float, y: Float): FloatArray? {
        val tanHalf = tan(Math.toRadians(verticalFovDegrees / 2.0)).toFloat()
        val aspect = viewWidth.toFloat() / viewHeight
        val ray = cameraPose.rotateVector(floatArrayOf((2 * x / viewWidth - 1) * tanHalf * aspect, (1 - 2 * y / viewHeight) * tanHalf, -1f))
        val origin = cameraPose.translation
        if (ray[1] == 0f) return null
        val t = (planeY - origin[1]) / ray[1]
        if (t <= 0f) return null
        return floatArrayOf(origin[0] + t * ray[0], planeY, origin[2] + t * ray[2])
    }
}

class Config(val session: Session) {
    enum class UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }
    enum class LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }
    enum class CloudAnchorMode { DISABLED, ENABLED }
    enum class DepthMode { DISABLED, AUTOMATIC, RAW_DEPTH_ONLY }

    var updateMode = UpdateMode.BLOCKING
    var lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY
    var cloudAnchorMode = CloudAnchorMode.DISABLED
    var depthMode = DepthMode.DISABLED
}

enum class TrackingState { TRACKING, PAUSED, STOPPED }

/** A position and a rotation (quaternion x, y, z, w). */
class Pose(translation: FloatArray, rotation: FloatArray) {
    val translation: FloatArray = translation.copyOf()
    val rotationQuaternion: FloatArray = rotation.copyOf()

    fun tx() = translation[0]
    fun ty() = translation[1]
    fun tz() = translation[2]

    /** [v] turned by this pose's rotation. */
    fun rotateVector(v: FloatArray): FloatArray {
        val (qx, qy, qz, qw) = rotationQuaternion
        // v + 2w (q × v) + 2 q × (q × v)
        val cx = qy * v[2] - qz * v[1]
        val cy = qz * v[0] - qx * v[2]
        val cz = qx * v[1] - qy * v[0]
        return floatArrayOf(
            v[0] + 2 * (qw * cx + qy * cz - qz * cy),
            v[1] + 2 * (qw * cy + qz * cx - qx * cz),
            v[2] + 2 * (qw * cz + qx * cy - qy * cx),
        )
    }
}

class Camera internal constructor(val pose: Pose, val trackingState: TrackingState)

/** What the camera sees at one moment. */
class Frame internal constructor(private val session: Session, val camera: Camera) {
    /** The floor where the ray through the view's pixel ([x], [y]) meets it. */
    fun hitTest(x: Float, y: Float): List<HitResult> {
        // Gives at most one hit, on the single unbounded floor plane and with no rotation, unlike
        // ARCore, which can return several hits sorted by distance, with plane hits oriented to
        // the plane.
        val hit = session.floorHit(x, y) ?: return emptyList()
        return listOf(HitResult(Plane(session.planeY), Pose(hit, floatArrayOf(0f, 0f, 0f, 1f))))
    }
}

interface Trackable {
    val trackingState: TrackingState
}

/** The floor: horizontal, tracked, without bounds. */
class Plane internal constructor(val y: Float) : Trackable {
    override val trackingState = TrackingState.TRACKING

    /**
     * True only when the pose's height equals the floor's exactly, with no bounds tested, unlike
     * ARCore, which tests the pose against the plane's detected polygon.
     */
    fun isPoseInPolygon(pose: Pose): Boolean = pose.ty() == y
}

class Point internal constructor(val orientationMode: OrientationMode) : Trackable {
    enum class OrientationMode { INITIALIZED_TO_IDENTITY, ESTIMATED_SURFACE_NORMAL }

    override val trackingState = TrackingState.TRACKING
}

class DepthPoint internal constructor() : Trackable {
    override val trackingState = TrackingState.TRACKING
}

class HitResult internal constructor(val trackable: Trackable, val hitPose: Pose) {
    fun createAnchor(): Anchor = Anchor(hitPose)
}

/** A fixed place in the world; it stays tracked until detached. */
class Anchor internal constructor(val pose: Pose) {
    var trackingState = TrackingState.TRACKING
        private set

    fun detach() {
        trackingState = TrackingState.STOPPED
    }
}
