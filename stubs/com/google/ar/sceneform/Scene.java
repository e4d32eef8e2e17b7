// Stand-in for Sceneform's Scene (Sceneform is not served; nothing is drawn): the nodes of one view and the listeners called on each frame.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

public class Scene {
  public interface OnUpdateListener {
    void onUpdate(FrameTime frameTime);
  }

  private final ArSceneView view;
  private final Node root = new Node();
  private final List<OnUpdateListener> listeners = new ArrayList<>();

  public Scene(ArSceneView view) {
    this.view = view;
  }

  public ArSceneView getView() {
    return view;
  }

  public void addChild(Node node) {
    root.addChild(node);
  }

  public void removeChild(Node node) {
    root.removeChild(node);
  }

  public List<Node> getChildren() {
    return root.getChildren();
  }

  public void addOnUpdateListener(OnUpdateListener listener) {
    listeners.add(listener);
  }

  public void removeOnUpdateListener(OnUpdateListener listener) {
    listeners.remove(listener);
  }

  void dispatchUpdate(FrameTime frameTime) {
    for (OnUpdateListener listener : new ArrayList<>(listeners)) listener.onUpdate(frameTime);
  }
}
