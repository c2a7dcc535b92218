/*
 * Supplies a MessageDao for injection. Each get() takes a MessageDatabase from the stored provider
 * and passes it to Module.INSTANCE.provideDao. The static provideDao lets a caller that already
 * holds a database skip the provider.
 */
package com.telvoto.socketchat.di;

import com.telvoto.socketchat.database.MessageDao;
import com.telvoto.socketchat.database.MessageDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Module_ProvideDaoFactory implements Factory<MessageDao> {
  private final Provider<MessageDatabase> databaseProvider;

  public Module_ProvideDaoFactory(Provider<MessageDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MessageDao get() {
    return provideDao(databaseProvider.get());
  }

  public static Module_ProvideDaoFactory create(Provider<MessageDatabase> databaseProvider) {
    return new Module_ProvideDaoFactory(databaseProvider);
  }

  public static MessageDao provideDao(MessageDatabase database) {
    // A null result from the module method throws NullPointerException here, so no null reaches
    // the code that receives the DAO.
    return Preconditions.checkNotNullFromProvides(Module.INSTANCE.provideDao(database));
  }
}
