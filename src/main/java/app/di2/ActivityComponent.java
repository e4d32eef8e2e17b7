package app.di2;

import S9.SubscriptionComponent;

import collect.FixedMap;
import collect.SizeChecks;

import com.google.android.gms.internal.measurement.G1_2;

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
import app.hilt.viewmodel.ActivityFactoryEntry;
import components.ComponentMarker;
import factories.ComponentBuilder;
import managers.ActivityEntry;
import maps.MapBuilder;
import providers.ClassNameMap;

/**
 * Activity-level component that implements every entry interface, so one object serves all of
 * them. It shares the singleton and view model components passed in.
 */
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
ActivityFactoryEntry,
ActivityEntry,
ComponentMarker {
  public final SingletonCImpl singletonC;

  public final ViewModelCImpl viewModelC;

  /**
   * Always this instance.
   */
  public final ActivityComponent activityComponent = this;

  public ActivityComponent(SingletonCImpl singletonC, ViewModelCImpl viewModelC) {
    this.singletonC = singletonC;
    this.viewModelC = viewModelC;
  }

  @Override
  public G1_2 getHiltInternalFactoryFactory() {
    // The size hint must not be negative. Keep it equal to the number of put calls below (ten)
    // when adding or removing a key.
    SizeChecks.checkNonNegative(10, "expectedSize");
    // Class names of the view models this factory may create.
    MapBuilder builder = new MapBuilder(10);
    // Every value is the same TRUE, so only the set of class-name keys carries information.
    Boolean present = Boolean.TRUE;
    builder.put("la.i", present);
    builder.put("la.m", present);
    builder.put("la.u", present);
    builder.put("la.f0", present);
    builder.put("la.i0", present);
    builder.put("la.e1", present);
    builder.put("la.r1", present);
    builder.put("la.G1", present);
    builder.put("S9.j", present);
    builder.put("la.L1", present);
    FixedMap keys = builder.build();
    ClassNameMap keyMap = new ClassNameMap(keys);
    // Builds a new factory and map on every call; nothing is cached here.
    return new G1_2(keyMap, new ComponentBuilder(singletonC, viewModelC, 4), 6);
  }
}
