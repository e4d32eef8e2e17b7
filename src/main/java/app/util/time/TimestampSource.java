/*
 * Interface that supplies a timestamp as a long.
 */
package app.util.time;

public interface TimestampSource {
    long getTimestamp();
}
