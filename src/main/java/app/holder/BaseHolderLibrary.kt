// The body of BaseHolder: media-player, camera and metrics internals of a library that no job
// reaches, kept out of the build (build/not-yet-built.txt). Its companion's DataStore helpers
// stay in BaseHolder.kt.
package app.holder

import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import anim.FrameEntry
import buffers.ItemBuffer
import callbacks.TaggedCallback
import camera.CaptureOptions
import camera.ControlSurface
import camera.SessionSettings
import cameraconfig.CameraSettings
import capture.CaptureCallbacks
import checks.Checks
import com.onesignal.e1_2
import com.onesignal.l_2
import ctx.ProcessContext
import events.EventSource
import features.FeatureException
import input.InputItem
import loaders.KindLoader
import loaders.Loader
import loaders.LoaderFactory
import loaders.LoaderSource
import loaders.MultiLoaderFactory
import media.PlayerApi
import media.TimelineWindow
import metrics.MetricsConfig
import metrics.MetricsHub
import metrics.MetricsLog
import metrics.MetricsScope
import metrics.MetricsStore
import metrics.MetricsUtils
import metrics.TaskRunner
import nodes.Node
import org.json.JSONObject
import playback.PlayerImpl
import pooling.PoolEntry
import prefs.EditStep
import prefs.PrefKey
import settings.FallbackStep
import settings.SetValueStep
import store.PrefStore
import streams.FallbackStream
import streams.KeyedStream
import streams.ValueStream
import support.ScopeSupport
import textutil.CharTable
import time.TimeSource
import tracking.StateTracker
import util.TimeUtil
import values.KeyMap
import values.ValuesBuilder
import java.io.Serializable
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.IdentityHashMap

/**
 * One class backs several variants chosen by kind. Each method casts target to the type its
 * variant expects, so calling a method meant for another variant throws ClassCastException.
 */
abstract class BaseHolderLibrary : FrameValues, PlayerApi, ControlSurface, MetricsScope, LoaderFactory, ValuesBuilder {
    // Selects which of the variants this instance backs.
    @JvmField
    val kind: Int

    // The object the variant works on; its type depends on kind.
    @JvmField
    val target: Any?

    constructor(kind: Int, target: Any?) {
        // Used when the caller already has the variant's target; nothing here checks that the
        // target fits kind.
        this.kind = kind
        this.target = target
    }

    /**
     * Fixes kind 11, with the client as its target.
     */
    constructor(client: l_2) {
        kind = 11
        this.target = client
    }

    /**
     * Kind 4 serves the metrics accessors below (config, store, utils, runner, log, clock,
     * support, context), which all read fields of this hub.
     */
    constructor(hub: MetricsHub) {
        kind = 4
        // A null hub is rejected here instead of failing later in the metrics accessors.
        Checks.requireNonNull(hub)
        this.target = hub
    }

    /**
     * Builds the target itself from kind, so the caller passes no object, and each kind starts
     * with a fresh, empty one.
     */
    constructor(kind: Int) {
        this.kind = kind
        // Example: kind 5 yields the identity set that setActive uses, kind 6 the deque that
        // offerToPool fills, and an unlisted kind such as 7 a TimelineWindow for the player
        // queries.
        when (kind) {
            2 -> {
                val tracker = StateTracker()
                target = tracker
                // The tracker is reset only after it has been stored as the target.
                tracker.reset()
            }
            // Membership is by identity, so equal but distinct objects count as separate items in
            // setActive.
            5 -> target = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            6 -> {
                @Suppress("UNUSED_VARIABLE")
                val chars = CharTable.CHARS
                // The initial capacity matches the pool cap of 20 in offerToPool.
                target = ArrayDeque<PoolEntry>(20)
            }
            8 -> target = ItemBuffer()
            12 -> target = KeyMap()
            else -> target = TimelineWindow()
        }
    }

    /**
     * Kind 13 keeps the camera device as its target.
     */
    constructor(device: CameraDevice, callbacks: CaptureCallbacks) {
        kind = 13
        this.target = device
    }

    constructor(context: Context, settings: CameraSettings) {
        kind = 14
        // getSystemService may return null, so the target can be null for kind 14.
        target = context.getSystemService("camera") as CameraManager?
    }

    /**
     * Called by setActive once the set goes from one item to none.
     */
    abstract fun onLastRemoved()

