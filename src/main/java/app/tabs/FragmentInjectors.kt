/*
 * Declares two marker interfaces with no members, so implementing them adds nothing to a fragment.
 */
package app.tabs

// What the fragment component injects into the home screen's tab fragments (Callbacks and Listener
// stand in files of their own): nothing, their state comes through their ViewModels.

interface SettingsComponent
interface ToolsFragmentInjector
