/*
 * Builds a Handler on a given looper by reflectively calling Handler's static createAsync method.
 * The init block tries this once for the main looper and yields a null handler if anything throws.
 */
package app.measure.handlers

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {

    const val ASYNC_MODE = 0

    init {
        // Built eagerly; any failure while creating it leaves no handler
        val handler: HandlerWrapper? = try {
            val main = Looper.getMainLooper()
            val nested = createAsyncHandler(main)
            HandlerWrapper(nested)
        } catch (e: Throwable) {
            null
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler {
        val createAsyncMethod = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        // The receiver is null because createAsync is static; if the method is absent,
        // getDeclaredMethod throws first.
        val instance = createAsyncMethod.invoke(null, looper)
        return instance as Handler
    }
}
