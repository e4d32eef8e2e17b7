// Stand-in for Sceneform's Material (Sceneform is not served; no renderer here): what a mesh is drawn with, keeping the parameters set on it.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Material {
  private final Map<String, float[]> parameters = new HashMap<>();

  public static Builder builder() {
    return new Builder();
  }

  public Material makeCopy() {
    Material copy = new Material();
    for (Map.Entry<String, float[]> e : parameters.entrySet()) copy.parameters.put(e.getKey(), e.getValue().clone());
    return copy;
  }

  public void setFloat(String name, float x) {
    parameters.put(name, new float[] {x});
  }

  public void setFloat3(String name, Color color) {
    parameters.put(name, new float[] {color.r, color.g, color.b});
  }

  public void setFloat4(String name, float x, float y, float z, float w) {
    parameters.put(name, new float[] {x, y, z, w});
  }

  public float[] getParameter(String name) {
    return parameters.get(name);
  }

  public static final class Builder {
    public Builder setSource(Context context, int resourceId) {
      return this;
    }

    public CompletableFuture<Material> build() {
      // Completes at once with a blank material and ignores the source, unlike Sceneform, which
      // loads the given resource asynchronously.
      return CompletableFuture.completedFuture(new Material());
    }
  }
}
