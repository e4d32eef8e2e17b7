package app.di2;

import components.ComponentMarker;
import entries.ApplicationEntry;
import managers.SingletonEntry;
import modules.ContextModule;
import providers.CachingProvider;
import providers.ValueProvider;

public final class SingletonCImpl implements ApplicationInjector,ApplicationEntry,SingletonEntry,ComponentMarker {
  public final ContextModule applicationModule;

  /**
   * Despite its name, this holds a CachingProvider around DataRepositoryProvider.
   * SwitchingProvider casts its result to DataRepository.
   */
  public final ValueProvider switchingProvider;

  public final SingletonCImpl singletonC = this;

  public SingletonCImpl(ContextModule applicationModule) {
    this.applicationModule = applicationModule;
    // This escapes before switchingProvider is assigned, so DataRepositoryProvider would see null
    // if it read that field while being constructed.
    DataRepositoryProvider repositoryProvider = new DataRepositoryProvider(this);
    CachingProvider caching = new CachingProvider();
    caching.instance = CachingProvider.UNSET;
    caching.delegate = repositoryProvider;
    this.switchingProvider = caching;
  }
}
