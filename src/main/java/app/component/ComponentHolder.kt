/*
 * Implemented by whatever can hand out the singleton component, read through singletonC.
 */
package app.component

import app.graph.SingletonCImpl

/** What the app's HiltViewModelFactory builds ViewModels from: the singleton component. */
interface ComponentHolder {
    val singletonC: SingletonCImpl
}
