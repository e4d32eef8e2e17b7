/*
 * Packs three unrelated callbacks into one function object: the constructor stores two untyped
 * operands and a kind code, and invoke hands them, with the incoming result, to a private
 * dispatcher that casts them to the types that kind expects. Kind 0 removes a pending runnable
 * from a wrapped handler, kind 1 detaches a job runner's listener, and kind 2 chains two functions
 * on the same result. Nothing is kept between calls, so one instance can be invoked any number of
 * times.
 */
package app.measure.handlers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.Toast
import app.actions.MeasureSetupFunction
import app.export.ProjectViewModel
import app.export.MeasureViewModel
import app.placement.HitTestController
import app.placement.MeasureController
import com.google.ar.sceneform.rendering.Material
import com.google.firebase.firestore.DocumentReference
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.FolderDetailsActivity
import com.mineto.belrilia.ui.MainActivity
import com.mineto.belrilia.ui.ManageProjectActivity
import com.mineto.belrilia.ui.MeasureActivity
import dialogs.SheetDialog
import jobs.JobCallback
import jobs.JobRunner
import app.data.FolderInfo
import tasks.ExecutorRunnable

// One callback type shared by several call sites; [kind] selects the behaviour.
class CallbackHandlerLibrary(
    private val target: Any?,
    private val extra: Any?,
    private val kind: Int
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?): Any? {
        // Every branch returns Unit; a target or extra of the wrong type for this kind throws
        // ClassCastException.
        return kind(target, extra, result)
    }

    @Suppress("UNCHECKED_CAST")
    private fun kind(p1: Any?, p2: Any?, result: Any?): Any? {
        // Only kinds 0, 1 and 2 have a branch, and only kind 2 reads the incoming result.
        return when (kind) {
            0 -> {
                val hub = p1 as HandlerWrapper
                // Handler.removeCallbacks drops every pending post of this exact runnable
                // instance; one that already ran or was never posted is left as is.
                hub.handler.removeCallbacks(p2 as ExecutorRunnable)
                Unit
            }
            1 -> {
                val callback = p2 as JobCallback
                val scheduler = p1 as JobRunner
                // Clears the listener so this runner stops reporting back; the callback in extra
                // is not used here.
                scheduler.setListener(null)
                Unit
            }
            2 -> {
                // The optional inner function runs first, then the outer one, both with the same
                // result.
                val inner = p1 as ((Any?) -> Any?)?
                inner?.invoke(result)
                val outer = p2 as (Any?) -> Any?
                outer.invoke(result)
                Unit
            }
        }
    }
}
