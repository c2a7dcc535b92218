/*
 * Registers ClientViewModel in two matching parts. BindsModule adds the instance to a map of
 * ViewModel, keyed by the fully qualified class name. KeyModule adds the same name to a set of
 * strings.
 */
package com.telvoto.socketchat.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ClientViewModel_HiltModules {
  private ClientViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key is spelled exactly like the string KeyModule returns, so the set entry and the map
     * key name the same class.
     */
    @Binds
    @IntoMap
    @StringKey("com.telvoto.socketchat.viewmodel.ClientViewModel")
    public abstract ViewModel binds(ClientViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.telvoto.socketchat.viewmodel.ClientViewModel";
    }
  }
}
