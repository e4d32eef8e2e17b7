package app.dispatch

import android.animation.ValueAnimator
import android.location.Location
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import animations.AnimatorUpdateDispatcher
import attributes.AttributeMap
import builders.SerialDescriptorBuilders
import checks.ThreadPreconditions
import cleanup.Releasable
import client.ClientScope
import com.google.ar.sceneform.rendering.ViewRenderable
import com.mineto.belrilia.search.SearchActivity
import com.mineto.belrilia.tools.CompassActivity
import com.mineto.belrilia.tools.LevelActivity
import coroutines.CancellableJob
import coroutines.CancellationExceptions
import coroutines.Disposable
import coroutines.RequestJob
import data.ModeState
import descriptors.BuiltSerialDescriptor
import descriptors.ClassDescriptorBuilder
import descriptors.Descriptor
import descriptors.SerialKinds
import httpclient.ClientLogging
import httpclient.ClientPlugin
import httpclient.PluginAttributes
import io.ktor.utils.io.ByteChannel
import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.TypeReference
import listeners.ModeListener
import measurement.MeasureSession
import modes.MeasureMode
import overlays.RenderableAttachment
import plugin.GeneratedDescriptor
import plugin.StringDescriptor
import plugin.TripleValueSerializer
import reflection.TypeProjection
import reflection.Variance
import resources.ClosableResource
import app.measure.shape.MeasureShape
import suppliers.AttributesSupplier
import units.DensityScale
import urlencoding.UrlCharacters

