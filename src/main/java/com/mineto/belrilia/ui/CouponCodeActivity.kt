package com.mineto.belrilia.ui

import actions.CouponCodeContent
import app.actions.CouponCodeViewModelOwner
import activity.BarStyle
import activity.DarkDetector
import activity.HostActivity
import activity.ScrimColors
import activity.SystemBarsSetup
import activity.SystemBarsSetupApi30
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import dagger.hilt.internal.GeneratedComponentManager
import composition.ComposableBlock
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import app.injection.ActivityInjector
import dagger.hilt.android.internal.managers.ActivityComponentManager
import layout.ContentLayout
import lazyload.LazyViewModel
import savedstates.SavedStateOwners
import viewmodel.CouponCodeViewModel

class CouponCodeActivity : HostActivity(), GeneratedComponentManager<Any> {

    var stateHandleHolder: SavedStateHandleHolder? = null

    @Volatile
    var cachedComponentManager: ActivityComponentManager? = null

    val componentLock = Any()

    var injected = false

    val viewModelLazy: LazyViewModel

    init {
        // Registered in init so the injector is in place before onCreate, which is when
        // context-available listeners fire; adding it later would miss that dispatch.
        addOnContextAvailableListener(ActivityInjector(this, 5))
        val factoryProducer = CouponCodeViewModelOwner(this, 0)
        viewModelLazy = LazyViewModel(
            CouponCodeViewModel::class,
            CouponCodeViewModelOwner(this, 1),
            factoryProducer,
            CouponCodeViewModelOwner(this, 2)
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
                if (cachedComponentManager == null) {
                    cachedComponentManager = ActivityComponentManager(this)
                }
            }
        }
        // Safe to force-unwrap: the field is set under the lock when null and never reset to null
        // here.
        return cachedComponentManager!!
    }

    /**
     * super.onCreate runs first. The holder is only fetched when the application is a
     * ComponentProvider; otherwise stateHandleHolder stays null and onDestroy skips clearing it.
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

        // Style the status and navigation bars
        val detectDarkMode = DarkDetector.detect
        val statusBarStyle = BarStyle(0, 0, detectDarkMode)
        val navigationBarStyle = BarStyle(ScrimColors.light, ScrimColors.dark, detectDarkMode)
        val decorView = window.decorView
        // Both bars use the same detector on the same resources, so these two flags are always
        // equal.
        val statusBarDark = detectDarkMode(decorView.resources)
        val navigationBarDark = detectDarkMode(decorView.resources)
        // API 30 and above get the Api30 setup; older levels use the base implementation.
        val systemBars: SystemBarsSetup = if (Build.VERSION.SDK_INT >= 30) {
            SystemBarsSetupApi30()
        } else {
            SystemBarsSetup()
        }
        systemBars.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarDark, navigationBarDark)
        systemBars.adjustWindow(window)

        // Reuse an existing ComposeView as content, or add a new one
        val content = ComposableBlock(585005327, CouponCodeContent(this, 0), true)
        // Reuses an existing ComposeView so a second one is not stacked in the content frame. The
        // safe cast yields null when there is no child or it is another view type.
        val existing = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            .getChildAt(0) as? ComposeView
        if (existing != null) {
            existing.setParentCompositionContext(null)
            existing.setContent(content)
        } else {
            val composeView = ComposeView(this)
            composeView.setParentCompositionContext(null)
            composeView.setContent(content)
            val contentDecorView = window.decorView
            // The owners must be on the decor view before setContentView attaches the ComposeView,
            // because composition finds them through the view tree. Existing owners are left
            // untouched.
            if (contentDecorView.findViewTreeLifecycleOwner() == null) {
                contentDecorView.setViewTreeLifecycleOwner(this)
            }
            if (contentDecorView.findViewTreeViewModelStoreOwner() == null) {
                contentDecorView.setViewTreeViewModelStoreOwner(this)
            }
            if (SavedStateOwners.find(contentDecorView) == null) {
                SavedStateOwners.set(contentDecorView, this)
            }
            setContentView(composeView, ContentLayout.params)
        }
    }

    /**
     * Drops the creation extras held by the holder once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        val holder = stateHandleHolder
        if (holder != null) {
            holder.clear()
        }
    }
}
