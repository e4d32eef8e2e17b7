// Stand-in for Sceneform's FrameTime (Sceneform is not served): the time of one scene update.
package com.google.ar.sceneform;

public class FrameTime {
  private final float deltaSeconds;
  private final float startSeconds;

  public FrameTime(float deltaSeconds, float startSeconds) {
    this.deltaSeconds = deltaSeconds;
    this.startSeconds = startSeconds;
  }

  public float getDeltaSeconds() {
    return deltaSeconds;
  }

  public float getStartSeconds() {
    return startSeconds;
  }
}
