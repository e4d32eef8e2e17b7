/*
 * Maps an integer kind, fixed at construction with a payload, to one action on the argument given
 * at each call, so one Function1 type serves many callbacks. The branches add elements to
 * serialization descriptors, describe descriptor elements or type projections as text, install an
 * HTTP client plugin, close, dispose or cancel resources, attach a view renderable to its scene
 * node, or percent-encode one byte into a StringBuilder. Only the argument changes between calls.
 * Text-producing kinds return a String, and the others return Unit after their side effect.
 */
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
class DispatchFunction1Library(val kind: Int, val payload: Any?) : Function1<Any?, Any?> {
    /**
     * Each branch casts payload and p1 to the types its kind expects. Any kind not listed is
     * treated as URL byte encoding.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // type is added before value, so in the built descriptor type has element index 0
                // and value has index 1.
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
                // Gives the same text as kind 1, but reads a generated descriptor, whose element
                // descriptor comes from elementDescriptor(index).
                val desc = payload as GeneratedDescriptor
                "" + desc.elementNames.get(index) + ": " + desc.elementDescriptor(index).serialName()
            }
            4 -> {
                val builder = p1 as ClassDescriptorBuilder
                val value = payload as TripleValueSerializer
                // Elements are added in the order first, second, third, so they get indexes 0, 1
                // and 2, each with its own serializer's descriptor.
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
            8 -> {
                // Unlike kind 6, a null payload is allowed here and does nothing.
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
                    // A TypeReference prints itself through asString(true); any other type falls
                    // back to toString.
                    val typeString = (type as? TypeReference)?.asString(true) ?: type.toString()
                    when (direction) {
                        // For a projection of kotlin.String, INVARIANT gives "kotlin.String", IN
                        // gives "in kotlin.String" and OUT gives "out kotlin.String".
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
                // The renderable's view is handed to the attachment last, once the node already
                // holds the renderable.
                dismiss.attachView(session.view)
                Unit
            }
            else -> {
                // Space becomes "%20", not "+". Bytes in URL_ALPHABET or SPECIAL_SYMBOLS are
                // appended as they are, and all other bytes are percent-encoded.
                val byte = p1 as Byte
                val sb = payload as StringBuilder
                // ch is only appended when the byte is in one of the two sets; every other byte,
                // including any above 0x7F that no set holds, is percent-encoded instead.
                val ch = byte.toInt().toChar()
                when {
                    // The space check comes first, so a space becomes "%20" even if one of the
                    // sets contains it.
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
