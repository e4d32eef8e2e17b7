package app.component

import app.di2.SingletonCImpl

/** What the app's HiltViewModelFactory builds ViewModels from: the singleton component. */
interface ComponentHolder {
    val singletonC: SingletonCImpl
}