/** Runs one of several small actions, chosen by [kind], on [payload] and the given argument. */
class DispatchFunction1(val kind: Int, val payload: Any?) : Function1<Any?, Any?> {
    /**
     * Each branch casts payload and p1 to the types its kind expects. Any kind not listed is
     * treated as URL byte encoding.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val builder = p1 as ClassDescriptorBuilder
                ClassDescriptorBuilder.element(builder, "type", StringDescriptor.INSTANCE)
                // The value element's name embeds the base class's simple name, for example
                // "kotlinx.serialization.Polymorphic<Shape>" for a base class named Shape.
                ClassDescriptorBuilder.element(
                    builder,
                    "value",
                    SerialDescriptorBuilders.buildSimpleSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" +
                            ((payload as RippleView).baseClass as ClassReference).simpleName +
                            ">",
                        SerialKinds.CONTEXTUAL,
                        emptyArray<Descriptor>(),
                    ),
                )
                Unit
            }
            1 -> {
                // The index must be valid for both element lists. The result reads like "id:
                // kotlin.Int".
                val index = p1 as Int
                val desc = payload as BuiltSerialDescriptor
                "" + desc.elementNames.get(index) + ": " + desc.elementDescriptors.get(index).serialName()
            }
            2 -> Unit
            3 -> {
                val index = p1 as Int
                val desc = payload as GeneratedDescriptor
                "" + desc.elementNames.get(index) + ": " + desc.elementDescriptor(index).serialName()
            }
            4 -> {
                val builder = p1 as ClassDescriptorBuilder
                val value = payload as TripleValueSerializer
                ClassDescriptorBuilder.element(builder, "first", value.firstSerializer.descriptor())
                ClassDescriptorBuilder.element(builder, "second", value.secondSerializer.descriptor())
                ClassDescriptorBuilder.element(builder, "third", value.thirdSerializer.descriptor())
                Unit
            }
            5 -> {
                val scope = p1 as ClientScope
                // The installed-plugin map is created on the first install and reused afterwards.
                val installed =
                    scope.attributes.computeIfAbsent(
                        PluginAttributes.INSTALLED_PLUGINS,
                        AttributesSupplier(5),
                    ) as AttributeMap
                val plugin = payload as ClientPlugin
                // Every plugin must have a config registered under its key, or the !! throws
                // NullPointerException.
                val config = (scope.config.pluginConfigs as LinkedHashMap<*, *>).get(plugin.getKey())!!
                @Suppress("UNCHECKED_CAST")
                val instance = plugin.prepare(config as (Any?) -> Unit)
                plugin.install(instance, scope)
                // The instance is recorded only after install returns, so a failed install is not
                // listed.
                installed.put(plugin.getKey(), instance)
                Unit
            }
            6 -> {
                (payload as ClosableResource).close()
                Unit
            }
            7 -> {
                val shape = p1 as MeasureShape
                val session = payload as MeasureSession
                session.isAnimating = false
                session.shapes.remove(shape)
                Unit
            }
            8 -> {
                val closeable = payload as Releasable?
                closeable?.close()
                Unit
            }
            9 -> {
                // Comparing by identity keeps a collection that contains itself from recursing
                // forever in toString.
                if (p1 === payload) "(this Collection)" else p1.toString()
            }
            10 -> {
                val entry = p1 as Map.Entry<*, *>
                val self = payload
                val key: Any? = entry.key
                val value: Any? = entry.value
                "${if (key === self) "(this Map)" else key}=${if (value === self) "(this Map)" else value}"
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val results = p1 as List<Nothing>?
                val activity = payload as SearchActivity
                val adapter = activity.searchAdapter
                // Results must be non-null. The empty view is shown only when the list is empty.
                adapter.items = results!!
                adapter.notifyDataSetChanged()

                (activity.binding.emptyView as LinearLayout).visibility =
                    if (results.isEmpty()) View.VISIBLE else View.GONE
                Unit
            }
            12 -> {
                val cause = p1 as Throwable?
                val resp = payload as RequestJob
                // A null cause means the engine job finished normally. The request is completed
                // either way.
                if (cause != null) {
                    ClientLogging.LOGGER.trace("Cancelling request because engine Job failed with error: $cause")
                    resp.completeExceptionally(CancellationExceptions.create("Engine failed", cause))
                } else {
                    ClientLogging.LOGGER.trace("Cancelling request because engine Job completed")
                    resp.complete()
                }
                Unit
            }
            13 -> {
                (payload as Disposable).dispose()
                Unit
            }
            14 -> {
                (payload as CancellableJob).cancel(null)
                Unit
            }
            15 -> {
                val location = p1 as Location?
                if (location != null) {
                    // For 40.7128 this gives 40°42'46". toInt truncates toward zero, so -12.5
                    // gives -12, -30 and 0, and abs prints magnitudes only.
                    val lat = location.latitude
                    val lon = location.longitude

                    val latDeg = lat.toInt()
                    val latMin = ((lat - latDeg) * 60).toInt()
                    val latSec = ((lat - latDeg - latMin / 60.0) * 3600).toInt()

                    val lonDeg = lon.toInt()
                    val lonMin = ((lon - lonDeg) * 60).toInt()
                    val lonSec = ((lon - lonDeg - lonMin / 60.0) * 3600).toInt()

                    val activity = payload as CompassActivity
                    (activity.binding.primaryText as TextView).text =
                        "${kotlin.math.abs(latDeg)}°${kotlin.math.abs(latMin)}'${kotlin.math.abs(latSec)}\""
                    (activity.binding.secondaryText as TextView).text =
                        "${kotlin.math.abs(lonDeg)}°${kotlin.math.abs(lonMin)}'${kotlin.math.abs(lonSec)}\""
                }
                Unit
            }
            16 -> {
                val pitch = p1 as Float
                val activity = payload as LevelActivity
                val levelView = activity.levelView
                val motionManager = activity.motionManager
                // Level state 0 counts as level.
                val isLevel = motionManager.levelState == 0
                val isUpsideDown = motionManager.isUpsideDown
                val newRoll = pitch.toInt()
                val bubbleOffset = motionManager.bubbleOffset
                val newYaw = motionManager.tiltAngle

                levelView.isLevel = isLevel

                // The flip animates only when orientation changes. Any running flip is cancelled
                // first. The new one starts from the current progress and runs 300 ms to 0 when
                // upside down, otherwise to 1.
                if (levelView.isUpsideDown != isUpsideDown) {
                    levelView.flipAnimator?.cancel()
                    val animator = ValueAnimator.ofFloat(
                        levelView.flipProgress,
                        if (isUpsideDown) 0.0f else 1.0f
                    ).apply {
                        duration = 300
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener(AnimatorUpdateDispatcher(3, levelView))
                    }
                    animator.start()
                    levelView.flipAnimator = animator
                }
                levelView.isUpsideDown = isUpsideDown
                levelView.roll = newRoll
                // Pitch is always drawn as 0, and roll holds the truncated input value.
                levelView.pitch = 0.0f
                levelView.bubbleOffset = bubbleOffset
                levelView.angle = newYaw
                // Invalidating once after every field is set gives a single redraw per update.
                levelView.invalidate()

                // Vibrate once when the device becomes level, re-arm once it leaves level.
                val levelState = activity.motionManager.levelState
                if (
                    levelState == 0 &&
                    !activity.hapticPlayed
                ) {
                    activity.levelView.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                    activity.hapticPlayed = true
                } else if (levelState != 0) {
                    activity.hapticPlayed = false
                }
                Unit
            }
            17 -> {
                val cause = p1 as Throwable?
                if (cause != null) {
                    val self = payload as ByteChannel
                    // Only a non-null cause cancels the channel, and only while it is still open
                    // for write.
                    if (!self.isClosedForWrite) {
                        self.cancel(cause)
                    }
                }
                Unit
            }
            18 -> {
                (payload as DispatchFunction0).invoke()
                Unit
            }
            19 -> {
                -(payload as DensityScale).toPx(40)
            }
            20 -> {
                val projection = p1 as TypeProjection
                val direction = projection.variance
                // A null variance marks a star projection.
                if (direction == null) {
                    "*"
                } else {
                    val type = projection.type
                    val typeString = (type as? TypeReference)?.asString(true) ?: type.toString()
                    when (direction) {
                        Variance.INVARIANT -> {
                            typeString
                        }
                        Variance.IN -> {
                            "in $typeString"
                        }
                        Variance.OUT -> {
                            "out $typeString"
                        }
                    }
                }
            }
            21 -> {
                val renderer = p1 as MeasureMode
                val bridge = payload as ModeState
                // The mode is stored before the listener runs, so the listener reads the new mode.
                bridge.mode = renderer
                (bridge.listener as ModeListener?)?.onModeChanged(renderer)
                Unit
            }
            22 -> {
                val session = p1 as ViewRenderable
                // The renderable is configured and its view updated before it is attached to the
                // node.
                session.shadowCasterEnabled = false
                session.changeTracker.update()
                session.updateView()

                val dismiss = payload as RenderableAttachment
                val node = dismiss.node
                node.setRenderable(session)
                ThreadPreconditions.checkUiThread()
                // onTransformChanged fires only on the change from clean to dirty, not on repeat
                // calls.
                if (!node.isTransformDirty) {
                    node.isTransformDirty = true
                    node.onTransformChanged()
                }
                dismiss.attachView(session.view)
                Unit
            }
            else -> {
                // Space becomes "%20", not "+". Bytes in URL_ALPHABET or SPECIAL_SYMBOLS are
                // appended as they are, and all other bytes are percent-encoded.
                val byte = p1 as Byte
                val sb = payload as StringBuilder
                val ch = byte.toInt().toChar()
                when {
                    byte == ' '.code.toByte() -> sb.append("%20")
                    byte in UrlCharacters.URL_ALPHABET -> sb.append(ch)
                    byte in UrlCharacters.SPECIAL_SYMBOLS -> sb.append(ch)
                    else -> sb.append(UrlCharacters.percentEncode(byte))
                }
                Unit
            }
        }
    }
}
