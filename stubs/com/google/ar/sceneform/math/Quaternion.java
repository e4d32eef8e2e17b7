// Stand-in for Sceneform's Quaternion (Sceneform is not served): the rotations the app calls, done for real.
package com.google.ar.sceneform.math;

public class Quaternion {
  public float x;
  public float y;
  public float z;
  public float w = 1f;

  public Quaternion() {}

  public Quaternion(float x, float y, float z, float w) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }

  public static Quaternion identity() {
    return new Quaternion();
  }

  /** The rotation by angleDegrees about axis. */
  public static Quaternion axisAngle(Vector3 axis, float angleDegrees) {
    Vector3 n = axis.normalized();
    double half = Math.toRadians(angleDegrees) / 2;
    float s = (float) Math.sin(half);
    return new Quaternion(n.x * s, n.y * s, n.z * s, (float) Math.cos(half));
  }

  /** a then b: the rotation b applied after a, as Sceneform composes them (a · b). */
  public static Quaternion multiply(Quaternion a, Quaternion b) {
    return new Quaternion(
        a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
        a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
        a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
        a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
  }

  public Quaternion inverted() {
    return new Quaternion(-x, -y, -z, w);
  }

  /** v turned by q. */
  public static Vector3 rotateVector(Quaternion q, Vector3 v) {
    float cx = q.y * v.z - q.z * v.y;
    float cy = q.z * v.x - q.x * v.z;
    float cz = q.x * v.y - q.y * v.x;
    return new Vector3(
        v.x + 2 * (q.w * cx + q.y * cz - q.z * cy),
        v.y + 2 * (q.w * cy + q.z * cx - q.x * cz),
        v.z + 2 * (q.w * cz + q.x * cy - q.y * cx));
  }

  /** The rotation that turns the forward axis (0, 0, -1) to forward and keeps up above it. */
  public static Quaternion lookRotation(Vector3 forward, Vector3 up) {
    Vector3 back = forward.normalized().scaled(-1f);
    Vector3 right = Vector3.cross(up, back).normalized();
    Vector3 upright = Vector3.cross(back, right);
    // The rotation matrix with columns right, upright, back, as a quaternion.
    float m00 = right.x, m01 = upright.x, m02 = back.x;
    float m10 = right.y, m11 = upright.y, m12 = back.y;
    float m20 = right.z, m21 = upright.z, m22 = back.z;
    float trace = m00 + m11 + m22;
    if (trace > 0) {
      float s = (float) Math.sqrt(trace + 1f) * 2f;
      return new Quaternion((m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s, s / 4f);
    } else if (m00 > m11 && m00 > m22) {
      float s = (float) Math.sqrt(1f + m00 - m11 - m22) * 2f;
      return new Quaternion(s / 4f, (m01 + m10) / s, (m02 + m20) / s, (m21 - m12) / s);
    } else if (m11 > m22) {
      float s = (float) Math.sqrt(1f + m11 - m00 - m22) * 2f;
      return new Quaternion((m01 + m10) / s, s / 4f, (m12 + m21) / s, (m02 - m20) / s);
    } else {
      float s = (float) Math.sqrt(1f + m22 - m00 - m11) * 2f;
      return new Quaternion((m02 + m20) / s, (m12 + m21) / s, s / 4f, (m10 - m01) / s);
    }
  }
}
