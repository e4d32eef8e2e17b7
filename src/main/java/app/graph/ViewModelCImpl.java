/*
 * Holds the activity-retained level of the graph: it keeps the singleton component, caches one
 * retained lifecycle object behind a double-checked provider, and hands out builders for activity
 * components that share both.
 */
package app.graph;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ViewModelCImpl implements ActivityRetainedComponent,ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,GeneratedComponent {
  public final Provider<Object> factoryProvider;

  public final ViewModelCImpl viewModelC = this;

  public final SingletonCImpl singletonC;

  public ViewModelCImpl(SingletonCImpl singletonC) {
    this.singletonC = singletonC;
    ViewModelFactoryProvider factory = new ViewModelFactoryProvider();
    // The instance starts at UNSET with the factory as delegate. Both are set before the provider
    // is stored in the final field.
    Provider<Object> caching = DoubleCheck.provider(factory);
    this.factoryProvider = caching;
  }

  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    // Goes through the caching provider, so repeated calls on one instance return the same
    // RetainedLifecycleImpl; the cast relies on ViewModelFactoryProvider creating that type.
    return (ActivityRetainedLifecycle) factoryProvider.get();
  }

  @Override
  public ActivityComponentBuilder activityComponentBuilder() {
    // Each call returns a new builder that shares this instance and its singleton component.
    return new ActivityCBuilder(singletonC, this);
  }
}
