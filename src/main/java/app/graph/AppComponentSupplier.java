/*
 * Supplies Hilt's component manager with the singleton component, built around the application in
 * an ApplicationContextModule. Every get() builds a new SingletonCImpl, so the component stays
 * single only while the caller keeps the first one.
 */
package app.graph;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Builds the application's singleton component the first time the component manager asks.
 */
public final class AppComponentSupplier implements ComponentSupplier {
  public final int kind;
  public final BaseApplication application;

  public AppComponentSupplier(int kind, BaseApplication application) {
    this.kind = kind;
    this.application = application;
  }

  @Override
  public Object get() {
    return new SingletonCImpl(new ApplicationContextModule(application));
  }
}
