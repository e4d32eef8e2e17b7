/*
 * Hosts the main screen: a four-page ViewPager2 driven by a bottom navigation bar, plus a premium
 * toggle animation. Two permission launchers are registered when the activity is constructed.
 * Their results go to HomePermissionCallback instances, which are told apart by an integer code.
 * onCreate installs ActivityGuard, runs injectComponent (which performs super.onCreate) and binds
 * the views. It then starts two coroutines in lifecycleScope and fills the pager adapter. Back
 * presses go to the projects tab unless the pager is already on page 0.
 */
package com.mineto.belrilia.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.actions.HomeDataFlowCollector
import app.actions.HomePermissionCallback
import app.actions.NotificationPermissionDialog
import app.belrilia.handlers.ClickHandler
import app.graph.HomePagerAdapter
import app.export.ProjectViewModel
import app.injection.ActivityInjector
import app.paywall.AnalyticsLogger
import app.prefs.AppPreferences
import app.provider.ActivityHomeBinding
import app.tabs.HomeFragment
import app.tabs.ProjectsFragment
import app.tabs.SettingsFragment
import app.tabs.ToolsFragment
import appguard.runtime.core.ActivityGuard
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mineto.belrilia.R
import kotlinx.coroutines.launch
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

/**
 * Implements GeneratedComponentManager by handing out the component of a lazily created component
 * manager.
 */
class HomeActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    private var injector: SavedStateHandleHolder? = null
    /**
     * Volatile so the unsynchronized null check in getComponentManager sees a manager created on
     * another thread.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    var appPreferences: AppPreferences? = null
    private val lock = Object()
    private var injected = false

    init {
        // The listener runs once the context is available, which happens during super.onCreate
        // inside injectComponent.
        addOnContextAvailableListener(ActivityInjector(this, 8))
    }

    override fun generatedComponent(): Any {
        return this.getComponentManager().generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    fun getComponentManager(): ActivityComponentManager {
        if (this.componentManager == null) {
            // Double-checked locking so that only one component manager is created.
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = ActivityComponentManager(this as android.app.Activity)
                }
            }
        }

        return this.componentManager!!
    }

    /**
     * The only call to super.onCreate for this activity, so onCreate must call it once, before
     * building any views.
     */
    fun injectComponent(savedStateHandle: Bundle?) {
        super.onCreate(savedStateHandle)

        val application = this.getApplication()
        // Only an application that provides generated components hands out a holder.
        if (application is GeneratedComponentManager<*>) {
            val componentManager = this.getComponentManager()
            this.injector = componentManager.savedStateHandleHolder

            // Pass the creation extras on while the holder still needs them.
            if (this.injector != null && this.injector!!.isInvalid) {
                this.injector!!.setExtras(this.defaultViewModelCreationExtras)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.injector?.let { it.clear() }

    }

    /**
     * Assigned only after bottomNavigation, tooglePrem and vp2 are all found; onBackPressed uses
     * it, so it must not run before onCreate completes.
     */
    lateinit var binding: ActivityHomeBinding
    private lateinit var pagerAdapterFragment: HomePagerAdapter

    private val viewModel: ProjectViewModel by viewModels()

    /**
     * Registering in a property initializer runs at construction, which meets the requirement that
     * launchers be registered before the activity is started.
     */
    val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), HomePermissionCallback(this, 0))

    val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), HomePermissionCallback(this, 1))


    /**
     * On any page but 0, back selects the projects item instead of leaving; on page 0 the default
     * back handling applies.
     */
    override fun onBackPressed() {
        if (binding.vp2.currentItem != 0) {
            binding.bottomNavigation.selectedItemId = R.id.projects
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Starts MeasureActivity on the "default" folder with the hint turned off, then logs the
     * add-project click from the home screen.
     */
    fun openMeasure() {
        val measureIntent = Intent(this@HomeActivity, MeasureActivity::class.java)
        measureIntent.putExtra("FOLDER_NAME", "default")
        measureIntent.putExtra("showHint", false)
        startActivity(measureIntent)
        AnalyticsLogger.logAnalyticsEvent("clicked_add_project", mapOf("source" to "home_screen"))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before injectComponent, so it runs before super.onCreate.
        ActivityGuard.install(this)
        injectComponent(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Inflate the layout and look up every required child view.
        val view = layoutInflater.inflate(R.layout.activity_home, null, false)
        // Holds the id currently being looked up, so the exception at the end names the first view
        // that was missing.
        var missingId = R.id.bottomNavigation
        val bottomNavigation = ViewBindings.findChildViewById<View>(view, R.id.bottomNavigation) as BottomNavigationView?
        if (bottomNavigation != null) {
            missingId = R.id.tooglePrem
            val tooglePrem = ViewBindings.findChildViewById<View>(view, R.id.tooglePrem) as LottieAnimationView?
            if (tooglePrem != null) {
                missingId = R.id.vp2
                val vp2 = ViewBindings.findChildViewById<View>(view, R.id.vp2) as ViewPager2?
                if (vp2 != null) {
                    val layout = view as ConstraintLayout
                    binding = ActivityHomeBinding(layout, bottomNavigation, tooglePrem, vp2)
                    setContentView(layout)
                    // Dark status-bar icons over the light screen.
                    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

                    // Both coroutines belong to lifecycleScope and are cancelled when the activity
                    // is destroyed.
                    lifecycleScope.launch { NotificationPermissionDialog(this@HomeActivity).run() }
                    lifecycleScope.launch { HomeDataFlowCollector(this@HomeActivity).run() }
                    // List order fixes the page indices: home is 0, projects 1, tools 2 and
                    // settings 3.
                    val fragments = arrayListOf<androidx.fragment.app.Fragment>(
                        HomeFragment(),
                        ProjectsFragment(),
                        ToolsFragment(),
                        SettingsFragment()
                    )

                    pagerAdapterFragment = HomePagerAdapter(
                        supportFragmentManager,
                        lifecycle
                    ).apply {
                        // The adapter starts empty and is only filled after it is attached to vp2;
                        // notifyDataSetChanged then makes the pager pick up all four pages.
                        fragmentList = ArrayList()
                    }
                    binding.vp2.adapter = pagerAdapterFragment
                    // User swiping is disabled, so pages change only from code.
                    binding.vp2.isUserInputEnabled = false
                    // Keeps one page on each side of the current one created and attached.
                    binding.vp2.offscreenPageLimit = 1
                    pagerAdapterFragment.fragmentList = fragments
                    pagerAdapterFragment.notifyDataSetChanged()

                    // The navigation listener shares its class with the permission callbacks,
                    // distinguished by code 2.
                    binding.bottomNavigation.setOnItemSelectedListener(HomePermissionCallback(this, 2))
                    binding.tooglePrem.setOnClickListener(ClickHandler(13, this))
                    return
                }
            }
        }
        // Reached only when one of the three lookups returned null; missingId names that view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

}
