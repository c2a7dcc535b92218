/*
 * Exposes KeyModule.provide() as a Factory<String>. The value needs no inputs, so one shared
 * instance of this factory serves every caller of create().
 */
package com.telvoto.socketchat.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ClientViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is first initialized when create() first runs. JVM class initialization
    // then builds the single instance once, even across threads.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ClientViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ClientViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ClientViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
