/*
 * Serves shared scheduler objects and fresh utility objects by kind. Kinds 0 and 1 return the two
 * static ThumbClickListener fields of SchedulerRegistry, 2 the main-thread HandlerScheduler, 3 a
 * new Clock, and any other kind a new BoundedStore(15).
 */
package app.di;

import app.collect.NullChecks;
import app.inject.Provider;
import app.mainthread.HandlerScheduler;
import app.mainthread.MainThreadSchedulers;
import app.rx.ThumbClickListener;
import app.schedule.SchedulerRegistry;
import app.storage.BoundedStore;
import app.time.Clock;

public final class SingletonProvider implements Provider {
    public final int kind;

    public SingletonProvider(int kind, Object module) {
        this.kind = kind;
    }

    public SingletonProvider() {
        // Kind 4 is not a listed case, so this constructor always yields the BoundedStore branch.
        this.kind = 4;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                ThumbClickListener db = SchedulerRegistry.primary;
                NullChecks.checkNotNull(db);
                return db;

            case 1:
                ThumbClickListener prefs = SchedulerRegistry.secondary;
                NullChecks.checkNotNull(prefs);
                return prefs;

            case 2:
                HandlerScheduler mainThread = MainThreadSchedulers.main;
                // If the main scheduler is unset, the lookup fails at that point with a
                // NullPointerException naming the scheduler.
                if (mainThread == null) {
                    throw new NullPointerException("scheduler == null");
                }
                return mainThread;

            case 3:
                return new Clock();

            default:
                return new BoundedStore(15);
        }
    }
}
