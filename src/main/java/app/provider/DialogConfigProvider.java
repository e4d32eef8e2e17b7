/*
 * Builds a new LayoutConfig for a dialog-like window on each get() call, choosing one of eight
 * presets by the type fixed at construction. Each preset first reads DisplayMetrics from the
 * shared DisplayMetricsProvider, so its size caps follow the display at call time. It then sets
 * the caps as fractions of the screen's pixels, along with weights, gravity, window flags, window
 * width and height, and three booleans that are all true or all false together. Types above 6, and
 * negative types, fall to the default preset.
 */
package app.provider;

import app.countdown.LayoutConfig;
import app.inject.ValueProvider;
import app.modules.LayoutConfigModule;

import android.util.DisplayMetrics;

public final class DialogConfigProvider implements ValueProvider {
   public final int type;
   public final DisplayMetricsProvider metricsProvider;

   public DialogConfigProvider(LayoutConfigModule module, DisplayMetricsProvider metricsProvider, int type) {
      this.type = type;
      this.metricsProvider = metricsProvider;
   }

   @Override
   public final Object get() {
      // Presets 0 and 1 hold identical values, as do preset 4 and the default. Presets 2, 3, 5 and
      // 6 share gravity 17 and false booleans, and differ in caps, weights, flags and window size.
      switch (this.type) {
         case 0: {
            DisplayMetrics metrics = (DisplayMetrics) this.metricsProvider.get();
            LayoutConfig config = new LayoutConfig();
            config.widthWeight = 0.3F;
            config.heightWeight = 0.3F;
            // The float product is truncated toward zero by the int cast, so a 2400-pixel-tall
            // display gives maxHeight 1200.
            config.maxHeight = (int) ((float) metrics.heightPixels * 0.5F);
            config.maxWidth = (int) ((float) metrics.widthPixels * 0.9F);
            config.gravity = 48;
            config.windowFlags = 65824;
            config.windowWidth = -1;
            config.windowHeight = -2;
            Boolean flag = true;
            // One Boolean feeds all three flags, so they can't differ within a preset; here all
            // are true.
            config.backgroundEnabled = flag;
            config.animate = flag;
            config.autoDismiss = flag;
            return config;
         }
         case 1: {
            DisplayMetrics metrics = (DisplayMetrics) this.metricsProvider.get();
            LayoutConfig config = new LayoutConfig();
            config.widthWeight = 0.3F;
            config.heightWeight = 0.3F;
            config.maxHeight = (int) ((float) metrics.heightPixels * 0.5F);
            config.maxWidth = (int) ((float) metrics.widthPixels * 0.9F);
            config.gravity = 48;
            config.windowFlags = 65824;
            config.windowWidth = -1;
            config.windowHeight = -2;
            Boolean flag = true;
            config.backgroundEnabled = flag;
            config.animate = flag;
            config.autoDismiss = flag;
            return config;
         }
         // Uses the same values as preset 3 except for full-width caps and a different width and
         // height weighting.
         case 2: {
            DisplayMetrics metrics = (DisplayMetrics) this.metricsProvider.get();
            LayoutConfig config = new LayoutConfig();
            // Here the multiplication is done in double with 0.8, unlike the float factors
            // elsewhere, so 2400 pixels gives 1920.
            config.maxHeight = (int) ((double) metrics.heightPixels * 0.8);
            // Width is capped at the whole screen width rather than a fraction of it.
            config.maxWidth = metrics.widthPixels;
            config.widthWeight = 1.0F;
            config.heightWeight = 0.5F;
            config.gravity = 17;
            config.windowFlags = 327970;
            config.windowWidth = -2;
            config.windowHeight = -2;
            Boolean flag = false;
            config.backgroundEnabled = flag;
            config.animate = flag;
            config.autoDismiss = flag;
            return config;
         }
         // Same height cap as preset 2, but width is capped at 70 percent of the screen, e.g. a
         // 1000-pixel width gives 700.
         case 3: {
            DisplayMetrics metrics = (DisplayMetrics) this.metricsProvider.get();
            LayoutConfig config = new LayoutConfig();
            config.maxHeight = (int) ((double) metrics.heightPixels * 0.8);
            config.maxWidth = (int) ((float) metrics.widthPixels * 0.7F);
            config.widthWeight = 0.6F;
            config.heightWeight = 1.0F;
            config.gravity = 17;
            config.windowFlags = 327970;
            config.windowWidth = -2;
            config.windowHeight = -2;
            Boolean flag = false;
            config.backgroundEnabled = flag;
            config.animate = flag;
            config.autoDismiss = flag;
            return config;
         }
         // Caps both dimensions at 90 percent of the display, with a weight of 0.8 on each.
         case 4: {
            DisplayMetrics metrics = (DisplayMetrics) this.metricsProvider.get();
            LayoutConfig config = new LayoutConfig();
            config.maxHeight = (int) ((float) metrics.heightPixels * 0.9F);
            config.maxWidth = (int) ((float) metrics.widthPixels * 0.9F);
            config.heightWeight = 0.8F;
            config.widthWeight = 0.8F;
            config.gravity = 17;
            config.windowFlags = 327938;
            config.windowWidth = -2;
            config.windowHeight = -2;
            Boolean flag = false;
            config.backgroundEnabled = flag;
            config.animate = flag;
            config.autoDismiss = flag;
            return config;
         }
         // Full-width cap like preset 2, but with window width and height both -1 where presets 2
         // to 4 use -2.
         case 5: {
            DisplayMetrics metrics = (DisplayMetrics) this.metricsProvider.get();
            LayoutConfig config = new LayoutConfig();
            config.maxHeight = (int) ((double) metrics.heightPixels * 0.8);
            config.maxWidth = metrics.widthPixels;
            config.widthWeight = 1.0F;
            config.heightWeight = 0.4F;
            config.gravity = 17;
            config.windowFlags = 327938;
            config.windowWidth = -1;
            config.windowHeight = -1;
            Boolean flag = false;
            config.backgroundEnabled = flag;
            config.animate = flag;
            config.autoDismiss = flag;
            return config;
         }
         // Shares preset 3's size caps and preset 5's flags value, with window width -1 and height
         // -2.
         case 6: {
            DisplayMetrics metrics = (DisplayMetrics) this.metricsProvider.get();
            LayoutConfig config = new LayoutConfig();
            config.maxHeight = (int) ((double) metrics.heightPixels * 0.8);
            config.maxWidth = (int) ((float) metrics.widthPixels * 0.7F);
            config.widthWeight = 0.6F;
            config.heightWeight = 0.9F;
            config.gravity = 17;
            config.windowFlags = 327938;
            config.windowWidth = -1;
            config.windowHeight = -2;
            Boolean flag = false;
            config.backgroundEnabled = flag;
            config.animate = flag;
            config.autoDismiss = flag;
            return config;
         }
         // Any type outside 0 to 6 gets the same values as preset 4.
         default: {
            DisplayMetrics metrics = (DisplayMetrics) this.metricsProvider.get();
            LayoutConfig config = new LayoutConfig();
            config.maxHeight = (int) ((float) metrics.heightPixels * 0.9F);
            config.maxWidth = (int) ((float) metrics.widthPixels * 0.9F);
            config.heightWeight = 0.8F;
            config.widthWeight = 0.8F;
            config.gravity = 17;
            config.windowFlags = 327938;
            config.windowWidth = -2;
            config.windowHeight = -2;
            Boolean flag = false;
            config.backgroundEnabled = flag;
            config.animate = flag;
            config.autoDismiss = flag;
            return config;
         }
      }
   }
}
