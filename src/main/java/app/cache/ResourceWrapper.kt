/*
 * Adapts one stored object to many unrelated callback and proxy interfaces by casting the mutable
 * `value` to whatever each method needs, while `type` records the role an instance was built for.
 * Image-reader calls forward to a FrameReader, and layout-bound queries read a
 * RecyclerLayoutManager or a child's layout params. Cache helpers build names with cacheFileName
 * and place files under the directory that cacheDirectory prepares. Other methods bridge task,
 * future and surface callbacks, route log and analytics calls, and wire dependency providers. A
 * method only works when `value` holds the kind it casts to, and create expects an AppComponent
 * such as the one buildComponent returns.
 */
package app.cache

import analytics.EventListener
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles
import android.net.Uri
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.Surface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import callbacks.DisplayCallbacksImpl
import cameracore.CameraConfig
import cameracore.ConfigHolder
import cameracore.ImageAvailableListener
import cameracore.ImageReaderProxy
import camerautil.CharacteristicsCompat
import com.google.android.filament.Engine
import com.google.android.gms.internal.measurement.d0_2
import com.google.android.gms.internal.measurement.f0_2
import com.google.android.gms.internal.measurement.g0_2
import concurrent.Completer
import concurrent.Resolver
import coroutines.CancellableContinuation
import crypto.CryptoConfig
import di.AppComponent
import display.MessageDisplay
import drm.DrmSessionException
import drm.EventDispatcher
import dynamicrange.DynamicRangeDefaults
import dynamicrange.ProfileBackedRanges
import enums.EnumSupport
import factories.ComponentFactory
import factory.ObjectFactory
import fiam.DismissListener
import fiam.Logging
import futures.FutureCallback
import futures.FutureChain
import futures.ListFuture
import image.FrameReader
import image.ImageFrame
import inappmessaging.DismissType
import inject.DoubleCheck
import listeners.ForwardingListener
import lru.LruMap
import measurement.ConsentCodes
import measurement.ConsentStatus
import measurement.EventHandler
import measurement.EventLogger
import measurement.LogChannel
import measurement.LogHost
import measurement.LogLevelMapping
import measurement.NetworkCallback
import measurement.NetworkTask
import media.FlagSetBuilder
import media.MediaIds
import module.AppModule
import module.ModuleProvider
import network.CacheDirProvider
import pipeline.Pipeline
import pipeline.Stage
import processing.SurfaceOutput
import processing.SurfaceProcessor
import providers.Provider
import quirks.DeviceQuirk
import quirks.DeviceQuirks
import recycler.BoundsCheckCallback
import recycler.RecyclerAdapter
import recycler.RecyclerLayoutManager
import recycler.RecyclerLayoutParams
import render.RenderTask
import result.Results
import runnables.PairedRunnable
import runnables.SingleRunnable
import scene.EngineTask
import sdk.SdkConfig
import sink.OutputSink
import store.Dependency
import tasks.OnCompleteListener
import tasks.Task
import util.Preconditions
import util.ValueHolder
import utility.UriUtility
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Instances come from the secondary constructors or the companion factories, each fixing a type
 * code and a first value; among the methods, only attachCompleter reads `type`.
 */
class ResourceWrapper(val type: Int, var value: Any?) : ImageReaderProxy,ConfigHolder,Resolver,OnCompleteListener,DismissListener,FutureCallback,BoundsCheckCallback,ObjectFactory,EventHandler,NetworkCallback {

    /**
     * The flag argument is ignored, so the result has the given type and a null value until
     * something assigns it.
     */
    constructor(type: Int, flag: Boolean) : this(type, null)

