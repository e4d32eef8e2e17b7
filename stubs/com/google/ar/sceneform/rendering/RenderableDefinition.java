// Stand-in for Sceneform's RenderableDefinition (Sceneform is not served): the vertices and submeshes of a mesh.
package com.google.ar.sceneform.rendering;

import java.util.List;

public class RenderableDefinition {
  private final List<Vertex> vertices;
  private final List<Submesh> submeshes;

  private RenderableDefinition(List<Vertex> vertices, List<Submesh> submeshes) {
    this.vertices = vertices;
    this.submeshes = submeshes;
  }

  public static Builder builder() {
    return new Builder();
  }

  public List<Vertex> getVertices() {
    return vertices;
  }

  public List<Submesh> getSubmeshes() {
    return submeshes;
  }

  public static final class Builder {
    private List<Vertex> vertices;
    private List<Submesh> submeshes;

    public Builder setVertices(List<Vertex> vertices) {
      this.vertices = vertices;
      return this;
    }

    public Builder setSubmeshes(List<Submesh> submeshes) {
      this.submeshes = submeshes;
      return this;
    }

    public RenderableDefinition build() {
      return new RenderableDefinition(vertices, submeshes);
    }
  }

  public static final class Submesh {
    private final List<Integer> triangleIndices;
    private final Material material;

    private Submesh(List<Integer> triangleIndices, Material material) {
      this.triangleIndices = triangleIndices;
      this.material = material;
    }

    public static Builder builder() {
      return new Builder();
    }

    public List<Integer> getTriangleIndices() {
      return triangleIndices;
    }

    public Material getMaterial() {
      return material;
    }

    public static final class Builder {
      private List<Integer> triangleIndices;
      private Material material;

      public Builder setTriangleIndices(List<Integer> triangleIndices) {
        this.triangleIndices = triangleIndices;
        return this;
      }

      public Builder setMaterial(Material material) {
        this.material = material;
        return this;
      }

      public Submesh build() {
        return new Submesh(triangleIndices, material);
      }
    }
  }
}
