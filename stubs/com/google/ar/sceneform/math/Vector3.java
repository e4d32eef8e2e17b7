// Stand-in for Sceneform's Vector3 (Sceneform is not served): the vector maths the app calls, done for real.
package com.google.ar.sceneform.math;

public class Vector3 {
  public float x;
  public float y;
  public float z;

  public Vector3() {}

  public Vector3(float x, float y, float z) {
    set(x, y, z);
  }

  public Vector3(Vector3 v) {
    set(v);
  }

  public void set(Vector3 v) {
    set(v.x, v.y, v.z);
  }

  public void set(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public float length() {
    return (float) Math.sqrt(x * x + y * y + z * z);
  }

  public Vector3 scaled(float a) {
    return new Vector3(x * a, y * a, z * a);
  }

  public Vector3 normalized() {
    float length = length();
    return length == 0f ? new Vector3() : scaled(1f / length);
  }

  public static Vector3 add(Vector3 a, Vector3 b) {
    return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z);
  }

  public static Vector3 subtract(Vector3 a, Vector3 b) {
    return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
  }

  public static float dot(Vector3 a, Vector3 b) {
    return a.x * b.x + a.y * b.y + a.z * b.z;
  }

  public static Vector3 cross(Vector3 a, Vector3 b) {
    return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
  }

  public static Vector3 up() {
    return new Vector3(0f, 1f, 0f);
  }

  /** The point a fraction t of the way from a to b. */
  public static Vector3 lerp(Vector3 a, Vector3 b, float t) {
    return new Vector3(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
  }

  /** The angle between a and b, in degrees (0 when either is zero). */
  public static float angleBetweenVectors(Vector3 a, Vector3 b) {
    float lengths = a.length() * b.length();
    if (lengths == 0f) return 0f;
    float cos = Math.max(-1f, Math.min(1f, dot(a, b) / lengths));
    return (float) Math.toDegrees(Math.acos(cos));
  }

  /** v placed relative to origin: the two added. */
  public static Vector3 transform(Vector3 v, Vector3 origin) {
    return add(v, origin);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Vector3)) return false;
    Vector3 v = (Vector3) o;
    // Compares exactly, unlike Sceneform's Vector3, whose equality allows a small tolerance, so
    // nearly equal vectors that match on a device differ here.
    return x == v.x && y == v.y && z == v.z;
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(x + 0f, y + 0f, z + 0f);
  }

  @Override
  public String toString() {
    return "[x=" + x + ", y=" + y + ", z=" + z + "]";
  }
}
