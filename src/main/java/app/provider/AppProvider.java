/*
 * Supplies one of three dependencies, chosen by the integer type fixed at construction: the
 * Application held by an ApplicationHolder, an object reached through library calls on the
 * Application from an ApplicationSource, or a CoreService held by a CoreServiceModule. get() casts
 * source without checking, so it must match the type or the cast throws ClassCastException. Each
 * result goes through NullChecks.requireProvided before being returned.
 */
package app.provider;

import app.checks.NullChecks;
import app.context.ApplicationHolder;
import app.core.CoreService;
import app.factory.ApplicationSource;
import app.inject.ValueProvider;
import app.modules.ImageLoaderModule;

import android.app.Application;

public final class AppProvider implements ValueProvider {
   public final int type;
   public final Object source;

   public AppProvider(int type, Object source) {
      this.type = type;
      this.source = source;
   }

   /**
    * Always sets type 1, so get() takes the ApplicationSource branch.
    */
   public AppProvider(ImageLoaderModule module, ApplicationSource applicationSource) {
      this.type = 1;
      this.source = applicationSource;
   }

   // type selects which dependency this provider hands out
   @Override
   public final Object get() {
      switch (this.type) {
         case 0: {
            Application application = (Application) ((ApplicationHolder) this.source).application;
            NullChecks.requireProvided(application);
            return application;
         }
         case 1: {
            Application application = (Application) ((ApplicationSource) this.source).get();
            com.bumptech.glide.g_2 requestManager = com.bumptech.glide.b.b(application).f.b(application);
            NullChecks.requireProvided(requestManager);
            return requestManager;
         }
         // Every type other than 0 and 1 expects a CoreServiceModule as source.
         default: {
            CoreService service = (CoreService) ((CoreServiceModule) this.source).service;
            NullChecks.requireProvided(service);
            return service;
         }
      }
   }
}
