/*
 * Runnable that feeds a stored rollouts snapshot to a RolloutStateUpdater when run.
 */
package app.crash.task;

import app.crash.session.RolloutStateUpdater;

import n9.d_2;

public final class CrashTask implements Runnable {
    public final int kind;
    public final RolloutStateUpdater updater;
    public final d_2 rolloutsState;

    @Override
    public final void run() {
        var variant = kind;
        RolloutStateUpdater rolloutStateUpdater = updater;
        d_2 rolloutAssignments = rolloutsState;
        // Both branches make the same call, so any kind value, for example 0 or 5, ends in
        // updateRolloutState(rolloutsState).
        switch (variant) {
            case 0 -> rolloutStateUpdater.updateRolloutState(
                    rolloutAssignments);
            default ->
                    rolloutStateUpdater.updateRolloutState(
                            rolloutAssignments);
        }
    }

    /**
     * Argument order differs from field order: the int passed last is stored as kind.
     */
    public CrashTask(final RolloutStateUpdater rolloutStateUpdater, d_2 rolloutAssignments, final int i) {
        this.kind = i;
        this.updater = rolloutStateUpdater;
        this.rolloutsState = rolloutAssignments;
    }
}
