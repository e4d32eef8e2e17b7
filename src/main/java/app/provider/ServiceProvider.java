/*
 * Hands out one of three values drawn from an ItemMediaBinding, chosen by type: its config field
 * as a LayoutConfig, its root field as an OverlayManager, or a LayoutInflater looked up through
 * its application field. Each value is checked with NullChecks.requireProvided before it is
 * returned.
 */
package app.provider;

import app.checks.NullChecks;
import app.countdown.LayoutConfig;
import app.inject.ValueProvider;
import app.overlay.OverlayManager;

import android.app.Application;
import android.view.LayoutInflater;

public final class ServiceProvider implements ValueProvider {
   public final int type;
   public final ItemMediaBinding holder;

   public ServiceProvider(ItemMediaBinding holder, int type) {
      this.type = type;
      this.holder = holder;
   }

   @Override
   public final Object get() {
      switch (this.type) {
         case 0: {
            LayoutConfig config = (LayoutConfig) this.holder.config;
            NullChecks.requireProvided(config);
            return config;
         }
         case 1: {
            // The root field must hold an OverlayManager here, or the cast throws
            // ClassCastException.
            OverlayManager overlayManager = (OverlayManager) this.holder.root;
            NullChecks.requireProvided(overlayManager);
            return overlayManager;
         }
         // Any type other than 0 or 1 resolves the layout inflater system service.
         default: {
            LayoutInflater inflater = (LayoutInflater) ((Application) this.holder.application)
                  .getSystemService("layout_inflater");
            NullChecks.requireProvided(inflater);
            return inflater;
         }
      }
   }
}
