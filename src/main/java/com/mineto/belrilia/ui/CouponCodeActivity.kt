/*
 * Hosts the coupon-code screen as a Compose activity with its Hilt wiring written out by hand.
 * Construction registers an injector and sets up a lazy ViewModel whose store, factory and
 * creation extras come from three CouponCodeViewModelOwner producers. componentManager() builds
 * one ActivityComponentManager on first use and caches it, and both generatedComponent() and the
 * saved-state holder go through it. onCreate restores state and gives the holder its extras before
 * the content is composed, and onDestroy clears that holder.
 */
package com.mineto.belrilia.ui

import actions.CouponCodeContent
import app.actions.CouponCodeViewModelOwner
import activity.HostActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import app.injection.ActivityInjector
import dagger.hilt.android.internal.managers.ActivityComponentManager
import viewmodel.CouponCodeViewModel

class CouponCodeActivity : HostActivity(), GeneratedComponentManager<Any> {

    var stateHandleHolder: SavedStateHandleHolder? = null

    /**
     * Volatile so that a thread reading it outside the lock sees a manager fully built by another
     * thread.
     */
    @Volatile
    var cachedComponentManager: ActivityComponentManager? = null

    val componentLock = Any()

    var injected = false

    val viewModelLazy: ViewModelLazy<CouponCodeViewModel>

    /** The screen's ViewModel, as its callbacks name it. */
    val viewModel: CouponCodeViewModel get() = viewModelLazy.value

    init {
        // Registered during construction, so the injector is in place before the context-available
        // callbacks run inside onCreate.
        addOnContextAvailableListener(ActivityInjector(this, 5))
        val factoryProducer = CouponCodeViewModelOwner(this, 0)
        // Producer 1 fills the store slot, 0 the factory slot and 2 the extras slot. None of them
        // runs until viewModelLazy.value is first read, and the unchecked casts leave their return
        // types unverified until then.
        @Suppress("UNCHECKED_CAST")
        viewModelLazy = ViewModelLazy(
            CouponCodeViewModel::class,
            CouponCodeViewModelOwner(this, 1) as () -> ViewModelStore,
            factoryProducer as () -> ViewModelProvider.Factory,
            CouponCodeViewModelOwner(this, 2) as () -> CreationExtras
        )
    }

    override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    // Creates the component manager once, guarded by double-checked locking
    fun componentManager(): ActivityComponentManager {
        if (cachedComponentManager == null) {
            synchronized(componentLock) {
                // Checked again under the lock because another thread may have created the manager
                // between the first check and acquiring componentLock.
                if (cachedComponentManager == null) {
                    cachedComponentManager = ActivityComponentManager(this)
                }
            }
        }
        // Cannot be null here, because the block above assigns the field whenever it was null.
        return cachedComponentManager!!
    }

    /**
     * super.onCreate runs first. The holder is only fetched when the application is a
     * GeneratedComponentManager; otherwise stateHandleHolder stays null and onDestroy skips
     * clearing it.
     */
    fun onCreateBase(bundle: Bundle?) {
        super.onCreate(bundle)
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().savedStateHandleHolder
            stateHandleHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        onCreateBase(savedInstanceState)

        // Edge to edge, with bar styles that follow the light or dark theme.
        enableEdgeToEdge()
        // Comes after onCreateBase, so injection and the holder's extras are already in place when
        // the content first reads the ViewModel.
        setContent { CouponCodeContent(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        val holder = stateHandleHolder
        if (holder != null) {
            holder.clear()
        }
    }
}
