/*
 * One object acts as both the success and the failure listener of a Play services task, with kind
 * choosing what success does.
 */
package app.ui

import android.app.Activity
import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.mineto.belrilia.R

/** A task's outcome: kind 25 hands the result to [target], 26 tells the user ([target] the activity) that it failed. */
class TaskListener(private val kind: Int, private val target: Any) : OnSuccessListener<Any?>, OnFailureListener {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        // Any kind other than 25 ignores the result. For 25, target must be a one-argument
        // function.
        if (kind == 25) (target as (Any?) -> Unit)(result)
    }

    override fun onFailure(e: Exception) {
        // On failure, target is treated as the activity whatever kind is.
        val activity = target as Activity
        Toast.makeText(activity, activity.getString(R.string.unable_to_share_at_the_moment), Toast.LENGTH_SHORT).show()
    }
}
