package app.di2;

import android.app.Application;

import S9.j_2;
import app.ruler.core.Contexts;
import data.DataRepository;
import la.G1_2;
import app.export.L1_2;
import app.export.e1_2;
import app.export.f0_2;
import app.export.i0_2;
import app.export.i_2;
import app.export.m_2;
import app.export.r1_2;
import app.export.u_2;
import providers.ValueProvider;

/**
 * The id picks what get() builds. Only ids 0 to 9 are valid; any other id throws AssertionError
 * carrying the id.
 */
public final class SwitchingProvider implements ValueProvider {
  public final SingletonCImpl singletonC;

  public final int id;

  public SwitchingProvider(SingletonCImpl singletonC, int id) {
    this.singletonC = singletonC;
    this.id = id;
  }

  @Override
  public Object get() {
    // Every call builds a new object; only the DataRepository comes from the shared singleton
    // provider.
    switch (id) {
      case 0: {return new i_2((DataRepository) singletonC.switchingProvider.get());}
      case 1: {return new m_2((DataRepository) singletonC.switchingProvider.get());}
      case 2: {return new u_2((DataRepository) singletonC.switchingProvider.get());}
      case 3: {
        // Ids 3 and 5 need an Application. A null from toApplication throws before the repository
        // is fetched.
        Application application = Contexts.toApplication(singletonC.applicationModule.context);
        if (application == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return new f0_2(application, (DataRepository) singletonC.switchingProvider.get());
      }
      case 4: {return new i0_2((DataRepository) singletonC.switchingProvider.get());}
      case 5: {
        Application application = Contexts.toApplication(singletonC.applicationModule.context);
        if (application == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return new e1_2(application, (DataRepository) singletonC.switchingProvider.get());
      }
      case 6: {return new r1_2((DataRepository) singletonC.switchingProvider.get());}
      case 7: {return new G1_2((DataRepository) singletonC.switchingProvider.get());}
      case 8: {return new j_2((DataRepository) singletonC.switchingProvider.get());}
      case 9: {return new L1_2((DataRepository) singletonC.switchingProvider.get());}
      default: throw new AssertionError(id);
    }
  }
}
