// Stand-in for Sceneform's ArSceneView (Sceneform is not served; no scene is drawn): a plain SurfaceView that, while resumed, updates its ARCore session about 30 times a second, draws one plain colour where the camera image would be, and calls the scene's update listeners.
package com.google.ar.sceneform;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.sceneform.rendering.CameraStream;
import com.google.ar.sceneform.rendering.PlaneRenderer;
import com.google.ar.sceneform.rendering.Renderer;

public class ArSceneView extends SurfaceView {
  private static final long FRAME_MILLIS = 33;
  /** The placeholder for the camera image: a plain grey-blue, as a floor might look. */
  private static final int CAMERA_PLACEHOLDER = 0xFF5C6B7A;
  private final Scene scene = new Scene(this);
  private final PlaneRenderer planeRenderer = new PlaneRenderer();
  private final CameraStream cameraStream = new CameraStream();
  private final Renderer renderer = new Renderer();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final long startMillis = SystemClock.uptimeMillis();
  private Session session;
  private Frame arFrame;
  private long lastFrameMillis = startMillis;
  private boolean resumed;

  private final Runnable frameLoop = new Runnable() {
    @Override
    public void run() {
      if (!resumed) return;
      doFrame();
      // Frames run on a fixed 33 ms timer on the main looper, unlike Sceneform, which ticks with
      // the display's frame callbacks, so frame timing differs from a device.
      handler.postDelayed(this, FRAME_MILLIS);
    }
  };

  public ArSceneView(Context context) {
    super(context);
    setWillNotDraw(false);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(CAMERA_PLACEHOLDER);
  }

  public Scene getScene() {
    return scene;
  }

  public Session getSession() {
    return session;
  }

  public void setupSession(Session session) {
    this.session = session;
  }

  public Frame getArFrame() {
    return arFrame;
  }

  public PlaneRenderer getPlaneRenderer() {
    return planeRenderer;
  }

  public CameraStream getCameraStream() {
    return cameraStream;
  }

  public Renderer getRenderer() {
    return renderer;
  }

  public void resume() {
    if (resumed) return;
    resumed = true;
    handler.post(frameLoop);
  }

  public void pause() {
    resumed = false;
    handler.removeCallbacks(frameLoop);
  }

  private void doFrame() {
    long now = SystemClock.uptimeMillis();
    if (session != null) {
      // Passes the display rotation as 0 always, unlike Sceneform, which passes the display's real
      // rotation.
      session.setDisplayGeometry(0, Math.max(1, getWidth()), Math.max(1, getHeight()));
      arFrame = session.update();
    }
    scene.dispatchUpdate(new FrameTime((now - lastFrameMillis) / 1000f, (now - startMillis) / 1000f));
    lastFrameMillis = now;
  }
}
