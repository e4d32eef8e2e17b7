package app.di2;

import app.hilt.viewmodel.ViewModelLifecycle;
import providers.ValueProvider;

/**
 * Returns a new ViewModelLifecycle on every call, and caching is left to the wrapper.
 */
public final class ViewModelFactoryProvider implements ValueProvider {
  @Override
  public Object get() {return new ViewModelLifecycle();}
}