    /**
     * The fallback of every seek method when there is nowhere to go. It moves nothing but still
     * runs the player's thread check, so a call from the wrong thread is caught even then.
     */
    open fun ignoreSeek() {
        (this as PlayerImpl).verifyThread()
    }

    /**
     * Example: command 5 reads bit 5 of the flags. The thread check runs before the read.
     */
    open fun isCommandAvailable(command: Int): Boolean {
        val player = this as PlayerImpl
        player.verifyThread()
        // Each command is a bit index in the available-commands flags.
        return player.availableCommands.flags.bits.get(command)
    }

    open fun isCurrentItemDynamic(): Boolean {
        val player = this as PlayerImpl
        val timeline = player.timeline()
        // An empty timeline gives false without asking for a window. Otherwise the current index's
        // window is looked up, with target as the TimelineWindow argument, and its dynamic flag is
        // read.
        return !timeline.isEmpty() && timeline.window(player.currentIndex(), target as TimelineWindow, 0L).dynamic
    }

    open fun isCurrentItemLive(): Boolean {
        val player = this as PlayerImpl
        val timeline = player.timeline()
        // Same lookup as isCurrentItemDynamic, reading isLive instead.
        return !timeline.isEmpty() && timeline.window(player.currentIndex(), target as TimelineWindow, 0L).isLive()
    }

    open fun isCurrentItemSeekable(): Boolean {
        val player = this as PlayerImpl
        val timeline = player.timeline()
        // Same lookup again, reading the window's seekable flag.
        return !timeline.isEmpty() && timeline.window(player.currentIndex(), target as TimelineWindow, 0L).seekable
    }

    abstract fun duplicate(): BaseHolder

    open fun offerToPool(entry: PoolEntry) {
        @Suppress("UNCHECKED_CAST")
        val pool = this.target as ArrayDeque<PoolEntry>
        // The pool holds at most 20 entries, and extra entries are dropped without error.
        if (pool.size < 20) {
            pool.offer(entry)
        }
    }

    abstract fun process(item: InputItem, context: ProcessContext): Boolean

    /**
     * Every seek method here ends in this call. It gets TIME_UNSET for the item's default position
     * or 0L for its start, and repeatCurrent is true only when the target index equals the current
     * one.
     */
    abstract fun seekTo(positionMs: Long, index: Int, repeatCurrent: Boolean)

    /**
     * Moves to the next item when there is one. With no next item, only a live and dynamic current
     * item is sought again; otherwise the call is ignored. Nothing moves while an ad plays or
     * while the timeline is empty.
     */
    open fun seekToNext() {
        val player = this as PlayerImpl
        if (!player.timeline().isEmpty() && !player.isPlayingAd()) {
            val timeline = player.timeline()
            val nextIndex: Int
            if (timeline.isEmpty()) {
                nextIndex = -1
            } else {
                val current = player.currentIndex()
                player.verifyThread()
                val repeat = player.repeatMode
                // Repeat mode 1 is treated as 0 when looking for the next item, so a repeat-one
                // setting never holds seekToNext on the same item; only a wrap such as a one-item
                // repeat-all timeline lands on the current index.
                val mode = if (repeat == 1) 0 else repeat
                player.verifyThread()
                // Example: with current index 0 and nextIndex returning 1, the branch below calls
                // seekTo(TIME_UNSET, 1, false).
                nextIndex = timeline.nextIndex(current, mode, player.shuffleEnabled)
            }
            if (nextIndex != -1) {
                val currentTimeline = player.timeline()
                val index: Int
                if (currentTimeline.isEmpty()) {
                    index = -1
                } else {
                    val current = player.currentIndex()
                    player.verifyThread()
                    val repeat = player.repeatMode
                    val mode = if (repeat == 1) 0 else repeat
                    player.verifyThread()
                    index = currentTimeline.nextIndex(current, mode, player.shuffleEnabled)
                }
                if (index == -1) {
                    ignoreSeek()
                } else if (index == player.currentIndex()) {
                    // The next index equals the current one, so the current item is replayed with
                    // repeatCurrent set instead of being treated as a move to another item.
                    seekTo(TIME_UNSET, player.currentIndex(), true)
                } else {
                    seekTo(TIME_UNSET, index, false)
                }
            } else if (isCurrentItemLive() && isCurrentItemDynamic()) {
                // There is no next item, but the current one is live and dynamic, so it is sought
                // again at its default position. For example, the last of three items gives
                // seekTo(TIME_UNSET, 2, false).
                seekTo(TIME_UNSET, player.currentIndex(), false)
            } else {
                ignoreSeek()
            }
            return
        }
        // Reached when the timeline is empty or an ad is playing; no seek happens.
        ignoreSeek()
    }

