/*
 * Lets one object play many unrelated interface roles: the integer kind chosen by a constructor
 * decides what payload holds, and each role's methods cast payload to the type they need. Calling
 * a method that belongs to a different kind therefore fails with a ClassCastException. One group
 * of methods reads notification parameters from a copied Bundle, mapping short "gcm.n." keys to
 * their long form and turning strings into ints, longs, JSON arrays, light and vibrate settings or
 * localized text, logging and returning null on bad input. Other methods read bytes from a stream,
 * queue codec buffers, fill a ContentInfo builder, write to a Parcel or evict idle pooled
 * connections. The companion parses SVG path data with a hand-written float parser, keeping its
 * numbers in a growable float array that a second holder owns.
 */
package app.io.body

import accessibility.AccessibilityViewCommand
import analytics.AnalyticsEventsManager
import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.media.MediaCodec
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.E_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import animation.AnimationStates
import animation.Animations
import animation.DecayAnimationSpec
import animation.FloatAnimationSpec
import animation.FloatSpringSpec
import channels.BlockFlow
import client.HttpClient
import client.HttpClientConfig
import codec.BufferEnqueuer
import com.google.android.filament.Engine
import com.google.android.filament.MaterialInstance
import com.google.ar.sceneform.rendering.EngineInstance
import com.google.ar.sceneform.rendering.u_2
import common.Assertions
import compat.ContentInfoApi31
import connection.RealConnection
import contexts.EmptyContext
import coroutines.JobKey
import coroutines.JobSupport
import coroutines.TaggedLambda
import decoder.CryptoInfo
import dispatch.EventRunnable
import engine.OkHttpConfig
import engine.OkHttpEngine
import fetch.DataFetcher
import fetch.DataRewinder
import fetch.LocalUriFetcher
import flow.FlowBlock
import flowable.FlowableEmitter
import gestures.ScrollScope
import handlers.CompletionHandler
import header.EndOfFileException
import header.HeaderReader
import headers.HeadersBuilder
import holder.ContextHolder
import http.HttpMethod
import http.URLParser
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.MissingFormatArgumentException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import logging.Logging
import manager.RequestManagerFragment
import manager.RequestManagerTreeNode
import media.MediaComponent
import model.DataOpener
import model.ModelLoader
import model.ModelLoaderFactory
import model.MultiModelLoaderFactory
import model.TaggedModelLoader
import model.UriFetcherFactory
import model.UriLoader
import model.ViewControllerCompat
import negotiation.ContentNegotiation
import org.json.JSONArray
import org.json.JSONException
import pager.PageAccessibilityProvider
import params.RequestParams
import pool.ConnectionPool
import registry.EntryRegistry
import request.HttpRequestBuilder
import request.RequestDefaults
import responses.PromoResponse
import responses.UseResponse
import rx.OnSubscribe
import snapping.AnimationResult
import snapping.AnimationStepCallback
import snapping.ApproachAnimation
import snapping.SnapAnimations
import sockets.SocketUtils
import statement.HttpStatement
import support.TaggedBox
import support.ViewModelProviderImpl
import tasks.TaskQueue
import tasks.TaskRunner
import typeinfo.TypeInfo
import unit.TextUnit
import unit.TextUnitType
import vector.ArcToNode
import vector.CloseNode
import vector.CurveToNode
import vector.FloatParsingTables
import vector.HorizontalToNode
import vector.LineToNode
import vector.MoveToNode
import vector.QuadToNode
import vector.ReflectiveCurveToNode
import vector.ReflectiveQuadToNode
import vector.RelativeArcToNode
import vector.RelativeCurveToNode
import vector.RelativeHorizontalToNode
import vector.RelativeLineToNode
import vector.RelativeMoveToNode
import vector.RelativeQuadToNode
import vector.RelativeReflectiveCurveToNode
import vector.RelativeReflectiveQuadToNode
import vector.RelativeVerticalToNode
import vector.VerticalToNode
import video.FrameRenderListener
import video.VideoRenderer
import view.ContentInfoBuilder
import view.ContentInfoCompat
import view.ViewControllerApi30
import viewmodel.CreationExtras
import viewmodel.EmptyCreationExtras

/**
 * Multi-purpose holder: [kind] selects the role this instance plays and
 * [payload] holds the object that role works on.
 */
