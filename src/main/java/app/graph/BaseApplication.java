/*
 * Application base class that owns the app's Hilt component through an ApplicationComponentManager
 * and resolves it once, before the platform onCreate runs.
 */
package app.graph;

import android.app.Application;

import com.mineto.belrilia.utils.BaseClass;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
  public boolean injected = false;
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new AppComponentSupplier(0, this));
  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }
  @Override
  public void onCreate() {
    // The flag limits the lookup to the first onCreate; a subclass that is not a BaseClass fails
    // the cast with a ClassCastException.
    if (!injected) {
      injected = true;
      ApplicationInjector injector = (ApplicationInjector) componentManager.generatedComponent();
      BaseClass baseApp = (BaseClass) this;
    }
    super.onCreate();
  }
}
