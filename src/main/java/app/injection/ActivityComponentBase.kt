package app.injection

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.component.ComponentHolder
import app.di2.SingletonCImpl
import app.hilt.viewmodel.HiltViewModelFactory
import dagger.hilt.EntryPoints

/**
 * Base of the activities that take their ViewModels from the app's graph: `by viewModels()` goes
 * through HiltViewModelFactory to the singleton component's SwitchingProviders. [kind] names the
 * screen.
 */
abstract class ActivityComponentBase(val kind: Int) : AppCompatActivity(), ComponentHolder {

    override val singletonC: SingletonCImpl
        get() = EntryPoints.get(application, SingletonEntryPoint::class.java) as SingletonCImpl

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = HiltViewModelFactory(0, this)
}