    open fun seekBy(offsetMs: Long, command: Int) {
        val player = this as PlayerImpl
        // The target is taken from the current position before the ad check, and may be negative
        // or past the end until it is clamped below.
        val targetMs = player.currentPosition() + offsetMs
        player.verifyThread()
        val durationMs: Long
        if (player.isPlayingAd()) {
            val info = player.playbackInfo
            val periodId = info.periodId
            val uid = periodId.uid
            val timeline = info.timeline
            val period = player.period
            // Called for its effect on player.period, whose ad duration is read next. The same
            // period object is reused on every call.
            timeline.period(uid, period)
            // During an ad the clamp uses the ad's own length, converted from microseconds, not
            // the content duration.
            durationMs = TimeUtil.usToMs(period.adDurationUs(periodId.adGroup, periodId.adIndex))
        } else {
            // Outside ads, the player's own duration is used for the clamp.
            durationMs = player.duration()
        }
        // The target is clamped to [0, duration], or only at 0 when the duration is unknown. For
        // example, 55000 + 10000 with a 60000 duration gives 60000, and 5000 - 10000 gives 0.
        seekTo(Math.max(if (durationMs != TIME_UNSET) Math.min(targetMs, durationMs) else targetMs, 0L), player.currentIndex(), false)
    }

    /**
     * Goes back one item or restarts the current one. Which of the two happens depends on whether
     * the item is live and seekable, whether a previous item exists, and how far into the item
     * playback is.
     */
    open fun seekToPrevious() {
        val player = this as PlayerImpl
        if (!player.timeline().isEmpty() && !player.isPlayingAd()) {
            val timeline = player.timeline()
            val previousIndex: Int
            if (timeline.isEmpty()) {
                previousIndex = -1
            } else {
                val current = player.currentIndex()
                player.verifyThread()
                val repeat = player.repeatMode
                val mode = if (repeat == 1) 0 else repeat
                player.verifyThread()
                previousIndex = timeline.previousIndex(current, mode, player.shuffleEnabled)
            }
            val hasPrevious = previousIndex != -1
            // A live item that cannot be seeked within can only move to the previous item;
            // restarting it at zero is not offered.
            if (isCurrentItemLive() && !isCurrentItemSeekable()) {
                // Example: a live, unseekable item at index 2 whose previousIndex is 1 leads to
                // seekTo(TIME_UNSET, 1, false). With no previous item, the call is ignored.
                if (hasPrevious) {
                    val currentTimeline = player.timeline()
                    val index: Int
                    if (currentTimeline.isEmpty()) {
                        index = -1
                    } else {
                        val current = player.currentIndex()
                        player.verifyThread()
                        val repeat = player.repeatMode
                        val mode = if (repeat == 1) 0 else repeat
                        player.verifyThread()
                        index = currentTimeline.previousIndex(current, mode, player.shuffleEnabled)
                    }
                    if (index == -1) {
                        ignoreSeek()
                    } else if (index == player.currentIndex()) {
                        // A previous index equal to the current one, as when a single item wraps
                        // around, replays that item with repeatCurrent set to true.
                        seekTo(TIME_UNSET, player.currentIndex(), true)
                    } else {
                        seekTo(TIME_UNSET, index, false)
                    }
                } else {
                    ignoreSeek()
                }
            } else {
                if (hasPrevious) {
                    // The position is read once and compared below. For example, 2000 ms in with a
                    // maxSeekBackPositionMs of 3000 goes to the previous item.
                    val position = player.currentPosition()
                    player.verifyThread()
                    // Within the first maxSeekBackPositionMs of the item, going back moves to the
                    // previous item; past it, or with no previous item, the current item restarts
                    // at 0.
                    if (position <= player.maxSeekBackPositionMs) {
                        val currentTimeline = player.timeline()
                        val index: Int
                        if (currentTimeline.isEmpty()) {
                            index = -1
                        } else {
                            val current = player.currentIndex()
                            player.verifyThread()
                            val repeat = player.repeatMode
                            val mode = if (repeat == 1) 0 else repeat
                            player.verifyThread()
                            index = currentTimeline.previousIndex(current, mode, player.shuffleEnabled)
                        }
                        if (index == -1) {
                            ignoreSeek()
                            return
                        }
                        if (index == player.currentIndex()) {
                            seekTo(TIME_UNSET, player.currentIndex(), true)
                            return
                        }
                        seekTo(TIME_UNSET, index, false)
                        return
                    }
                }
                // Reached with no previous item, or past the threshold, such as 5000 ms in with a
                // threshold of 3000. The current item then restarts at 0, not at its default
                // position.
                seekTo(0L, player.currentIndex(), false)
            }
            return
        }
        // An empty timeline or a playing ad leaves the position where it is, apart from the thread
        // check.
        ignoreSeek()
    }

