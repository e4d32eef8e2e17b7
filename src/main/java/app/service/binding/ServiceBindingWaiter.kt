package app.service.binding

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import java.util.concurrent.CountDownLatch

/**
 * Minimal [android.content.ServiceConnection] implementation that allows callers
 * to synchronously wait for the connection to become ready.
 */
internal class ServiceBindingWaiter : ServiceConnection {

	@JvmField
	var binder: IBinder? = null

	/**
	 * Latch that is released once the binding completes (either successfully or with
	 * a null binder).
	 */
	@JvmField
	val connectedLatch: CountDownLatch = CountDownLatch(1)

	override fun onServiceConnected(name: ComponentName, serviceBinder: IBinder) {
		// Assigned before countDown, so a thread released from await on the latch sees this
		// binder.
		binder = serviceBinder
		connectedLatch.countDown()
	}

	override fun onNullBinding(name: ComponentName) {
		// Releases waiters while binder is still null, so callers must check it after waiting.
		connectedLatch.countDown()
	}

	override fun onServiceDisconnected(name: ComponentName) {
		// nothing to do
	}
}
