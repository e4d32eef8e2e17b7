// Stand-in for Sceneform's Renderable (Sceneform is not served; nothing is drawn): the mesh and its shadow and collision settings.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.CollisionShape;

/**
 * A renderable starts with no collision shape, and giving it a definition sets none here, unlike
 * Sceneform, which fits a box around the mesh.
 */
public abstract class Renderable {
  private RenderableDefinition definition;
  private boolean shadowCaster = true;
  private boolean shadowReceiver = true;
  private CollisionShape collisionShape;

  void setDefinition(RenderableDefinition definition) {
    this.definition = definition;
  }

  public RenderableDefinition getDefinition() {
    return definition;
  }

  public boolean isShadowCaster() {
    return shadowCaster;
  }

  public void setShadowCaster(boolean shadowCaster) {
    this.shadowCaster = shadowCaster;
  }

  public boolean isShadowReceiver() {
    return shadowReceiver;
  }

  public void setShadowReceiver(boolean shadowReceiver) {
    this.shadowReceiver = shadowReceiver;
  }

  public CollisionShape getCollisionShape() {
    return collisionShape;
  }

  public void setCollisionShape(CollisionShape collisionShape) {
    this.collisionShape = collisionShape;
  }
}
