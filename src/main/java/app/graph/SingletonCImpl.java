/*
 * Root component of the app's graph: it keeps the application context module and one cached
 * provider, and it creates retained-activity builders that all share this instance. It reports an
 * empty set for the fragment getContext flag.
 */
package app.graph;

import app.injection.SingletonEntryPoint;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import java.util.Collections;
import java.util.Set;

public final class SingletonCImpl implements ApplicationInjector,SingletonEntryPoint,SingletonComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    GeneratedComponent {
  public final ApplicationContextModule applicationModule;

  /**
   * Despite its name, this holds a CachingProvider around DataRepositoryProvider.
   * SwitchingProvider casts its result to AppPreferences.
   */
  public final Provider<Object> switchingProvider;

  /**
   * Self-reference; it always equals this.
   */
  public final SingletonCImpl singletonC = this;

  public SingletonCImpl(ApplicationContextModule applicationModule) {
    this.applicationModule = applicationModule;
    DataRepositoryProvider repositoryProvider = new DataRepositoryProvider(this);
    // DoubleCheck wraps the provider so that its get runs at most once and later calls return the
    // same object; nothing is created during construction.
    Provider<Object> caching = DoubleCheck.provider(repositoryProvider);
    this.switchingProvider = caching;
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Each call returns a new builder, and each one points back at this component.
    return new ActivityRetainedCBuilder(this);
  }

  /** No module turns the fragment getContext fix off. */
  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return Collections.emptySet();
  }
}
