/*
 * Creates ClientViewModel instances with a MessageRepository taken from the stored provider. The
 * provider is not called in the constructor. The repository is resolved only inside get(), and
 * each call to get() builds a new view model through newInstance.
 */
package com.telvoto.socketchat.viewmodel;

import com.telvoto.socketchat.repository.MessageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientViewModel_Factory implements Factory<ClientViewModel> {
  private final Provider<MessageRepository> repositoryProvider;

  public ClientViewModel_Factory(Provider<MessageRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ClientViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ClientViewModel_Factory create(Provider<MessageRepository> repositoryProvider) {
    return new ClientViewModel_Factory(repositoryProvider);
  }

  /**
   * This direct constructor path is shared by get() and by callers that already hold a repository.
   */
  public static ClientViewModel newInstance(MessageRepository repository) {
    return new ClientViewModel(repository);
  }
}
