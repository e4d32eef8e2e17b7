// Stand-in for Sceneform's ViewRenderable (Sceneform is not served; nothing is drawn in 3D): an Android view shown at a node.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.View;
import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
  private View view;

  public View getView() {
    return view;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private View view;

    /**
     * Context ignored here; Sceneform uses it to host the view.
     */
    public Builder setView(Context context, View view) {
      this.view = view;
      return this;
    }

    public CompletableFuture<ViewRenderable> build() {
      ViewRenderable renderable = new ViewRenderable();
      renderable.view = view;
      return CompletableFuture.completedFuture(renderable);
    }
  }
}