    /**
     * Builds a type-11 instance whose value is a dialog Uri for the action name `s`, with the
     * bundle passed to UriUtility.buildUri.
     */
    constructor(s: String, bundle: Bundle?) : this(
        11,
        null
    ) {
        // A null bundle is replaced with an empty one so buildUri always receives a Bundle.
        var data = bundle
        if (data == null) {
            data = Bundle()
        }
        // Each kind from EnumSupport.values(2) becomes a dialog name: 1 maps to "context_choose",
        // 2 maps to "join_tournament", and any other value throws NullPointerException.
        val kinds = EnumSupport.values(2)
        val dialogs = ArrayList<String>(kinds.size)
        for (kind in kinds) {
            val name: String = if (kind != 1) {
                if (kind != 2) {
                    throw NullPointerException()
                }
                "join_tournament"
            } else {
                "context_choose"
            }
            dialogs.add(name)
        }
        // Names in that list use the fixed authority from the format call with path "/dialog/" +
        // s. Any other name, such as "share", uses UriUtility.getDialogAuthority() and prefixes
        // the path with the domain from SdkConfig.
        val uri: Uri = if (dialogs.contains(s)) {
            UriUtility.buildUri(String.format("%s", "fb.gg"), "/dialog/" + s, data)
        } else {
            UriUtility.buildUri(UriUtility.getDialogAuthority(), SdkConfig.getFacebookDomain() + "/dialog/" + s, data)
        }
        value = uri
    }

    /**
     * Type 3 starts an empty FlagSetBuilder for addIf and type 15 holds an LruMap. Every other
     * code stores the DeviceQuirk lookup, which may be null.
     */
    constructor(type: Int) : this(type, null) {
        when (type) {
            3 -> this.value = FlagSetBuilder(0)
            15 -> this.value = LruMap(5, 1.0f, false)
            else -> this.value = DeviceQuirks.instance.get(DeviceQuirk::class.java) as DeviceQuirk?
        }
    }

    /**
     * Stores the first of the three lazily produced values as `value` with type 17; the two
     * RenderTask calls receive this wrapper with indices 0 and 1.
     */
    constructor(engine: Engine) : this(17, null) {
        value = android.support.v4.media.session.c_2.A(EngineTask(3, engine))
        // Only the first lazy value is kept; the other two results are discarded.
        android.support.v4.media.session.c_2.A(RenderTask(this@ResourceWrapper, 0))
        android.support.v4.media.session.c_2.A(RenderTask(this@ResourceWrapper, 1))
    }

    /**
     * Resumes the CancellableContinuation held in value from a finished Task. The exception is
     * checked first, so a failed task resumes with a failure even if it is also marked cancelled.
     */
    override fun onComplete(task: Task) {
        val exc = task.exception
        (value as CancellableContinuation).run {
            if (exc == null) {
                // A cancelled task without an exception cancels the continuation with a null cause
                // instead of resuming it.
                if (task.isCanceled) {
                    cancel(null)
                } else {
                    resumeWith(task.result)
                }
            } else {
                resumeWith(Results.createFailure(exc))
            }
        }
    }

    /**
     * Hands the completer to the future in value, using FutureChain for type 6 and ListFuture for
     * any other type, and returns a label string. A second attach to the same future fails the
     * checkState because its completer is already set.
     */
    override fun attachCompleter(completer: Completer): Any {
        return when(type){
            6 -> {
                val data = (value as FutureChain)
                Preconditions.checkState(data.completer == null, "The result can only set once!")
                data.completer = completer
                "FutureChain[$data]"
            }
            else->{
                val data = (value as ListFuture)
                Preconditions.checkState(data.completer == null, "The result can only set once!")
                data.completer = completer
                "ListFuture[$this]"
            }
        }

    }

    override fun getChildAt(index: Int): View {
        return (value as RecyclerLayoutManager).getChildAt(index)
    }

    /**
     * The parent's start edge is its left padding; getParentEnd gives the matching end edge.
     */
    override fun getParentStart(): Int {
        return (value as RecyclerLayoutManager).getPaddingLeft()
    }

    override fun getImageFormat(): Int {
        return (value as FrameReader).getImageFormat()
    }

    /**
     * The end edge is the decorated right plus the right margin, so a decorated right of 300 and a
     * margin of 12 give 312.
     */
    override fun getChildEnd(view: View): Int {
        val p = view.layoutParams as RecyclerLayoutParams
        val i = p.rightMargin
        val g = RecyclerLayoutManager.getDecoratedRight(view)
        return i + g
    }

