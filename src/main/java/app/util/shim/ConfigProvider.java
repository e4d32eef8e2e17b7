/*
 * Interface with one method that supplies a Config.
 */
package app.util.shim;

public interface ConfigProvider {
    Config provideConfig();
}
