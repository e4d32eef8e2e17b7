/*
 * Callback with one method that takes a result of any type.
 */
package app.util.shim;

public interface Acceptor {
    void accept(Object result);
}
