/*
 * Makes an activity-level Hilt component from the app's singleton component and the retained
 * component that created this builder. activity() returns the builder for chaining. Each build()
 * creates a new ActivityComponent over the same two parents.
 */
package app.graph;

import android.app.Activity;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/** Builds an activity's component over its retained component. */
public final class ActivityCBuilder implements ActivityComponentBuilder {
  private final SingletonCImpl singletonC;
  private final ViewModelCImpl viewModelC;

  public ActivityCBuilder(SingletonCImpl singletonC, ViewModelCImpl viewModelC) {
    this.singletonC = singletonC;
    this.viewModelC = viewModelC;
  }

  @Override
  public ActivityComponentBuilder activity(Activity activity) {
    return this;
  }

  @Override
  public dagger.hilt.android.components.ActivityComponent build() {
    return new ActivityComponent(singletonC, viewModelC);
  }
}
