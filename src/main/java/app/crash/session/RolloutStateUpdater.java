/*
 * Turns a rollouts-state snapshot into the coordinator's own rollout records. When the
 * coordinator's current state accepts the new list, it posts the updated list for dispatch.
 */
package app.crash.session;

import android.util.Log;

import app.measure.shape.DispatchRunnable;

import cc.o;

import java.util.ArrayList;
import java.util.List;

import n9.d_2;
import n9.e_2;

public final class RolloutStateUpdater {

    public final u8.c_2 coordinator;

    public RolloutStateUpdater(final u8.c_2 coordinator) {
        this.coordinator = coordinator;
    }

    public final void updateRolloutState(d_2 crashlyticsRolloutsState) {
        final u8.c_2 coordinator = this.coordinator;
        final Iterable rolloutAssignments = crashlyticsRolloutsState.a;

        final List rolloutsState = new ArrayList<>(o.d0(rolloutAssignments, 10));

        for (final e_2 ra : (Iterable<e_2>) rolloutAssignments) {
            // Each element must be an n9.c_2; any other assignment type throws ClassCastException
            // here.
            final n9.c_2 c = (n9.c_2) ra;
            // Values longer than 256 characters are cut to their first 256.
            final String truncatedValue = c.e.length() > 256 ? c.e.substring(0, 256) : c.e;
            rolloutsState.add(
                    new q8.b(c.b, c.d, truncatedValue, c.c, c.f));
        }

        final T8.a_2 currentRolloutsState = (T8.a_2) coordinator.f;

        // The check and the read of the updated list happen under one lock on the current-state
        // object, so the posted list matches the one c accepted.
        synchronized (currentRolloutsState) {
            if (((T8.a_2) coordinator.f).c(rolloutsState)) {
                final List updatedRolloutsState = ((T8.a_2) coordinator.f).a();
                ((p8.d_2) coordinator.c).b.a(
                        new DispatchRunnable(coordinator, updatedRolloutsState, 26));
            }
        }

        // Logged whether or not the state changed.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null);
        }
    }
}
