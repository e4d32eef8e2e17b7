// Stand-in for Sceneform's ModelRenderable (Sceneform is not served; nothing is drawn): a mesh built from a RenderableDefinition.
package com.google.ar.sceneform.rendering;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private RenderableDefinition source;

    public Builder setSource(RenderableDefinition source) {
      this.source = source;
      return this;
    }

    public CompletableFuture<ModelRenderable> build() {
      ModelRenderable renderable = new ModelRenderable();
      renderable.setDefinition(source);
      return CompletableFuture.completedFuture(renderable);
    }
  }
}
