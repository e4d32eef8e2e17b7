/*
 * Wraps one untyped value together with an integer kind and implements many unrelated provider,
 * listener and callback interfaces, each of which casts value to the type that method needs. The
 * kind chosen at construction decides what value holds: the secondary constructors put in a
 * LongMap, a byte buffer, a state cell, an AtomicBoolean, a thread pool, an arc segment table or a
 * TaskSource, and createLoader and toString also branch on kind. A method used with a kind whose
 * value has another type fails at its cast. Some methods keep state across calls in value, such as
 * the pointer records in convertPointers or the state cell that setState updates by
 * compare-and-set.
 */
package app.provider

import app.media.TagMetadata

import app.flow.StateFlows
import app.flow.StateCell

import app.surface.PointerChanges
import app.surface.SurfaceProvider
import app.surface.SurfaceRequest

import app.bytes.ParsableBytes

import app.capture.ExecutorObserver
import app.capture.TaggedCallback

import app.fetch.AssetFetcher
import app.fetch.DataFetcher
import app.fetch.UriFetcher

import app.stream.Headers

import app.render.StreamObserver
import app.render.SurfaceImplementation
import app.render.TextureImplementation

import app.measure.AssetLoader
import app.measure.AssetOpener
import app.measure.Handle
import app.measure.Listener
import app.measure.ObjectWrapper
import app.measure.Request
import app.measure.ToolsClickListener
import app.measure.UriOpener

import app.task.CompletionListener
import app.task.TaskHolder
import app.task.TaskSource

import app.callback.ResultCallback

import android.content.ClipData
import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.camera.view.PreviewView
import androidx.compose.ui.platform.AndroidComposeView

import app.animation.Animations
import app.animation.AnimationStates
import app.animation.ArcSegment
import app.animation.DecayAnimation
import app.animation.FloatSpec

import app.view.ContentCompat
import app.view.ViewState

import app.accessibility.ThumbClickListener

import app.extractor.MeasureShape

import com.google.android.gms.internal.measurement.G1_2
import com.google.android.material.behavior.SwipeDismissBehavior

import app.analytics.EventsListener
import app.analytics.FragmentRef

import app.scroll.ScrollScope

import app.fling.AnimationResult
import app.fling.FlingAnimation
import app.fling.FlingAnimations
import app.fling.FlingCallback
import app.fling.FlingContinuation

import app.state.DataState
import app.state.ErrorState
import app.state.FinalState
import app.state.InitialState
import app.state.State
import app.state.StateFunction
import app.state.StateInput

import app.level.LevelComponent

import java.io.EOFException
import java.util.WeakHashMap
import java.util.concurrent.Executor
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.math.absoluteValue
import kotlin.math.sign

import app.metadata.FramePredicate

import app.id3.TagDecoder

import app.collection.LongMap
import app.pointer.StateRecord
import app.pointer.PointerRecord
import app.pointer.PointerInput
import app.errors.IllegalState
import app.threads.Threads
import app.runnable.LambdaRunnable
import app.dispatch.ObserverUpdate
import app.executors.TaskHelper
import app.tracing.Tracing
import app.transport.ClientStream
import app.transport.StreamState
import app.encoding.Encodings
import app.events.EventEmitter
import app.zoom.ZoomController
import app.threading.PoolThreadFactory
import android.support.v4.media.session.c_2

