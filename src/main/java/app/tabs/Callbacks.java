/*
 * Empty interface; HiltFragmentBase casts its generated component to this type for kind 0.
 */
package app.tabs;

public interface Callbacks {
}
