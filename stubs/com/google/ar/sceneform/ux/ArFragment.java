// Stand-in for Sceneform's ArFragment (Sceneform and ARCore are not served; no camera): a fragment holding an ArSceneView whose session (the ARCore stand-in) is made and configured on resume.
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ArSceneView;

public class ArFragment extends Fragment {
  public interface OnSessionConfigurationListener {
    void onSessionConfiguration(Session session, Config config);
  }

  private ArSceneView arSceneView;
  private OnSessionConfigurationListener onSessionConfigurationListener;

  public ArSceneView getArSceneView() {
    return arSceneView;
  }

  public void setOnSessionConfigurationListener(OnSessionConfigurationListener listener) {
    onSessionConfigurationListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    arSceneView = new ArSceneView(requireContext());
    return arSceneView;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (arSceneView.getSession() == null) {
      // Made with no camera-permission or ARCore install check, which Sceneform's ArFragment
      // performs first.
      Session session = new Session(requireContext());
      Config config = new Config(session);
      if (onSessionConfigurationListener != null) onSessionConfigurationListener.onSessionConfiguration(session, config);
      session.configure(config);
      arSceneView.setupSession(session);
    }
    arSceneView.resume();
  }

  @Override
  public void onPause() {
    arSceneView.pause();
    super.onPause();
  }
}