class TaggedWrapper(
    @JvmField
    val kind: Int,
    @JvmField
    var value: Any?
) : SurfaceProvider,
    Listener,
    AssetOpener,
    UriOpener,
    ResultCallback,
    CompletionListener,
    ThumbClickListener,
    Animations,
    ContentCompat,
    EventsListener,
    FlingAnimation,
    LevelComponent,
    StateFunction {

    /**
     * Picks a starting value from kind: 12 gets an empty LongMap (the pointer table
     * convertPointers reads), 18 a ten-byte buffer (one ID3 header for readId3Tag), 26 a state
     * flow seeded with InitialState (for getState and setState), 29 an unset AtomicBoolean, and
     * every other kind a TaskSource.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            12 -> LongMap(null)
            18 -> ParsableBytes(10)
            26 -> StateFlows.create(InitialState.INSTANCE)
            29 -> AtomicBoolean(false)
            else -> TaskSource()
        }
    )

    /**
     * Leaves value null for the caller to assign.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * Builds a table for kind 14 with one row per interval between consecutive times, so n times
     * give n - 1 rows. values[i] holds the coordinates at times[i] and is read in pairs, and types
     * needs an entry for every interval.
     */
    constructor(types: IntArray, times: FloatArray, values: Array<FloatArray>) : this(14, null) {
        val count = times.size - 1
        val arcs = arrayOfNulls<Array<ArcSegment?>>(count)
        // mode remembers the last 1 or 2 so that type 3 can flip it, while arcMode is what each
        // segment gets; types [3, 3, 0] give arcModes 2, 1, 3, with mode left at 1.
        var mode = 1
        var arcMode = 1
        for (index in 0 until count) {
            // types 1 and 2 pick a mode, type 3 toggles between them; other types keep the last one
            when (types[index]) {
                // Types 0, 4 and 5 set arcMode directly but leave mode untouched, so a later type
                // 3 still toggles from the last 1 or 2 seen.
                0 -> arcMode = 3
                1 -> {
                    mode = 1
                    arcMode = mode
                }
                2 -> {
                    mode = 2
                    arcMode = mode
                }
                3 -> {
                    mode = if (mode != 1) 1 else 2
                    arcMode = mode
                }
                4 -> arcMode = 4
                5 -> arcMode = 5
            }
            val points = values[index]
            // Two coordinates per segment: a row of 4 values gives 2 segments, at offsets 0 and 2.
            val segmentCount = points.size / 2 + points.size % 2
            val segments = arrayOfNulls<ArcSegment>(segmentCount)
            for (segment in 0 until segmentCount) {
                val offset = segment * 2
                // Each segment spans times[index] to times[index + 1] and runs from the pair at
                // offset in this row to the pair at the same offset in the next row.
                segments[segment] = ArcSegment(
                    arcMode,
                    times[index],
                    times[index + 1],
                    values[index][offset],
                    values[index][offset + 1],
                    values[index + 1][offset],
                    values[index + 1][offset + 1]
                )
            }
            arcs[index] = segments
        }
        // The finished table, indexed by interval, replaces the null value passed to the primary
        // constructor.
        value = arcs
    }

    /**
     * Kind 27 wraps a function that apply forwards each StateInput to.
     */
    constructor(function: Function1<StateInput, Any?>) : this(27, function)

    /**
     * Kind 11 holds a pool with no core threads and no upper bound whose idle threads end after 60
     * seconds; the SynchronousQueue hands each task straight to a waiting thread or makes the pool
     * create a new one.
     */
    constructor(threadFactory: PoolThreadFactory) : this(
        11,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    /**
     * Kind 16 wraps a platform ContentInfo, which getClip2, getFlags2, getSource2, getContentInfo
     * and toString read.
     */
    constructor(info: ContentInfo) : this(16, info)

    override fun getClip2(): ClipData? = (value as ContentInfo).clip

    override fun onSurfaceRequested(request: SurfaceRequest) {
        // From any thread but the main one, this wrapper and the request go to a LambdaRunnable on
        // the view's main executor, and this call returns without doing the work below.
        if (!Threads.isMainThread()) {
            (value as PreviewView).context.mainExecutor.execute(LambdaRunnable(this, request, 24))
            return
        }
        c_2.j("PreviewView", "Surface requested by Preview.")
        val camera = request.camera
        (value as PreviewView).h = camera.getCameraInfo()
        request.setInfoListener((value as PreviewView).context.mainExecutor, TaggedCallback(this, camera, request, 2))
        // A new implementation is made when the current one is not a SurfaceImplementation or when
        // PreviewView.b returns true for the request and the view's a; in that second case it is a
        // TextureImplementation marked attached with an empty frame reference, otherwise a
        // SurfaceImplementation. An existing SurfaceImplementation is kept when PreviewView.b
        // returns false.
        if (
            (value as PreviewView).b !is SurfaceImplementation ||
            PreviewView.b(request, (value as PreviewView).a)
        ) {
            (value as PreviewView).b = if (PreviewView.b(
                    request,
                    (value as PreviewView).a
                )
            ) {
                TextureImplementation(value as PreviewView, (value as PreviewView).c).also {
                    it.detached = false
                    it.nextFrame = AtomicReference()
                }
            } else {
                SurfaceImplementation(value as PreviewView, (value as PreviewView).c)
            }
        }
        // The observer combines the camera info with whichever implementation was just kept or
        // created, so it has to be built after that choice.
        val observer = StreamObserver(camera.getCameraInfo(), (value as PreviewView).e, (value as PreviewView).b)
        (value as PreviewView).f.set(observer)
        val registry = camera.getObservable()
        val mainExecutor: Executor = (value as PreviewView).context.mainExecutor
        // Holding the observers lock keeps the lookup, the deactivation of any earlier wrapper for
        // this observer and its replacement together; old and new wrappers are then both handed to
        // an ObserverUpdate on the shared executor.
        synchronized(registry.observers) {
            val previous = registry.observers[observer]
            if (previous != null) {
                previous.active.set(false)
            }
            val current = ExecutorObserver(mainExecutor, observer)
            registry.observers[observer] = current
            TaskHelper.executor().execute(ObserverUpdate(registry, previous, current, 5))
        }
        (value as PreviewView).b.requestSurface(request, TaggedCallback(this, observer, camera, 3))
    }

    /**
     * Reads the current state without retrying; only kind 26, whose value is the state cell, fits
     * this cast.
     */
    fun getState(): State = (value as StateCell).value as State

    /**
     * The argument is only cast; completion goes to the TaskHolder held inside the ObjectWrapper
     * in value.
     */
    override fun onComplete(o: Any?) {
        val v = o as Void?
        ((value as ObjectWrapper).value as TaskHolder).completion.complete()
    }

    /**
     * Reads nothing from value; the fetcher is built from the manager and path passed in.
     */
    override fun openAsset(manager: AssetManager, path: String): DataFetcher =
        AssetFetcher(manager, path, 0)

    override fun getFlags2(): Int = (value as ContentInfo).flags

    /**
     * Returns false and leaves the view alone when behavior.v returns false; otherwise the view is
     * shifted by its full width and made fully transparent.
     */
    override fun dismissView(view: View): Boolean {
        val behavior = value as SwipeDismissBehavior<*>
        if (behavior.v(view)) {
            val viewMap: WeakHashMap<*, *> = ViewState.animators
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val swipeDirection: Int = behavior.d
            // Start-to-end in a right-to-left layout, or end-to-start in a left-to-right one,
            // sends the view left: a 300 px wide view in a left-to-right layout with end-to-start
            // is offset by -300.
            val dismissToLeft = (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl) ||
                    (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl)
            val offset = if (dismissToLeft) -view.width else view.width
            view.offsetLeftAndRight(offset)
            view.alpha = 0.0f
            return true
        }
        return false
    }

    /**
     * Returns the same FloatSpec for every index.
     */
    override fun get(index: Int): FloatSpec = value as FloatSpec

    override fun getContentInfo(): ContentInfo? = value as ContentInfo

    @Suppress("UNCHECKED_CAST")
    override fun apply(input: StateInput): Any? = (value as Function1<StateInput, Any?>).invoke(input)

    /**
     * Unlike openAsset, this takes its source from value, which must be a ContentResolver.
     */
    override fun openUri(uri: Uri): DataFetcher =
        UriFetcher(value as ContentResolver, uri, 1)

    override fun onReceiveEvents(id: Int, extras: Bundle) {
        // Only event id 2 is forwarded, and its string is passed on as read, which is null when
        // the bundle has no "events" key.
        if (id == 2) {
            val events = extras.getString("events")
            (value as EventEmitter).onNext(events)
        }
    }

    override fun getSource2(): Int = (value as ContentInfo).source

    /**
     * Scales around the focus point by factor and then applies the matrix to the view.
     */
    fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        val view = value as ZoomController
        // zooming out is always allowed, zooming in only below the maximum scale
        if (view.getScale() < view.maxScale || factor < 1.0f) {
            view.matrix.postScale(factor, factor, focusX, focusY)
            view.applyMatrix()
        }
    }

    /**
     * Peeks consecutive ID3 tags at the start of the input, decodes only the first with the
     * predicate and skips later ones, then leaves the peek position just past all of them; returns
     * the first tag's metadata, or null when none is found.
     */
    fun readId3Tag(input: MeasureShape, predicate: FramePredicate): TagMetadata? {
        var dataSize = 0
        var metadata: TagMetadata? = null
        val id3Buffer = value as ParsableBytes
        while (true) {
            try {
                // Each tag starts with a 10-byte header, and input that ends before a full header
                // ends the scan.
                input.peekFully(id3Buffer.data, 0, 10, false)
            } catch (e: EOFException) {
                break
            }
            id3Buffer.setPosition(0)
            val id = id3Buffer.readInt24()
            // 4801587 is the "ID3" marker
            if (id != 4801587) {
                break
            }
            // Skips the two version bytes and the flags byte so the next read is the four-byte
            // synchsafe size, which counts the tag body without its header; a body of 1000 bytes
            // gives tagSize 1010.
            id3Buffer.skip(3)
            val framesSize = id3Buffer.readSynchSafeInt()
            val tagSize = 10 + framesSize
            // Only the first tag is copied in full, reusing the header already in the buffer and
            // peeking the body after it.
            if (metadata == null) {
                val id3Data = ByteArray(tagSize)
                System.arraycopy(id3Buffer.data, 0, id3Data, 0, 10)
                input.peekFully(id3Data, 10, framesSize, false)
                metadata = TagDecoder(predicate).decode(tagSize, id3Data)
            } else {
                input.advancePeekPosition(framesSize, false)
            }
            // Two tags with 1000-byte bodies give dataSize 2020.
            dataSize += tagSize
        }
        // Rewinding the peek position and advancing by dataSize leaves the next reader just after
        // all tags, or at the start when dataSize is 0.
        input.peekPosition = 0
        input.advancePeekPosition(dataSize, false)
        return metadata
    }

    /**
     * Turns a batch of pointer inputs into change records that pair each pointer's current uptime,
     * position and down flag with the previous ones, using the LongMap in value (kind 12) as
     * memory between calls.
     */
    fun convertPointers(events: G1_2, view: AndroidComposeView): PointerChanges {
        val inputs = events.b_2 as ArrayList<*>
        val changes = LongMap(inputs.size)
        val count = inputs.size
        for (index in 0 until count) {
            val input = inputs[index] as PointerInput
            val previousData = value as LongMap
            val previous = previousData.get(input.id) as PointerRecord?
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer with no stored record reports its current time and position as the
            // previous ones and previousDown as false, so a new press shows up as a fresh down.
            if (previous == null) {
                previousTime = input.uptime
                previousPosition = input.position
                previousDown = false
            } else {
                previousPosition = view.B(previous.positionOnScreen)
                previousTime = previous.uptime
                previousDown = previous.down
            }
            changes.put(
                input.id,
                StateRecord(
                    input.id,
                    input.uptime,
                    input.position,
                    input.down,
                    input.pressure,
                    previousTime,
                    previousPosition,
                    previousDown,
                    input.type,
                    input.historical,
                    input.scrollDelta,
                    input.originalEventPosition
                )
            )
            // Only pressed pointers are stored; a release deletes the entry, so the map holds just
            // pointers that are down and that id's next press starts fresh.
            if (input.down) {
                previousData.put(input.id, PointerRecord(input.uptime, input.positionOnScreen, input.down))
            } else {
                previousData.remove(input.id)
            }
        }
        return PointerChanges(changes, events)
    }

    /**
     * Lock-free update that rereads the cell and retries until its compare-and-set succeeds. The
     * new state replaces ErrorState or InitialState outright and replaces a DataState only with a
     * strictly higher version (5 over 4, not 4 over 4); any other state type throws IllegalState.
     */
    fun setState(newState: State) {
        var cell: StateCell
        var current: Any?
        var next: State
        do {
            cell = value as StateCell
            current = cell.value
            next = current as State
            if (next !is ErrorState && next != InitialState.INSTANCE) {
                if (next is DataState) {
                    if (newState.version <= next.version) {
                        // continue jumps to the loop condition with next still equal to current,
                        // so the compare-and-set writes the same value back and ends the loop,
                        // unless another writer changed the cell first and the loop retries.
                        continue
                    }
                } else if (next is FinalState) {
                    // a final state is never replaced
                    continue
                } else {
                    throw IllegalState()
                }
            }
            next = newState
        } while (!cell.compareAndSet(current, next))
    }

    override fun animateFling(
        scope: ScrollScope,
        offset: Float,
        velocity: Float,
        onProgress: FlingCallback,
        continuation: FlingContinuation
    ): Any? {
        // The decay starts from 0 with the given velocity, and the signed amount takes offset's
        // size with velocity's sign: offset -120 with velocity 800 gives 120, and velocity 0 gives
        // 0.
        val coerceIn = AnimationStates.create(0f, velocity)
        val abs = offset.absoluteValue
        val coasting =
            FlingAnimations.animateDecay(scope, sign(velocity) * abs, offset, coerceIn, value as DecayAnimation, onProgress, continuation)
        // COROUTINE_SUSPENDED is passed back unchanged so the caller suspends; any other result is
        // the finished AnimationResult.
        return if (coasting === COROUTINE_SUSPENDED) coasting else coasting as AnimationResult
    }

    /**
     * The path is the method's full name after a slash; with a payload, the stream is switched to
     * GET and the payload is appended base64-encoded as the query.
     */
    fun sendRequest(headers: Headers, payload: ByteArray?) {
        Tracing.startTask()
        try {
            var s = "/" + (value as ClientStream).method.fullName
            if (payload != null) {
                (value as ClientStream).useGet = true
                s += "?" + Encodings.base64.encode(payload)
            }
            // Headers are written under the stream state's lock so other writers holding that lock
            // cannot interleave with them.
            synchronized((value as ClientStream).state.lock) {
                StreamState.writeHeaders(
                    (value as ClientStream).state,
                    headers,
                    s
                )
            }
        } catch (e1: Throwable) {
            // An error from reading Tracing.impl here is attached to the first error as
            // suppressed, so the first error is the one that propagates.
            try {
                Tracing.impl.javaClass
            } catch (e2: Throwable) {
                e1.addSuppressed(e2)
            }
            throw e1
        }
        Tracing.impl.javaClass
    }

    override fun createLoader(factory: Request): Handle {
        // Kind 4 builds an AssetLoader over the AssetManager in value, and every other kind gets a
        // ToolsClickListener wrapping this.
        return when (kind) {
            4 -> AssetLoader(value as AssetManager, this, 0)
            else -> ToolsClickListener(this)
        }
    }

    override fun toString(): String {
        // Only kinds 16 and 21 add their wrapped value; other kinds fall back to the default text.
        return when (kind) {
            16 -> "ContentInfoCompat{" + (value as ContentInfo) + "}"
            21 -> super.toString() + "{fragment=" + (value as FragmentRef) + "}"
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Builds a kind 17 wrapper around a collection item info from the platform's obtain call,
         * with the heading flag passed as false.
         */
        @JvmStatic
        fun obtainCollectionItem(
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int,
            selected: Boolean
        ): TaggedWrapper {
            return TaggedWrapper(
                17,
                @Suppress("DEPRECATION")
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected)
            )
        }
    }
}
