// Stand-in for Sceneform's RenderingResources (Sceneform is not served): its built-in materials have no resource here.
package com.google.ar.sceneform.rendering;

import android.content.Context;

public final class RenderingResources {
  public enum Resource { VIEW_RENDERABLE_MATERIAL, OPAQUE_COLORED_MATERIAL, TRANSPARENT_COLORED_MATERIAL }

  private RenderingResources() {}

  public static int GetSceneformResource(Context context, Resource resource) {
    // Fixed 0; Sceneform returns a resource id.
    return 0;
  }
}
