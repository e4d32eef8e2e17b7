/*
 * Produces the retained component that survives configuration changes. Hilt hands in the
 * SavedStateHandleHolder first. Each build() then returns a new ViewModelCImpl over the singleton
 * component, and that object also serves as the retained component.
 */
package app.graph;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/** Builds the component an activity keeps across configuration changes. */
public final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
  private final SingletonCImpl singletonC;

  public ActivityRetainedCBuilder(SingletonCImpl singletonC) {
    this.singletonC = singletonC;
  }

  @Override
  public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
    return this;
  }

  @Override
  public ActivityRetainedComponent build() {
    return new ViewModelCImpl(singletonC);
  }
}