    abstract fun handleJson(json: JSONObject, sink: e1_2)

    abstract fun forNode(node: Node): BaseHolder

    abstract fun attach(node: Node, holder: BaseHolder)

    // Calls onFirstAdded when the set stops being empty and onLastRemoved when it becomes empty.
    open fun setActive(item: Any?, active: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val items = this.target as MutableSet<Any?>
        // The size is read before add or remove. Re-adding a present item or removing an absent
        // one leaves it unchanged and fires neither callback.
        val size = items.size
        // Example: adding A to an empty set fires onFirstAdded, and adding B fires nothing.
        // Removing A (size 2) fires nothing, and removing B (size 1) fires onLastRemoved.
        if (active) {
            items.add(item)
            if (size == 0) {
                onFirstAdded()
            }
        } else if (items.remove(item) && size == 1) {
            onLastRemoved()
        }
    }

    /**
     * These hooks are empty, so every name and value passes here. A subclass rejects one by
     * throwing, and listFor, append and appendAll let that exception propagate.
     */
    open fun validateName(name: String) {
    }

    open fun validateValue(value: String) {
    }

    open fun config(): MetricsConfig {
        // Returns the hub's config without a readiness check, unlike store and utils below.
        return (target as MetricsHub).config
    }

    open fun store(): MetricsStore {
        val store = (target as MetricsHub).store
        // The store is checked before it is handed out, while config() returns its value without a
        // check.
        MetricsHub.requireReady(store)
        return store
    }

    open fun utils(): MetricsUtils {
        val utils = (target as MetricsHub).utils
        MetricsHub.requireReady(utils)
        return utils
    }

    open fun checkOnWorkerThread() {
        val runner = (target as MetricsHub).runner
        // The runner must have passed requireStarted before the thread check runs on it.
        MetricsHub.requireStarted(runner)
        runner.checkOnWorkerThread()
    }

    override fun entries(): Set<Map.Entry<String, List<String>>> {
        @Suppress("UNCHECKED_CAST")
        val set = (target as Map<String, List<String>>).entries
        // The read-only view keeps callers from changing entries directly, so additions still pass
        // through the validation hooks.
        return Collections.unmodifiableSet(set)
    }

    /**
     * The camera-control methods (currentSettings, applySettings, clearSettings, sensorRect,
     * applyOptions, setFlashMode) all forward to target, so they work only when the target is a
     * ControlSurface.
     */
    override fun currentSettings(): SessionSettings {
        return (target as ControlSurface).currentSettings()
    }

    override fun clock(): TimeSource {
        // Returned without a check, like config(); log and runner require a started value first.
        return (target as MetricsHub).clock
    }

    /**
     * Checked with requireStarted, like runner, whereas store and utils use requireReady.
     */
    override fun log(): MetricsLog {
        val log = (target as MetricsHub).log
        MetricsHub.requireStarted(log)
        return log
    }

    override fun applySettings(settings: SessionSettings) {
        (target as ControlSurface).applySettings(settings)
    }

    /**
     * This is the same runner that checkOnWorkerThread uses, and it is checked with requireStarted
     * before it is returned.
     */
    override fun runner(): TaskRunner {
        val runner = (target as MetricsHub).runner
        MetricsHub.requireStarted(runner)
        return runner
    }

    override fun appendAll(name: String, values: Iterable<String>) {
        // The name gets an entry, empty if need be, even when a value is then rejected.
        val list = listFor(name)
        // Every value is validated before any is added, so a rejected value leaves the list
        // without any of the new values. The iterable is walked twice and must allow that.
        for (value in values) {
            validateValue(value)
        }
        // Example: appending ["a", "bad"] to a new name, when validateValue throws on "bad",
        // leaves that name mapped to an empty list and adds nothing.
        values.toCollection(list)
    }

