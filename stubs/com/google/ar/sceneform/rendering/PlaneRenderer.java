// Stand-in for Sceneform's PlaneRenderer (Sceneform is not served; no planes are drawn): whether detected planes would be shown.
package com.google.ar.sceneform.rendering;

public class PlaneRenderer {
  private boolean visible = true;
  private boolean enabled = true;

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
