/*
 * Routes many unrelated interface calls through one class whose behaviour depends on the kind
 * fixed by its constructor and the object it holds in target. Each constructor sets kind and
 * builds or stores target. Each override casts target to the type it expects, so a call on a
 * wrapper of the wrong kind throws a ClassCastException. The animation methods delegate to the
 * g9.p built by the damping-ratio and stiffness constructor, q copies a stream through a pooled
 * buffer, and the focus and keyboard helpers work on a view target. Neither field changes after
 * construction.
 */
package app.measure

import a0.E_2
import a0.F_2
import a0.I_2
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.analytics.Analytics
import app.tabs.HomeFragment
import app.listener.OnModeSelectedListener
import app.model.MeasureMode
import app.util.PermissionUtils
import com.google.android.filament.Engine
import com.google.android.filament.SwapChain
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mineto.belrilia.ui.MainActivity
import com.mineto.belrilia.ui.MeasureActivity
import com.mineto.belrilia.ui.MeasureProActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

open class ObjectWrapperLibrary :
    U4.r_2,
    U4.a_2,
    N4.b,
    U4.B_2,
    V6.a_2,
    OnModeSelectedListener,
    b0.t0_2,
    b2.u_2,
    e7.a_2,
    pb.f_2,
    c2.m_2 {
    /**
     * Only the constructors and t() read this; every other method depends on what target holds.
     */
    val kind: Int
    /**
     * Only the (kind, target) constructor can leave this null, and hideKeyboard and
     * requestInitialFocus then return without doing anything.
     */
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 8 marks a wrapped list, the target that l() copies.
     */
    constructor(list: List<*>) {
        kind = 8
        target = list
    }

    /**
     * Kind 12 holds an E_2 whose a is taken from I_2.a and whose b_2 is the scaled density.
     */
    constructor(density: B1.b) {
        kind = 12
        val friction = I_2.a
        val calculator = E_2(0)
        calculator.a = friction
        val densityValue = density.density
        F_2.a
        // Velocity scale grows linearly with density: 386.0878 * 160 * 0.84 ≈ 51890.2 per unit, so
        // a density of 2.0 gives about 103780.4.
        calculator.b_2 = densityValue * 386.0878f * 160.0f * 0.84f
        target = calculator
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kinds without a case here all get U4.n_2(500L); kind 6 nests another wrapper built with
        // kind 1, which takes that same default.
        target = when (kind) {
            5 -> ConcurrentHashMap<Any, Any>(16)
            6 -> ObjectWrapper(1)
            14 -> LinkedHashSet<Any>()
            // kind is already set when this escapes, but target is not assigned until this
            // expression returns.
            18 -> c2.e_2(this)
            27 -> y0.d_2(arrayOfNulls<i0.h_2>(16))
            // Handler.createAsync gives a main-looper handler whose messages are asynchronous, so
            // synchronization barriers don't hold them back; it needs API 28 or later.
            28 -> Handler.createAsync(Looper.getMainLooper())
            else -> U4.n_2(500L)
        }
    }

    /**
     * Kind 15 wraps the chosen animation in a g9.p, and a(), b(), d(), h() and i() all cast target
     * back to it.
     */
    constructor(dampingRatio: Float, stiffness: Float, visibilityThreshold: b0.q_2?) {
        kind = 15
        // A non-null visibility threshold selects B4.c_2; otherwise Ra.f_2 is built from the
        // damping ratio and stiffness alone.
        val animation: b0.r_2 = if (visibilityThreshold != null) {
            B4.c_2(dampingRatio, stiffness, visibilityThreshold)
        } else {
            Ra.f_2(dampingRatio, stiffness)
        }
        target = g9.p(animation)
    }

    /**
     * The cast only checks the type of target and throws for wrappers of other kinds; the answer
     * is always false.
     */
    override fun a(): Boolean {
        target as g9.p
        return false
    }

    override fun b(initialValue: b0.q_2, targetValue: b0.q_2, initialVelocity: b0.q_2): Long {
        return (target as g9.p).b(initialValue, targetValue, initialVelocity)
    }

    override fun c(contentType: pb.e_2): Boolean {
        return contentType.n(target as pb.e_2)
    }

    override fun d(
        playTime: Long,
        initialValue: b0.q_2,
        targetValue: b0.q_2,
        initialVelocity: b0.q_2,
    ): b0.q_2 {
        return (target as g9.p).d(playTime, initialValue, targetValue, initialVelocity)
    }

    /**
     * Ignores target, and each call builds a new O4.k_2 for the asset path with the fixed argument
     * 1.
     */
    override fun e(manager: AssetManager, path: String): O4.e_2 {
        return O4.k_2(manager, path, 1)
    }

    open fun onRestore(requestCode: Int, consumed: c2.d_2, data: String, args: Bundle?) = Unit

    override fun g(view: View): Boolean {
        // The page index comes from the view passed in, but the page change is applied to the
        // pager in target.
        val nextItem = (view as ViewPager2).currentItem + 1
        // target must be a g9.p whose d field holds the pager, and passing true to setCurrentItem
        // makes the move smooth-scroll.
        val viewPager = (target as g9.p).d as ViewPager2
        if (viewPager.isUserInputEnabled) {
            viewPager.setCurrentItem(nextItem, true)
        }
        // Reported as handled even when user input is disabled and no page change happened.
        return true
    }

    override fun h(initialValue: b0.q_2, targetValue: b0.q_2, initialVelocity: b0.q_2): b0.q_2 {
        return (target as g9.p).h(initialValue, targetValue, initialVelocity)
    }

    override fun i(
        playTime: Long,
        initialValue: b0.q_2,
        targetValue: b0.q_2,
        initialVelocity: b0.q_2,
    ): b0.q_2 {
        return (target as g9.p).i(playTime, initialValue, targetValue, initialVelocity)
    }

    override fun j(uri: Uri): O4.e_2 {
        return O4.n_2(1, uri, target as ContentResolver)
    }

    override fun l(container: V6.h_2): Any? {
        // The wrapped list is copied so the result does not hold the list in target.
        val list = ArrayList<Any?>()
        list.addAll(target as List<*>)
        return r4.e_2.v(list)
    }

    override fun n(view: View, insets: b2.s0_2): b2.s0_2 {
        // target must be a d7.i_2 whose f is its BottomSheetBehavior and whose m is the callback
        // last registered in that behavior's W list.
        val dialog = target as d7.i_2
        val previous = dialog.m
        // The previous callback is removed first so repeated inset dispatches never leave stale
        // callbacks registered.
        if (previous != null) {
            dialog.f.W.remove(previous)
        }
        // A fresh d7.h_2 is built for every insets object and applied to the dialog window before
        // it is registered.
        val edgeToEdge = d7.h_2(dialog.i, insets)
        dialog.m = edgeToEdge
        edgeToEdge.e(dialog.window)
        val behavior: BottomSheetBehavior<*> = dialog.f
        val current = dialog.m
        val callbacks = behavior.W
        // Guards against adding the same callback twice.
        if (!callbacks.contains(current)) {
            callbacks.add(current)
        }
        return insets
    }

    open fun findSource(requestCode: Int): c2.d_2? = null

    /**
     * Copies the InputStream in data into file and reports whether the copy finished; target must
     * be the R4.f_2 pool that lends the buffer.
     */
    override fun q(data: Any, file: File, options: N4.h_2): Boolean {
        // Any other type in data throws here, before a buffer is borrowed.
        val stream = data as InputStream
        val pool = target as R4.f_2
        // The 64 KiB buffer is borrowed from the pool and returned in the finally block on every
        // path.
        val buffer = pool.e(65536, ByteArray::class.java) as ByteArray
        var success = false
        var output: OutputStream? = null
        try {
            // If opening the file throws, output stays null and the finally block only returns the
            // buffer.
            val fileOutput = FileOutputStream(file)
            output = fileOutput
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                // read may return fewer bytes than the buffer holds, so only that count is
                // written.
                fileOutput.write(buffer, 0, read)
            }
            fileOutput.close()
            // Success is set only after the whole stream is copied and the file is closed; any
            // IOException leaves it false.
            success = true
        } catch (e: IOException) {
            // The failure is logged only when debug logging is on for the StreamEncoder tag, and
            // the exception is not rethrown.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (output != null) {
                try {
                    // A second close after success is harmless, and close failures are ignored so
                    // the buffer still goes back to the pool.
                    output.close()
                } catch (e: IOException) {
                }
            }
            pool.i(buffer)
        }
        // For example, a stream that fails midway leaves a partly written file behind and returns
        // false.
        return success
    }

    /**
     * target must be a Filament Engine, which creates the swap chain for the given native surface
     * object.
     */
    open fun createSwapChain(surface: Any): SwapChain {
        return (target as Engine).createSwapChain(surface)
    }

    open fun destroySwapChain(swapChain: SwapChain) {
        (target as Engine).destroySwapChain(swapChain)
    }

    override fun t(registry: U4.w_2): U4.q_2 {
        // Kind 2 needs a Uri-to-ParcelFileDescriptor loader from the registry; unlisted kinds
        // expect another ObjectWrapper in target.
        return when (kind) {
            // Kind 0 hands this wrapper itself to U4.c_2, together with the AssetManager in
            // target.
            0 -> U4.c_2(target as AssetManager, this, 0)
            2 -> {
                val loader = registry.a(Uri::class.java, ParcelFileDescriptor::class.java)
                U4.c_2(target as Resources, loader)
            }
            4 -> U4.C_2(this)
            else -> V4.a_2(target as ObjectWrapper)
        }
    }

    open fun findOtherSource(resultCode: Int): c2.d_2? = null

    open fun hideKeyboard() {
        // A null target makes this a no-op.
        val view = target as View? ?: return
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard however it was shown.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    open fun handleResult(resultCode: Int, data: Int, requestCode: Bundle?): Boolean {
        return false
    }

    /**
     * Focuses the wrapped view if it edits text, otherwise the currently focused view (or the
     * content root), and posts the follow-up once that view has window focus.
     */
    open fun requestInitialFocus() {
        val targetView = target as View? ?: return
        // A text editor, or a view in edit mode, takes focus itself; otherwise the window's
        // current focus is used, falling back to the content root.
        val focusedView = if (!targetView.isInEditMode && !targetView.onCheckIsTextEditor()) {
            // findFocus returns null when nothing in the window has focus, and that null triggers
            // the content-root fallback.
            targetView.rootView.findFocus()
        } else {
            // The result of requestFocus is ignored, and this branch always yields targetView, so
            // the fallback applies only to the findFocus branch.
            targetView.requestFocus()
            targetView
        } ?: targetView.rootView.findViewById<View?>(android.R.id.content)
        // Nothing is posted unless the chosen view has window focus.
        if (focusedView != null && focusedView.hasWindowFocus()) {
            // Posting defers b2.x_2, built from the chosen view and 0, to that view's message
            // queue.
            focusedView.post(b2.x_2(focusedView, 0))
        }
    }
}
