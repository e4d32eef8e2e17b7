/*
 * Creates a fragment-level component whose parents are the singleton component and the activity
 * component this builder came from. fragment() returns the builder for chaining. Each build()
 * gives a new FragmentCImpl over those two parents.
 */
package app.graph;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

/** Builds a fragment's component over its activity's component. */
public final class FragmentCBuilder implements FragmentComponentBuilder {
  private final SingletonCImpl singletonC;
  private final ActivityComponent activityComponent;

  public FragmentCBuilder(SingletonCImpl singletonC, ActivityComponent activityComponent) {
    this.singletonC = singletonC;
    this.activityComponent = activityComponent;
  }

  @Override
  public FragmentComponentBuilder fragment(Fragment fragment) {
    return this;
  }

  @Override
  public FragmentComponent build() {
    return new FragmentCImpl(singletonC, activityComponent);
  }
}
