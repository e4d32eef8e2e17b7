/*
 * Base fragment that lets Hilt supply a component and a component-aware context for two subclasses
 * selected by kind. The casts during attach require kind 0 to be a HomeFragment and any other
 * value to be a SettingsFragment. On attach the fragment wraps the framework context once, then
 * looks up the generated component a single time. getContext, the layout inflater and the
 * ViewModel factory all go through that wrapper or the component manager, so everything the
 * fragment builds sees the wrapped context. The two kinds differ only in the component and
 * subclass types they cast to.
 */
package app.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import android.content.ContextWrapper;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created lazily by generatedComponent with double-checked locking. volatile makes a manager
     * written by one thread visible to other threads without taking the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock;
    /**
     * Set on the first attach so the component lookup runs once, even if onAttach is called again.
     */
    public boolean injected;
    /**
     * Wrapper around the framework context, built by initContextWrapper or
     * initContextWrapperLegacy only while it is null, and never cleared by this class.
     */
    public ContextWrapper contextWrapper;
    public final int kind;
    /**
     * Holds the result of isFragmentGetContextFixDisabled. When true, getContext keeps returning
     * the wrapper even after the framework context becomes null.
     */
    public boolean contextAvailable;

    public HiltFragmentBase(int kind) {
        super();
        this.kind = kind;
        lock = new Object();
        injected = false;
    }

    @Override
    public final Object generatedComponent() {
        // The outer check avoids locking once the manager exists. The inner check, inside the
        // lock, stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        switch (kind) {
            case 0:

                ContextWrapper context;

                // Returns null only when the fragment has no framework context and the flag is
                // off. For example, before attach both are unset, so the result is null rather
                // than a wrapper built from null.
                if (super.getContext() == null && !contextAvailable) {
                    context = null;
                } else {
                    initContextWrapper();

                    context = contextWrapper;
                }
                return context;

            default:

                ContextWrapper context2;

                if (super.getContext() == null && !contextAvailable) {
                    context2 = null;
                } else {
                    initContextWrapperLegacy();

                    context2 = contextWrapper;
                }
                return context2;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (kind) {
            case 0:

                // Both kinds pass the default factory and this fragment to DefaultViewModelFactories.getFragmentFactory.
                ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();

                ViewModelProvider.Factory result = DefaultViewModelFactories.getFragmentFactory(this, factory);

                return result;

            default:

                ViewModelProvider.Factory factory2 = super.getDefaultViewModelProviderFactory();
                ViewModelProvider.Factory result2 = DefaultViewModelFactories.getFragmentFactory(this, factory2);

                return result2;
        }
    }

    /**
     * Does its work only while contextWrapper is null, so the first call fixes the wrapper and
     * later calls keep it. The fix flag is read at the same moment.
     */
    public void initContextWrapper() {
        if (contextWrapper == null) {
            Context context = super.getContext();

            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);

            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        switch (kind) {
            case 0:

                LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

                ContextWrapper wrapper = FragmentComponentManager.createContextWrapper(inflater, this);

                // cloneInContext gives an inflater bound to the wrapper, so views this fragment
                // inflates get the same component-aware context that getContext returns.
                return inflater.cloneInContext(wrapper);

            default:

                LayoutInflater inflater2 = super.onGetLayoutInflater(savedInstanceState);
                ContextWrapper wrapper2 = FragmentComponentManager.createContextWrapper(inflater2, this);

                return inflater2.cloneInContext(wrapper2);
        }
    }

    public void initContextWrapperLegacy() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        switch (kind) {
            case 0:
                // super.onAttach runs first so the framework context exists before the wrapper is
                // built from it.
                super.onAttach(context);

                initContextWrapper();

                if (!injected) {
                    injected = true;
                    // The component and the fragment are cast to the kind's types, so a kind 0
                    // instance that is not a HomeFragment throws ClassCastException here.
                    // getClass() throws if the component is null.
                    Callbacks callbacks = (Callbacks) generatedComponent();
                    HomeFragment openTrayList = (HomeFragment) this;
                    callbacks.getClass();
                }
                return;

            default:
                super.onAttach(context);
                initContextWrapperLegacy();

                if (!injected) {
                    injected = true;
                    // Other kinds cast to SettingsComponent and SettingsFragment instead, under
                    // the same once-only guard.
                    SettingsComponent component = (SettingsComponent) generatedComponent();
                    SettingsFragment restoredSession = (SettingsFragment) this;
                    component.getClass();
                }
                return;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        switch (kind) {
            case 0:
                super.onAttach(activity);
                ContextWrapper wrapper = contextWrapper;
                boolean validSelection = (
                        wrapper == null
                                || FragmentComponentManager.findActivity(wrapper) == activity
                );
                // Throws IllegalStateException with this message if the fragment was already
                // wrapped for a different activity. A null wrapper means this is the first attach,
                // so the check passes.
                Preconditions.checkState(
                        validSelection,
                        "onAttach called multiple times with different Context! "
                                + "Hilt Fragments should not be retained.");

                initContextWrapper();

                if (!injected) {
                    injected = true;
                    Callbacks callbacks = (Callbacks) generatedComponent();
                    HomeFragment completedVisitors = (HomeFragment) this;
                    callbacks.getClass();
                }
                return;

            default:
                super.onAttach(activity);

                ContextWrapper activityWrapper = contextWrapper;
                Preconditions.checkState((activityWrapper == null || FragmentComponentManager.findActivity(activityWrapper) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");


                initContextWrapperLegacy();


                if (!injected) {
                    injected = true;
                    SettingsComponent component = (SettingsComponent) generatedComponent();
                    SettingsFragment activeSession = (SettingsFragment) this;
                    component.getClass();
                }
        }
    }
}