class TaggedHolder :
    BufferEnqueuer,
    ModelLoaderFactory,
    UriFetcherFactory,
    OnSubscribe,
    MediaComponent,
    HeaderReader,
    DataRewinder,
    FrameRenderListener,
    Animations,
    ContentInfoBuilder,
    u_2,
    RequestManagerTreeNode,
    ApproachAnimation,
    AccessibilityViewCommand {

    /**
     * Role selector. Constructors set it, and createRequest (kind 5) and toString (kinds 3 and 25)
     * branch on it. Nothing checks that later method calls match it.
     */
    @JvmField
    var kind: Int = 0

    /**
     * The object the current role works on. Its type depends on kind and is cast without a check
     * on every use. parsePath may replace it with a larger FloatArray while it runs.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Stores both values unchanged with no check that they belong together. obtainCollectionInfo
     * uses this constructor to pair kind 22 with a CollectionInfo.
     */
    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Sets only kind and leaves payload null, so a caller must assign payload before any method
     * that casts it.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(context: Context) {
        kind = 2
        payload = ContextHolder(context)
    }

    /**
     * Kind 3 keeps a flat copy of alternating names and values. toString prints it as "name:
     * value" lines.
     */
    constructor(builder: HeadersBuilder) {
        kind = 3
        payload = builder.namesAndValues.toTypedArray()
    }

    /**
     * Kind 10 keeps only the text view.
     */
    constructor(layout: ConstraintLayout, textView: TextView) {
        kind = 10
        payload = textView
    }

    /**
     * Kind 21 chooses the controller class by API level. On API 30 and up, the view is also
     * assigned as the controller's host view.
     */
    constructor(view: View) {
        kind = 21
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = ViewControllerApi30(16, view)
            controller.hostView = view
            payload = controller
        } else {
            payload = ViewControllerCompat(16, view)
        }
    }

    /**
     * Uses empty creation extras when the caller supplies none.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) :
        this(store, factory, EmptyCreationExtras.INSTANCE)

    /**
     * Kind 27 is the notification-data role that every getter below relies on. A null bundle
     * throws before payload is set. The Bundle copy constructor copies the mappings, so later
     * edits to the caller's bundle do not change lookups here.
     */
    constructor(bundle: Bundle?) {
        kind = 27
        if (bundle == null) {
            throw NullPointerException("data")
        }
        payload = Bundle(bundle)
    }

    /**
     * Kind 18 holds the provider that getViewModelForClass reads from.
     */
    constructor(
        store: ViewModelStore,
        factory: ViewModelProvider.Factory,
        defaultCreationExtras: CreationExtras
    ) {
        kind = 18
        payload = ViewModelProviderImpl(store, factory, defaultCreationExtras)
    }

    constructor(owner: E_2) :
        this(owner.viewModelStore, owner.defaultViewModelProviderFactory, owner.defaultViewModelCreationExtras)

    /**
     * Takes the owner's default creation extras only when the owner declares default view-model
     * support; otherwise it falls back to empty extras.
     */
    constructor(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory) :
        this(
            owner.viewModelStore,
            factory,
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras
            else EmptyCreationExtras.INSTANCE
        )

    /**
     * Builds a default payload for the listed kinds. Every other kind, including 5, gets
     * DataOpener(7), which is the object createRequest hands to its loader for kind 5.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> payload = TaggedBox(8)
            12 -> {
                val unit = TimeUnit.MINUTES
                payload = ConnectionPool(TaskRunner.INSTANCE, unit)
            }
            13 -> payload = EntryRegistry()
            16 -> payload = CopyOnWriteArrayList<Any>()
            23 -> {
                // Kind 23 builds an HTTP client. Content negotiation is installed first, then the
                // engine configuration is prepared.
                val config = HttpClientConfig()
                config.install(ContentNegotiation.PLUGIN, TaggedLambda(10))
                val engineBlock = config.engineConfig as TaggedLambda
                OkHttpEngine.Companion
                val engineConfig = OkHttpConfig()
                engineConfig.config = TaggedLambda(11)
                engineConfig.clientCacheSize = 10
                // The client config's engine block runs after the config lambda and cache size of
                // 10 are assigned, so any value the block sets replaces them.
                engineBlock.invoke(engineConfig)
                val engine = OkHttpEngine(engineConfig)
                val client = HttpClient(engine, config)
                // Closes the engine once the client's job completes
                (client.coroutineContext.get(JobKey.INSTANCE)!! as JobSupport)
                    .invokeOnCompletion(CompletionHandler(6, engine))
                // The payload is the client. Its engine is closed through the completion handler
                // registered above, not by this class.
                payload = client
            }
            else -> payload = DataOpener(7)
        }
    }

    /**
     * Kind 8 wraps the block in a flow with an empty coroutine context.
     */
    constructor(block: FlowBlock) {
        kind = 8
        payload = BlockFlow(block, EmptyContext.INSTANCE)
    }

    /**
     * Kind 20 holds a ContentInfo builder. setExtras, setUri, setFlags and build all modify or
     * read this one builder.
     */
    constructor(data: ClipData, source: Int) {
        kind = 20
        payload = ContentInfoApi31.createBuilder(data, source)
    }

    /**
     * Kind 19 holds a spring spec. get returns it for any index.
     */
    constructor(dampingRatio: Float, stiffness: Float) {
        kind = 19
        payload = FloatSpringSpec(dampingRatio, stiffness, 0.01f)
    }

    /**
     * The key is built from the fully qualified class name, so repeated calls for the same class
     * reach the same store entry. For example, class a.B gives the key
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:a.B". Local and anonymous classes have no
     * qualified name and throw before payload is touched.
     */
    fun getViewModelForClass(modelClass: KClass<*>): ViewModel {
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
        return (payload as ViewModelProviderImpl).getViewModel(modelClass, key)
    }

    /**
     * True for exactly "1" or for "true" in any letter case. A missing key gives null, which
     * parseBoolean treats as false.
     */
    fun getBooleanValue(key: String): Boolean {
        val value = getStringValue(key)
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    /**
     * A missing or empty value returns null without logging. A non-numeric value such as "12a"
     * logs "Couldn't parse value of …(12a) into an int" and also returns null, so callers cannot
     * tell the two cases apart.
     */
    fun getInteger(key: String): Int? {
        val value = getStringValue(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value)
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of " + stripGcmPrefix(key) + "(" + value + ") into an int"
                )
                return null
            }
        }
        return null
    }

    /**
     * Same pattern as getInteger: empty or absent returns null quietly, and malformed JSON logs
     * the raw text and returns null.
     */
    fun getJsonArrayValue(key: String): JSONArray? {
        val value = getStringValue(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSONArray(value)
            } catch (e: JSONException) {
                Log.w(
                    "NotificationParams",
                    "Malformed JSON for key " + stripGcmPrefix(key) + ": " + value + ", falling back to default"
                )
                return null
            }
        }
        return null
    }

    /**
     * Expects exactly three entries: a color string, then two numbers read with optInt, which
     * gives 0 for anything non-numeric. For example, ["#FF0000", 100, 200] yields the parsed
     * color, 100 and 200. A wrong length and an unknown color string (parseColor throws
     * IllegalArgumentException) are both caught, logged and turned into null.
     */
    fun getLightSettings(): IntArray? {
        val jSONArray = getJsonArrayValue("gcm.n.light_settings") ?: return null
        val iArr = IntArray(3)
        try {
            if (jSONArray.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            val parseColor = Color.parseColor(jSONArray.optString(0))
            if (parseColor == -16777216) {
                throw IllegalArgumentException("Transparent color is invalid")
            }
            iArr[0] = parseColor
            iArr[1] = jSONArray.optInt(1)
            iArr[2] = jSONArray.optInt(2)
            return iArr
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: " + jSONArray + ". Skipping setting LightSettings"
            )
        } catch (e2: IllegalArgumentException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: " + jSONArray + ". " + e2.message + ". Skipping setting LightSettings"
            )
        }
        return null
    }

    /**
     * Reads the array under key + "_loc_args". Each element is taken as text through optString, so
     * a number 5 becomes "5". getLocalizedValue uses the result as format arguments.
     */
    fun getLocalizationArgs(key: String): Array<out Any?>? {
        val jSONArray = getJsonArrayValue(key + "_loc_args") ?: return null
        val length = jSONArray.length()
        val objArr = arrayOfNulls<String>(length)
        for (i in 0 until length) {
            objArr[i] = jSONArray.optString(i)
        }
        return objArr
    }

    /**
     * The localization key lives under the original key plus "_loc_key", for example
     * "gcm.n.title_loc_key".
     */
    fun getLocalizationKey(key: String): String? = getStringValue(key + "_loc_key")

    /**
     * Same parsing rules as getInteger, but for a long stored under the fixed event-time key.
     */
    fun getEventTime(): Long? {
        val str = getStringValue("gcm.n.event_time")
        if (!TextUtils.isEmpty(str)) {
            try {
                return java.lang.Long.parseLong(str)
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of " + stripGcmPrefix("gcm.n.event_time") + "(" + str + ") into a long"
                )
                return null
            }
        }
        return null
    }

    /**
     * Resolution order: a non-empty literal value under key wins. Otherwise the _loc_key value
     * names a string resource in packageName, formatted with the _loc_args values when present.
     * Null results when there is no loc key, the resource is not found, or formatting fails.
     */
    fun getLocalizedValue(resources: Resources, packageName: String, key: String): String? {
        val value = getStringValue(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        val localizationKey = getLocalizationKey(key)
        val empty = TextUtils.isEmpty(localizationKey)
        var localized: String? = null
        if (!empty) {
            // getIdentifier returns 0 when no resource of that name and type exists, and that case
            // is logged here.
            val identifier = resources.getIdentifier(localizationKey, "string", packageName)
            if (identifier == 0) {
                Log.w(
                    "NotificationParams",
                    stripGcmPrefix(key + "_loc_key") + " resource not found: " + key + " Default value will be used."
                )
            } else {
                val localizationArgs = getLocalizationArgs(key)
                if (localizationArgs == null) {
                    localized = resources.getString(identifier)
                } else {
                    try {
                        // The arguments are spread as varargs. If the resource format has more
                        // placeholders than arguments, MissingFormatArgumentException is thrown,
                        // and localized stays null.
                        localized = resources.getString(identifier, *localizationArgs)
                    } catch (e: MissingFormatArgumentException) {
                        Log.w(
                            "NotificationParams",
                            "Missing format argument for " + stripGcmPrefix(key) + ": " +
                                Arrays.toString(localizationArgs) + " Default value will be used.",
                            e
                        )
                    }
                }
            }
        }
        return localized
    }

    /**
     * Needs a kind 27 holder, because payload is cast to Bundle. For example, with "gcm.n.title"
     * absent and "gcm.notification.title" present, the second key's value is returned.
     */
    fun getStringValue(key: String): String? {
        var resolvedKey = key
        val bundle: BaseBundle = payload as Bundle
        // Falls back to the long "gcm.notification." form of a "gcm.n." key
        if (!bundle.containsKey(resolvedKey) && resolvedKey.startsWith("gcm.n.")) {
            val alternateKey = if (!resolvedKey.startsWith("gcm.n.")) {
                resolvedKey
            } else {
                resolvedKey.replace("gcm.n.", "gcm.notification.")
            }
            if (bundle.containsKey(alternateKey)) {
                resolvedKey = alternateKey
            }
        }
        // Returns null when neither key exists. Bundle.getString also returns null when the stored
        // value is not a String.
        return bundle.getString(resolvedKey)
    }

    /**
     * Needs at least two entries. Each entry goes through optLong, which gives 0 for non-numeric
     * entries, so [100, "x", 300] becomes 100, 0, 300.
     */
    fun getVibrateTimings(): LongArray? {
        val jSONArray = getJsonArrayValue("gcm.n.vibrate_timings") ?: return null
        try {
            if (jSONArray.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }
            val length = jSONArray.length()
            val timings = LongArray(length)
            for (i in 0 until length) {
                timings[i] = jSONArray.optLong(i)
            }
            return timings
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: " + jSONArray + ". Skipping setting vibrateTimings."
            )
            return null
        } catch (e2: NumberFormatException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: " + jSONArray + ". Skipping setting vibrateTimings."
            )
            return null
        }
    }

    /** Copy of the data that keeps only the analytics keys and "from". */
    fun getAnalyticsBundle(): Bundle {
        // The loop reads keys from the original bundle and removes them from the copy, so the key
        // set being iterated is never modified. For example, keys "google.c.a.e", "from" and
        // "gcm.n.title" leave only the first two.
        val data = payload as Bundle
        val bundle = Bundle(data)
        for (key in data.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }


    /**
     * Returns whether payload is non-null. A non-null payload of another type throws on the cast
     * instead of returning false.
     */
    override fun a(): Boolean {
        return (payload as MaterialInstance?) != null
    }

    override fun setParameters2(params: Bundle) {
        (payload as MediaCodec).setParameters(params)
    }

    /**
     * The built platform ContentInfo is wrapped in a TaggedBox and then in the compat type. This
     * needs the kind 20 builder.
     */
    override fun build(): ContentInfoCompat {
        return ContentInfoCompat(TaggedBox((payload as ContentInfo.Builder).build()))
    }

    /**
     * Reorders the arguments for MediaCodec with offset fixed at 0, so the data must start at the
     * beginning of the input buffer.
     */
    override fun queueInputBuffer(presentationTimeUs: Long, index: Int, size: Int, flags: Int) {
        (payload as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * The material instance is destroyed only while the shared engine is still valid. Once the
     * engine is gone, this call does nothing.
     */
    override fun dispose() {
        val engine = EngineInstance.a().b_2 as Engine
        if (engine.isValid) {
            engine.destroyMaterialInstance(payload as MaterialInstance)
        }
    }

    /**
     * The wrapper's framework crypto info is passed through, and the offset is again fixed at 0.
     */
    override fun queueSecureInputBuffer(index: Int, cryptoInfo: CryptoInfo, presentationTimeUs: Long, flags: Int) {
        val frameworkCryptoInfo = cryptoInfo.frameworkCryptoInfo
        (payload as MediaCodec).queueSecureInputBuffer(index, 0, frameworkCryptoInfo, presentationTimeUs, flags)
    }

    /**
     * Does nothing for any kind. The same holds for flush, teardown, shutdown and start.
     */
    override fun cleanup() {}

    override fun flush() {}

    /**
     * The target index is one less than the passed view's current item, so item 3 becomes 2. The
     * call on the provider's pager runs only when its r property is true, and the method returns
     * true either way.
     */
    override fun perform(view: View): Boolean {
        val item = (view as ViewPager2).currentItem - 1
        val viewPager = (payload as PageAccessibilityProvider).viewPager as ViewPager2
        if (viewPager.r) {
            viewPager.c(item, true)
        }
        return true
    }

    /**
     * Ignores index and returns the same spring spec from kind 19 every time.
     */
    override fun get(index: Int): FloatAnimationSpec {
        return payload as FloatSpringSpec
    }

    /**
     * checkStateNotNull fails first if no display surface is set. The event, stamped with the
     * elapsed-realtime clock, is posted only when the dispatcher has a handler. firstFrameRendered
     * is set in both cases.
     */
    override fun onFirstFrameRendered() {
        val renderer = payload as VideoRenderer
        Assertions.checkStateNotNull(renderer.displaySurface)
        val surface = renderer.displaySurface
        val dispatcher = renderer.eventDispatcher
        val handler = dispatcher.handler as Handler?
        if (handler != null) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            handler.post(EventRunnable(dispatcher, surface, elapsedRealtime, 2))
        }
        renderer.firstFrameRendered = true
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoApi31.setExtras(payload as ContentInfo.Builder, extras)
    }

    /**
     * Each call creates a new fetcher over the ContentResolver payload and the given uri.
     */
    override fun openContent(uri: Uri): DataFetcher {
        return LocalUriFetcher(payload as ContentResolver, uri, 0)
    }

    /**
     * Returns one byte as a value from 0 to 255, not a signed two-byte short. End of stream throws
     * EndOfFileException rather than returning -1.
     */
    @Throws(IOException::class)
    override fun readShort2(): Short {
        val read = (payload as InputStream).read()
        if (read == -1) {
            throw EndOfFileException()
        }
        return read.toShort()
    }

    override fun onFrameDropped() {
        (payload as VideoRenderer).updateDroppedBufferCounters(0, 1)
    }

    override fun teardown() {}

    /**
     * Reads big-endian: the first byte becomes the high eight bits. For example, bytes 0x12 then
     * 0x34 give 0x1234, which is 4660.
     */
    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        val high = readShort2().toInt() shl 8
        return readShort2().toInt() or high
    }

    /**
     * Rewinds the position to 0 without changing the limit, so each caller reads from the start.
     * The same buffer object is returned each time.
     */
    override fun get2(): Any {
        val buffer = payload as ByteBuffer
        (buffer as Buffer).position(0)
        return buffer
    }

    /**
     * Returns the material instance directly and throws if payload holds any other type.
     */
    override fun p(): MaterialInstance {
        return payload as MaterialInstance
    }

    override fun setUri(uri: Uri?) {
        ContentInfoApi31.setLinkUri(payload as ContentInfo.Builder, uri)
    }

    /**
     * Starts a decay from the given offset with an animation state created from 0 and the
     * velocity, driven by the DecayAnimationSpec in payload.
     */
    override suspend fun animate(
        scope: ScrollScope,
        offset: Float,
        velocity: Float,
        onAnimationStep: AnimationStepCallback
    ): AnimationResult {
        return SnapAnimations.animateDecay(
            scope,
            offset,
            AnimationStates.create(0.0f, velocity),
            payload as DecayAnimationSpec,
            onAnimationStep
        )
    }

    /**
     * The emitter is placed in a TaggedBox listener and registered under the "fiam" name. The
     * handle returned by the connector is stored on the manager.
     */
    override fun subscribeAnalytics(emitter: FlowableEmitter) {
        Logging.logd("Subscribing to analytics events.")
        val manager = payload as AnalyticsEventsManager
        val connector = manager.analyticsConnector
        val listener = TaggedBox(6, false)
        listener.value = emitter
        manager.handle = connector.registerAnalyticsConnectorListener("fiam", listener)
    }

    override fun shutdown() {}

    /**
     * A negative total returns 0 at once. InputStream.skip may skip fewer bytes or none, so the
     * loop repeats, and a zero result is followed by a single read to tell end of stream apart
     * from a stalled skip. For example, with total 10, skip returns 4, then 0; the read succeeds
     * (5 left), then skip returns 5, giving 10. If the read had returned -1 after the first 4, the
     * result would be 4.
     */
    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        if (total < 0L) {
            return 0L
        }
        var remaining = total
        while (remaining > 0L) {
            val stream = payload as InputStream
            val skipped = stream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
                continue
            }
            if (stream.read() == -1) {
                break
            }
            remaining -= 1L
        }
        return total - remaining
    }

    override fun start() {}

    /**
     * Kind 5 gets a loader over the DataOpener. Every other kind passes this holder itself to
     * UriLoader.
     */
    override fun createRequest(factory: MultiModelLoaderFactory): ModelLoader {
        return when (kind) {
            5 -> TaggedModelLoader(1, payload as DataOpener)
            else -> UriLoader(this)
        }
    }

    /**
     * For kind 3 the name/value array is printed as pairs. ["Host","a","Accept","b"] gives "Host:
     * a\nAccept: b\n". With an odd length, the integer division drops the last lone name.
     */
    override fun toString(): String {
        return when (kind) {
            3 -> {
                val builder = StringBuilder()
                val namesAndValues = payload as Array<*>
                val pairCount = namesAndValues.size / 2
                for (pair in 0 until pairCount) {
                    var index = pair * 2
                    var value: Any? = null
                    builder.append(if (index >= 0 && index < namesAndValues.size) namesAndValues[index] else null)
                    builder.append(": ")
                    if (++index >= 0 && index < namesAndValues.size) {
                        value = namesAndValues[index]
                    }
                    builder.append(value)
                    builder.append("\n")
                }
                builder.toString()
            }
            // Kind 25 appends the held fragment to the default Object text.
            25 -> super.toString() + "{fragment=" + (payload as RequestManagerFragment) + "}"
            else -> super.toString()
        }
    }

    override fun setFlags(flags: Int) {
        ContentInfoApi31.setFlags(payload as ContentInfo.Builder, flags)
    }


    /**
     * writeByte and writeFloat need a Parcel payload and write straight into it.
     */
    fun writeByte(value: Byte) {
        (payload as Parcel).writeByte(value)
    }

    fun writeFloat(value: Float) {
        (payload as Parcel).writeFloat(value)
    }

    /** Writes a packed text unit: a type byte (0 unspecified, 1 sp, 2 em), then its value when specified. */
    fun writeVarLong(value: Long) {
        // Worked cases: an unspecified unit writes a single 0 byte and no float, while 14 sp
        // writes byte 1 followed by 14f.
        val type = TextUnit.getRawType(value)
        val unspecified = TextUnitType.isSameType(type, 0L)
        var typeCode = 0
        if (!unspecified) {
            if (TextUnitType.isSameType(type, 4294967296L)) {
                typeCode = 1
            } else if (TextUnitType.isSameType(type, 8589934592L)) {
                typeCode = 2
            }
        }
        writeByte(typeCode.toByte())
        if (!TextUnitType.isSameType(TextUnit.getRawType(value), 0L)) {
            writeFloat(TextUnit.getValue(value))
        }
    }

    /** Closes every idle pooled connection. */
    fun evictAll() {
        // Each connection is checked under its own lock. An idle connection (no calls) is removed,
        // blocked from new exchanges, and its socket taken; busy connections stay. The non-null
        // assertion throws if an idle connection has no socket.
        val pool = payload as ConnectionPool
        val iterator = (pool.connections as ConcurrentLinkedQueue<*>).iterator()
        while (iterator.hasNext()) {
            val connection = iterator.next() as RealConnection
            val socket: Socket? = synchronized(connection) {
                if (connection.calls.isEmpty()) {
                    iterator.remove()
                    connection.noNewExchanges = true
                    connection.socket!!
                } else {
                    null
                }
            }
            // The socket is closed after the connection's lock is released, so the close never
            // runs while that lock is held.
            if (socket != null) {
                SocketUtils.closeQuietly(socket)
            }
        }
        // Pending cleanup tasks are cancelled only when the queue is empty after the sweep. If any
        // busy connection remains, its cleanup stays scheduled.
        if ((pool.connections as ConcurrentLinkedQueue<*>).isEmpty()) {
            (pool.cleanupQueue as TaskQueue).cancelAll()
        }
    }

    companion object {

        /**
         * Checks the short key first and then its "gcm.notification." form. Only the exact string
         * "1" counts, so "true" returns false here, unlike getBooleanValue.
         */
        @JvmStatic
        fun isNotificationEvent(bundle: Bundle): Boolean {
            return "1" == bundle.getString("gcm.n.e") ||
                "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        /**
         * Creates a kind 22 holder around a non-hierarchical CollectionInfo.
         */
        @JvmStatic
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): TaggedHolder {
            return TaggedHolder(
                22,
                AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode)
            )
        }

        /** Parses SVG path data into path nodes, using the float array held by [buffer] as scratch space. */
        @JvmStatic
        fun parsePath(buffer: TaggedHolder, pathData: String): ArrayList<Any> {
            // Nodes are appended in source order. Each command letter with its run of numbers can
            // produce several nodes.
            val list = ArrayList<Any>()
            // Characters with codes up to the space character are trimmed from both ends before
            // scanning.
            var end = pathData.length
            var index = 0
            while (index < end && pathData[index] <= ' ') {
                index++
            }
            while (end > index && pathData[end - 1] <= ' ') {
                end--
            }
            // Number of floats parsed for the current command. It is reset for each command that
            // takes numbers, and it indexes the shared float array.
            var count = 0
            while (index < end) {
                var next = 0
                var command = '\u0000'
                // Skips to the next command letter; 'e' belongs to an exponent
                while (true) {
                    next = index + 1
                    command = pathData[index]
                    val lower = command.code or 0x20
                    // The product is positive exactly when the lowercased code lies outside
                    // 'a'..'z', so digits and punctuation are skipped, and 'e' is skipped as well.
                    // Example: '1' gives (49-122)*(49-97) > 0, so it is skipped; 'L' lowercases to
                    // 108 and gives (108-122)*(108-97) < 0, so it stops the scan.
                    if ((lower - 'z'.code) * (lower - 'a'.code) > 0 || lower == 'e'.code) {
                        if (next < end) {
                            index = next
                            continue
                        }
                        // When the scan reaches the last character without finding a letter, there
                        // is no command. The outer branch then moves index to the end.
                        command = '\u0000'
                    }
                    break
                }
                if (command != '\u0000') {
                    // 'z' and 'Z' read no numbers. count keeps its old value, but the close node
                    // does not use it.
                    if ((command.code or 0x20) != 'z'.code) {
                        count = 0
                        while (true) {
                            // Whitespace before each number is skipped. Commas between numbers are
                            // skipped after the value is stored.
                            while (next < end && pathData[next] <= ' ') {
                                next++
                            }
                            // Upper 32 bits: index after the number; lower 32 bits: the float's raw bits (NaN if none)
                            val packed: Long = run parse@{
                                // At end of input the parse returns NaN, which also ends this
                                // command's number loop.
                                if (next == end) {
                                    return@parse (next.toLong() shl 32) or
                                        (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                }
                                var ch = pathData[next]
                                val negative = ch == '-'
                                var digitsStart: Int
                                if (negative) {
                                    digitsStart = next + 1
                                    if (digitsStart == end) {
                                        return@parse (digitsStart.toLong() shl 32) or
                                            (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                    }
                                    ch = pathData[digitsStart]
                                    // (ch - '0') taken as a char is below '\n' (10) only for
                                    // '0'..'9'; lower codes wrap to large values. So after a minus
                                    // sign, anything other than a digit or '.' gives NaN.
                                    if ((ch - '0').toChar() >= '\n' && ch != '.') {
                                        return@parse (digitsStart.toLong() shl 32) or
                                            (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                    }
                                } else {
                                    digitsStart = next
                                }
                                val length = pathData.length
                                var signBits = 0L
                                var digitsEnd = digitsStart
                                var mantissa = 0L
                                // Integer digits are collected into mantissa. For "12.5" the
                                // mantissa is 12 and digitsEnd stops at the '.'.
                                while (digitsEnd != end) {
                                    val digit = ch - '0'
                                    if (digit.toChar() >= '\n') {
                                        break
                                    }
                                    mantissa = mantissa * 10L + digit
                                    if (++digitsEnd < length) {
                                        ch = pathData[digitsEnd]
                                        continue
                                    }
                                    ch = '\u0000'
                                }
                                // Counts integer digits for now. Fraction digits are added to it
                                // below, and a value of zero means no number was found.
                                var digitCount = digitsEnd - digitsStart
                                val fractionStart: Int
                                var fractionEnd: Int
                                var exponent = 0
                                if (digitsEnd != end && ch == '.') {
                                    fractionStart = digitsEnd + 1
                                    fractionEnd = fractionStart
                                    // Consumes four fraction digits at a time
                                    while (end - fractionEnd >= 4) {
                                        // Packs four UTF-16 characters into one long, 16 bits
                                        // each, with the first character in the lowest bits. When
                                        // the mask test fails, fourDigits is -1, which ends this
                                        // fast loop and leaves the remaining fraction digits to
                                        // the single-digit loop.
                                        val chunk = pathData[fractionEnd].code.toLong() or
                                            (pathData[fractionEnd + 1].code.toLong() shl 16) or
                                            (pathData[fractionEnd + 2].code.toLong() shl 32) or
                                            (pathData[fractionEnd + 3].code.toLong() shl 48)
                                        val offsetChunk = chunk - 13511005043687472L
                                        val fourDigits =
                                            if ((((chunk + 19703549022044230L) or offsetChunk) and
                                                    0x7f007f007f007fL.inv()) != 0L
                                            ) {
                                                -1
                                            } else {
                                                ((offsetChunk * 281475406208040961L) ushr 48).toInt()
                                            }
                                        if (fourDigits < 0) {
                                            break
                                        }
                                        // Four digits shift the mantissa by 10^4 at once. For
                                        // "0.1234", the mantissa goes from 0 to 1234.
                                        mantissa = mantissa * 10000L + fourDigits
                                        fractionEnd += 4
                                    }
                                    var fractionChar = '\u0000'
                                    var hasChar: Boolean
                                    if (fractionEnd < length) {
                                        fractionChar = pathData[fractionEnd]
                                        hasChar = true
                                    } else {
                                        hasChar = false
                                    }
                                    // Takes the remaining fraction digits one at a time. Past the
                                    // end of the string, fractionChar becomes NUL, which stops the
                                    // loop.
                                    while (true) {
                                        if (hasChar) {
                                            if (fractionEnd != end) {
                                                val digit = fractionChar - '0'
                                                if (digit.toChar() < '\n') {
                                                    mantissa = mantissa * 10L + digit
                                                    if (++fractionEnd < length) {
                                                        fractionChar = pathData[fractionEnd]
                                                        hasChar = true
                                                        continue
                                                    }
                                                    hasChar = false
                                                    continue
                                                }
                                            }
                                            // The exponent becomes minus the number of fraction
                                            // digits. For "12.5" this gives exponent -1,
                                            // digitCount 3 and mantissa 125, meaning 125 × 10^-1.
                                            exponent = fractionStart - fractionEnd
                                            digitCount -= exponent
                                            ch = fractionChar
                                            break
                                        }
                                        fractionChar = '\u0000'
                                        hasChar = true
                                    }
                                } else {
                                    fractionStart = digitsEnd
                                    fractionEnd = fractionStart
                                    exponent = 0
                                }
                                // No digits before or after a point, as in "." or "-.", gives NaN
                                // at the current position.
                                if (digitCount == 0) {
                                    return@parse (fractionEnd.toLong() shl 32) or
                                        (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                }
                                var exponentEnd: Int
                                var explicitExponent: Int
                                // An optional sign and exponent digits follow 'e' or 'E', and the
                                // exponent is added to the fraction's. For "1.5e3", the mantissa
                                // is 15 and the exponent is -1 + 3 = 2, which gives 1500.
                                if ((ch.code or 0x20) == 'e'.code) {
                                    exponentEnd = fractionEnd + 1
                                    val signChar = if (exponentEnd < length) pathData[exponentEnd] else '\u0000'
                                    val exponentNegative = signChar == '-'
                                    if (exponentNegative || signChar == '+') {
                                        exponentEnd = fractionEnd + 2
                                    }
                                    var exponentChar = pathData[exponentEnd].code
                                    explicitExponent = 0
                                    while (exponentEnd != end) {
                                        exponentChar -= 48
                                        if (exponentChar.toChar() >= '\n') {
                                            break
                                        }
                                        // Accumulation stops growing once the value reaches 1024,
                                        // so a long run of exponent digits cannot overflow the
                                        // Int.
                                        if (explicitExponent < 1024) {
                                            explicitExponent = explicitExponent * 10 + exponentChar
                                        }
                                        exponentChar = if (++exponentEnd < length) pathData[exponentEnd].code else 0
                                    }
                                    if (exponentNegative) {
                                        explicitExponent = -explicitExponent
                                    }
                                    exponent += explicitExponent
                                } else {
                                    exponentEnd = fractionEnd
                                    explicitExponent = 0
                                }
                                // More than 19 significant digits: keep only as many as fit below 10^18
                                val truncated: Boolean
                                if (digitCount > 19) {
                                    var zeroChar = pathData[digitsStart]
                                    var zeroIndex = digitsStart
                                    // Leading zeros and the point are not counted as significant
                                    // digits, so "0.000…" inputs may drop back to 19 digits or
                                    // fewer.
                                    while (exponentEnd != end && (zeroChar == '0' || zeroChar == '.')) {
                                        if (zeroChar == '0') {
                                            digitCount--
                                        }
                                        if (++zeroIndex < length) {
                                            zeroChar = pathData[zeroIndex]
                                            continue
                                        }
                                        zeroChar = '\u0000'
                                    }
                                    // Still too many digits: the mantissa is rebuilt from the
                                    // integer digits, then from the fraction digits, until it
                                    // reaches 10^18. The exponent is adjusted by the digits left
                                    // unread.
                                    if (digitCount > 19) {
                                        var digitChar = pathData[digitsStart]
                                        mantissa = 0L
                                        while (digitsStart != digitsEnd &&
                                            java.lang.Long.compareUnsigned(mantissa, 1000000000000000000L) < 0
                                        ) {
                                            mantissa = mantissa * 10L + (digitChar - '0')
                                            digitChar = if (++digitsStart < length) pathData[digitsStart] else '\u0000'
                                        }
                                        // When the integer digits alone reach 10^18, the exponent
                                        // is the number of integer digits dropped, plus the
                                        // explicit exponent.
                                        if (java.lang.Long.compareUnsigned(mantissa, 1000000000000000000L) >= 0) {
                                            exponent = digitsEnd - digitsStart + explicitExponent
                                        } else {
                                            var fractionDigit = pathData[fractionStart]
                                            var fractionIndex = fractionStart
                                            while (fractionIndex != fractionEnd &&
                                                java.lang.Long.compareUnsigned(mantissa, 1000000000000000000L) < 0
                                            ) {
                                                mantissa = mantissa * 10L + (fractionDigit - '0')
                                                fractionDigit =
                                                    if (++fractionIndex < length) pathData[fractionIndex] else '\u0000'
                                            }
                                            // Otherwise the exponent is minus the fraction digits
                                            // actually consumed, plus the explicit exponent.
                                            exponent = fractionStart - fractionIndex + explicitExponent
                                        }
                                        truncated = true
                                    } else {
                                        truncated = false
                                    }
                                } else {
                                    truncated = false
                                }
                                // Fast path example: "12.5" gives mantissa 125 and exponent -1, so
                                // the result is 125f / 10 = 12.5f. A truncated mantissa, or one
                                // above 2^24, skips this path.
                                if (-10 <= exponent && exponent < 11 && !truncated &&
                                    java.lang.Long.compareUnsigned(mantissa, 16777216L) <= 0
                                ) {
                                    // Exact: the mantissa fits a float and the power of ten is exact
                                    val base = mantissa.toFloat()
                                    val powersOfTen = FloatParsingTables.POWERS_OF_TEN
                                    var result = if (exponent < 0) {
                                        base / powersOfTen[-exponent]
                                    } else {
                                        base * powersOfTen[exponent]
                                    }
                                    if (negative) {
                                        result = -result
                                    }
                                    (exponentEnd.toLong() shl 32) or (result.toRawBits().toLong() and 0xffffffffL)
                                } else if (mantissa != 0L) {
                                    if (-126 <= exponent && exponent < 128) {
                                        // 64x64-bit multiply with the tabled power of ten, keeping the high word
                                        val factor = FloatParsingTables.MANTISSA_64[exponent + 325]
                                        // The shift moves the mantissa's highest set bit to bit
                                        // 63. The shift amount is remembered so the binary
                                        // exponent can be corrected later.
                                        val leadingZeros = java.lang.Long.numberOfLeadingZeros(mantissa)
                                        val normalized = mantissa shl leadingZeros
                                        val low = normalized and 0xffffffffL
                                        val high = normalized ushr 32
                                        val factorLow = factor and 0xffffffffL
                                        val factorHigh = factor ushr 32
                                        val cross = factorHigh * low
                                        // The high 64 bits of the 128-bit product are built from
                                        // 32-bit halves, including the carries from the cross
                                        // terms.
                                        val product = high * factorHigh +
                                            ((high * factorLow + ((low * factorLow) ushr 32) + (cross and 0xffffffffL)) ushr 32) +
                                            (cross ushr 32)
                                        // Depending on the product's top bit, a shift of 10 or 9
                                        // leaves 54 significant bits. The extra one bit is rounded
                                        // off by the step (shifted + 1) >> 1.
                                        val upperBit = (product ushr 63).toInt()
                                        val shifted = product ushr (upperBit + 9)
                                        var shift = leadingZeros + (upperBit xor 1)
                                        val lowBits = product and 0x1ffL
                                        // When the low nine bits are all ones, or all zeros while
                                        // shifted ends in binary 01, this path is not taken, and
                                        // the substring goes through String.toFloat instead.
                                        if (lowBits != 511L && (lowBits != 0L || (3L and shifted) != 1L)) {
                                            var rounded = (shifted + 1L) ushr 1
                                            // If rounding carries up to 2^53, the value is reset
                                            // to 2^52 and the shift is reduced by one, which
                                            // raises the exponent.
                                            if (rounded >= 9007199254740992L) {
                                                shift--
                                                rounded = 4503599627370496L
                                            }
                                            // Clears bit 52, the implicit leading one of an IEEE
                                            // double, leaving only the stored fraction.
                                            val fraction = 0x10000000000000L.inv() and rounded
                                            // Combines a scaled decimal exponent with the
                                            // normalization shift to get the double's biased
                                            // exponent. Results outside 1..2046, the normal double
                                            // range, are parsed from the substring instead.
                                            val biasedExponent = ((exponent * 217706L) shr 16) + 1024 + 63 - shift
                                            val endBits: Long
                                            val valueBits: Long
                                            if (biasedExponent >= 1L && biasedExponent <= 2046L) {
                                                val doubleBits = fraction or (biasedExponent shl 52)
                                                if (negative) {
                                                    signBits = Long.MIN_VALUE
                                                }
                                                // The double is built with the sign bit when the
                                                // number was negative, then narrowed to float.
                                                val result = Double.fromBits(doubleBits or signBits).toFloat()
                                                endBits = exponentEnd.toLong() shl 32
                                                valueBits = result.toRawBits().toLong()
                                            } else {
                                                val number = pathData.substring(next, exponentEnd)
                                                val parsed = number.toFloat()
                                                endBits = exponentEnd.toLong() shl 32
                                                valueBits = parsed.toRawBits().toLong()
                                            }
                                            endBits or (valueBits and 0xffffffffL)
                                        } else {
                                            val number = pathData.substring(next, exponentEnd)
                                            (exponentEnd.toLong() shl 32) or
                                                (number.toFloat().toRawBits().toLong() and 0xffffffffL)
                                        }
                                    } else {
                                        val number = pathData.substring(next, exponentEnd)
                                        (exponentEnd.toLong() shl 32) or
                                            (number.toFloat().toRawBits().toLong() and 0xffffffffL)
                                    }
                                } else {
                                    (exponentEnd.toLong() shl 32) or
                                        ((if (negative) -0.0f else 0.0f).toRawBits().toLong() and 0xffffffffL)
                                }
                            }
                            // Unpacks the position after the number and the float bits. NaN means
                            // no number was read.
                            next = (packed ushr 32).toInt()
                            val value = Float.fromBits((packed and 0xffffffffL).toInt())
                            // The array grows right after each store once count reaches its size,
                            // so the next store always has room. For example, size 8 becomes 16
                            // after the eighth value. The holder must start with a FloatArray of
                            // at least one element.
                            if (!value.isNaN()) {
                                val floats = buffer.payload as FloatArray
                                floats[count++] = value
                                if (count >= floats.size) {
                                    val grown = FloatArray(count * 2)
                                    buffer.payload = grown
                                    System.arraycopy(floats, 0, grown, 0, floats.size)
                                }
                            }
                            while (next < end && pathData[next] == ',') {
                                next++
                            }
                            // Stops at the end of input or at the first position that holds no
                            // number, usually the next command letter. next then points there.
                            if (next >= end || value.isNaN()) {
                                break
                            }
                        }
                    }
                    // The array is read again here because growth during number parsing may have
                    // replaced buffer.payload with a new one.
                    index = next
                    val floats = buffer.payload as FloatArray
                    when (command) {
                        'z', 'Z' -> list.add(CloseNode.INSTANCE)
                        'm' -> {
                            // Per SVG rules, the first pair is a move and any further pairs become
                            // relative lines. Example: "m1 2 3 4" gives RelativeMoveTo(1,2) and
                            // RelativeLineTo(3,4). With fewer than two numbers, nothing is added.
                            val last = count - 2
                            if (last >= 0) {
                                list.add(RelativeMoveToNode(floats[0], floats[1]))
                                for (i in 2..last step 2) {
                                    list.add(RelativeLineToNode(floats[i], floats[i + 1]))
                                }
                            }
                        }
                        'M' -> {
                            val last = count - 2
                            if (last >= 0) {
                                list.add(MoveToNode(floats[0], floats[1]))
                                for (i in 2..last step 2) {
                                    list.add(LineToNode(floats[i], floats[i + 1]))
                                }
                            }
                        }
                        'l' -> {
                            val last = count - 2
                            // Values are taken in pairs, and a leftover odd value is ignored.
                            // Example: count 5 gives last 3, so i is 0 and 2, producing two nodes.
                            // With count 0 the range is empty.
                            for (i in 0..last step 2) {
                                list.add(RelativeLineToNode(floats[i], floats[i + 1]))
                            }
                        }
                        'L' -> {
                            val last = count - 2
                            for (i in 0..last step 2) {
                                list.add(LineToNode(floats[i], floats[i + 1]))
                            }
                        }
                        'h' -> {
                            // Each single value becomes its own horizontal or vertical node.
                            val last = count - 1
                            for (i in 0..last) {
                                list.add(RelativeHorizontalToNode(floats[i]))
                            }
                        }
                        'H' -> {
                            val last = count - 1
                            for (i in 0..last) {
                                list.add(HorizontalToNode(floats[i]))
                            }
                        }
                        'v' -> {
                            val last = count - 1
                            for (i in 0..last) {
                                list.add(RelativeVerticalToNode(floats[i]))
                            }
                        }
                        'V' -> {
                            val last = count - 1
                            for (i in 0..last) {
                                list.add(VerticalToNode(floats[i]))
                            }
                        }
                        'c' -> {
                            // Values are taken in groups of six per curve. With 8 values, one
                            // curve is built and the last two are dropped.
                            val last = count - 6
                            for (i in 0..last step 6) {
                                list.add(
                                    RelativeCurveToNode(
                                        floats[i], floats[i + 1], floats[i + 2],
                                        floats[i + 3], floats[i + 4], floats[i + 5]
                                    )
                                )
                            }
                        }
                        'C' -> {
                            val last = count - 6
                            for (i in 0..last step 6) {
                                list.add(
                                    CurveToNode(
                                        floats[i], floats[i + 1], floats[i + 2],
                                        floats[i + 3], floats[i + 4], floats[i + 5]
                                    )
                                )
                            }
                        }
                        's' -> {
                            // Values are taken in groups of four for smooth curves and quadratics.
                            // With 0 to 3 values, no node is added.
                            val last = count - 4
                            for (i in 0..last step 4) {
                                list.add(RelativeReflectiveCurveToNode(floats[i], floats[i + 1], floats[i + 2], floats[i + 3]))
                            }
                        }
                        'S' -> {
                            val last = count - 4
                            for (i in 0..last step 4) {
                                list.add(ReflectiveCurveToNode(floats[i], floats[i + 1], floats[i + 2], floats[i + 3]))
                            }
                        }
                        'q' -> {
                            val last = count - 4
                            for (i in 0..last step 4) {
                                list.add(RelativeQuadToNode(floats[i], floats[i + 1], floats[i + 2], floats[i + 3]))
                            }
                        }
                        'Q' -> {
                            val last = count - 4
                            for (i in 0..last step 4) {
                                list.add(QuadToNode(floats[i], floats[i + 1], floats[i + 2], floats[i + 3]))
                            }
                        }
                        't' -> {
                            // Smooth quadratic segments take two values each, with the same
                            // pairing rules as lines.
                            val last = count - 2
                            for (i in 0..last step 2) {
                                list.add(RelativeReflectiveQuadToNode(floats[i], floats[i + 1]))
                            }
                        }
                        'T' -> {
                            val last = count - 2
                            for (i in 0..last step 2) {
                                list.add(ReflectiveQuadToNode(floats[i], floats[i + 1]))
                            }
                        }
                        'a' -> {
                            // Values are taken in groups of seven. The fourth and fifth are flags,
                            // and any nonzero value counts as true, so 0.5 is true.
                            val last = count - 7
                            for (i in 0..last step 7) {
                                val node = RelativeArcToNode(
                                    floats[i], floats[i + 1], floats[i + 2],
                                    java.lang.Float.compare(floats[i + 3], 0.0f) != 0,
                                    java.lang.Float.compare(floats[i + 4], 0.0f) != 0,
                                    floats[i + 5], floats[i + 6]
                                )
                                list.add(node)
                            }
                        }
                        else -> {
                            // The scanner accepts any ASCII letter except 'e', so letters without
                            // a mapping reach here. For example, "M0 0 x" throws "Unknown command
                            // for: x".
                            if (command != 'A') {
                                throw IllegalArgumentException("Unknown command for: " + command)
                            }
                            val last = count - 7
                            for (i in 0..last step 7) {
                                val node = ArcToNode(
                                    floats[i], floats[i + 1], floats[i + 2],
                                    java.lang.Float.compare(floats[i + 3], 0.0f) != 0,
                                    java.lang.Float.compare(floats[i + 4], 0.0f) != 0,
                                    floats[i + 5], floats[i + 6]
                                )
                                list.add(node)
                            }
                        }
                    }
                } else {
                    // No command letter was found before the end, so this moves index to the end
                    // and the outer loop finishes.
                    index = next
                }
            }
            return list
        }

        /**
         * Removes only the short prefix and is used for log text: "gcm.n.title" becomes "title",
         * and "gcm.notification.title" is returned unchanged.
         */
        @JvmStatic
        fun stripGcmPrefix(prefix: String): String =
            if (prefix.startsWith("gcm.n.")) prefix.substring("gcm.n.".length) else prefix
    }
}
