/*
 * Gives its activities a ViewModel factory and a route to the singleton graph, and ties the
 * retained component's SavedStateHandleHolder to the activity's lifecycle. onCreate reads the
 * holder from the lazily built manager after super.onCreate and keeps it, so that onDestroy can
 * clear it. If onCreate never assigned it, onDestroy clears nothing.
 */
package app.injection

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.component.ComponentHolder
import app.graph.SingletonCImpl
import app.hilt.viewmodel.HiltViewModelFactory
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Base of the activities that take their ViewModels from the app's graph: `by viewModels()` goes
 * through HiltViewModelFactory to the singleton component's SwitchingProviders. It also holds the
 * activity's component, as Hilt's generated bases do. [kind] names the screen.
 */
abstract class ActivityComponentBase(val kind: Int) : AppCompatActivity(), ComponentHolder,
    GeneratedComponentManagerHolder {

    /**
     * Created on first use by componentManager(), generatedComponent() or onCreate.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    /**
     * Looked up on every read, and the cast requires the entry point to be a SingletonCImpl.
     */
    override val singletonC: SingletonCImpl
        get() = EntryPoints.get(application, SingletonEntryPoint::class.java) as SingletonCImpl

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = HiltViewModelFactory(0, this)

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained component's saved state takes the creation extras while it still needs them.
        savedStateHandleHolder = componentManager.savedStateHandleHolder.also {
            // setExtras runs only while the holder reports invalid, so a holder that is already
            // valid keeps the extras it has.
            if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }
}
