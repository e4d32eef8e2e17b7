// Stand-in for Sceneform's Color (Sceneform is not served): an RGBA colour with components from 0 to 1.
package com.google.ar.sceneform.rendering;

public class Color {
  public float r;
  public float g;
  public float b;
  public float a;

  public Color(float r, float g, float b) {
    this(r, g, b, 1f);
  }

  public Color(float r, float g, float b, float a) {
    this.r = r;
    this.g = g;
    this.b = b;
    this.a = a;
  }
}
