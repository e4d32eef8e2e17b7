// Stand-in for Sceneform's ShapeFactory (Sceneform is not served; nothing is drawn): a cylinder renderable.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public final class ShapeFactory {
  private ShapeFactory() {}

  public static ModelRenderable makeCylinder(float radius, float height, Vector3 center, Material material) {
    // No mesh here; Sceneform builds one.
    return new ModelRenderable();
  }
}
