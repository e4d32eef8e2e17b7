// Stand-in for Sceneform's AnchorNode (Sceneform is not served): a node placed at an ARCore anchor's pose.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class AnchorNode extends Node {
  private Anchor anchor;

  public AnchorNode() {}

  public AnchorNode(Anchor anchor) {
    setAnchor(anchor);
  }

  public Anchor getAnchor() {
    return anchor;
  }

  public void setAnchor(Anchor anchor) {
    this.anchor = anchor;
    if (anchor == null) return;
    Pose pose = anchor.getPose();
    float[] t = pose.getTranslation();
    float[] q = pose.getRotationQuaternion();
    // Copies the anchor's pose once, unlike Sceneform's AnchorNode, which follows the anchor's
    // pose on every frame.
    setLocalPosition(new Vector3(t[0], t[1], t[2]));
    setLocalRotation(new Quaternion(q[0], q[1], q[2], q[3]));
  }
}
