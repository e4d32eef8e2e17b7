package app.di2;

import app.folder.FolderEntry;
import app.ui2.Callbacks;
import app.ui2.Listener;
import app.ui2.PanelEntry;
import app.ui2.DialogEntry;
import app.hilt.viewmodel.FragmentFactoryEntry;
import components.ComponentMarker;

/**
 * Fragment-level component that only keeps the singleton and owning activity components it is
 * given.
 */
public final class FragmentCImpl implements FolderEntry,
Callbacks,
Listener,
PanelEntry,
DialogEntry,
FragmentFactoryEntry,
ComponentMarker {
  public final ActivityComponent activityComponent;

  public final SingletonCImpl singletonC;

  public FragmentCImpl(SingletonCImpl singletonC, ActivityComponent activityComponent) {
    this.singletonC = singletonC;
    this.activityComponent = activityComponent;
  }
}
