/*
 * Answers native crash-session queries through a delegate held in an atomic reference, falling
 * back to fixed answers while it is unset, and passes session opening to the bridge given at
 * construction. The constructor registers a listener bound to this object with that bridge.
 */
package app.crash.session;

import android.util.Log;

import app.graph.CallbackAdapter;

import i6.g_2;

import i8.n_2;

import java.util.concurrent.atomic.AtomicReference;

import r8.l0_2;

public final class NativeSessionBridge {

    /**
     * Returned by getSessionFor while no delegate is set, so callers get a non-null session.
     */
    public static final NativeSession NO_OP = new NativeSession();

    public final Z8.b nativeBridge;
    /**
     * Starts null. Each query reads it once, so one call sees one delegate even if the reference
     * changes meanwhile.
     */
    public final AtomicReference delegateRef = new AtomicReference<>(null);

    public NativeSessionBridge(Z8.b nativeBridge) {
        this.nativeBridge = nativeBridge;

        CallbackAdapter listener = new CallbackAdapter(1, this);

        ((n_2) nativeBridge).a(listener);
    }

    public final NativeSession getSessionFor(String sessionId) {
        NativeSessionBridge delegate = (NativeSessionBridge) delegateRef.get();
        return delegate == null ? NO_OP : delegate.getSessionFor(sessionId);
    }

    public final boolean isAvailable() {
        NativeSessionBridge delegate = (NativeSessionBridge) delegateRef.get();
        return delegate != null && delegate.isAvailable();
    }

    public final boolean hasSessionFor(String sessionId) {
        NativeSessionBridge delegate = (NativeSessionBridge) delegateRef.get();
        return delegate != null && delegate.hasSessionFor(sessionId);
    }

    public final void openSession(String sessionId, long startTimeEpochMillis, l0_2 appData) {
        String message = y.n_2.e("Deferring native open session: ", sessionId);
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v(
                    "FirebaseCrashlytics",
                    message,
                    null);
        }
        // Opening does not go through the delegate: the id, start time and app data go to the
        // bridge as one handle.
        g_2 handleImpl =
                new g_2(
                        sessionId,
                        startTimeEpochMillis,
                        appData
                );
        ((n_2) nativeBridge).a(handleImpl);
    }
}
