package app.di2;

import app.hilt.viewmodel.ViewModelProvidersEntry;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Ten public slots, one per SwitchingProvider id 0 to 9. The fields start null, and nothing here
 * assigns them.
 */
public final class ProviderHolder implements ViewModelProvidersEntry,GeneratedComponent {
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
}
