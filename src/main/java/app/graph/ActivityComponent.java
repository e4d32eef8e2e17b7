/*
 * Serves as the activity-level node of the Hilt dependency graph: it holds the singleton and
 * view-model components it was built with and hands both on. Fragments get their component from
 * fragmentComponentBuilder, which passes this object down. View models come through
 * getHiltInternalFactoryFactory, which tells Hilt which ViewModel classes it may build and gives
 * it a builder over the same two components. The class keeps no state beyond these references.
 */
package app.graph;

import com.mineto.belrilia.adapty.SubscriptionComponent;

import app.measure.ui.ComponentHolder;
import app.measure.ui.RulerComponent;
import app.search.ui.SearchComponent;
import settings.SettingsComponent;

import app.actions.CouponCodeComponent;
import app.actions.FolderDetailsComponent;
import app.actions.FullImageComponent;
import app.actions.HomeComponent;
import app.actions.IntroComponent;
import app.actions.MainComponent;
import app.actions.ManageFilesComponent;
import app.actions.ManageProjectComponent;
import app.actions.MeasureComponent;
import app.actions.MeasureProComponent;
import app.actions.MeasureVideoComponent;
import app.actions.OnboardComponent;
import app.actions.ProjectComponent;
import app.actions.PromoCodeComponent;
import app.actions.SplashComponent;
import app.export.LicenseViewModel;
import app.export.MeasureViewModel;
import app.export.PreferenceViewModel;
import app.export.ProjectViewModel;
import app.export.SettingsViewModel;
import app.export.SettingsViewModel2;
import app.export.SplashViewModel;
import app.injection.SubscriptionViewModel;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import factories.ComponentBuilder;
import java.util.Map;
import viewmodel.CouponCodeViewModel;
import viewmodel.MeasureProViewModel;

public final class ActivityComponent implements SubscriptionComponent,
SearchComponent,
SettingsComponent,
ComponentHolder,
RulerComponent,
CouponCodeComponent,
FolderDetailsComponent,
FullImageComponent,
HomeComponent,
IntroComponent,
MainComponent,
ManageFilesComponent,
ManageProjectComponent,
MeasureComponent,
MeasureProComponent,
MeasureVideoComponent,
OnboardComponent,
ProjectComponent,
PromoCodeComponent,
SplashComponent,
dagger.hilt.android.components.ActivityComponent,
DefaultViewModelFactories.ActivityEntryPoint,
FragmentComponentManager.FragmentComponentBuilderEntryPoint,
GeneratedComponent {
  /**
   * Shared with every fragment component this activity builds, and never replaced after
   * construction.
   */
  public final SingletonCImpl singletonC;

  /**
   * Passed to each ComponentBuilder that getHiltInternalFactoryFactory makes.
   */
  public final ViewModelCImpl viewModelC;

  /**
   * Self-reference kept as a field; it always equals this.
   */
  public final ActivityComponent activityComponent = this;

  public ActivityComponent(SingletonCImpl singletonC, ViewModelCImpl viewModelC) {
    this.singletonC = singletonC;
    this.viewModelC = viewModelC;
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Keep the size equal to the number of put calls below (ten) when adding or removing a key.
    // Class names of the view models this factory may create.
    MapBuilder<String, Boolean> builder = MapBuilder.newMapBuilder(10);
    // The set lists the same ten classes as ProviderHolder.getHiltViewModelMap, so adding or
    // removing a view model means changing both lists.
    Boolean present = Boolean.TRUE;
    builder.put(CouponCodeViewModel.class.getName(), present);
    builder.put(LicenseViewModel.class.getName(), present);
    builder.put(MeasureProViewModel.class.getName(), present);
    builder.put(MeasureViewModel.class.getName(), present);
    builder.put(PreferenceViewModel.class.getName(), present);
    builder.put(ProjectViewModel.class.getName(), present);
    builder.put(SettingsViewModel.class.getName(), present);
    builder.put(SettingsViewModel2.class.getName(), present);
    builder.put(SubscriptionViewModel.class.getName(), present);
    builder.put(SplashViewModel.class.getName(), present);
    Map<String, Boolean> keys = builder.build();
    // Keys are built as class-name strings, and LazyClassKeyMap lets Hilt query them by Class, so
    // a view model class is matched by its fully qualified name.
    Map<Class<?>, Boolean> keyMap = LazyClassKeyMap.of(keys);
    // A new factory and ComponentBuilder are made on every call and nothing is cached, so each
    // call returns a distinct object.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keyMap, new ComponentBuilder(singletonC, viewModelC, 4));
  }

  @Override
  public FragmentComponentBuilder fragmentComponentBuilder() {
    // Each call returns a fresh builder that captures this component, so every fragment component
    // shares the activity's singleton reference.
    return new FragmentCBuilder(singletonC, this);
  }
}
