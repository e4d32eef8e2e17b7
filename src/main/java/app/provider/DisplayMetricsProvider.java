/*
 * Produces the current DisplayMetrics of the default display for the Application returned by
 * contextProvider, which must be an Application or the cast fails.
 */
package app.provider;

import app.inject.ValueProvider;
import app.modules.LayoutConfigModule;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayMetricsProvider implements ValueProvider {
   public final LayoutConfigModule dependency;
   public final ValueProvider contextProvider;

   public DisplayMetricsProvider(LayoutConfigModule dependency, ValueProvider contextProvider) {
      this.dependency = dependency;
      this.contextProvider = contextProvider;
   }

   @Override
   public final Object get() {
      Application application = (Application) this.contextProvider.get();
      // A new instance is created on each call and filled in place by getMetrics, so callers never
      // share one object.
      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager) application.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
      return metrics;
   }
}
