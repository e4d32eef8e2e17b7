/*
 * Packs up to three captured values and an integer tag into one no-argument function, so a single
 * object can be handed to code that expects () -> Any?. When invoked, the tag picks one branch.
 * That branch casts receiver, payload and extra to the types it needs and runs its action. Any tag
 * outside 0 to 11 falls to the last branch. Branch 1 returns a list of X509Certificate, 8 returns
 * a new t_2, 9 returns a rectangle or null, and the last returns true. Because no value is checked
 * when the object is built, a value of the wrong type for its tag fails only when invoke runs.
 */
package app.lambda

import Aa.h_2
import Aa.m_2
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import com.google.android.gms.internal.measurement.y2_2
import e0.g1_2
import g1.D_2
import g1.F_2
import g1.I_2
import g1.L_2
import g1.a0_2
import g1.s_2
import h1.L0_2
import h1.d0_2
import h1.x_2
import j0.t_2
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.concurrent.ScheduledExecutorService
import kotlin.jvm.internal.Ref
import t0.Q_2
import t0.V_2
import t0.r0_2
import t0.s0_2
import w0.X_2

/** Function object whose work is selected by [kind]. */
class TaggedLambda(
    val receiver: Any?,
    val payload: Any?,
    val extra: Any?,
    val kind: Int,
) : () -> Any? {

    /** Creates the kind 9 function; [function] supplies the rectangle to bring into view. */
    constructor(box: k0.i_2, owner: a0_2, function: () -> Any?) : this(box, owner, function, 9)

    /**
     * The constructor stores values unchecked, so every type check happens here. The annotation
     * covers casts to list and function types, whose type arguments the runtime cannot verify.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val integration = receiver as m_2
                // A null i counts as false through the safe call, so nothing is scheduled.
                if (integration.i?.h() == true) {
                    val config = integration.b_2
                    if (config.j != "posthog-flutter") {
                        // The timestamp is read on the calling thread before submission, so it
                        // records when invoke ran, not when the executor reaches the task.
                        val timestamp = System.currentTimeMillis()
                        val executor = integration.f.value as ScheduledExecutorService
                        val window = extra as Window
                        val view = payload as View
                        // The Future returned by submit is discarded, so an exception thrown
                        // inside h_2 is not seen by this caller.
                        executor.submit(h_2(integration, view, window, timestamp))
                    }
                }
                return Unit
            }
            1 -> {
                val cleaner = (receiver as Wc.d_2).b
                val certificates = payload as List<Certificate>
                // When b is null the input list passes through unchanged. Each element is then
                // cast, so any certificate that is not an X509Certificate throws
                // ClassCastException.
                val cleaned = if (cleaner != null) cleaner.f(extra as String, certificates) else certificates
                return cleaned.map { it as X509Certificate }
            }
            2 -> {
                // Unlike kind 1, b is required here, and a null b throws NullPointerException.
                val cleaner = (receiver as Wc.d_2).b!!
                val certificates = (payload as Wc.j_2).a()
                return cleaner.f((extra as Wc.a_2).h.d, certificates)
            }
            3 -> {
                val shape = (payload as c0.p).q
                val scope = extra as F_2
                // The outline is written into the shared ObjectRef rather than returned, so the
                // caller reads it from element after invoke.
                val outline = shape.createOutline(scope.a.d(), scope.layoutDirection, scope)
                (receiver as Ref.ObjectRef<Any?>).element = outline
                return Unit
            }
            4 -> {
                val node = receiver as e0.k_2
                val requests = node.r
                // Entries are taken from the end of the vector. When the last entry's bounds are
                // null or G0(bounds, v) is true, it is removed with o and its continuation is
                // resumed with Unit. The first entry whose non-null bounds fail G0 stops the loop
                // and stays queued, together with every entry before it.
                while (requests.a.m()) {
                    val vector = requests.a
                    // Guards the read at index c - 1, which would be -1 when c is 0.
                    if (vector.l()) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    val last = vector.a[vector.c - 1] as e0.h_2
                    val bounds = last.a.invoke() as O0.d_2?
                    if (bounds != null && !node.G0(bounds, node.v)) {
                        break
                    }
                    (vector.o(vector.c - 1) as e0.h_2).b.resumeWith(Result.success(Unit))
                }
                // u is cleared only when F0 yields bounds for which G0 with v is true. Null bounds
                // leave it set.
                if (node.u) {
                    val bounds = node.F0()
                    if (bounds != null && node.G0(bounds, node.v)) {
                        node.u = false
                    }
                }
                // The offset is computed only after the queue and u have been updated.
                val offset = e0.k_2.E0(node, extra as e0.d_2)
                (payload as g1_2).e = offset
                return Unit
            }
            5 -> {
                val delegate = receiver as I_2
                val state = delegate.w
                state.j = 0
                val children = state.a.v()
                val childCount = children.c
                if (childCount > 0) {
                    val items = children.a
                    var index = 0
                    do {
                        // Each child's current h is saved into g, then h is set to Int.MAX_VALUE
                        // as a marker checked after layout. An i of 2 becomes 3, and other values
                        // stay as they are.
                        val child = (items[index] as D_2).x.s!!
                        child.g = child.h
                        child.h = Int.MAX_VALUE
                        if (child.i == 2) {
                            child.i = 3
                        }
                    } while (++index < childCount)
                }
                val state2 = delegate.w
                val children2 = state2.a.v()
                val childCount2 = children2.c
                if (childCount2 > 0) {
                    val items = children2.a
                    var index = 0
                    do {
                        (items[index] as D_2).x.s!!.p
                    } while (++index < childCount2)
                }
                val lookahead = delegate.p().P
                val layoutState = extra as L_2
                // The lookahead flag h is copied onto each K0 target before b() runs and reset to
                // false afterwards, so the targets carry it only during that call.
                if (lookahead != null) {
                    val flag = lookahead.h
                    val nodes = layoutState.a.n() as y0.a_2
                    val count = nodes.a.c
                    for (index in 0 until count) {
                        val target = ((nodes.get(index) as D_2).w.d as a0_2).K0()
                        if (target != null) {
                            target.h = flag
                        }
                    }
                }
                (payload as s_2).v0().b()
                // P is read again after b(), so if b() left it null the reset is skipped.
                if (delegate.p().P != null) {
                    val nodes = layoutState.a.n() as y0.a_2
                    val count = nodes.a.c
                    for (index in 0 until count) {
                        val target = ((nodes.get(index) as D_2).w.d as a0_2).K0()
                        if (target != null) {
                            target.h = false
                        }
                    }
                }
                val root = state2.a
                val children3 = root.v()
                val childCount3 = children3.c
                if (childCount3 > 0) {
                    val items = children3.a
                    var index = 0
                    do {
                        val child = (items[index] as D_2).x.s!!
                        val previous = child.g
                        val current = child.h
                        // Example: a child with g = 4 whose h is still Int.MAX_VALUE gets l0(). A
                        // child whose g was already Int.MAX_VALUE does not, since previous equals
                        // current.
                        if (previous != current && current == Int.MAX_VALUE) {
                            child.l0()
                        }
                    } while (++index < childCount3)
                }
                val children4 = root.v()
                val childCount4 = children4.c
                if (childCount4 > 0) {
                    val items = children4.a
                    var index = 0
                    do {
                        val child = (items[index] as D_2).x.s!!
                        child.p.c = false
                    } while (++index < childCount4)
                }
                return Unit
            }
            6 -> {
                a0_2.E
                (receiver as a0_2).G0(payload as P0.o, extra as S0.b)
                return Unit
            }
            7 -> {
                val view: View = receiver as h1.a_2
                // Both registrations are undone: the attach-state listener on the view, and
                // listener in the a collection of w5.k_2.n(view).
                view.removeOnAttachStateChangeListener(payload as x_2)
                val listener = extra as L0_2
                w5.k_2.n(view).a.remove(listener)
                return Unit
            }
            8 -> {
                // Both holders are read at invoke time, so each call sees their current values.
                // extra is called on every invoke, and toInt truncates its result, so 2.7 becomes
                // 2.
                val value = (receiver as X_2<*>).value as qc.e_2
                val transform = (payload as X_2<*>).value as (Any?) -> Any?
                val count = ((extra as () -> Any?).invoke() as Number).toInt()
                return t_2(value, transform, count)
            }
            9 -> {
                val owner = payload as a0_2
                val function = extra as () -> Any?
                val box = receiver as k0.i_2
                // A null from E0 makes the branch return null without consulting the requester.
                val bounds = k0.i_2.E0(box, owner, function)
                var result: O0.d_2? = null
                if (bounds != null) {
                    val requester = box.n
                    // A v equal to 0L is rejected as not yet placed.
                    if (B1.j_2.a(requester.v, 0L)) {
                        throw IllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // XOR with both sign bits negates the packed offset
                    result = bounds.h(requester.I0(bounds, requester.v) xor 0x8000000080000000UL.toLong())
                }
                return result
            }
            10 -> {
                val location = (payload as p1.d_2<*>).a as p1.k_2
                val platform = extra as d0_2
                // Only p1.j_2 locations are opened. Any other location falls through and returns
                // Unit.
                if (location is p1.j_2) {
                    try {
                        val url = location.a
                        try {
                            val context = platform.a
                            val uri = Uri.parse(url)
                            context.startActivity(Intent("android.intent.action.VIEW", uri))
                        } catch (ex: ActivityNotFoundException) {
                            // The missing-activity error is rewrapped so that the outer catch
                            // swallows it, along with any IllegalArgumentException raised while
                            // parsing or starting.
                            throw IllegalArgumentException(y2_2.d('.', "Can't open ", url), ex)
                        }
                    } catch (ex: IllegalArgumentException) {
                        // a link that cannot be opened is ignored
                    }
                }
                return Unit
            }
            11 -> {
                val state = receiver as r0_2
                // d is called with Hidden and must return a Boolean. Only true starts the work.
                if ((state.b.d as (Any?) -> Any?).invoke(s0_2.Hidden) as Boolean) {
                    val block = t0.P_2(state, null)
                    val job = Bc.D_2.y(payload as Gc.c_2, null, null, block, 3)
                    // extra is cast only when the check passes, so a wrong type for it goes
                    // unnoticed while d returns false.
                    val function = extra as () -> Any?
                    job.o(Q_2(state, function, 0))
                }
                return Unit
            }
            else -> {
                // Every other kind lands here. Unlike branch 11, the check uses Expanded and reads
                // its state from receiver, while V_2 is built from extra. The branch returns true
                // whether or not anything was launched.
                if (((receiver as r0_2).b.d as (Any?) -> Any?).invoke(s0_2.Expanded) as Boolean) {
                    val state = extra as r0_2
                    val block = V_2(state, null)
                    Bc.D_2.y(payload as Gc.c_2, null, null, block, 3)
                }
                return true
            }
        }
    }
}
