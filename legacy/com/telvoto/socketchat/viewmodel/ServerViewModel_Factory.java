/*
 * Produces ServerViewModel instances that are wired to a MessageRepository. The provider is stored
 * unresolved and is called only inside get(), so each call uses whatever repository the provider
 * returns at that moment.
 */
package com.telvoto.socketchat.viewmodel;

import com.telvoto.socketchat.repository.MessageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerViewModel_Factory implements Factory<ServerViewModel> {
  private final Provider<MessageRepository> repositoryProvider;

  public ServerViewModel_Factory(Provider<MessageRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServerViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ServerViewModel_Factory create(Provider<MessageRepository> repositoryProvider) {
    return new ServerViewModel_Factory(repositoryProvider);
  }

  /**
   * This constructor path is shared by get() and by callers that already hold a repository.
   */
  public static ServerViewModel newInstance(MessageRepository repository) {
    return new ServerViewModel(repository);
  }
}
