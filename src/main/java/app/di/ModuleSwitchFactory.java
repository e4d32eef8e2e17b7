/*
 * Exposes values from a ToolsBinding by kind: 0 returns its Firebase unchecked, 1 returns its
 * Installations after NullChecks.checkNotNull, and any other kind wraps the Firebase in a new
 * SettingsStore on every call.
 */
package app.di;

import app.collect.NullChecks;
import app.events.SettingsStore;
import app.inject.Provider;
import app.install.Installations;
import app.module.ToolsBinding;
import app.util.Firebase;

public final class ModuleSwitchFactory implements Provider {
    public final int kind;
    public final ToolsBinding module;

    public ModuleSwitchFactory(ToolsBinding module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                // Unlike kind 1, no null check is made here.
                return (Firebase) module.firebase;

            case 1:
                Installations config = (Installations) module.installations;
                NullChecks.checkNotNull(config);
                return config;

            default:
                return new SettingsStore((Firebase) module.firebase);
        }
    }
}
