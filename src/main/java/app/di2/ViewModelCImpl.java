package app.di2;

import components.ComponentMarker;
import managers.LifecycleEntry;
import managers.RetainedEntry;
import providers.CachingProvider;
import providers.ValueProvider;

public final class ViewModelCImpl implements RetainedEntry,LifecycleEntry,ComponentMarker {
  public final ValueProvider factoryProvider;

  public final ViewModelCImpl viewModelC = this;

  public final SingletonCImpl singletonC;

  public ViewModelCImpl(SingletonCImpl singletonC) {
    this.singletonC = singletonC;
    ViewModelFactoryProvider factory = new ViewModelFactoryProvider();
    // The instance starts at UNSET with the factory as delegate. Both are set before the provider
    // is stored in the final field.
    CachingProvider caching = new CachingProvider();
    caching.instance = CachingProvider.UNSET;
    caching.delegate = factory;
    this.factoryProvider = caching;
  }
}
