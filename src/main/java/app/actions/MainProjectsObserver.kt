/*
 * Serves two roles picked by kind. Kind 0 treats the value as a project list and opens
 * ManageProjectActivity from the target activity only when the list is non-empty. Any other kind
 * passes the value unchanged to the target as a ValueSink.
 */
package app.actions

import android.content.Intent
import androidx.lifecycle.Observer
import com.mineto.belrilia.ui.MainActivity
import com.mineto.belrilia.ui.ManageProjectActivity
import relay.ValueSink

class MainProjectsObserver(
    private val kind: Int,
    private val target: Any
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val projects = value as List<*>
                if (projects.isNotEmpty()) {
                    val act = target as MainActivity
                    act.startActivity(
                        Intent(
                            act,
                            ManageProjectActivity::class.java
                        )
                    )
                }
            }
            else -> {
                (target as ValueSink).accept(value)
            }
        }
    }
}