    override fun acquireLatestImage(): ImageFrame? {
        (value as FrameReader).acquireLatestImage()?.let {
            Preconditions.checkState(
                false,
                "Pending request should not be null"
            )
            throw NullPointerException()
        }
        return null
    }

    fun acquire(eventDispatcher: EventDispatcher?) {

    }

    /**
     * Adds the flag only when condition is true; value must hold a FlagSetBuilder, as the type-3
     * constructor sets up.
     */
    fun addIf(flag: Int, condition: Boolean) {
        val builder = value as FlagSetBuilder
        if (condition) {
            builder.add(flag)
        }
    }

    /**
     * Wires an AppComponent from the AppModule in value; a null value throws IllegalStateException
     * naming AppModule.
     */
    fun buildComponent(): AppComponent {
        val module = (value as AppModule?) ?: throw IllegalStateException(AppModule::class.java.canonicalName + " must be set")
        val dataType = AppComponent()
        // Context and executor providers are wrapped with DoubleCheck.provider while the config
        // provider stays a plain ModuleProvider; each ModuleProvider gets the same module with its
        // own index.
        dataType.contextProvider = DoubleCheck.provider(ModuleProvider(module, 0))
        dataType.executorProvider = DoubleCheck.provider(ModuleProvider(module, 2))
        dataType.configProvider = ModuleProvider(module, 1)
        // These three fields must be set first, because every ComponentFactory below reads them
        // back and so receives the same three instances; indices 2, 3, 0 and 1 go to the
        // repository, primary stage, secondary stage and holder providers.
        val a = dataType.contextProvider as Provider
        val b = dataType.executorProvider as Provider
        val c = dataType.configProvider as ModuleProvider
        dataType.repositoryProvider = DoubleCheck.provider(ComponentFactory(a,b,c, 2))
        val a2 = dataType.contextProvider as Provider
        val b2 = dataType.executorProvider as Provider
        val c2 = dataType.configProvider as ModuleProvider
        dataType.primaryStageProvider = DoubleCheck.provider(ComponentFactory(a2,b2,c2, 3))
        val a3 = dataType.contextProvider as Provider
        val b3 = dataType.executorProvider as Provider
        val c3 = dataType.configProvider as ModuleProvider
        dataType.secondaryStageProvider = DoubleCheck.provider(ComponentFactory(a3,b3,c3, 0))
        val a4 = dataType.contextProvider as Provider
        val b4 = dataType.executorProvider as Provider
        val c4 = dataType.configProvider as ModuleProvider
        dataType.holderProvider = DoubleCheck.provider(ComponentFactory(a4,b4,c4, 1))
        return  dataType
    }

    /**
     * Looks for a finished, non-temporary cache file for the key, trying the JSON, ZIP and GZIP
     * names in that order. It returns the first file that exists, or null. Each probe calls
     * cacheDirectory, which may create the directory.
     */
    fun findCachedFile(string: String): File? {
        var file =
            File(
                cacheDirectory(),
                cacheFileName(
                    string,
                    FileExtension.JSON,
                    false
                )
            )
        if (file.exists()) {
            return file
        }
        file =
            File(
                cacheDirectory(),
                cacheFileName(
                    string,
                    FileExtension.ZIP,
                    false
                )
            )
        if (file.exists()) {
            return file
        }
        file =
            File(
                cacheDirectory(),
                cacheFileName(
                    string,
                    FileExtension.GZIP,
                    false
                )
            )
        return if (file.exists()) {
            file
        } else null
    }

    fun getCryptoConfig(): CryptoConfig? {
       return null
    }

    /**
     * Returns the exception stored in value, or null when value is null.
     */
    fun getError(): DrmSessionException? {
        return value as DrmSessionException?
    }

    fun getSchemeUuid(): UUID {
        return MediaIds.nilUuid
    }

    fun getState(): Int {
        return 1
    }

    /**
     * True only when value is null; a non-null value that is not an OutputSink makes the cast
     * throw.
     */
    fun isCleared(): Boolean {
        return value as OutputSink? == null
    }

    /**
     * Hands over the InputStream in value and clears value, so the caller owns the stream and a
     * second call returns null.
     */
    fun takeStream(): InputStream? {
        return value.run {
            val nullableData = this as InputStream?
            value = null
            nullableData
        }
    }

