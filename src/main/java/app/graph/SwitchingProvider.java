/*
 * Builds the graph's view models on demand: each instance is tied to one singleton component and
 * one fixed id, and get() maps that id to a constructor call. Each of the ten view models takes
 * the singleton component's shared provider result cast to AppPreferences, and two of them also
 * take the Application from the component's context module. ProviderHolder creates one instance
 * per id and exposes them by view model class name.
 */
package app.graph;

import android.app.Application;

import app.export.LicenseViewModel;
import app.export.MeasureViewModel;
import app.export.PreferenceViewModel;
import app.export.ProjectViewModel;
import app.export.SettingsViewModel;
import app.export.SettingsViewModel2;
import app.export.SplashViewModel;
import app.injection.SubscriptionViewModel;
import app.prefs.AppPreferences;
import dagger.hilt.android.internal.Contexts;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;
import viewmodel.CouponCodeViewModel;
import viewmodel.MeasureProViewModel;

/**
 * The id picks what get() builds. Only ids 0 to 9 are valid; any other id throws AssertionError
 * carrying the id.
 */
public final class SwitchingProvider implements Provider<Object> {
  /**
   * Read on every get() for the shared provider and the application context module.
   */
  public final SingletonCImpl singletonC;

  /**
   * Fixed at construction and not range-checked here, so an invalid id only fails when get() runs.
   */
  public final int id;

  public SwitchingProvider(SingletonCImpl singletonC, int id) {
    this.singletonC = singletonC;
    this.id = id;
  }

  @Override
  public Object get() {
    // Every call builds a new object; only the DataRepository comes from the shared singleton
    // provider.
    switch (id) {
      // The cast throws ClassCastException if the singleton provider yields something that is not
      // AppPreferences; the same holds in every case below.
      case 0: {return new CouponCodeViewModel((AppPreferences) singletonC.switchingProvider.get());}
      case 1: {return new LicenseViewModel((AppPreferences) singletonC.switchingProvider.get());}
      case 2: {return new MeasureProViewModel((AppPreferences) singletonC.switchingProvider.get());}
      case 3: {
        // Ids 3 and 5 need an Application. A null from toApplication throws before the repository
        // is fetched.
        Application application = Contexts.getApplication(
            ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationModule));
        if (application == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return new MeasureViewModel(application, (AppPreferences) singletonC.switchingProvider.get());
      }
      case 4: {return new PreferenceViewModel((AppPreferences) singletonC.switchingProvider.get());}
      case 5: {
        // Repeats the Application lookup from id 3, this time for ProjectViewModel.
        Application application = Contexts.getApplication(
            ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationModule));
        if (application == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return new ProjectViewModel(application, (AppPreferences) singletonC.switchingProvider.get());
      }
      case 6: {return new SettingsViewModel((AppPreferences) singletonC.switchingProvider.get());}
      case 7: {return new SettingsViewModel2((AppPreferences) singletonC.switchingProvider.get());}
      case 8: {return new SubscriptionViewModel((AppPreferences) singletonC.switchingProvider.get());}
      case 9: {return new SplashViewModel((AppPreferences) singletonC.switchingProvider.get());}
      // For example, id 10 or -1 reaches here, and the error carries that id.
      default: throw new AssertionError(id);
    }
  }
}
