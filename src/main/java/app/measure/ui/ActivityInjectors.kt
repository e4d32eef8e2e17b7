/*
 * Declares two empty marker interfaces used as injection targets.
 */
package app.measure.ui

// What the activity component injects into the ring sizer (ComponentHolder) and the ruler:
// nothing, their state comes through their ViewModels.

interface ComponentHolder
interface RulerComponent
