/*
 * Shows four tool cards, each wired to a ToolLauncher with its own index, and performs Hilt
 * component setup itself. On attach, the host context is wrapped once by FragmentComponentManager,
 * and getContext and the layout inflater hand out that wrapped context. The component manager is
 * created lazily under a lock. onCreateView checks that every required child exists, fails naming
 * the first absent ID, then wires the card listeners. Each resume clears system UI flags, asks for
 * dark status bar icons and logs the screen view.
 */
package app.tabs

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import android.content.ContextWrapper
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.Preconditions
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBindings
import app.paywall.AnalyticsLogger
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import com.mineto.belrilia.R

class ToolsFragment : Fragment(), GeneratedComponentManager<Any> {
    /**
     * Set once by initializeComponentContext and then reused; getContext returns it instead of the
     * host context.
     */
    private var componentContext: ContextWrapper? = null
    /**
     * Read from FragmentGetContextFix when the wrapper is made. While false, getContext returns
     * null once the host context is gone.
     */
    private var disableGetContextFix = false
    @Volatile
    private var componentManager: FragmentComponentManager? = null
    private val componentManagerLock = Any()
    /**
     * Shared by both onAttach overloads, so the component is requested and cast only on the first
     * attach.
     */
    private var injected = false
    private lateinit var binding: ToolsBinding
    private lateinit var scrollView: NestedScrollView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        if (!injected) {
            injected = true
            (generatedComponent() as ToolsFragmentInjector).javaClass
        }
    }

    /**
     * Fragment.onAttach(Context) also calls this Activity overload. It rejects a second attach
     * whose wrapped context belongs to a different activity, then repeats the same one-time setup.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        Preconditions.checkState(
            context == null || FragmentComponentManager.findActivity(context) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initializeComponentContext()
        if (!injected) {
            injected = true
            (generatedComponent() as ToolsFragmentInjector).javaClass
        }
    }

    override fun generatedComponent(): Any {
        // Double-checked locking: the outer test skips the lock once the manager is set, and the
        // inner test stops two threads that both saw null from each creating a manager.
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // With no host context, null is returned unless the fix is disabled. In that case the
        // stored wrapper is still returned, and created first if absent.
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    /**
     * Passes the default factory through DefaultViewModelFactories, so view models requested from
     * this fragment go through Hilt's factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    // Wraps the host context once so that Hilt can resolve the fragment's component
    fun initializeComponentContext() {
        if (componentContext == null) {
            val context = super.getContext()
            componentContext = FragmentComponentManager.createContextWrapper(context, this)
            // Only the first call reaches this line, so the flag reflects the context present at
            // that moment.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        val view = inflater.inflate(R.layout.fragment_tools, container, false)
        // missingId always names the view about to be looked up, so a null lookup leaves it
        // pointing at that view. For example, a layout without card_ring stops at the third check
        // with missingId = R.id.card_ring, and the exception names it.
        var missingId = R.id.card_compass
        val firstToolCard = ViewBindings.findChildViewById<android.view.View>(view, R.id.card_compass) as ConstraintLayout?
        if (firstToolCard != null) {
            missingId = R.id.card_level
            val secondToolCard = ViewBindings.findChildViewById<android.view.View>(view, R.id.card_level) as ConstraintLayout?
            if (secondToolCard != null) {
                missingId = R.id.card_ring
                val thirdToolCard = ViewBindings.findChildViewById<android.view.View>(view, R.id.card_ring) as ConstraintLayout?
                if (thirdToolCard != null) {
                    missingId = R.id.card_ruler
                    val fourthToolCard = ViewBindings.findChildViewById<android.view.View>(view, R.id.card_ruler) as ConstraintLayout?
                    if (fourthToolCard != null) {
                        missingId = R.id.guideline
                        // The guideline, images and title are only checked for presence; none of
                        // them is kept in the binding.
                        if ((ViewBindings.findChildViewById<android.view.View>(view, R.id.guideline) as Guideline?) != null) {
                            missingId = R.id.iv_compass
                            if ((ViewBindings.findChildViewById<android.view.View>(view, R.id.iv_compass) as ImageView?) != null) {
                                missingId = R.id.iv_level
                                if ((ViewBindings.findChildViewById<android.view.View>(view, R.id.iv_level) as ImageView?) != null) {
                                    missingId = R.id.iv_ring
                                    if ((ViewBindings.findChildViewById<android.view.View>(view, R.id.iv_ring) as ImageView?) != null) {
                                        missingId = R.id.iv_ruler
                                        if ((ViewBindings.findChildViewById<android.view.View>(view, R.id.iv_ruler) as ImageView?) != null) {
                                            missingId = R.id.title
                                            if ((ViewBindings.findChildViewById<android.view.View>(view, R.id.title) as TextView?) != null) {
                                                val root = view as NestedScrollView
                                                val toolsBinding = ToolsBinding()
                                                // The first card is not stored in the binding; its
                                                // listener is set from the local variable below.
                                                toolsBinding.secondToolCard = secondToolCard
                                                toolsBinding.thirdToolCard = thirdToolCard
                                                toolsBinding.fourthToolCard = fourthToolCard
                                                binding = toolsBinding
                                                scrollView = root
                                                firstToolCard.setOnClickListener(ToolLauncher(this, 0))
                                                (binding.secondToolCard as ConstraintLayout).setOnClickListener(ToolLauncher(this, 1))
                                                (binding.fourthToolCard as ConstraintLayout).setOnClickListener(ToolLauncher(this, 2))
                                                (binding.thirdToolCard as ConstraintLayout).setOnClickListener(ToolLauncher(this, 3))
                                                return scrollView
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup failed, since the full success path returns above.
        val message = "Missing required view with ID: " + view.resources.getResourceName(missingId)
        throw NullPointerException(message)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning with the wrapped context means views inflated for this fragment also receive the
        // Hilt context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun onResume() {
        super.onResume()

        // Clears every system UI visibility flag, including the two that SettingsFragment's
        // onResume sets when both screens share the activity window.
        requireActivity().window.decorView.systemUiVisibility = (
                0x00000000
                )

        val window = requireActivity().window
        val rootView = requireActivity().window.decorView
        WindowInsetsControllerCompat(window, rootView).isAppearanceLightStatusBars = true

        AnalyticsLogger.logScreenView("tools_page")
        AnalyticsLogger.logAnalyticsEvent("tools_page",null)
    }
}
