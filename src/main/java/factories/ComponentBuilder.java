/*
 * Meets Hilt's ViewModelComponentBuilder contract. The two setters return this for chaining and
 * keep nothing, and build() asks ProviderHolder for a component made from singletonC alone.
 */
package factories;

import androidx.lifecycle.SavedStateHandle;

import app.graph.ProviderHolder;
import app.graph.SingletonCImpl;
import app.graph.ViewModelCImpl;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

/**
 * Kind 4: builds a ViewModel component, whose slots hand out the app's ViewModels through
 * SwitchingProvider.
 */
public final class ComponentBuilder implements ViewModelComponentBuilder {
  public final SingletonCImpl singletonC;
  public final ViewModelCImpl viewModelC;
  public final int kind;

  /**
   * The three values are kept as given; of them, build() reads only singletonC.
   */
  public ComponentBuilder(SingletonCImpl singletonC, ViewModelCImpl viewModelC, int kind) {
    this.singletonC = singletonC;
    this.viewModelC = viewModelC;
    this.kind = kind;
  }

  @Override
  public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
    return this;
  }

  @Override
  public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
    return this;
  }

  @Override
  public ViewModelComponent build() {
    return ProviderHolder.create(singletonC);
  }
}
