/*
 * Declares a timer that can be scheduled after a delay and cancelled.
 */
package app.timing;

public interface CancellableTimer {
    void cancel();

    void scheduleAfter(long delay);
}
