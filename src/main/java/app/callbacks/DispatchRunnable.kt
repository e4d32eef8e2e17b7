/*
 * Runs one of many unrelated jobs from a single Runnable, picked by the integer kind given at
 * construction, with target holding the object that job works on. run() casts target to the type
 * its kind expects, so a kind paired with the wrong target fails with ClassCastException only when
 * it runs. Many kinds pass the call straight to one method on the target. The rest do the work
 * inline: reference counting, lifecycle pause and stop, releasing video surfaces, saving a queue
 * to preferences, flushing key data, merging text input commands, and emitting a frame under a
 * semaphore. Font loading goes through loadFont, and every kind without its own branch fires a
 * ScheduledTask.
 */
package app.callbacks

import android.content.SharedPreferences
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Trace
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.platform.AndroidComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.adapty.internal.utils.LifecycleManager
import com.adapty.ui.internal.cache.CacheCleanupService
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import cleanup.ReleasableTask
import completion.CompletionTask
import core.EmojiMetadata
import counting.ReferenceCounter
import crash.CachedValueHolder
import deferred.LazyValue
import dialogs.PermissionDialog
import emoji.FontLoadTask
import files.FileMapper
import app.events.FlagHolder
import flags.TaskRunnable
import input.InputConnectionController
import input.TextInputCommand
import insets.InsetsHolder
import io.StreamCloser
import keyboard.KeyboardVisibility
import keys.KeyValueMap
import keys.MetadataStore
import messaging.MessagingServiceTask
import metadata.MetadataReader
import playback.SurfaceListener
import prefs.PreferencesQueue
import release.ResourceReleaseTask
import render.AutoTintDrawable
import render.ResourceReleaser
import runner.PendingRunnable
import runner.RunnableLauncher
import semantics.ViewMeasureHolder
import sessions.SessionWriter
import sheet.SheetDragTask
import state.StateHolder
import tasks.RunnableTask
import tasks.ScheduledTask
import typeface.TypefaceFactory
import video.SurfaceHolder
import work.SerialExecutor
import java.io.ByteArrayInputStream
import java.nio.MappedByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * kind never changes, so each instance always runs the same branch against the same target.
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { (target as RunnableTask).execute() }
            1 -> {
                val holder = target as FlagHolder
                val active = holder.active
                // Reduces to active = active && !blocked: a holder that is active and blocked
                // becomes inactive, and an inactive holder stays inactive.
                holder.active = (!active || !holder.blocked) && active
            }
            2 -> { (target as PermissionDialog).reloadItems() }
            3 -> {
                val counter = target as ReferenceCounter
                // The decremented count is stored before it is checked, so a count of 1 becomes 0
                // and runs releaseAction once. A count of 0 becomes -1 and throws with "-1", and
                // the negative value stays stored.
                val count = counter.count - 1
                counter.count = count
                if (count <= 0) {
                    if (count < 0) {
                        throw IllegalStateException(counter.count.toString())
                    }
                    counter.releaseAction.run()
                }
            }
            4 -> {
                val owner = target as ProcessLifecycleOwner
                val resumed = owner.resumedCounter
                val registry: LifecycleRegistry = owner.registry
                // ON_PAUSE is sent only when no activity is resumed, and pauseSent records it so
                // that ON_STOP below never goes out before a pause.
                if (resumed == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // Both conditions must hold: with startedCounter 0 but pauseSent still false, no
                // ON_STOP is sent.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            5 -> {
                val holder = target as SurfaceHolder
                val surface: Surface? = holder.surface
                if (surface != null) {
                    // Every listener's player is detached from the surface before the surface is
                    // released below, so no player keeps drawing into a released surface.
                    for (listener in holder.listeners as CopyOnWriteArrayList<SurfaceListener>) {
                        listener.player.setVideoSurface(null)
                    }
                }
                val texture: SurfaceTexture? = holder.surfaceTexture
                texture?.release()
                surface?.release()
                // Both fields are nulled after release, so running this again finds nothing to
                // release and calls nothing.
                holder.surfaceTexture = null
                holder.surface = null
            }
            6 -> { LifecycleManager.a(target as LifecycleManager) }
            7 -> { CacheCleanupService.a(target as CacheCleanupService) }
            8 -> { (target as com.google.android.material.timepicker.e_2).m() }
            9 -> { (target as ListenerRegistration).remove() }
            10 -> { TransactionRunner.b(target as TransactionRunner) }
            11 -> { (target as CarouselLayoutManager).q0() }
            12 -> {
                val prefsQueue = target as PreferencesQueue
                // The queue's monitor is held for the whole read and commit, so the saved string
                // matches one state of the queue.
                synchronized(prefsQueue.queue as ArrayDeque<*>) {
                    val editor = (prefsQueue.preferences as SharedPreferences).edit()
                    val key = prefsQueue.key as String
                    val builder = StringBuilder()
                    // A separator follows every entry, including the last: entries "a" and "b"
                    // with "," give "a,b,". An empty queue stores an empty string.
                    for (entry in prefsQueue.queue as ArrayDeque<String>) {
                        builder.append(entry)
                        builder.append(prefsQueue.separator as String)
                    }
                    // commit() writes synchronously on the calling thread, unlike apply().
                    editor.putString(key, builder.toString()).commit()
                }
            }
            13 -> {
                val task = target as MessagingServiceTask
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + task.intent.action + " finishing."
                )
                // The task completes with a null result after the warning, so whatever waits on it
                // is released even though processing did not finish.
                task.completion.setResult(null)
            }
            14 -> {
                val runnable = target as PendingRunnable
                val pending = runnable.pending
                // The pending runnable runs at most once. It is cleared only after run() returns,
                // so if it throws it stays set.
                if (pending != null) {
                    pending.run()
                    runnable.pending = null
                }
            }
            15 -> { RunnableLauncher.startDueToTimeout(target as RunnableLauncher) }
            16 -> {
                val view = target as AndroidComposeView
                view.u1 = false
                val event: MotionEvent = view.o1!!
                // The stored event must have masked action 10, which is ACTION_HOVER_EXIT
                // according to the message; any other action throws before the event is passed on.
                if (event.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                view.C(event)
            }
            17 -> {
                val holder = target as ViewMeasureHolder
                Trace.beginSection("measureAndLayout")
                // Each step has its own trace section closed in finally, so an exception cannot
                // leave a section open. If either step throws, checkingForSemanticsChanges stays
                // true.
                try {
                    holder.owner.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    holder.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                holder.checkingForSemanticsChanges = false
            }
            // The cast allows null, so a null target does nothing.
            18 -> { (target as CompletionTask?)?.complete(null) }
            19 -> {
                val holder = target as StateHolder
                val task = TaskRunnable(22, holder)
                (holder.executor as SerialExecutor).enqueue(task)
            }
            20 -> { loadFont() }
            21 -> {
                val holder = target as CachedValueHolder
                val pendingWrite = holder.pendingWrite as AtomicReference<Any?>
                var map: Map<String, String>? = null
                // pendingWrite is cleared before the snapshot is taken, and the write below
                // happens outside both locks.
                pendingWrite.set(null)
                synchronized(holder) {
                    val entries = holder.entries as AtomicMarkableReference<KeyValueMap>
                    // The mark means the entries changed since the last flush. The map is copied
                    // under the reference's own lock and the mark is cleared, so an unmarked
                    // holder writes nothing.
                    if (entries.isMarked) {
                        val reference = entries.reference
                        synchronized(reference) {
                            map = Collections.unmodifiableMap(HashMap<String, String>(reference.contents))
                        }
                        entries.set(entries.reference, false)
                    }
                }
                val snapshot = map
                if (snapshot != null) {
                    val writer = holder.writer as SessionWriter
                    (writer.store as MetadataStore).writeKeyData(writer.sessionId as String, snapshot, holder.isInternal)
                }
            }
            22 -> { ResourceReleaseTask.dispatch(target as ResourceReleaseTask) }
            23 -> {
                val controller = target as InputConnectionController
                var startInput: Boolean? = null
                controller.pendingDispatch = null
                val commands = controller.commands
                val size = commands.size
                var showKeyboard: Boolean?
                // Collapse the queued commands into the final start/stop and show/hide requests.
                if (size > 0) {
                    // Ordinal 0 sets startInput and showKeyboard to true, and ordinal 1 sets both
                    // to false. Ordinals 2 and 3 set showKeyboard by whether the command is
                    // ShowKeyboard, but are ignored once startInput is false. Example: ordinals 0
                    // then 1 leave startInput false and showKeyboard false.
                    val content = commands.content
                    showKeyboard = null
                    var i = 0
                    do {
                        val command = content[i] as TextInputCommand
                        val ordinal = command.ordinal
                        if (ordinal != 0) {
                            var show = true
                            if (ordinal != 1) {
                                if (ordinal != 2 && ordinal != 3 || startInput == false) {
                                    // In a do-while loop, continue jumps to the ++i check, so
                                    // skipped commands still advance the index.
                                    continue
                                }
                                if (command != TextInputCommand.ShowKeyboard) {
                                    show = false
                                }
                                showKeyboard = show
                                continue
                            }
                            startInput = false
                        } else {
                            startInput = true
                        }
                        showKeyboard = startInput
                    } while (++i < size)
                } else {
                    showKeyboard = null
                }
                // The queue is emptied even when nothing is applied, so each command is handled in
                // only one run.
                commands.clear()
                val restart = startInput == true
                val inputMethod = controller.inputMethod
                // On a start, restartInput runs before the keyboard is shown. On a stop, it runs
                // after the keyboard is hidden. No commands means neither call.
                if (restart) {
                    ((inputMethod.inputMethodManager as LazyValue).getValue() as InputMethodManager)
                        .restartInput(inputMethod.view as View)
                }
                if (showKeyboard != null) {
                    if (showKeyboard) {
                        ((inputMethod.insets as InsetsHolder).controller as KeyboardVisibility).show()
                    } else {
                        ((inputMethod.insets as InsetsHolder).controller as KeyboardVisibility).hide()
                    }
                }
                if (startInput == false) {
                    ((inputMethod.inputMethodManager as LazyValue).getValue() as InputMethodManager)
                        .restartInput(inputMethod.view as View)
                }
            }
            24 -> { StreamCloser.closeQuietly(target as ByteArrayInputStream) }
            25 -> {
                val drawable = target as AutoTintDrawable
                val semaphore: Semaphore = drawable.drawLock
                val listener = drawable.listener
                // With no listener, the semaphore is not touched and no frame is produced.
                if (listener != null) {
                    // Only a permit that was acquired is released.
                    var acquired = false
                    try {
                        semaphore.acquire()
                        acquired = true
                        // An interrupt while waiting for the permit skips this frame silently, and
                        // no permit is released.
                        listener.onFrame(drawable.source.current())
                    } catch (e: InterruptedException) {
                    } finally {
                        if (acquired) semaphore.release()
                    }
                }
            }
            26 -> { (target as ResourceReleaser).onBodyReleased() }
            27 -> { (target as ReleasableTask).release() }
            28 -> {
                val task = target as SheetDragTask
                // settling is cleared before either branch runs, so the calls that follow see it
                // as false.
                task.settling = false
                val behavior = task.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.f()) {
                    task.continueSettlingToState(task.targetState)
                } else if (behavior.h == 2) {
                    behavior.w(task.targetState)
                }
            }
            else -> { (target as ScheduledTask).fire() }
        }
    }

    /**
     * Returns at once if no callback is set. Every failure, including a non-zero resultCode, a
     * missing typeface or buffer, or an exception from onLoaded or cleanUp on the success path,
     * reaches the catch, which reports it through onFailed and then calls cleanUp.
     */
    private fun loadFont() {
        val task = target as FontLoadTask
        synchronized(task.lock) {
            // The callback is checked under task.lock both before the fetch and again before each
            // report, and the report is skipped if the callback is null by then.
            if (task.callback == null) {
                return
            }
        }
        try {
            val fontInfo = task.fetchFont()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                synchronized(task.lock) {}
            }
            if (resultCode != 0) {
                // For example, resultCode 1 throws "fetchFonts result is not OK. (1)", which the
                // outer catch passes to onFailed.
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            val metadata: EmojiMetadata = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface: Typeface? = TypefaceFactory.create(task.context, arrayOf(fontInfo), 0)
                val buffer: MappedByteBuffer? = FileMapper.mapReadOnly(task.context, fontInfo.uri)
                // A typeface without a mapped buffer, or the reverse, is not enough: both must be
                // present or loading fails.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                // The sections are nested, so the inner repository section ends before the outer
                // typeface section ends, even when reading throws.
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    EmojiMetadata(typeface, MetadataReader.read(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            synchronized(task.lock) {
                task.callback?.onLoaded(metadata)
            }
            task.cleanUp()
        } catch (e: Throwable) {
            synchronized(task.lock) {
                task.callback?.onFailed(e)
            }
            task.cleanUp()
        }
    }
}
