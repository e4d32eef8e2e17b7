/*
 * Builds the view-model level component: create fills ten provider slots, each tied to the
 * singleton component and an index from 0 to 9. getHiltViewModelMap then exposes those slots keyed
 * by ViewModel class, so Hilt can look up a class and call the matching slot's get to build the
 * instance. No view model uses assisted injection, so the assisted map is empty.
 */
package app.graph;

import androidx.lifecycle.ViewModel;

import app.export.LicenseViewModel;
import app.export.MeasureViewModel;
import app.export.PreferenceViewModel;
import app.export.ProjectViewModel;
import app.export.SettingsViewModel;
import app.export.SettingsViewModel2;
import app.export.SplashViewModel;
import app.hilt.viewmodel.ViewModelProvidersEntry;
import app.injection.SubscriptionViewModel;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import java.util.Collections;
import java.util.Map;
import javax.inject.Provider;
import viewmodel.CouponCodeViewModel;
import viewmodel.MeasureProViewModel;

public final class ProviderHolder implements ViewModelProvidersEntry,ViewModelComponent,GeneratedComponent {
    /**
     * Slots are public and not final, and they stay null until create fills them, so build
     * instances through create.
     */
    public SwitchingProvider provider0;
    public SwitchingProvider provider1;
    public SwitchingProvider provider2;
    public SwitchingProvider provider3;
    public SwitchingProvider provider4;
    public SwitchingProvider provider5;
    public SwitchingProvider provider6;
    public SwitchingProvider provider7;
    public SwitchingProvider provider8;
    public SwitchingProvider provider9;

    /** A view model component whose slots are filled with the singleton component's bindings. */
    public static ProviderHolder create(SingletonCImpl singletonC) {
        ProviderHolder viewModelC = new ProviderHolder();
        // Each slot gets its own SwitchingProvider, and the number passed matches the number in
        // the field's name.
        viewModelC.provider0 = new SwitchingProvider(singletonC, 0);
        viewModelC.provider1 = new SwitchingProvider(singletonC, 1);
        viewModelC.provider2 = new SwitchingProvider(singletonC, 2);
        viewModelC.provider3 = new SwitchingProvider(singletonC, 3);
        viewModelC.provider4 = new SwitchingProvider(singletonC, 4);
        viewModelC.provider5 = new SwitchingProvider(singletonC, 5);
        viewModelC.provider6 = new SwitchingProvider(singletonC, 6);
        viewModelC.provider7 = new SwitchingProvider(singletonC, 7);
        viewModelC.provider8 = new SwitchingProvider(singletonC, 8);
        viewModelC.provider9 = new SwitchingProvider(singletonC, 9);
        return viewModelC;
    }

    /** Each ViewModel class of the graph, by name, with the slot that builds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
        // The slot order here fixes which index serves each class. For example, MeasureViewModel
        // maps to provider3, which create makes with index 3, so moving a line or renumbering a
        // slot changes what a class request returns.
        MapBuilder<String, Provider<ViewModel>> builder = MapBuilder.newMapBuilder(10);
        // Raw casts, with unchecked warnings suppressed, store each slot as a Provider of
        // ViewModel without a compile-time type check.
        builder.put(CouponCodeViewModel.class.getName(), (Provider) provider0);
        builder.put(LicenseViewModel.class.getName(), (Provider) provider1);
        builder.put(MeasureProViewModel.class.getName(), (Provider) provider2);
        builder.put(MeasureViewModel.class.getName(), (Provider) provider3);
        builder.put(PreferenceViewModel.class.getName(), (Provider) provider4);
        builder.put(ProjectViewModel.class.getName(), (Provider) provider5);
        builder.put(SettingsViewModel.class.getName(), (Provider) provider6);
        builder.put(SettingsViewModel2.class.getName(), (Provider) provider7);
        builder.put(SubscriptionViewModel.class.getName(), (Provider) provider8);
        builder.put(SplashViewModel.class.getName(), (Provider) provider9);
        // A new map is made on each call; the keys stay class names, and LazyClassKeyMap matches
        // them against Class lookups.
        return LazyClassKeyMap.of(builder.build());
    }

    /** None of the graph's ViewModels is built with assisted injection. */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        return Collections.emptyMap();
    }
}
