package app.common

import com.google.ar.core.Pose
import com.google.ar.sceneform.math.Vector3

/** Where an AR pose sits, as a world position. */
fun Pose.toPosition(): Vector3 = Vector3(tx(), ty(), tz())