    override fun clearSettings() {
        (target as ControlSurface).clearSettings()
    }

    /**
     * Returns the stored list itself, not a copy, so it reflects later append calls. An unknown
     * name gives null.
     */
    override fun getAll(name: String): List<String>? {
        @Suppress("UNCHECKED_CAST")
        return (target as Map<String, List<String>>)[name]
    }

    override fun sensorRect(): Rect {
        return (target as ControlSurface).sensorRect()
    }

    override fun applyOptions(options: CaptureOptions) {
        (target as ControlSurface).applyOptions(options)
    }

    override fun setFlashMode(mode: Int) {
        (target as ControlSurface).setFlashMode(mode)
    }

    override fun support(): ScopeSupport {
        return (target as MetricsHub).support
    }

    /**
     * This is the map's own key set, so it reflects names that listFor adds later.
     */
    override fun names(): Set<String> {
        @Suppress("UNCHECKED_CAST")
        return (target as Map<String, List<String>>).keys
    }

    /**
     * The target list is returned as it is, for instances whose target is a list of frames.
     */
    override fun keyframes(): List<FrameEntry> {
        @Suppress("UNCHECKED_CAST")
        return target as List<FrameEntry>
    }

    override fun isStatic(): Boolean {
        // Example: an empty list is static and one static frame is static, but two frames are not
        // static, whatever they hold.
        @Suppress("UNCHECKED_CAST")
        val frames = this.target as List<FrameEntry>
        // A single frame decides for itself, and two or more frames are never static.
        return frames.isEmpty() || frames.size == 1 && frames[0].isStatic()
    }

    open fun append(name: String, value: String) {
        // The value is checked before listFor, so a rejected value creates no entry for the name.
        validateValue(value)
        listFor(name).add(value)
    }

    open fun attachTo(source: EventSource) {
        // Each call subscribes a new TaggedCallback that wraps this holder.
        source.subscribe(TaggedCallback(6, this))
    }

    override fun build(factories: MultiLoaderFactory): Loader {
        // Each call wraps target, as a LoaderSource, in a new KindLoader.
        return KindLoader(2, target as LoaderSource)
    }

    override fun toString(): String {
        // Only kind 0 has its own text: a target of ["x", "y"] prints "values=[x, y]". Other kinds
        // use Object.toString.
        when (kind) {
            0 -> {
                val builder = StringBuilder()
                val values = this.target as List<*>
                // An empty list prints as an empty string.
                if (!values.isEmpty()) {
                    builder.append("values=")
                    builder.append(Arrays.toString(values.toTypedArray()))
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Returns the list stored in the map, so adding to it adds to the map's entry. Example: the
     * first listFor("k") validates "k" and stores an empty list, and the second call returns that
     * same list without validating again.
     */
    open fun listFor(name: String): MutableList<String> {
        @Suppress("UNCHECKED_CAST")
        val map = this.target as MutableMap<String, MutableList<String>>
        var list = map[name]
        if (list == null) {
            list = ArrayList()
            // The name is checked only the first time it is seen, and a rejection leaves the map
            // without the new list.
            validateName(name)
            map[name] = list
        }
        return list
    }

    open fun get(name: String): String? {
        // Example: "k" mapped to ["1", "2"] gives "1".
        val list = getAll(name)
        // An absent name and an empty list both give null.
        return if (list != null) list.firstOrNull() else null
    }

    /**
     * FeatureException is declared for overrides; this version returns an empty set and never
     * throws.
     */
    @Throws(FeatureException::class)
    open fun requiredFeatures(): Set<*> {
        return Collections.emptySet<Any>()
    }

    open fun duration(): Long {
        val player = this as PlayerImpl
        val timeline = player.timeline()
        // An empty timeline gives TIME_UNSET, and otherwise the window duration is converted from
        // microseconds to milliseconds.
        return if (timeline.isEmpty()) TIME_UNSET else TimeUtil.usToMs(timeline.window(player.currentIndex(), target as TimelineWindow, 0L).durationUs)
    }

    /**
     * Called by setActive when an item goes into an empty set.
     */
    abstract fun onFirstAdded()

    override fun context(): Context {
        // Returns the hub's context without a readiness check.
        return (target as MetricsHub).context
    }

    companion object {
        /**
         * One above Long.MIN_VALUE. It marks an unknown duration and is passed as positionMs when
         * no explicit position is given.
         */
        private const val TIME_UNSET = -9223372036854775807L
    }
}
