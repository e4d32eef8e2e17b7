/*
 * TaskRunner is a single Runnable whose run method uses the integer id to pick one of many
 * unrelated actions on target. Each branch casts target to the type it expects, so a wrong pairing
 * fails at run time. Some branches run the same instance again: the animation branch posts it for
 * the next frame, and the task-draining branch resubmits it to an executor when a task throws. Any
 * id not matched by the numbered cases falls to the final branch, which treats target as a
 * TextInputLayout.
 */
package app.tasks

import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.AndroidComposeView
import androidx.lifecycle.E_2
import b2.T_2
import callbacks.AdaptyCallback
import com.google.android.filament.Engine
import com.google.android.filament.Texture
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.ar.sceneform.rendering.EngineInstance
import com.google.ar.sceneform.rendering.TextureInternalData
import j4.s_2
import java.io.IOException
import java.util.Date
import java.util.WeakHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import projects.ProjectsFragment
import r.n0_2
import runnables.RunnableTask
import v6.S_2
import v6.w_2

/**
 * Every branch except the texture one casts target to a non-null type, so a null target fails
 * there.
 */
class TaskRunner(val id: Int, val target: Any?) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                target as DeferredWork
                target.perform()
            }

            1 -> {
                target as Zc.d_2
                // Takes tasks one at a time while holding target's lock and runs each one outside
                // the lock. The loop ends when target.c() returns null.
                while (true) {
                    val task: Zc.a_2 = synchronized(target) {
                        target.c()
                    } ?: return
                    val queue: Zc.c_2 = task.c!!
                    val isLogging: Boolean = Zc.d_2.i.isLoggable(Level.FINE)
                    // The -1 start time is only read when isLogging is true, and in that case it
                    // has already been replaced.
                    var taskStartTimeNs = -1L
                    if (isLogging) {
                        taskStartTimeNs = System.nanoTime()
                        s_2.F(task, queue, "starting")
                    }
                    try {
                        Zc.d_2.a(target, task)
                    } catch (e: Throwable) {
                        // Keep the worker alive by handing this runnable back to the executor
                        try {
                            (target.a.b_2 as ThreadPoolExecutor).execute(this)
                            // The error is rethrown after the resubmit, so this thread's run ends
                            // while the new submission continues the loop. The finally block still
                            // logs the failure time.
                            throw e
                        } finally {
                            if (isLogging) {
                                s_2.F(
                                    task,
                                    queue,
                                    "failed a run in " + s_2.O(System.nanoTime() - taskStartTimeNs)
                                )
                            }
                        }
                    }
                    if (isLogging) {
                        s_2.F(task, queue, "finished run in " + s_2.O(System.nanoTime() - taskStartTimeNs))
                    }
                }
            }

            2 -> {
                target as E_2<Any?>

                fun notifyListeners() {
                    // The pending value is swapped for the E_2.k sentinel while holding target.a's
                    // lock, and is then delivered outside the lock. A value set after the swap
                    // waits for a later run.
                    val newValue: Any? = synchronized(target.a) {
                        val newValue = target.f
                        target.f = E_2.k
                        newValue
                    }
                    target.k(newValue)
                }

                notifyListeners()
            }

            3 -> {
                target as com.bumptech.glide.g_2
                target.c.b(target)
            }

            4 -> {
                K7.a_2.b()
                // The texture is destroyed only if the engine is still valid and target is not
                // null; otherwise the branch does nothing.
                val engine = EngineInstance.a().b_2 as Engine
                if (engine.isValid()) {
                    val texture = target as Texture?
                    if (texture != null) {
                        engine.destroyTexture(texture)
                    }
                }
            }

            5 -> {
                target as TextureInternalData
                K7.a_2.b()
                // p() runs once the counter reaches zero or below. For example, a count of 1 drops
                // to 0 and triggers it, while a count of 3 drops to 2 and does not.
                target.b_2--
                if (target.b_2 <= 0) {
                    target.p()
                }
            }

            6 -> {
                val sheetDragTask = target
                sheetDragTask as d7.e_2
                sheetDragTask.b = false
                val behavior = sheetDragTask.e
                behavior as BottomSheetBehavior<*>
                val helper = behavior.M
                if (helper != null && helper.f()) {
                    sheetDragTask.b(sheetDragTask.c)
                } else if (behavior.L == 2) {
                    behavior.I(sheetDragTask.c)
                }
            }

            7 -> {
                fun tick() {
                    val autoScroll = target as e2.d_2
                    if (!autoScroll.o) { // Abort task
                        return
                    }

                    val animationState: e2.a_2 = autoScroll.a

                    // The m flag makes the first tick after it is set restart the timing fields
                    // from the current animation time.
                    if (autoScroll.m) {
                        autoScroll.m = false
                        animationState.e = AnimationUtils.currentAnimationTimeMillis()
                        animationState.g = -1L
                        animationState.f = animationState.e
                        animationState.h = 0.5f
                    }

                    // The && binds tighter than ||. Scrolling stops when the g deadline plus i has
                    // passed, or when e() returns false, and clearing o makes later ticks return
                    // at once.
                    if (animationState.g > 0L &&
                        AnimationUtils.currentAnimationTimeMillis() > animationState.g + animationState.i
                        || !autoScroll.e()
                    ) {
                        autoScroll.o = false
                        return
                    }

                    val listView: View = autoScroll.c

                    // Action 3 is MotionEvent.ACTION_CANCEL. It is sent to the list once, before
                    // any scrolling.
                    if (autoScroll.n) {
                        autoScroll.n = false
                        val now: Long = SystemClock.uptimeMillis()
                        val cancelEvent = MotionEvent.obtain(now, now, 3, 0f, 0f, 0)
                        listView.onTouchEvent(cancelEvent)
                        cancelEvent.recycle()
                    }

                    // A zero last-step time means the timing was never set up, so a delta cannot
                    // be computed.
                    if (animationState.f == 0L) {
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    }

                    val currentTime: Long = AnimationUtils.currentAnimationTimeMillis()
                    val value: Float = animationState.a(currentTime)

                    val timePassed: Long = currentTime - animationState.f
                    animationState.f = currentTime
                    // The factor 4v(1-v) is 0 at v=0 and at v=1 and peaks at 1 when v=0.5. For
                    // example, 16 ms at v=0.5 with d=10 gives 160, and toInt truncates fractions.
                    val delta: Int = (timePassed * (value * 4.0f + -4.0f * value * value) * animationState.d).toInt()

                    autoScroll.q.scrollListBy(delta)

                    // Schedule the next step on the next animation frame
                    val viewMap: WeakHashMap<*, *> = T_2.a
                    // This posts the whole TaskRunner, so the next frame re-enters this branch and
                    // calls tick again. The repeats end only through the early returns above.
                    listView.postOnAnimation(this)
                }
                tick()
            }

            8 -> {
                val preferenceRecyclerView = target
                preferenceRecyclerView as e4.h_2
                preferenceRecyclerView.setScrollState(0)
                preferenceRecyclerView.p()
            }

            9 -> {
                val updateGroupPrefs = target
                updateGroupPrefs as ProjectsFragment
                // The flag is already false while refresh runs.
                updateGroupPrefs.refreshPending = false
                updateGroupPrefs.refresh()
            }

            10 -> { // Re-dispatch the last motion event as a move event
                val stylusHoverEventsRunnable = target
                stylusHoverEventsRunnable as AndroidComposeView
                // Any other pending post of this same runnable is dropped, so only this run
                // resends the event.
                stylusHoverEventsRunnable.removeCallbacks(this)
                val hoverEvent: MotionEvent? = stylusHoverEventsRunnable.o1
                hoverEvent?.let {
                    val wasMouseEvent = it.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
                    val action = it.actionMasked
                    // A mouse event is resent unless it is a hover exit or an up. Any other tool's
                    // event is resent unless it is an up.
                    val shouldResend = if (wasMouseEvent) {
                        action != MotionEvent.ACTION_HOVER_EXIT && action != MotionEvent.ACTION_UP
                    } else {
                        action != MotionEvent.ACTION_UP
                    }
                    if (shouldResend) {
                        // Hover move and enter become ACTION_HOVER_MOVE, and every other resent
                        // action becomes ACTION_MOVE. So a stylus ACTION_DOWN is resent as
                        // ACTION_MOVE.
                        val newAction =
                            if (action != MotionEvent.ACTION_HOVER_MOVE && action != MotionEvent.ACTION_HOVER_ENTER) {
                                MotionEvent.ACTION_MOVE
                            } else {
                                MotionEvent.ACTION_HOVER_MOVE
                            }
                        stylusHoverEventsRunnable.D(
                            it,
                            newAction,
                            stylusHoverEventsRunnable.p1_3,
                            false
                        )
                    }
                }
            }

            11 -> {
                val collapseRunnable = target
                collapseRunnable as h2.c_2
                collapseRunnable.n(0)
            }

            12 -> {
                val updateRunnable = target
                updateRunnable as k9.l_2
                // Nothing happens unless a() is true. Before the time in metadata.b, only h()
                // runs; at or after it, a task chain starts on executor f.
                if (updateRunnable.a()) {
                    fun saveUserData() {
                        updateRunnable.h()
                    }

                    val metadata = updateRunnable.o.b()
                    val now = Date(System.currentTimeMillis())
                    if (now.before(metadata.b)) {
                        saveUserData()
                    } else {
                        val listenerDeferred = updateRunnable.i
                        listenerDeferred as a9.d_2
                        val headerText = listenerDeferred.d()
                        val bodyTinText = listenerDeferred.c()
                        // The first continuation gets a RunnableTask with the two strings, and its
                        // resulting task is then continued with an AdaptyCallback on the same
                        // executor.
                        r4.e_2.H(headerText, bodyTinText)
                            .continueWithTask(
                                updateRunnable.f,
                                RunnableTask(updateRunnable, headerText, bodyTinText, 14)
                            )
                            .let { l ->
                                r4.e_2.H(l).continueWith(
                                    updateRunnable.f,
                                    AdaptyCallback(updateRunnable, l, 12)
                                )
                            }
                    }
                }
            }

            13 -> { // Remove Highlight Effect
                val removeHighlightRunnable = target
                removeHighlightRunnable as n0_2
                // Clearing l before drawableStateChanged means the state is recomputed without it.
                removeHighlightRunnable.l = null
                removeHighlightRunnable.drawableStateChanged()
            }

            14 -> { // Show keyboard
                val showKeyboardRunnable = target
                showKeyboardRunnable as SearchAutoComplete
                // f acts as a one-shot request: the keyboard is asked for once and then f is
                // cleared, and nothing happens while f is false.
                if (showKeyboardRunnable.f) {
                    val imm = showKeyboardRunnable.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(showKeyboardRunnable, 0)
                    showKeyboardRunnable.f = false
                }
            }

            15 -> {
                val toolbar = target
                toolbar as Toolbar
                val menuView = toolbar.a
                if (menuView != null) {
                    // Nothing is called when menuView or its t field is null.
                    menuView.t?.o()
                }
            }

            16 -> {
                val pending = target
                pending as V6.i_2<*>
                val exception = IOException("TIMEOUT")
                // The pending call is completed with a TIMEOUT IOException, and the warning is
                // logged only when c reports true.
                if (pending.c(exception))
                    Log.w("Rpc", "No response")
            }

            17 -> {
                val owner = target
                owner as w_2
                // getAndSet on the shared flag means only the first run that finds it false tries
                // the cancel. A SecurityException is logged at debug level and not rethrown.
                if (!t6.i_2.a.getAndSet(true)) {
                    try {
                        val api = owner.c.getSystemService("notification") as NotificationManager?
                        api?.cancel(10436)
                    } catch (se: SecurityException) {
                        Log.d(
                            "GooglePlayServicesUtil",
                            "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.",
                            se
                        )
                    }
                }
            }

            18 -> {
                val r = target
                r as v6.F_2
                r.g()
            }

            19 -> {
                val r = target
                r as k9.c_2
                val manager = r.b_2 as v6.F_2
                val client = manager.b_2
                // The message includes the client's runtime class name.
                client.c(client.javaClass.name + " disconnecting because it was signed out.")
            }

            20 -> {
                val bridge = target
                bridge as S_2
                val connectionError = t6.b(4)

                fun sendConnectionError() {
                    bridge.m.b(connectionError)
                }

                sendConnectionError()
            }

            else -> {
                val layout1 = target
                layout1 as TextInputLayout
                // Reached by any id other than 0 through 20. jumpDrawablesToCurrentState makes the
                // view's drawables skip their state-change animations after the click.
                val view = layout1.c.g
                view.performClick()
                view.jumpDrawablesToCurrentState()
            }
        }
    }
}
