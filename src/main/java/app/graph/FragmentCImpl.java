/*
 * Fragment-level component that keeps the singleton and owning activity components it was built
 * with. It adds no view-model bindings of its own and hands factory lookup to the activity.
 */
package app.graph;

import app.folder.FolderEntry;
import app.tabs.Callbacks;
import app.tabs.Listener;
import app.tabs.SettingsComponent;
import app.tabs.ToolsFragmentInjector;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public final class FragmentCImpl implements FolderEntry,
Callbacks,
Listener,
SettingsComponent,
ToolsFragmentInjector,
FragmentComponent,
DefaultViewModelFactories.FragmentEntryPoint,
GeneratedComponent {
  /**
   * Set once in the constructor and must not be null, because every factory request dereferences
   * it.
   */
  public final ActivityComponent activityComponent;

  public final SingletonCImpl singletonC;

  public FragmentCImpl(SingletonCImpl singletonC, ActivityComponent activityComponent) {
    this.singletonC = singletonC;
    this.activityComponent = activityComponent;
  }

  /** A fragment's ViewModels come from the same graph as its activity's. */
  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Each call builds a new factory, because the activity's method creates its maps anew.
    return activityComponent.getHiltInternalFactoryFactory();
  }
}
