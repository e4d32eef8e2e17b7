// Stand-in for Sceneform's Renderer (Sceneform is not served; nothing is drawn): where the view would be mirrored to while recording.
package com.google.ar.sceneform.rendering;

import android.view.Surface;
import java.util.ArrayList;
import java.util.List;

public class Renderer {
  private final List<Surface> mirrors = new ArrayList<>();

  /**
   * Viewport ignored here; Sceneform mirrors into that rectangle.
   */
  public void startMirroring(Surface surface, int left, int bottom, int width, int height) {
    mirrors.add(surface);
  }

  public void stopMirroring(Surface surface) {
    mirrors.remove(surface);
  }
}