    /**
     * Forwards the range with the same position and count to the adapter's observable; onRemoved
     * does the same for removals.
     */
    fun onInserted(position: Int, count: Int) {
        val adapter = value as RecyclerAdapter
        adapter.observable.notifyItemRangeInserted(position, count)
    }

    fun onRemoved(position: Int, count: Int) {
        val adapter = value as RecyclerAdapter
        adapter.observable.notifyItemRangeRemoved(position, count)
    }

    /**
     * Returns a fixed subdirectory of the cache dir of the CacheDirProvider's context, creating it
     * when absent.
     */
    fun cacheDirectory(): File {
        val provider = value as CacheDirProvider
        provider.context.run {
            val file = File(cacheDir, "lottie_network_cache")
            // A plain file with the directory's name is deleted first, because mkdirs cannot
            // create a directory where a file already exists.
            if (file.isFile) {
                file.delete()
            }
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }
    }

    /**
     * Duplicate detection and insertion happen under one lock on the same collection, so
     * concurrent calls cannot add the same listener twice.
     */
    fun registerEventListener(listener: EventListener){
        val sdk = value as f0_2
        val wrapper = synchronized(sdk.e) {
            // A listener already paired in the collection, matched by equals on Pair.first, is
            // logged and ignored, and the method returns before any registration call.
            for (i in 0 until sdk.e.size) {
                if (listener == (sdk.e[i] as Pair<*, *>).first) {
                    Log.w(sdk.a, "OnEventListener already registered.")
                    return
                }
            }
            val created = d0_2(listener)
            sdk.e.add(Pair(listener, created))
            created
        }
        // When sdk.h is present, direct registration is tried first and success returns. Each
        // listed exception is only logged, so control falls through to the final call, which is
        // the only path when sdk.h is null.
        if (sdk.h != null) {
            try {
                sdk.h.registerOnMeasurementEventListener(wrapper)
                return
            } catch (e: RemoteException) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e: BadParcelableException) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e: IllegalArgumentException) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e: IllegalStateException) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e: NetworkOnMainThreadException) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e: NullPointerException) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e: SecurityException) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e: UnsupportedOperationException) {
                Log.w(sdk.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            }
        }

        sdk.e(g0_2(sdk, wrapper, 2))
    }

    fun release(eventDispatcher: EventDispatcher?){

    }

    /**
     * A child found at the index is passed to recyclerView.p and has its animation cleared;
     * removeViewAt runs even when no child is found.
     */
    fun removeViewAt(index: Int) {
        val recyclerView = value as RecyclerView
        val view = recyclerView.getChildAt(index)
        if (view != null) {
            recyclerView.p(view)
            view.clearAnimation()
        }
        recyclerView.removeViewAt(index)
    }

    fun requiresSecureDecoder(mimeType: String): Boolean {
        return false
    }

    /**
     * Copies the stream into the temporary-named cache file for the url, overwriting any file of
     * that name, and returns it. Both streams are closed in finally blocks, so the caller's stream
     * is closed even when the copy fails.
     */
    @Throws(IOException::class)
    fun writeTempCacheFile(url: String, inputStream: InputStream, fileExtension: FileExtension): File {
        val filename: String = cacheFileName(
            url,
            fileExtension,
            true
        )
        val file =
            File(cacheDirectory(), filename)
        try {
            val output: OutputStream = FileOutputStream(file)
            try {
                // Copies in 1024-byte chunks until read returns -1, so a 2500-byte stream is
                // written as 1024, 1024 and 452 bytes.
                val buffer = ByteArray(1024)
                var read: Int
                while (inputStream.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            } finally {
                output.close()
            }
        } finally {
            inputStream.close()
        }
        return file
    }

    /**
     * Builds a Pipeline from the seven providers of the AppComponent in value, casting each to the
     * type the constructor takes; every field must already be filled, as buildComponent does.
     */
    override fun create(): Any {
            val data = value as AppComponent
            return Pipeline(data.contextProvider as Dependency,data.executorProvider as Dependency,data.configProvider as Dependency,data.repositoryProvider as Dependency,data.primaryStageProvider as Stage,data.secondaryStageProvider as Stage,data.holderProvider as ValueHolder)
    }

    override fun close() {
        (value as FrameReader).close()
    }

    /**
     * When the SurfaceProcessor in the ValueHolder is already released, the new output is closed
     * at once. Otherwise the processor runs the PairedRunnable and SingleRunnable built around the
     * output.
     */
    override fun onSuccess(result: Any?) {
        val output = result as SurfaceOutput
        val processor = (value as ValueHolder).value as SurfaceProcessor
        if (processor.released.get()) {
            output.close()
        } else processor.execute(PairedRunnable(processor, output, 17), SingleRunnable(19, output))
    }

    /**
     * For errors and warnings, serviceSide wins, then a false clientSide picks the monitor
     * channel; for example, an error with both flags false goes to monitorError.
     */
    fun logMessage(level: Int, message: String, args: List<*>, serviceSide: Boolean, clientSide: Boolean) {
        // Picks the log channel for the level and the origin flags.
        val channel: LogChannel = when(LogLevelMapping.ordinals[EnumSupport.ordinal(level)]){
            1->(value as LogHost).logger().verbose
            2-> if (serviceSide) (value as LogHost).logger().serviceError else if (!clientSide) (value as LogHost).logger().monitorError else (value as LogHost).logger().error
            3-> if (serviceSide) (value as LogHost).logger().serviceWarning else if (!clientSide) (value as LogHost).logger().monitorWarning else (value as LogHost).logger().warning
            4->(value as LogHost).logger().info
            else->(value as LogHost).logger().debug
        }
        // One to three arguments go to the matching channel call, with a single argument placed
        // before the message; zero or more than three arguments log only the message.
        when(args.size){
            1->{
                channel.logOne( args[0],message)
            }
            2->{
                channel.logTwo( message,args[0], args[1] )
            }
            3->{
                channel.logThree( message,args[0], args[1], args[2])
            }
            else-> channel.log(message)
        }
    }

    override fun getHeight(): Int {
        return (value as FrameReader).getHeight()
    }

    override fun getWidth(): Int {
        return (value as FrameReader).getWidth()
    }

    /**
     * Only a null or empty origin is handled: it logs an "_err" event with origin "auto" at the
     * current time. Name is not used, and any other origin throws IllegalStateException.
     */
    override fun handleEvent(origin: String?, name: String?, params: Bundle?) {
        if (TextUtils.isEmpty(origin)) {
            (value as EventLogger).logEventInternal("auto","_err", params, true, true, System.currentTimeMillis())
        }else{
            throw IllegalStateException("Unexpected call on client side")
        }
    }

    override fun getSurface(): Surface {
        return (value as FrameReader).getSurface()
    }

    /**
     * Reports an AUTO dismissal only while a message is set and callbacks exist. Then it removes
     * the display and clears both fields, so a repeated dismiss does not report twice.
     */
    override fun onDismiss() {
        (value as MessageDisplay).run {
            if (this.controller.inAppMessage != null) {
                this.controller.callbacks?.let {
                    (it as DisplayCallbacksImpl).messageDismissed(DismissType.AUTO)
                }
            }
            val activity = this.activity
            Logging.logd("Dismissing fiam")
            controller.removeDisplayedFiam(activity)
            controller.inAppMessage =  null
            controller.callbacks = null
        }
    }

    override fun acquireNextImage(): ImageFrame? {
        (value as FrameReader).acquireNextImage()?.let {
            Preconditions.checkState(
                false,
                "Pending request should not be null"
            )
            throw NullPointerException()
        }
        return null
    }

    /**
     * The parent's end edge is its width minus right padding, so 1080 minus 24 gives 1056.
     */
    override fun getParentEnd(): Int {
        val manager = value as RecyclerLayoutManager
        return manager.width - manager.getPaddingRight()
    }

    /**
     * The caller's listener is not registered directly but wrapped in a ForwardingListener built
     * with this wrapper and code 4.
     */
    override fun setOnImageAvailableListener(listener: ImageAvailableListener, executor: Executor) {
       (value as FrameReader).setOnImageAvailableListener(ForwardingListener(this, listener, 4), executor)
    }

    override fun onResponse(url: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<String, String>?) {
        (value as NetworkTask).handleResponse(url, status, error, body, headers)
    }

    override fun getMaxImages(): Int {
        return (value as FrameReader).getMaxImages()
    }

    /**
     * Returns the CameraConfig held in value, or null when none is set.
     */
    override fun getConfig(): CameraConfig? {
        return value as CameraConfig?
    }

    /**
     * A null view throws at the !! before any measuring. The start edge is the decorated left
     * minus the left margin, so 40 and 8 give 32.
     */
    override fun getChildStart(view: View?): Int {
        val p = view!!.layoutParams as RecyclerLayoutParams
        val i = p.leftMargin
        val z = RecyclerLayoutManager.getDecoratedLeft(view)
        return z - i
    }

    /**
     * Failures are only logged under the "SurfaceProcessorNode" tag, and nothing is closed here.
     */
    override fun onFailure(e: Throwable?) {
        android.support.v4.media.session.c_2.L("SurfaceProcessorNode","Downstream node failed to provide Surface.",e)
    }

    override fun clearOnImageAvailableListener() {
        (value as FrameReader).clearOnImageAvailableListener()
    }

    companion object {
        /**
         * Builds a cache file name from the key, the extension and the fixed prefix, shortening
         * keys that exceed a 242-character budget.
         */
        @JvmStatic
        fun cacheFileName(string: String, fileExtension: FileExtension, temporary: Boolean): String {
            var string = string
            var extension = fileExtension.extension
            // Temporary names insert ".temp" before the extension, so an extension such as ".json"
            // becomes ".temp.json".
            if (temporary) {
                extension = ".temp$extension"
            }
            string = string.replace("\\W+".toRegex(), "")
            // The budget shrinks by the extension length, so with a ten-character extension, keys
            // over 232 characters are replaced.
            val length = 242 - extension.length
            if (string.length > length) {
                var digest: ByteArray
                try {
                    // The 16-byte MD5 digest becomes 32 lowercase hex characters. If MD5 is
                    // unavailable, the key is cut to the budget length instead.
                    digest = MessageDigest.getInstance("MD5").digest(string.toByteArray())
                } catch (e: NoSuchAlgorithmException) {
                    string = string.substring(0, length)
                    return "lottie_cache_$string$extension"
                }
                val sb = StringBuilder()
                for (index in digest.indices) {
                    sb.append(String.format("%02x", digest[index]))
                }
                string = sb.toString()
            }
            return "lottie_cache_$string$extension"
        }

        /**
         * Uses the camera's dynamic range profiles on API 33 and later when the characteristics
         * report them, wrapped as a type-1 ResourceWrapper; older devices or a missing key fall
         * back to DynamicRangeDefaults.standard.
         */
        @JvmStatic
        fun fromCharacteristics(characteristics: CharacteristicsCompat): ResourceWrapper {
            val apiLevel = Build.VERSION.SDK_INT
            var c: ResourceWrapper? = null
            if (apiLevel >= 33) {
                val dynamicRangeProfiles: DynamicRangeProfiles? =
                    characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES) as DynamicRangeProfiles?
                if (dynamicRangeProfiles != null) {
                    Preconditions.checkState(
                        apiLevel >= 33,
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher."
                    )
                    c = ResourceWrapper(1,ProfileBackedRanges(dynamicRangeProfiles))
                }
            }
            return c ?: DynamicRangeDefaults.standard
        }


        /**
         * A null, empty or multi-character string yields ConsentStatus.UNINITIALIZED, and a single
         * character such as '1' is decoded by ConsentCodes.fromCode; the status is stored with
         * type 22.
         */
        @JvmStatic
        fun fromConsentString(consent: String?): ResourceWrapper {
            val status = if (TextUtils.isEmpty(consent) ||consent!!.length !== 1) ConsentStatus.UNINITIALIZED else ConsentCodes.fromCode(
                consent[0]
            )
            return ResourceWrapper(22, status)
        }



    }
}
