// Stand-in for Sceneform's Vertex (Sceneform is not served): a mesh vertex, kept as given.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class Vertex {
  private final Vector3 position;
  private final Vector3 normal;
  private final UvCoordinate uvCoordinate;

  private Vertex(Builder builder) {
    position = builder.position;
    normal = builder.normal;
    uvCoordinate = builder.uvCoordinate;
  }

  public static Builder builder() {
    return new Builder();
  }

  public Vector3 getPosition() {
    return position;
  }

  public Vector3 getNormal() {
    return normal;
  }

  public UvCoordinate getUvCoordinate() {
    return uvCoordinate;
  }

  public static final class UvCoordinate {
    public float x;
    public float y;

    public UvCoordinate(float x, float y) {
      this.x = x;
      this.y = y;
    }
  }

  public static final class Builder {
    private final Vector3 position = new Vector3();
    private Vector3 normal;
    private UvCoordinate uvCoordinate;

    public Builder setPosition(Vector3 position) {
      this.position.set(position);
      return this;
    }

    public Builder setNormal(Vector3 normal) {
      this.normal = normal;
      return this;
    }

    public Builder setUvCoordinate(UvCoordinate uvCoordinate) {
      this.uvCoordinate = uvCoordinate;
      return this;
    }

    public Vertex build() {
      return new Vertex(this);
    }
  }
}
