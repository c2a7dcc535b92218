/*
 * Builds a MessageRepository around a MessageDao. get() asks the provider for the DAO and then
 * calls newInstance. Every call, on either path, constructs a new repository.
 */
package com.telvoto.socketchat.repository;

import com.telvoto.socketchat.database.MessageDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageRepository_Factory implements Factory<MessageRepository> {
  private final Provider<MessageDao> daoProvider;

  public MessageRepository_Factory(Provider<MessageDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public MessageRepository get() {
    return newInstance(daoProvider.get());
  }

  public static MessageRepository_Factory create(Provider<MessageDao> daoProvider) {
    return new MessageRepository_Factory(daoProvider);
  }

  /**
   * This path has no null check, since a constructor call cannot return null.
   */
  public static MessageRepository newInstance(MessageDao dao) {
    return new MessageRepository(dao);
  }
}
