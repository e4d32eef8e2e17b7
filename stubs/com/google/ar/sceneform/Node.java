// Stand-in for Sceneform's Node (Sceneform is not served; nothing is drawn): a scene-graph node with a real local transform, so world positions come out as on a device.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;
import java.util.ArrayList;
import java.util.List;

public class Node {
  private Node parent;
  private final List<Node> children = new ArrayList<>();
  private Vector3 localPosition = new Vector3();
  private Quaternion localRotation = new Quaternion();
  private Vector3 localScale = new Vector3(1f, 1f, 1f);
  private Renderable renderable;

  public void addChild(Node child) {
    child.setParent(this);
  }

  public void removeChild(Node child) {
    if (children.contains(child)) child.setParent(null);
  }

  public void setParent(Node newParent) {
    if (parent != null) parent.children.remove(this);
    parent = newParent;
    if (newParent != null) newParent.children.add(this);
  }

  public Node getParent() {
    return parent;
  }

  public List<Node> getChildren() {
    return children;
  }

  public Renderable getRenderable() {
    return renderable;
  }

  public void setRenderable(Renderable renderable) {
    this.renderable = renderable;
  }

  public Vector3 getLocalPosition() {
    return new Vector3(localPosition);
  }

  public void setLocalPosition(Vector3 position) {
    localPosition = new Vector3(position);
  }

  public Quaternion getLocalRotation() {
    // Returns the stored instance rather than a copy, so changing it changes the node, unlike
    // Sceneform, which returns a copy.
    return localRotation;
  }

  public void setLocalRotation(Quaternion rotation) {
    // Keeps the caller's instance, so later changes to it move the node, unlike Sceneform, which
    // copies it.
    localRotation = rotation;
  }

  public Vector3 getLocalScale() {
    return new Vector3(localScale);
  }

  public void setLocalScale(Vector3 scale) {
    localScale = new Vector3(scale);
  }

  /** A point of this node's space in world space. */
  public Vector3 localToWorldPoint(Vector3 point) {
    Vector3 scaled = new Vector3(point.x * localScale.x, point.y * localScale.y, point.z * localScale.z);
    Vector3 inParent = Vector3.add(Quaternion.rotateVector(localRotation, scaled), localPosition);
    return parent == null ? inParent : parent.localToWorldPoint(inParent);
  }

  /** A world point in this node's space. */
  public Vector3 worldToLocalPoint(Vector3 point) {
    Vector3 inParent = parent == null ? point : parent.worldToLocalPoint(point);
    Vector3 r = Quaternion.rotateVector(localRotation.inverted(), Vector3.subtract(inParent, localPosition));
    return new Vector3(r.x / localScale.x, r.y / localScale.y, r.z / localScale.z);
  }

  public Vector3 getWorldPosition() {
    return parent == null ? new Vector3(localPosition) : parent.localToWorldPoint(localPosition);
  }

  public void setWorldPosition(Vector3 position) {
    localPosition = parent == null ? new Vector3(position) : parent.worldToLocalPoint(position);
  }
}
