/*
 * An AR fragment whose session setup is handed to the measure screen.
 */
package arfragment

import android.content.Context
import com.google.ar.sceneform.ux.ArFragment
import com.mineto.belrilia.ui.MeasureActivity

/** The measure screen's AR view: the screen configures its session. */
class MeasureArFragment : ArFragment() {
    var configListener: MeasureActivity? = null
    var hostActivity: MeasureActivity? = null

    /** The view the screen captures. */
    val sceneView get() = arSceneView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // configListener is read each time the callback runs, so the screen may assign it after
        // attach. While it is null, the call is skipped.
        setOnSessionConfigurationListener { session, config -> configListener?.configureArSession(session, config) }
    }
}
