/*
 * Hilt provider that creates the preferences repository over a DataStore obtained for the
 * application context from the singleton component's module. Each get() constructs a new
 * AppPreferences, so sharing one instance depends on how the singleton component holds this
 * provider.
 */
package app.graph;

import app.prefs.AppPreferences;
import core.DataStoreKt;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

/**
 * Provides the app's one preferences repository, over the application context's DataStore.
 */
public final class DataRepositoryProvider implements Provider<Object> {
  public final SingletonCImpl singletonC;

  public DataRepositoryProvider(SingletonCImpl singletonC) {
    this.singletonC = singletonC;
  }

  @Override
  public Object get() {
    return new AppPreferences(DataStoreKt.getDataStore(
        ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationModule)));
  }
}
