// Stand-in for Sceneform's CameraStream (Sceneform is not served; no camera image is drawn): the depth-occlusion setting.
package com.google.ar.sceneform.rendering;

public class CameraStream {
  public enum DepthOcclusionMode { DEPTH_OCCLUSION_DISABLED, DEPTH_OCCLUSION_ENABLED }

  private DepthOcclusionMode depthOcclusionMode = DepthOcclusionMode.DEPTH_OCCLUSION_DISABLED;

  public DepthOcclusionMode getDepthOcclusionMode() {
    return depthOcclusionMode;
  }

  public void setDepthOcclusionMode(DepthOcclusionMode mode) {
    depthOcclusionMode = mode;
  }
}
