/*
 * Supplies a new RetainedLifecycleImpl on every get call, without caching.
 */
package app.graph;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.Provider;

public final class ViewModelFactoryProvider implements Provider<Object> {
  @Override
  public Object get() {return new RetainedLifecycleImpl();}
}
